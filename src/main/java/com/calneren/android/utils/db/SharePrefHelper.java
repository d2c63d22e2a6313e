/*
 * Typed get and set wrappers over the app's default SharedPreferences. getInstance builds a new
 * helper on every call, so all helpers share one store but not one object. Each write opens its
 * own editor and commits it at once.
 */
package com.calneren.android.utils.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 键值存储（应用默认的SharedPreferences）
 */
public class SharePrefHelper {

	private SharedPreferences prefs;

	private SharePrefHelper(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static SharePrefHelper getInstance(Context context) {
		return new SharePrefHelper(context);
	}

	public void setPref(String key, String value) {
		// commit writes to disk before returning; its boolean result is dropped by every setPref,
		// while removePref returns it.
		prefs.edit().putString(key, value).commit();
	}

	public void setPref(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void setPref(String key, long value) {
		prefs.edit().putLong(key, value).commit();
	}

	public void setPref(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	/**
	 * A missing key yields defValue; reading a key under another type than it was stored with
	 * throws ClassCastException, so each key should keep one type.
	 */
	public String getPref(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public int getPref(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public long getPref(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}

	public boolean getPref(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	/**
	 * Returns commit's result, which is true when the write succeeded, even if the key was absent.
	 */
	public boolean removePref(String key) {
		return prefs.edit().remove(key).commit();
	}
}
