/*
 * Keeps at most one progress dialog per Context in a static map. showDialog reuses the entry only
 * while its dialog is still showing and otherwise replaces it. dismissDialog removes the entry
 * whether or not the dialog was still showing.
 */
package com.brinetor.mobile.wom.view;

import java.util.HashMap;
import java.util.Map;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框：每个界面最多一个
 */
public class LoadingDialog {

	private static final Map<Context, ProgressDialog> dialogs = new HashMap<Context, ProgressDialog>();

	public static void showDialog(Context context) {
		ProgressDialog dialog = dialogs.get(context);
		if (dialog != null && dialog.isShowing()) {
			return;
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialogs.put(context, dialog);
		dialog.show();
	}

	public static void dismissDialog(Context context) {
		ProgressDialog dialog = dialogs.remove(context);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
