/*
 * A plain holder for a menu id and its click count, one for each hb_unit row.
 */
package com.brinetor.mobile.wom.hb;

/**
 * 一个菜单的点击次数
 */
public class HbUnit {

	public String menuId;
	public int count;

	public HbUnit(String menuId, int count) {
		this.menuId = menuId;
		this.count = count;
	}
}
