/*
 * A WebView subclass whose inner JsObject holds the @JavascriptInterface methods that page scripts
 * can call. Through them a page can read device and login details, show toasts, close the hosting
 * activity, open the SMS composer or a browser, and post a WebToNativeEvent on the default
 * EventBus for native screens to handle. The methods read their data when called, through
 * getContext() and a new UserInfoSharedPreferences.
 */
package com.brinetor.mobile.wom.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.bean.event.WebToNativeEvent;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * @ClassName: MyWebView
 * @Description: 用于与h5交互
 */
public class MyWebView extends WebView{

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JsObject getJsObject() {
		// Returns a new object on each call; page scripts reach it only after it is registered
		// with the WebView as a JavaScript interface.
		return new JsObject();
	}

	public final class JsObject {
		JsObject() {
		}

		/** 
		 * @Title: getDevice
		 * @Description: 获取客户端相应信息
		 * @param type：终端类型 
		 * @param id:终端标识
		 */
		@JavascriptInterface
		public String getDevice(int type,String id){
			UserInfoSharedPreferences mUser=new UserInfoSharedPreferences(getContext());
			// The result is built in JavaScript object-literal style, with unquoted keys and
			// single-quoted strings, so a strict JSON parser rejects it. "se" is written without
			// quotes, so scripts get it as a number.
			String ss="{";
			ss+="ect:0,";
			ss+="os:2,";
			ss+="inv:'"+BaseRequestBean.INV+"',";
			ss+="mac:'"+GetSystemInfo.getLocalMacAddress(getContext())+"',";
			ss+="did:'"+MobileInfoUtils.getImei(getContext())+"',";
			ss+="se:"+MobileInfoUtils.getOperatorCode(getContext())+",";
			ss+="idc:'"+AppInfo.getUmengChannel(getContext())+"',";
			ss+="tk:'"+mUser.getToken()+"',";
			ss+="num:'"+mUser.getPhoneNumber()+"',";
			ss+="mod:'"+MobileInfoUtils.getModel()+"',";
			ss+="osv:'"+MobileInfoUtils.getSysVersion()+"'";
			ss+="}";
			return ss;
		}
		/** 
		 * @Title: getUser
		 * @Description: 获取客户端相应信息
		 * @param type：终端类型 
		 * @param id:终端标识
		 * @return:num
		 */
		@JavascriptInterface
		public String getUser(int type,String id){
			UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(getContext());
			// Returns "" while the user is not logged in, even if a phone number is stored.
			return userInfo.isLogin()?userInfo.getPhoneNumber():"";
		}
		
		@JavascriptInterface
		public String getVer(int type,String id){
			return AppInfo.getVersion(getContext());
		}
		@JavascriptInterface
		public String getLL(int type,String id){
			// Returns this fixed coordinate string whatever the arguments.
			return "{lat:106.15,lng:30.02}";
		}
		@JavascriptInterface
		public String getSoftList(int type,String id){
			return "[{name:'XX1',pkg:'com.born.wom'},{name:'XX2',pkg:'com.bron.wom1'}]";
		}

		@JavascriptInterface
		public void showToast(String arg) {
			try{
				JSONObject jsondatas = JSONObjectInstrumentation.init(arg);
				// Only a "time" of 3 gives a long toast; any other value, or a missing key (optInt
				// gives 0), gives a short one. A missing "content" throws, and the catch skips the
				// toast.
				int timesize=jsondatas.optInt("time");
				String content=jsondatas.getString("content");
				switch(timesize){
				case (3)://表示show_long
					MyToast.show(getContext(), content,Toast.LENGTH_LONG);	
					break;
				default://表示shortTime
					MyToast.show(getContext(), content);
					break;
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void goback() {
			try{
				// If the context is not an Activity the cast throws, the exception is printed, and
				// nothing closes.
				Activity activity = (Activity) getContext();
				activity.finish();	
			}catch(Exception e){
				e.printStackTrace();
			}

		}
		@JavascriptInterface
		public void sendSMS(String toNumber,String content){
			// Opens the SMS app with the number and body filled in; the user still has to send the
			// message.
			Uri uri = Uri.parse("smsto:"+toNumber);  
			Intent it = new Intent(Intent.ACTION_VIEW, uri);  
			it.putExtra("sms_body", content);  
			getContext().startActivity(it); 
		}


		@JavascriptInterface
		public void jumpToView(int jumpFlag,String paramJSON){
			final WebToNativeEvent event=new WebToNativeEvent(jumpFlag, paramJSON);
			// The page's flag and JSON string are passed on unchanged; what happens next depends
			// on the EventBus subscribers.
			EventBus.getDefault().post(event);
		}

		@JavascriptInterface
		public void jumpToOutSideWeb(String url){
			Uri uri = Uri.parse(url);  	
			// Opens the given URL with whatever app handles ACTION_VIEW for it.
			Intent it = new Intent(Intent.ACTION_VIEW,uri);  
			getContext().startActivity(it); 
		}
	}

}
