/*
 * Wraps one private SharedPreferences file named at construction, storing and reading string
 * values. put uses apply, so it returns before the write reaches disk.
 */
package com.bellelor.wuyetong.Tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
	private SharedPreferences preferences;

	public SharedPreferencesHelper(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void put(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public String getSharedPreference(String key, String defaultValue) {
		return preferences.getString(key, defaultValue);
	}
}
