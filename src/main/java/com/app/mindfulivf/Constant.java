package com.app.mindfulivf;

import java.util.ArrayList;

/**
 * App-wide settings and the names under which Utility keeps what Getsplas returns.
 */
public class Constant {

	// The app's web service. The "ivf.url" setting points it elsewhere; by default it is the
	// server stand-in on this machine.
	public static String ivfUrl = System.getProperty("ivf.url",
			"http://127.0.0.1:8080/ivf/webservice.php");

	// The Play licence key BillingProcessor checks purchases with.
	public static final String play_license_key = "YOUR_PLAY_LICENSE_KEY";

	// Push messages received while the app runs, listed by Notifications.
	public static ArrayList<String> notificationList = new ArrayList<String>();

	public static final String my_conceive = "my_conceive";
	public static final String program_3 = "program_3";
	public static final String program_4 = "program_4";
	public static final String program_11 = "program_11";
	public static final String program_12 = "program_12";
	public static final String program_13 = "program_13";
	public static final String program_14 = "program_14";
	public static final String program_15 = "program_15";
	public static final String program_16 = "program_16";
	public static final String program_17 = "program_17";
	public static final String program_18 = "program_18";
	public static final String program_22 = "program_22";
	public static final String program_23 = "program_23";
	public static final String program_25 = "program_25";
	public static final String program_26 = "program_26";
}
