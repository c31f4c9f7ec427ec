/*
 * Joins the units into menuId:count pairs separated by commas. For example, a with 2 and b with 5
 * give a:2,b:5, and no units give an empty string.
 */
package com.brinetor.mobile.wom.hb;

import java.util.List;

/**
 * 心跳操作统计字符串：menuId:count，以 "," 分隔
 */
public class HbLog {

	private final List<HbUnit> units;

	public HbLog(List<HbUnit> units) {
		this.units = units;
	}

	public String getLogString() {
		StringBuilder sb = new StringBuilder();
		for (HbUnit unit : units) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(unit.menuId).append(":").append(unit.count);
		}
		return sb.toString();
	}
}
