/*
 * Static helpers for string checks, full-width conversion, date formatting and parsing, and money
 * formatting, plus a few device queries delegated to other utils. The parsing helpers return the
 * input, or "", on failure instead of throwing.
 */
package com.brinetor.mobile.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;

/**
 * 字符串、日期工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 11位手机号 */
	public static boolean isPhoneNum(String num) {
		// matches must cover the whole string: a "1" followed by exactly ten digits. An 11-digit
		// number starting with 1 passes, while a country-code prefix or spaces fail.
		return num != null && num.matches("1\\d{10}");
	}

	/** 是否含有字母、数字以外的字符 */
	public static boolean hasSpecialChar(String str) {
		// The empty string matches [A-Za-z0-9]*, so it counts as having no special char. Null also
		// gives false.
		return str != null && !str.matches("[A-Za-z0-9]*");
	}

	/** 全角转半角 */
	public static String toDBC(String input) {
		if (input == null) return null;
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {
				c[i] = ' ';
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
				c[i] = (char) (c[i] - 0xFEE0);
			}
		}
		return new String(c);
	}

	public static String now4Timestamp() {
		return timeMillisToString(0, "yyyy-MM-dd HH:mm:ss");
	}

	/** millis 为 0 时取当前时间 */
	public static String timeMillisToString(long millis, String pattern) {
		return convertDate(millis == 0 ? System.currentTimeMillis() : millis, pattern);
	}

	public static String convertDate(long millis, String pattern) {
		// Creating a SimpleDateFormat per call means no instance is shared between threads. It
		// uses the default time zone.
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** 格式不符时原样返回 */
	public static String convertDate(String src, String fromPattern, String toPattern) {
		try {
			SimpleDateFormat from = new SimpleDateFormat(fromPattern);
			// Non-lenient parsing rejects out-of-range values, such as a 13th month, instead of
			// rolling them over. In that case src comes back unchanged.
			from.setLenient(false);
			return new SimpleDateFormat(toPattern).format(from.parse(src));
		} catch (Exception e) {
			return src;
		}
	}

	/** "yyyy年MM月" 的最后一天，如 "31" */
	public static String getLastDayOfMonth(String month) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy年MM月").parse(month));
			// The parsed date is the 1st of that month. getActualMaximum accounts for leap years,
			// so February gives "28" or "29", and a short result is zero-padded to two digits.
			return String.format("%02d", calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		} catch (Exception e) {
			return "";
		}
	}

	/** 金额保留两位小数 */
	public static String formatNumber(String number) {
		try {
			// For example, "5" becomes "5.00". A null or non-numeric string is returned unchanged.
			return new DecimalFormat("0.00").format(Double.parseDouble(number));
		} catch (Exception e) {
			return number;
		}
	}

	public static boolean isConnected(Context context) {
		return MobileInfoUtils.isConnected(context);
	}

	public static String getLocalMacAddress(Context context) {
		return GetSystemInfo.getLocalMacAddress(context);
	}

	/** 正在运行的服务，逗号分隔 */
	public static String getRunningServicesInfo(Context context) {
		StringBuilder sb = new StringBuilder();
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// Lists at most 50 services. If an exception occurs, the method returns whatever names
			// were collected so far.
			List<RunningServiceInfo> services = am.getRunningServices(50);
			for (RunningServiceInfo info : services) {
				if (sb.length() > 0) sb.append(",");
				sb.append(info.service.getClassName());
			}
		} catch (Exception e) {
			MLog.e("StringUtils", "getRunningServicesInfo", e);
		}
		return sb.toString();
	}
}
