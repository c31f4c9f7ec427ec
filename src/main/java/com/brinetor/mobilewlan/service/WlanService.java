/*
 * Watches Wi-Fi state while the service exists and acts on the saved wlanSettingsVal when the
 * connected SSID equals HOT_SPOT. Its binder's doLogOff reads the logoff URL that WlanUtilService
 * saved after a successful login. It calls that URL on a worker thread, and on success clears the
 * URL and stores the disconnect time.
 */
package com.brinetor.mobilewlan.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.util.WlanUtil;
import com.brinetor.mobilewlan.wifi.NotificationExtend;
import com.brinetor.mobilewlan.wifi.WifiAdmin;

/**
 * WLAN 服务：连上联通热点时按设置自动登录/通知栏提醒/无操作；从门户下线并记下断开时间
 */
public class WlanService extends Service {

	private static final String TAG = "WlanService";

	private final IWlanService.Stub binder = new IWlanService.Stub() {
		@Override
		public void doLogOff() {
			// An empty stored URL means no successful login is on record, so nothing is sent.
			final String logoffUrl = SharedPreferencesUtil.getString(WlanService.this, "wlanLogoffUrl", "");
			if (logoffUrl.equals("")) {
				return;
			}
			// The logout is network I/O, so it runs off the caller's thread and doLogOff returns
			// before it finishes.
			new Thread(new Runnable() {
				@Override
				public void run() {
					WlanUtil wlanUtil = new WlanUtil();
					wlanUtil.setLogoffUrl(logoffUrl);
					try {
						wlanUtil.doLogout();
						// The URL is cleared only after doLogout returns, so a repeated doLogOff
						// is a no-op. A failure leaves the URL in place for another try.
						SharedPreferencesUtil.putString(WlanService.this, "wlanLogoffUrl", "");
						SharedPreferencesUtil.putLong(WlanService.this, "wlanConnEndTime", System.currentTimeMillis());
					} catch (Exception e) {
						MLog.e(TAG, "WLAN下线失败", e);
					}
				}
			}).start();
		}
	};

	/** 联通热点的 SSID */
	private static final String HOT_SPOT = "ChinaUnicom";

	private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// WifiInfo reports UTF-8 SSIDs wrapped in double quotes, so the quotes are stripped
			// before comparing.
			if (info == null || !info.isConnected()
					|| !HOT_SPOT.equals(new WifiAdmin(context).getConnecInfo().getSSID().replace("\"", ""))) {
				return;
			}
			// 1 自动登录，2 通知栏提醒，3 无操作（SetActivity）
			switch (SharedPreferencesUtil.getInt(context, "wlanSettingsVal", 1)) {
			// With no saved setting the default 1 applies, so auto-login happens; 3 and any other
			// value fall through with no action.
			case 1:
				((WomApplication) getApplication()).loginControl(255);
				break;
			case 2:
				new NotificationExtend(context).showConnectWlanNotification();
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Paired with unregisterReceiver in onDestroy, so the hotspot check runs only while the
		// service exists.
		registerReceiver(wifiReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(wifiReceiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
