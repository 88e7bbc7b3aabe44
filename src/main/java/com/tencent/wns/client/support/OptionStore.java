/*
 * Keeps app options in one private SharedPreferences file whose name comes from the package name,
 * behind static methods. Reads go straight to the preferences. Every put and remove call shares
 * one static editor, so edits from any caller stay pending together until commit() saves them all
 * at once.
 */
package com.tencent.wns.client.support;

import android.content.Context;
import android.content.SharedPreferences;

public final class OptionStore {
	private static final String prefsName = "options.for." + com.tencent.base.AppInfo.getPackageName();
	
	private static SharedPreferences prefs = com.tencent.base.AppInfo.getSharedPreferences(prefsName,
			Context.MODE_PRIVATE);
	/**
	 * Created once with the class and reused by every write method, so all pending edits share one
	 * buffer.
	 */
	private static SharedPreferences.Editor editor = prefs.edit();

	public static String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return prefs.getLong(key, defValue);
	}
	
	public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	/**
	 * The returned editor allows chained puts, but nothing is saved until commit() is called.
	 */
	public static SharedPreferences.Editor putString(String key, String value) {
		return editor.putString(key, value);
	}

	public static SharedPreferences.Editor putInt(String key, int value) {
		return editor.putInt(key, value);
	}

	public static SharedPreferences.Editor putLong(String key, long value) {
		return editor.putLong(key, value);
	}
	
	public static SharedPreferences.Editor remove(String key) {
		return editor.remove(key);
	}

	/**
	 * Saves all pending edits right away and returns whether the write succeeded.
	 */
	public static boolean commit() {
		return editor.commit();
	}
}
