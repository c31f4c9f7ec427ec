/*
 * Reads a whole asset into memory in 4 KB chunks and returns its bytes.
 */
package com.brinetor.mobile.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import android.content.Context;

/**
 * 读取 assets 文件，失败时返回空数组
 */
public class AssetFileReader {

	public static byte[] read(Context context, String name) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = context.getAssets().open(name);
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			MLog.e("AssetFileReader", "read " + name, e);
			// Returning here discards any bytes already read. The finally block still closes the
			// stream, and any error while closing is ignored.
			return new byte[0];
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
		return out.toByteArray();
	}
}
