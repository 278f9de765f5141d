/*
 * Thin wrapper over the private "Downloads" preferences file that stores string values by key,
 * with synchronous commit writes.
 */
package com.app.mindfulivf.service;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps each programme's download switch ("true"/"false") under its type.
 */
public class PrefManager {

	private static final String PREF_NAME = "Downloads";
	private SharedPreferences pref;

	public PrefManager(Context context) {
		pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	// "" when unset.
	public String getString(String key) {
		// An unset key reads as "", so callers cannot tell an empty stored value from a missing
		// one.
		return pref.getString(key, "");
	}

	public void setString(String key, String value) {
		pref.edit().putString(key, value).commit();
	}
}
