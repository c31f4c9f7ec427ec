/*
 * Lifecycle statistics hooks with empty bodies, so calling them has no effect.
 */
package com.brinetor.mobile.utils;

import android.content.Context;

/**
 * 统计：不接入友盟，不向外发送任何数据
 */
public class UmengUtils {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
