/*
 * Wraps android.util.Log so that null messages log as "null". It can also append plain lines to a
 * text file at the root of external storage.
 */
package com.brinetor.mobile.utils;

import java.io.File;
import java.io.FileWriter;

import android.os.Environment;
import android.util.Log;

/**
 * 日志工具：msg 可为 null
 */
public class MLog {

	private static final String LOG_FILE = "wom_log.txt";

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}

	/**
	 * 追加一行到存储卡上的日志文件，失败时忽略
	 */
	public static void writeFileToSD(String line) {
		FileWriter writer = null;
		try {
			// Passing true opens the file in append mode, so lines accumulate across calls and
			// runs. Failures are logged at debug level and never thrown.
			writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), LOG_FILE), true);
			writer.write(line + "\n");
		} catch (Exception e) {
			Log.d("MLog", "writeFileToSD: " + e);
		} finally {
			try {
				if (writer != null) writer.close();
			} catch (Exception e) {
			}
		}
	}
}
