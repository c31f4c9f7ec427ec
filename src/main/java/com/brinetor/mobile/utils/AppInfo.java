/*
 * Reads facts about this app and device through PackageManager, Build and the system clocks.
 * getVersion, getUmengChannel and isInstall catch lookup failures and return "" or false instead
 * of throwing.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;

/**
 * 应用信息
 */
public class AppInfo {

	/** 版本名，取不到时为 "" */
	public static String getVersion(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			return "";
		}
	}

	/** 渠道号：清单中的 UMENG_CHANNEL，没有时为 "" */
	public static String getUmengChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				// Numeric meta-data values are stored as numbers, not strings, so String.valueOf
				// turns any value type into text.
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (Exception e) {
			MLog.e("AppInfo", "getUmengChannel", e);
		}
		return "";
	}

	/** 进程已运行的毫秒数 */
	public static long getAppElapsedTime(Context context) {
		// Both values are elapsed-realtime readings that count from boot, including sleep, so the
		// difference is the process age in milliseconds.
		return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
	}

	public static String getPhoneVendor() {
		return Build.MANUFACTURER;
	}

	public static boolean isInstall(Context context, String packageName) {
		if (packageName == null) return false;
		try {
			// Only whether the lookup throws matters; the returned info is discarded.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
