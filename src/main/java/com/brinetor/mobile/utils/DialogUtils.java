/*
 * Builds dialogs around a given view but never shows them, so callers must call show.
 */
package com.brinetor.mobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * 对话框工具：返回未显示的对话框
 */
public class DialogUtils {

	/** dialog 不为空时复用，换上新的内容 */
	public static Dialog getDialog(Context context, View view, Dialog dialog) {
		if (dialog == null) {
			dialog = new Dialog(context);
			// The no-title feature must be requested before setContentView. A reused dialog keeps
			// the feature set when it was first created.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		dialog.setContentView(view);
		return dialog;
	}

	/** 全屏透明对话框 */
	public static Dialog getFullTranDialog(Context context, View view) {
		Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		dialog.setContentView(view);
		return dialog;
	}
}
