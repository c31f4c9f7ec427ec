/*
 * Sends share text through the system chooser using a plain-text ACTION_SEND intent. Registration
 * does nothing.
 */
package com.brinetor.mobile.utils;

import android.content.Context;
import android.content.Intent;

import com.brinetor.mobile.wom.bean.comm.ShareContent;

/**
 * 微信分享：把分享文字交给系统的分享面板
 */
public class ShareWXFriendsUtils {

	/** 系统分享面板无需注册 */
	public static void regToWx(Context context) {
	}

	/** scene 1 为朋友圈 */
	public static void handShareContent(Context context, ShareContent shareContent, int scene) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareContent.getContent());
		// The chooser lists every app that accepts plain text, not one fixed target.
		context.startActivity(Intent.createChooser(intent, "分享到微信"));
	}
}
