/*
 * A key-value cache in a private SQLite database. Each call opens the database, creates the table
 * if needed, runs one statement and closes the database. Put and get both synchronize on the
 * class, so they never overlap.
 */
package com.brinetor.mobile.wom.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brinetor.mobile.wom.db.pojos.DataMap;

/**
 * 键值数据缓存（SQLite 表 data_map）
 */
public class DataMapUtils {

	private static SQLiteDatabase open(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase("data_map.db", Context.MODE_PRIVATE, null);
		db.execSQL("CREATE TABLE IF NOT EXISTS data_map (key TEXT PRIMARY KEY, value TEXT)");
		return db;
	}

	public static synchronized void putDataMap(Context context, String key, String value) {
		SQLiteDatabase db = open(context);
		// INSERT OR REPLACE keeps one row per key, so writing a key that already exists overwrites
		// its value.
		db.execSQL("INSERT OR REPLACE INTO data_map (key, value) VALUES (?, ?)", new Object[] { key, value });
		db.close();
	}

	/**
	 * @return 无数据时为 null
	 */
	public static synchronized DataMap getDataMap(Context context, String key) {
		SQLiteDatabase db = open(context);
		Cursor cursor = db.rawQuery("SELECT value FROM data_map WHERE key = ?", new String[] { key });
		DataMap data = cursor.moveToFirst() ? new DataMap(cursor.getString(0)) : null;
		cursor.close();
		db.close();
		return data;
	}

	/**
	 * @return 无数据时为 null
	 */
	public static String getDataValue(Context context, String key) {
		DataMap data = getDataMap(context, key);
		// A stored null value and a missing key both come back as null here.
		return data == null ? null : data.getValue();
	}
}
