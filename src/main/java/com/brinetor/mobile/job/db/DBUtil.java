/*
 * Writes a debug log line for a menu click; nothing is stored.
 */
package com.brinetor.mobile.job.db;

import com.brinetor.mobile.utils.MLog;

/**
 * 菜单点击日志（点击次数由 HbDataBaseHelper 计数上报，这里只记日志）
 */
public class DBUtil {

	public static void saveClickLog(String menuId) {
		MLog.d("DBUtil", "click " + menuId);
	}
}
