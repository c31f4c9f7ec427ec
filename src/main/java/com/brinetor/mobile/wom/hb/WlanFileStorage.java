/*
 * Keeps pending WLAN records as one concatenated string under a single preference key, appends to
 * it with a read-then-write, and resets it to empty after upload.
 */
package com.brinetor.mobile.wom.hb;

import android.content.Context;

import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;

/**
 * 待上报的 WLAN 记录（每条以 ";" 结尾），心跳上报成功后清空
 */
public class WlanFileStorage {

	private static final String KEY = "wlanStorage";
	private final Context mContext;

	public WlanFileStorage(Context context) {
		mContext = context;
	}

	public String getWlanStr() {
		return SharedPreferencesUtil.getString(mContext, KEY, "");
	}

	/**
	 * 追加一条记录
	 */
	public void setWlanStr(String record) {
		SharedPreferencesUtil.putString(mContext, KEY, getWlanStr() + record);
	}

	public void clear() {
		// Writes an empty string rather than removing the key, so getWlanStr returns "" in both
		// cases.
		SharedPreferencesUtil.putString(mContext, KEY, "");
	}
}
