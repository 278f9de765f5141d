package com.app.mindfulivf;

import android.content.Context;

/**
 * Keeps app settings (look, intro, programme flags) in the "MindfulIVF" preferences file.
 */
public class Utility {

	private static final String PREF_NAME = "MindfulIVF";

	public static void setStringSharedPreference(Context context, String name,
			String value) {
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
				.putString(name, value).commit();
	}

	// "" for a name never stored.
	public static String getStringSharedPreferences(Context context, String name) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
				.getString(name, "");
	}
}
