/*
 * Sends MainActivity, after login, to the screen the user tapped before logging in, keyed by the
 * request code stored when login was requested. Ad and module taps carry their AdData or
 * ModuleData in the "data" extra. addPhoneNum first fills the phone number into that URL; then
 * isForcedToJump or the item's type chooses between the in-app WebViewActivity and an external
 * ACTION_VIEW. Other codes start a fixed screen, several of them passing the saved phone number
 * from MainActivity's userInfoShared.
 */
package com.brinetor.mobile.wom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brinetor.mobile.business.FlowPreActivity;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.message.MessageCenterListActivity;
import com.brinetor.mobile.points.ActiListActivity;
import com.brinetor.mobile.points.MyGiftsActivity;
import com.brinetor.mobile.points.MyPointsActivity;
import com.brinetor.mobile.utility.UtilityActivity;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.wom.bean.AdData;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.module.billquery.MyBillActivity;
import com.brinetor.mobile.wom.module.business.BusinessHandlingActivity;
import com.brinetor.mobile.wom.module.flowlist.FlowInfoListActivity;
import com.brinetor.mobile.wom.module.video.VideoActivity;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobilewlan.wifi.WifiMainPageActivity;

public class LoginRedirectFactory {
	
	private static final String TAG = LoginRedirectFactory.class.getSimpleName();
	
	/**
	 * 根据未登录前点击的位置跳转到登录后的对应页面
	 * @param context
	 * @param requestCode 在请求登录时存储的请求码
	 * @param data 点击的起源数据，根据requestCode不同传递的数据类型不同
	 */
	public static void redirect(MainActivity context,int requestCode,Intent data){
		// Unknown codes reach default and do nothing; codes 1002 and 1003 need a data intent whose
		// "data" extra has the matching type for the cast to succeed.
		switch (requestCode) {
		case 1002:{//广告位跳转
			AdData adData = ((AdData)data.getSerializableExtra("data"));
			toAdWebPage(context, adData);
			break;
		}case 1003://功能模块
			ModuleData moduleData = ((ModuleData)data.getSerializableExtra("data"));//功能模块 url和类型判断
			toModuleWebPage(context, moduleData);
			break;
		case 1004:// 消息中心
			MessageCenterListActivity.startMessageCenterActivity(context, context.userInfoShared.getPhoneNumber());
			break;
		case 1005:// 我的礼品
			MyGiftsActivity.startMyGiftsActivity(context, context.userInfoShared.getPhoneNumber(), 1);
			break;
		case 1006:// 流量专区
			FlowPreActivity.startFlowPreActivity(context, context.userInfoShared.getPhoneNumber(), 0);
			break;
		case 1007:// 我的套餐
			MyMealActivity.requestJSONDataAndStartActivity(context);
			break;
		case 1008:// 流量查询
			Intent intent8 = new Intent(context,FlowInfoListActivity.class);
			context.startActivity(intent8);
			break;
		case 1009:// 积分活动
			ActiListActivity.startActiListActivity(context);
			break;
		case 1010:// 业务办理
			BusinessHandlingActivity.requestJSONDataAndStartActivity(context);
			break;
		case 1011:// EP
			Intent intent11 = new Intent(context,MobileEpActivity.class);
			context.startActivity(intent11);
			break;
		case 1012:// 实用工具
			Intent intent12 = new Intent(context,UtilityActivity.class);
			context.startActivity(intent12);
			break;
		case 1013:// 我的账单
			MyBillActivity.requestJSONDataAndStartActivity(context);
			break;
		case 1014:// WLAN
			Intent intent14 = new Intent(context,WifiMainPageActivity.class);
			context.startActivity(intent14);
			break;
		case 1015:// 视频播放
			VideoActivity.startVideoActivity(context);
			break;
		case 1016:// 我的积分
			MyPointsActivity.startMyPointsActivity(context, context.userInfoShared.getPhoneNumber());
			break;
		case 1101:// 职位列表
			StartingJobsFragment.loadJobList(context, context.userInfoShared.getPhoneNumber(), null, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Opens the module URL in WebViewActivity with its name as title and zoom turned off.
	 */
	private static void toVideoPage(Context context,ModuleData moduleData){
		Intent intent = new Intent(context,WebViewActivity.class);
		intent.putExtra("title", moduleData.name);
		intent.putExtra("url", moduleData.url);
		intent.putExtra("zoom", false);
		context.startActivity(intent);
	}
	
	/**
	 * 广告页面跳转
	 * @param context
	 * @param adData
	 */
	private static void toAdWebPage(Context context,AdData adData){
		// The URL is rewritten in place on adData, so the caller's object keeps the filled-in
		// number.
		adData.url = addPhoneNum(context, adData.url, adData.flag);
		boolean flag = isForcedToJump(adData.url);
		// The womweb=yes marker forces the in-app web view even for type 2; any type other than 1
		// or 2 without the marker opens nothing.
		if(adData.type == 1||flag){//webView
			Intent intent = new Intent(context,WebViewActivity.class);
			intent.putExtra("url", adData.url);
			context.startActivity(intent);
		}else if(adData.type == 2){
			Intent intent = new Intent(Intent.ACTION_VIEW);        
            intent.setData(Uri.parse(adData.url));      
            context.startActivity(intent);
		}
	}
	
	/**
	 * 模块功能跳转
	 * @param context
	 * @param moduleData
	 */
	private static void toModuleWebPage(Context context,ModuleData moduleData){
		moduleData.url = addPhoneNum(context, moduleData.url, moduleData.flag);
		boolean flag = isForcedToJump(moduleData.url);
		// Same rule as for ads, with types 10 and 11; the module name also becomes the web view
		// title.
		if(moduleData.type == 10||flag){//webview
			Intent intent = new Intent(context,WebViewActivity.class);
			intent.putExtra("title", moduleData.name);
			intent.putExtra("url", moduleData.url);
			context.startActivity(intent);
		}else if(moduleData.type == 11){
			Intent intent = new Intent(Intent.ACTION_VIEW);        
            intent.setData(Uri.parse(moduleData.url));      
            context.startActivity(intent);
		}
	}
	/**
	 * 增加手机号，只需要在WEB认为有用的地方设置标志位为1，在类型web页面跳转，类型包括广告和功能模块
	 * 
	 * @param context
	 * @param url
	 * @param flag
	 * @return
	 */
	public static String addPhoneNum(Context context, String url, int flag) {
		UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(context);
		// Example: with flag 1 and a logged-in user, "a?num=&b=1" becomes "a?num=<saved
		// number>&b=1"; every "num=&" is replaced, but a "num=" at the very end of the URL has no
		// "&" after it and is left empty.
		if (flag == 1 && userInfo.isLogin() && url != null && url.indexOf("num=&") != -1) {
			url = url.replace("num=&", "num=" + userInfo.getPhoneNumber() + "&");
			MLog.d(TAG, url);
		}
		return url;
	}
	
	public static boolean isForcedToJump(String url){
		boolean b = false;
		// Plain substring test, so the marker matches anywhere in the URL, including inside
		// another parameter's value.
		if(url.contains("womweb=yes")){
			b = true;
		}
		return b;
	}
}
