/*
 * Gathers device facts: OS version, model, installed packages, first IPv4 address, device id, SIM
 * operator code and connectivity. Some of these delegate to GetSystemInfo.
 */
package com.brinetor.mobile.utils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机信息
 */
public class MobileInfoUtils {

	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String getInstallAppsList(Context context) {
		return GetSystemInfo.getInstallAppsList(context);
	}

	/** 第一个非回环 IPv4 地址，没有时为 "" */
	public static String getIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					// Interfaces and addresses are scanned in enumeration order, so the first
					// match wins. IPv6 and loopback addresses are skipped. Any exception during
					// the scan yields "".
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			MLog.e("MobileInfoUtils", "getIpAddress", e);
		}
		return "";
	}

	/** 取不到（无权限）时为 "" */
	public static String getImei(Context context) {
		try {
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	/** SIM 运营商代码（MCC+MNC，如 46001），取不到时为 0 */
	public static int getOperatorCode(Context context) {
		try {
			// The operator string parses to an int, so a value of "46001" gives 46001. An empty or
			// non-numeric value throws and yields 0.
			return Integer.parseInt(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isConnected(Context context) {
		// Returns true for Wi-Fi or any other connected type, since only 0 means no network.
		return GetSystemInfo.getNetWorkType(context) != 0;
	}
}
