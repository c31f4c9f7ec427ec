package com.brinetor.mobile.job.db;

import java.util.HashMap;
import java.util.Map;

import com.brinetor.mobile.utils.MLog;

/**
 * 菜单点击日志（进程内按菜单计数）
 */
public class DBUtil {

	private static final Map<String, Integer> clickLogs = new HashMap<String, Integer>();

	public static synchronized void saveClickLog(String menuId) {
		Integer count = clickLogs.get(menuId);
		clickLogs.put(menuId, count == null ? 1 : count + 1);
		MLog.d("DBUtil", "click " + menuId);
	}
}
