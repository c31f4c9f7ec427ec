/*
 * Wraps the WifiManager to read the current connection's WifiInfo. It takes the manager from the
 * application context rather than from the context passed in.
 */
package com.brinetor.mobilewlan.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi 信息
 */
public class WifiAdmin {

	private WifiManager mWifiManager;

	public WifiAdmin(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 当前连接的 Wi-Fi 信息
	 */
	public WifiInfo getConnecInfo() {
		return mWifiManager.getConnectionInfo();
	}
}
