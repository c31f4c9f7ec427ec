/*
 * An immutable holder for one cached value read by DataMapUtils.
 */
package com.brinetor.mobile.wom.db.pojos;

/**
 * 缓存的一条键值数据的值
 */
public class DataMap {

	private final String value;

	public DataMap(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
