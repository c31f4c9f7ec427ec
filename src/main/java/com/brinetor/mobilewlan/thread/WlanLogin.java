/*
 * Runs the WLAN portal login on a background thread and reports the result to a WlanInterface
 * callback. doLogin builds a WlanUtil from the credentials and starts a thread on this object. run
 * then calls the util's login, copies the parsed reply into a LoginBean and maps the exception
 * type to an error code. It writes both to the SD log and hands the bean and code to the callback.
 * The wlanUtil field is set on the caller's thread and read on the worker, so run depends on
 * doLogin having set it.
 */
package com.brinetor.mobilewlan.thread;

import android.util.Log;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobilewlan.bean.LoginBean;
import com.brinetor.mobilewlan.service.WlanInterface;
import com.brinetor.mobilewlan.util.WlanUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WlanLogin implements Runnable {

	private static final String TAG = "WifiLoginRunnable";
	/**
	 * Replaced on every doLogin call before its thread starts.
	 */
	private WlanUtil wlanUtil;
	private WlanInterface wlanInterface;

	public WlanLogin(WlanInterface wlanInterface) {
		this.wlanInterface = wlanInterface;
	}

	/**
	 * 执行调用Jar包进行登录
	 */
	@Override
	public void run() {

        // Stays null whenever login throws, so the callback then gets a null bean with a nonzero
        // err.
        LoginBean lb = null;

        // 0 means success, 1 IO, 2 SAX, 3 parser configuration, 4 URI syntax, 5 any other
        // exception.
        int err = 0;
	    String errMsg = null;
	    // Taken before any network call, so the request time marks the start of login, not the
	    // reply.
	    long loginTime = System.currentTimeMillis();
        try {
			//调用Jar包进行网络登录
        	wlanUtil.doLogin();
	    	// Reached only when doLogin returns normally, so a bean always carries the util's
	    	// parsed values.
	    	lb = new LoginBean();
	    	lb.setRequestTime(loginTime);
            lb.setMessageType(wlanUtil.getMssageType());
            lb.setResponseCode(wlanUtil.getRepCode());

            lb.setLogoffUrl(wlanUtil.getLogoffUrl());
            lb.setUserIp(wlanUtil.getUserIp());
            lb.setLoginUrl(wlanUtil.getLoginUrl());

		} catch (IOException e) {
			err=1;
			errMsg=this.getExceptionStack(e);
			Log.e(TAG, e.toString(), e);
		} catch (SAXException e) {
			err=2;
			errMsg=this.getExceptionStack(e);
			Log.e(TAG, e.toString(), e);
		} catch (ParserConfigurationException e) {
			err=3;
			errMsg=this.getExceptionStack(e);
			Log.e(TAG, e.toString(), e);
		} catch (URISyntaxException e) {
			err=4;
			errMsg=this.getExceptionStack(e);
			Log.e(TAG, e.toString(), e);
		}catch (Exception e) {
			err=5;
			errMsg=this.getExceptionStack(e);
			Log.e(TAG, e.toString(), e);
		}
        
        //把登录日志写入日志
        MLog.writeFileToSD("["+StringUtils.now4Timestamp()+"] LoginBean："+String.valueOf(lb));
		MLog.writeFileToSD("["+StringUtils.now4Timestamp()+"] err："+err+",errMsg:"+errMsg);

		// Called on the worker thread on success and failure alike.
		wlanInterface.setLoginMessage(lb, err);
	}
	
	/**
	 * 执行自动登录
	 */
	public void doLogin(String telnum,String passwd,String city) {
		// A null telnum throws NullPointerException here on the caller's thread, because the
		// constructor trims it.
		wlanUtil = new WlanUtil(telnum, passwd, city);
		new Thread(this).start();

	}
	
	/**
	 * Prints the stack trace into an in-memory buffer and returns it as text, or null if rendering
	 * fails.
	 */
	private String getExceptionStack(Exception e) {

		String expMessage = null;
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			e.printStackTrace(new PrintWriter(buf, true));
			expMessage = buf.toString();
			buf.close();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return expMessage;
	}

}
