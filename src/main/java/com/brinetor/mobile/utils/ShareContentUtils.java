/*
 * Builds share text from the app name. Type 4 gets the task-reward text and any other type gets a
 * general invitation. way is only passed through to ShareContent.
 */
package com.brinetor.mobile.utils;

import android.content.Context;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.comm.ShareContent;

/**
 * 按分享类型和渠道生成分享内容，每次返回新的对象
 */
public class ShareContentUtils {

	private final Context context;

	public ShareContentUtils(Context context) {
		this.context = context;
	}

	/**
	 * 类型 4（完成任务领取奖励）的文字含 "@gift"，由调用方换成奖品名称
	 */
	public ShareContent getShareContent(int type, int way) {
		String appName = context.getString(R.string.app_name);
		String content = type == 4 ? "我在" + appName + "完成了悬赏任务，获得@gift，快来一起参加吧！"
				: appName + "：话费、流量随时查，还有悬赏任务领奖品，快来试试吧！";
		return new ShareContent(type, way, content);
	}
}
