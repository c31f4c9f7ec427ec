/*
 * Shows toasts from any thread by posting them to the main looper.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具：可在任意线程调用，统一在主线程显示
 */
public class MyToast {

	public static void show(Context context, String text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void show(Context context, int resId, int duration) {
		// getString resolves the text on the calling thread, before anything is posted.
		show(context, context.getString(resId), duration);
	}

	public static void show(Context context, final String text, final int duration) {
		// The posted runnable holds the application context, not the caller's context, so it never
		// keeps an activity.
		final Context appContext = context.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(appContext, text == null ? "" : text, duration).show();
			}
		});
	}
}
