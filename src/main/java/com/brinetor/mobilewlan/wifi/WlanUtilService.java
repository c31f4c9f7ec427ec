/*
 * Logs in with the saved WLAN account when a bound client calls loginControl(255), and receives
 * the outcome in setLoginMessage. A successful outcome saves the logoff URL and start time that
 * WlanService later reads. Every outcome is then posted to the application's wlanListener on the
 * main thread.
 */
package com.brinetor.mobilewlan.wifi;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.bean.LoginBean;
import com.brinetor.mobilewlan.service.WlanInterface;
import com.brinetor.mobilewlan.thread.WlanLogin;

/**
 * WLAN 认证工具服务：用保存的账号登录门户，结果回调到界面
 */
public class WlanUtilService extends Service implements WlanInterface {

    /** 门户认证成功的 ResponseCode */
    private static final String LOGIN_OK = "50";

    /**
     * Bound to the main looper, so listener callbacks reach the UI thread whichever thread calls
     * setLoginMessage.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final IWlanUtilService.Stub binder = new IWlanUtilService.Stub() {
        @Override
        public void loginControl(int method) {
            // Only code 255 is handled; any other method value does nothing.
            if (method == 255) {
                String name = SharedPreferencesUtil.getString(WlanUtilService.this, "myWlanUserName", "");
                String pwd = SharedPreferencesUtil.getString(WlanUtilService.this, "myWlanUserPwd", "");
                WlanListener listener = ((WomApplication) getApplication()).wlanListener;
                if (listener != null) {
                    // Sent on the binder caller's thread before the login starts, not through the
                    // handler.
                    listener.loginOrLoginOutMsg(Message.obtain(null, 255, 1, 0));
                }
                new WlanLogin(WlanUtilService.this).doLogin(name, pwd, "ah");
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void setLoginMessage(LoginBean lb, int err) {
        // A null bean gives a null response, so isLogined is false. For example, a bean with code
        // "50" saves the session, while any other code only notifies the listener.
        String response = lb == null ? null : lb.getResponseCode();
        final WlanResponseBean val = new WlanResponseBean(err, response, LOGIN_OK.equals(response));
        if (val.isLogined()) {
            // 下线时 WlanService 用同一次登录的 LogoffURL
            SharedPreferencesUtil.putString(this, "wlanLogoffUrl", lb.getLogoffUrl());
            SharedPreferencesUtil.putLong(this, "wlanConnStartTime", lb.getRequestTime());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the Runnable runs, so whichever listener is set at
                // that moment gets the result.
                WlanListener listener = ((WomApplication) getApplication()).wlanListener;
                if (listener != null) {
                    listener.loginResponse(val);
                }
            }
        });
    }
}
