/*
 * Starts HeartbeatService02 through startService with the given context. Calling it while the
 * service is running delivers another start request to the same service.
 */
package com.brinetor.mobile.wom.hb;

import android.content.Context;
import android.content.Intent;

import com.brinetor.mobile.wom.service.HeartbeatService02;

/**
 * 心跳数据收集：登录后启动心跳上报服务 HeartbeatService02
 */
public class HeartBeatUtil {

	public static void startCollectData(Context context) {
		Intent intent = new Intent(context, HeartbeatService02.class);
		context.startService(intent);
	}
}
