/*
 * Counts clicks per menu id in the hb_unit table. incrementCount adds one for an id,
 * queryAllHbUnit reads every row, and clearHbUnit deletes all rows so counting starts over.
 */
package com.brinetor.mobile.wom.hb;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

/**
 * 菜单点击次数统计，心跳上报后清空
 */
public class HbDataBaseHelper extends SQLiteOpenHelper {

	/**
	 * Passes the application context to the superclass, not the context given by the caller.
	 */
	private HbDataBaseHelper(Context context) {
		super(context.getApplicationContext(), "hb.db", null, 1);
	}

	public static HbDataBaseHelper getHelper(Context context) {
		return new HbDataBaseHelper(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE hb_unit (menu_id TEXT PRIMARY KEY, count INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 菜单点击次数加一
	 */
	public static synchronized void incrementCount(Context context, String menuId) {
		// Null or empty ids return early and are never counted.
		if (TextUtils.isEmpty(menuId)) {
			return;
		}
		HbDataBaseHelper helper = getHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// Inserting a zero row first, which is ignored when the id already exists, means the
		// UPDATE always finds a row. The first click for an id leaves the count at 1, and the
		// second at 2.
		db.execSQL("INSERT OR IGNORE INTO hb_unit (menu_id, count) VALUES (?, 0)", new Object[] { menuId });
		db.execSQL("UPDATE hb_unit SET count = count + 1 WHERE menu_id = ?", new Object[] { menuId });
		helper.close();
	}

	public void clearHbUnit() {
		getWritableDatabase().execSQL("DELETE FROM hb_unit");
	}

	public List<HbUnit> queryAllHbUnit() {
		List<HbUnit> units = new ArrayList<HbUnit>();
		Cursor cursor = getReadableDatabase().rawQuery("SELECT menu_id, count FROM hb_unit", null);
		while (cursor.moveToNext()) {
			units.add(new HbUnit(cursor.getString(0), cursor.getInt(1)));
		}
		cursor.close();
		return units;
	}
}
