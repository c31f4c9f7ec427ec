/*
 * Reads the network state, the list of installed packages and the Wi-Fi MAC address through system
 * services.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * 系统信息
 */
public class GetSystemInfo {

	/** 网络类型：0 无网络，1 WIFI，2 移动网络 */
	public static int getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A null manager, no active network, or a network that is not connected all count as no
		// network.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi maps to 2, not only mobile data.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/** 已安装应用的包名，逗号分隔 */
	public static String getInstallAppsList(Context context) {
		StringBuilder sb = new StringBuilder();
		for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
			// A comma goes before every name except the first, so there is no trailing comma. With
			// no packages, the result is an empty string.
			if (sb.length() > 0) sb.append(",");
			sb.append(info.packageName);
		}
		return sb.toString();
	}

	public static String getLocalMacAddress(Context context) {
		try {
			// Uses the application context for the Wi-Fi service. Any exception or a null MAC
			// yields an empty string.
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}
}
