/*
 * Reads and writes one private preferences file chosen by name. Each getter returns the given
 * default when the key is absent. Each put opens its own editor and calls commit(), which writes
 * synchronously, so the value is stored on return and several puts are separate writes.
 */
package com.brinetor.mobile.wom.shared;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 指定文件名的 SharedPreferences 读写；写入立即提交
 */
public class MySharedPreferences {

	private final SharedPreferences mShared;

	public MySharedPreferences(Context context, String fileName) {
		// MODE_PRIVATE keeps the file readable only by this app; opening the same file name again
		// gives the same stored data.
		mShared = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public String getString(String key, String def) {
		// Reading a key stored with another type throws ClassCastException instead of returning
		// the default.
		return mShared.getString(key, def);
	}

	public int getInt(String key, int def) {
		return mShared.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return mShared.getLong(key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return mShared.getBoolean(key, def);
	}

	public void putString(String key, String value) {
		// commit() blocks the calling thread until the write finishes and discards its success
		// result.
		mShared.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		mShared.edit().putInt(key, value).commit();
	}

	public void putLong(String key, long value) {
		mShared.edit().putLong(key, value).commit();
	}

	public void putBoolean(String key, boolean value) {
		mShared.edit().putBoolean(key, value).commit();
	}
}
