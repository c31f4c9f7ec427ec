/*
 * Performs the start-up auto-login once and then stops the service. It reads the saved phone
 * number and password. When auto-login is off, the user logged out, or either value is empty, it
 * finishes at once. Otherwise it sends a login request with device details and a token built from
 * a hash of the phone number and the current time. A successful reply whose isInitPas value is not
 * 0 saves the profile, marks the user logged in, stores the hash and starts heartbeat collection.
 * Every path ends in autoLoginComplete, which sets the shared flag, broadcasts the login change
 * and stops the service.
 */
package com.brinetor.mobile.wom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.bean.comm.LoginReqBean;
import com.brinetor.mobile.wom.bean.comm.LoginResBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hb.HeartBeatUtil;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

/**
 * 启动时的自动登录：开启自动登录且未注销时用保存的号码和服务密码登录，
 * 结束后设置 mAutoLoginComplete 并发送登录状态改变广播，然后停止
 */
public class DataInitService extends Service {

    private static final String TAG = DataInitService.class.getSimpleName();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final UserInfoSharedPreferences shared = new UserInfoSharedPreferences(this);
        final String phoneNum = shared.getPhoneNumber();
        String passwd = shared.getPasswd();
        // All four conditions lead to the same quick exit, so listeners always get the completion
        // broadcast.
        if (!shared.isAutoLogin() || shared.isLoginOut() || TextUtils.isEmpty(phoneNum) || TextUtils.isEmpty(passwd)) {
            autoLoginComplete();
            // NOT_STICKY means the system does not restart the service after killing it, so an
            // interrupted login is not retried.
            return START_NOT_STICKY;
        }
        LoginReqBean bean = new LoginReqBean();
        bean.setPhoneNum(phoneNum);
        bean.setPasswd(passwd);
        bean.setOsVersion(MobileInfoUtils.getSysVersion());
        bean.setModel(MobileInfoUtils.getModel());
        bean.setOtherTools(MobileInfoUtils.getInstallAppsList(this));
        // Login type "1" marks this automatic login.
        bean.setLoginType("1");
        String currentTime = StringUtils.timeMillisToString(0, "yyyyMMddHHmmss");
        // The same currentTime string feeds both the hash and the request, so the token can be
        // checked against the sent time; Math.abs turns a negative hash positive.
        final int aliasHashCode = Math.abs(HashAlgorithms.FNVHash1(phoneNum + currentTime));
        bean.setToken(aliasHashCode + "");
        bean.setCurrentTime(currentTime);
        bean.setRunningTime(AppInfo.getAppElapsedTime(this) + "");
        bean.setIp(MobileInfoUtils.getIpAddress());
        bean.setVendors(AppInfo.getPhoneVendor());
        HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                MLog.d(TAG, response);
                LoginResBean res = new LoginResBean(response);
                // 服务密码错误或仍为初始密码时不算登录
                if (res.isSuccess() && res.getIsInitPas() != 0) {
                    shared.setToken(res.getToken());
                    shared.setUserName(res.getUserName());
                    shared.setUserType(res.getUserType());
                    shared.setPayType(res.getPayType());
                    shared.setToPlace(res.getToPlace());
                    shared.setLoginTime(System.currentTimeMillis());
                    shared.setIsLogin(true);
                    // The hash is kept under "aliasHashCode" only after a successful login.
                    SharedPreferencesUtil.putInt(DataInitService.this, "aliasHashCode", aliasHashCode);
                    HeartBeatUtil.startCollectData(DataInitService.this);
                } else {
                    // Both a failed reply and an initial-password reply clear the login flag.
                    shared.setIsLogin(false);
                }
                autoLoginComplete();
            }

            @Override
            public void onErrorResponse(VolleyError error, int code) {
                // A network error leaves the stored login flag as it was and still completes.
                MLog.e(TAG, "自动登录失败: " + error);
                autoLoginComplete();
            }
        });
        return START_NOT_STICKY;
    }

    /**
     * Runs on every path, including after the network callback, so the service stops only once the
     * outcome is known.
     */
    private void autoLoginComplete() {
        // Set before the broadcast, so a receiver that reads the flag already sees it true.
        SingletonData.getInstance().mAutoLoginComplete = true;
        sendBroadcast(new Intent(LoginActivity.LOGIN_BROADCAST));
        stopSelf();
    }
}
