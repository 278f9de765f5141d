package com.app.mindfulivf.app;

public class Config {

	// Preference names used with Utility.
	public static final String is_Notiina = "is_Notiina";
	public static final String checkIntro = "checkIntro";

	// Day/night toggle kept in memory: "0" or "1".
	public static String theme = "0";

	// "1" when ChooseActivity shows a locked programme.
	public static String check = "0";
}
