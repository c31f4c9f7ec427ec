/*
 * Posts and cancels the app's status-bar notifications through NotificationManager, using the
 * Notification constructor and setLatestEventInfo. An ongoing "online" notice uses id 0. Two
 * auto-cancelling prompts, one for login on a hotspot and one for not subscribed, share
 * SIMPLE_NOTFICATION_ID. Showing either replaces the other, and cancelConnectWlanNotification
 * removes whichever is shown. cancelNetRemindNotification cancels id 2, which this class never
 * posts.
 */
package com.brinetor.mobilewlan.wifi;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;

public class NotificationExtend {

    private Context context;
	/**
	 * Only ever cancelled by this class.
	 */
	private int SIMPLE_NOTFICATION_TD = 2;
	/**
	 * Shared by both prompts, so they replace each other.
	 */
	private int SIMPLE_NOTFICATION_ID = 1;
		
	public NotificationExtend(Context context) {
		super();
		this.context = context;
	}
	
	public void showNotification() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		String ticker = "安徽联通WLAN";
		String contentTitle = "安徽联通WLAN";
		String contentText = "您正在使用联通WLAN上网";

		Notification notification = new Notification(R.drawable.notify, ticker, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT;//常驻通知栏
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;//显示灯光
		// Plain assignment leaves lights as the only default, with no default sound or vibration.
		notification.defaults = Notification.DEFAULT_LIGHTS;// 默认灯光
		notification.ledARGB = 0xff0000ff;//蓝色灯光
		notification.ledOnMS = 5000;// 闪烁时间
		
        // Targets the class of the given context, so a tap reopens the component that created this
        // helper; MAIN with LAUNCHER makes it act like a launcher tap.
        Intent notificationIntent = new Intent(context, context.getClass());
		notificationIntent.setAction(Intent.ACTION_MAIN);
		notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		PendingIntent contentItent = PendingIntent.getActivity(context, 0,notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(context, contentTitle, contentText, contentItent);

		// The literal 0 must match the id cancelled in cancelNotification.
		notificationManager.notify(0, notification);
	}
	
	public void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}
	
	public void cancelNetRemindNotification(){
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(SIMPLE_NOTFICATION_TD);
	}
	
	public void showConnectWlanNotification(){
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.wlan, "提示", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		CharSequence contentTitle = "提示"; // 通知栏标题
		CharSequence contentText = "当前已连接到联通WLAN热点，点击登录!"; // 通知栏内容
		
		notification.icon = R.drawable.wlan;


		Intent notificationIntent = new Intent(context, WifiMainPageActivity.class);
		notificationIntent.putExtra("isFromNotify",true);
		// Reads the stored login flag and treats a missing value as logged out.
		boolean isLogined = SharedPreferencesUtil.getBoolean(context, "loginSuccess", false);
		// Logged-in users go straight to the main page; others go to LoginActivity, which gets the
		// main page class and startType 2 as extras.
		if(isLogined){
			notificationIntent.setClass(context, WifiMainPageActivity.class);
			notificationIntent.putExtra("isApply",false);
		}else{
			// A Class object is Serializable, so it can travel as an extra.
			notificationIntent.putExtra("activity",WifiMainPageActivity.class);
			notificationIntent.putExtra("startType", 2);
			notificationIntent.setClass(context, LoginActivity.class);
		}

		// FLAG_UPDATE_CURRENT makes a pending intent that already exists take these new extras, so
		// the login state read above applies on each show.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		// 把Intent对象赋给PendingIntent
		notification.setLatestEventInfo(context, contentTitle, contentText,
				contentIntent);
		// 发出通知
		mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notification);
	}
	
	public void showNotOpenWlanBus(){
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.wlan, "提示", System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		String contentTitle = "提示"; //通知栏标题
		String contentText = "尚未开通WLAN业务，点击立即开通";  //通知栏内容
		
		notification.icon = R.drawable.wlan;
		
		// Opens a message to 10010 prefilled with TYWLAN; the user still has to send it.
		Uri smsToUri = Uri.parse("smsto:10010");  
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);  
		intent.putExtra("sms_body", "TYWLAN");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		//把Intent对象赋给PendingIntent
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		//发出通知
		mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notification);
	}

	public void cancelConnectWlanNotification() {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes whichever of the two prompts is showing.
		mNotificationManager.cancel(SIMPLE_NOTFICATION_ID);
	}

}
