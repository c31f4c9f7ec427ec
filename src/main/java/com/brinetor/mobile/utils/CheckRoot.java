/*
 * Reports root when any of three su binary paths exists. Only the file's presence is checked.
 */
package com.brinetor.mobile.utils;

import java.io.File;

/**
 * 判断手机是否已 root
 */
public class CheckRoot {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su" };

	public static boolean isRootSystem() {
		for (String path : SU_PATHS) {
			if (new File(path).exists()) {
				return true;
			}
		}
		return false;
	}
}
