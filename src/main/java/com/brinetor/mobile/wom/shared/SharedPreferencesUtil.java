/*
 * Reads and writes typed values in the app's default SharedPreferences. Each method fetches the
 * preferences afresh through get. Each put commits synchronously on the calling thread, so the
 * value is written before the method returns.
 */
package com.brinetor.mobile.wom.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 默认 SharedPreferences 文件的读写
 */
public class SharedPreferencesUtil {

	private static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Reading a key that was stored under another type throws ClassCastException from
	 * SharedPreferences instead of returning def; def is returned only when the key is absent.
	 */
	public static String getString(Context context, String key, String def) {
		return get(context).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean def) {
		return get(context).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int def) {
		return get(context).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static long getLong(Context context, String key, long def) {
		return get(context).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}
}
