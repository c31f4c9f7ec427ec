package com.brinetor.mobilewlan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.util.WlanUtil;

/**
 * WLAN 服务：从门户下线并记下断开时间
 */
public class WlanService extends Service {

	private static final String TAG = "WlanService";

	private final IWlanService.Stub binder = new IWlanService.Stub() {
		@Override
		public void doLogOff() {
			final String logoffUrl = SharedPreferencesUtil.getString(WlanService.this, "wlanLogoffUrl", "");
			if (logoffUrl.equals("")) {
				return;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					WlanUtil wlanUtil = new WlanUtil();
					wlanUtil.setLogoffUrl(logoffUrl);
					try {
						wlanUtil.doLogout();
						SharedPreferencesUtil.putString(WlanService.this, "wlanLogoffUrl", "");
						SharedPreferencesUtil.putLong(WlanService.this, "wlanConnEndTime", System.currentTimeMillis());
					} catch (Exception e) {
						MLog.e(TAG, "WLAN下线失败", e);
					}
				}
			}).start();
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
