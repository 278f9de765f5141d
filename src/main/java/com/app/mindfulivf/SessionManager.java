package com.app.mindfulivf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * Wraps the "UserPref" preferences file, which holds login state, user id and email, program
 * purchase flags, the push registration id and the notification setting. One editor is created per
 * instance and reused, and every setter commits synchronously.
 */
public class SessionManager {

	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Context context;
	int PRIVATE_MODE = Context.MODE_PRIVATE;
	private static final String PREF_NAME = "UserPref";
	private static final String IS_LOGIN = "IsLoggedIn";

	/**
	 * These strings are the stored preference names. Renaming one leaves values already saved on
	 * devices under the old name.
	 */
	public static final String KEY_ID = "ids";
	public static final String KEY_EMAIL = "emails";
	public static final String KEY_NOTIFY = "notifys";
	public static final String KEY_PROGRAM_3 = "p3";
	public static final String KEY_PROGRAM_4 = "p4";
	public static final String KEY_PROGRAM_11 = "p11";
	public static final String KEY_PROGRAM_12 = "p12";
	public static final String KEY_PROGRAM_13 = "p13";
	public static final String KEY_PROGRAM_14 = "p14";
	public static final String KEY_PROGRAM_15 = "p15";
	public static final String KEY_PROGRAM_16 = "p16";
	public static final String KEY_PROGRAM_17 = "p17";
	public static final String KEY_PROGRAM_18 = "p18";

	/**
	 * Only programs 3, 4, 11–18, 22, 23, 25 and 26 have keys. Values are strings such as "0" or
	 * "1", not booleans.
	 */
	public static final String KEY_PROGRAM_22 = "p22";
	public static final String KEY_PROGRAM_23 = "p23";
	public static final String KEY_PROGRAM_25 = "p25";
	public static final String KEY_PROGRAM_26 = "p26";

	public static final String KEY_GCMID = "gcmid";

	public static final String KEY_GETNOTIFICATIONS = "notifications";

	// Constructor
	public SessionManager(Context context) {
		this.context = context;
		pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
		editor = pref.edit();
	}

	/**
	 * Create login session
	 * */
	public void createLoginSession(String id, String email, String notify) {
		// Storing login value as TRUE
		editor.putBoolean(IS_LOGIN, true);

		// Storing id in pref
		editor.putString(KEY_ID, id);

		// Storing email in pref
		editor.putString(KEY_EMAIL, email);

		editor.putString(KEY_NOTIFY, notify);

		// commit changes
		editor.commit();
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getUserDetails() {
		// Keys that were never stored map to null, not to an empty string.
		HashMap<String, String> user = new HashMap<String, String>();
		// user id
		user.put(KEY_ID, pref.getString(KEY_ID, null));

		// user email id
		user.put(KEY_EMAIL, pref.getString(KEY_EMAIL, null));

		// user notify value
		user.put(KEY_NOTIFY, pref.getString(KEY_NOTIFY, null));

		// return user
		return user;
	}

	/**
	 * Update user in app purchase
	 * */
	public void inAppPurchaseSession11to18(String p11, String p12, String p13,
			String p14, String p15, String p16, String p17, String p18,
			String p22, String p23, String p25, String p26) {
		// Storing program status values in pref
		editor.putString(KEY_PROGRAM_11, p11);
		// Arguments are positional: p11–p18, then p22, p23, p25, p26. Callers must keep exactly
		// this order.
		editor.putString(KEY_PROGRAM_12, p12);
		editor.putString(KEY_PROGRAM_13, p13);
		editor.putString(KEY_PROGRAM_14, p14);
		editor.putString(KEY_PROGRAM_15, p15);
		editor.putString(KEY_PROGRAM_16, p16);
		editor.putString(KEY_PROGRAM_17, p17);
		editor.putString(KEY_PROGRAM_18, p18);

		// Writing order does not matter, since nothing is saved until commit().
		editor.putString(KEY_PROGRAM_23, p23);
		editor.putString(KEY_PROGRAM_22, p22);
		editor.putString(KEY_PROGRAM_25, p25);
		editor.putString(KEY_PROGRAM_26, p26);

		// commit changes
		editor.commit();
	}

	/**
	 * Update user in app purchase
	 * */
	public void inAppPurchaseSession(String p3, String p4) {
		// Storing program 3 status in pref
		editor.putString(KEY_PROGRAM_3, p3);

		// Storing program 4 status in pref
		editor.putString(KEY_PROGRAM_4, p4);

		// commit changes
		editor.commit();
	}

	/**
	 * Get stored session data
	 * */
	public HashMap<String, String> getPurchaseDetails() {
		HashMap<String, String> user = new HashMap<String, String>();
		// user program 3
		user.put(KEY_PROGRAM_3, pref.getString(KEY_PROGRAM_3, null));

		// user program 4
		user.put(KEY_PROGRAM_4, pref.getString(KEY_PROGRAM_4, null));

		// user program 11
		user.put(KEY_PROGRAM_11, pref.getString(KEY_PROGRAM_11, null));

		// user program 12
		user.put(KEY_PROGRAM_12, pref.getString(KEY_PROGRAM_12, null));

		// user program 13
		user.put(KEY_PROGRAM_13, pref.getString(KEY_PROGRAM_13, null));

		// user program 14
		user.put(KEY_PROGRAM_14, pref.getString(KEY_PROGRAM_14, null));

		// user program 15
		user.put(KEY_PROGRAM_15, pref.getString(KEY_PROGRAM_15, null));

		// user program 16
		user.put(KEY_PROGRAM_16, pref.getString(KEY_PROGRAM_16, null));

		// user program 17
		user.put(KEY_PROGRAM_17, pref.getString(KEY_PROGRAM_17, null));

		// user program 18
		user.put(KEY_PROGRAM_18, pref.getString(KEY_PROGRAM_18, null));

		// user program 22
		user.put(KEY_PROGRAM_22, pref.getString(KEY_PROGRAM_22, null));

		// user program 23
		user.put(KEY_PROGRAM_23, pref.getString(KEY_PROGRAM_23, null));

		// user program 25
		user.put(KEY_PROGRAM_25, pref.getString(KEY_PROGRAM_25, null));

		// user program 26
		user.put(KEY_PROGRAM_26, pref.getString(KEY_PROGRAM_26, null));

		return user;
	}

	/**
	 * Set GCM registration id
	 * */
	public void GCMregID(String gcmId) {
		editor.putString(KEY_GCMID, gcmId);
		editor.commit();
	}

	/**
	 * Get GCM registration id
	 * */
	public HashMap<String, String> getGCM_ID() {
		HashMap<String, String> user = new HashMap<String, String>();
		// Null until a registration id has been stored with GCMregID.
		user.put(KEY_GCMID, pref.getString(KEY_GCMID, null));
		return user;
	}

	/**
	 * Set notification details
	 * */
	public void setNotifications(String notify) {
		editor.putString(KEY_GETNOTIFICATIONS, notify);
		editor.commit();
	}

	/**
	 * Get notification details
	 * */
	public HashMap<String, String> getNotify() {
		HashMap<String, String> user = new HashMap<String, String>();
		user.put(KEY_GETNOTIFICATIONS, pref.getString(KEY_GETNOTIFICATIONS,
				null));
		return user;
	}

	/**
	 * Clear session details
	 * */
	public void logoutUser() {
		// Clearing login and purchase data from Shared Preferences
		editor.remove(IS_LOGIN);
		// Removes the login flag, id, email, every program flag and the two "yourKey_" entries.
		// KEY_NOTIFY, the GCM id and the notifications setting are kept across logout.
		editor.remove(KEY_EMAIL);
		editor.remove(KEY_ID);
		editor.remove(KEY_PROGRAM_3);
		editor.remove(KEY_PROGRAM_4);
		editor.remove(KEY_PROGRAM_11);
		editor.remove(KEY_PROGRAM_12);
		editor.remove(KEY_PROGRAM_13);
		editor.remove(KEY_PROGRAM_14);
		editor.remove(KEY_PROGRAM_15);
		editor.remove(KEY_PROGRAM_16);
		editor.remove(KEY_PROGRAM_17);
		editor.remove(KEY_PROGRAM_18);
		editor.remove(KEY_PROGRAM_22);
		editor.remove(KEY_PROGRAM_23);
		editor.remove(KEY_PROGRAM_25);
		editor.remove(KEY_PROGRAM_26);
		editor.remove("yourKey_id");
		editor.remove("yourKey_Removeid");
		// Committed before LandingActivity starts, so the next screen reads the cleared state.
		editor.commit();

		// After logout redirect user to Landing Activity
		Intent i = new Intent(context, LandingActivity.class);
		// Closing all the Activities
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Add new Flag to start new Activity
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// Starting Landing Activity
		context.startActivity(i);

	}

	/**
	 * Quick check for login
	 * **/
	// Get Login State
	public boolean isLoggedIn() {
		// False when nothing is stored, e.g. on a fresh install or after logoutUser().
		return pref.getBoolean(IS_LOGIN, false);
	}
}
