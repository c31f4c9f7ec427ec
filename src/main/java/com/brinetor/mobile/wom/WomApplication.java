/*
 * Sets up process-wide services when the app starts: it configures the image loader, starts JPush
 * in debug mode, binds two WLAN services, records itself as the static instance and starts
 * DataInitService. The connection callbacks fill iWlanservice and wlanUtilService when the
 * services connect and set them back to null on disconnect, so each caller here checks for null
 * first. JPush alias changes go through mHandler as MSG_SET_ALIAS messages, and the alias callback
 * resends a timed-out request after 60 seconds while the network is connected.
 */
package com.brinetor.mobile.wom;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.service.DataInitService;
import com.brinetor.mobilewlan.service.IWlanService;
import com.brinetor.mobilewlan.service.WlanService;
import com.brinetor.mobilewlan.wifi.IWlanUtilService;
import com.brinetor.mobilewlan.wifi.WlanListener;
import com.brinetor.mobilewlan.wifi.WlanUtilService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.Set;

public class WomApplication extends Application {

    private static final String TAG = "MobileWorkeeperApplication";

    /**
     * Assigned in onCreate, so getInstance returns null before the application has been created.
     */
    private static WomApplication mWomApplication;

    /**
     * Binder proxy, null until the WLAN service connects and null again after it disconnects.
     */
    public IWlanService iWlanservice;
    public IWlanUtilService wlanUtilService;
    private MyWlanUtilServiceConnection wlanUtilConn = null;
    public WlanListener wlanListener = null;

    private MyServiceConnection serviceConn;

    private static final int MSG_SET_ALIAS = 1001;


    public static WomApplication getInstance() {
        return mWomApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader(getApplicationContext());
        //极光推送
        JPushInterface.setDebugMode(true);

        JPushInterface.init(this);

        //绑定WLAN服务
        bindWlanService();
        //wlan认证工具类服务
        bindWlanUtilService();
        mWomApplication = this;
        //启动数据初始化（自动登录）服务
        startService(new Intent(this, DataInitService.class));
    }

    public void unBindWlanService() {
        // Runs only when a non-zero wlanConnStartTime is stored (default 0). If doLogOff throws,
        // the reset and unbind below are skipped, so the stored time stays set and a later call
        // tries again.
        long wlanConnStartTime = SharedPreferencesUtil.getLong(this, "wlanConnStartTime", 0L);
        if (wlanConnStartTime != 0) {
            MLog.e("APPLICATION", "执行了WLanService的解绑操作");
            try {
                if (iWlanservice != null) {
                    iWlanservice.doLogOff();
                }
                SharedPreferencesUtil.putLong(this, "wlanConnStartTime", 0L);
                if (iWlanservice != null) {
                    unbindService(serviceConn);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MLog.e(TAG, "解绑iWlanservice抛出了异常");
            }
        }
    }

    /**
     * 绑定WLAN服务
     */
    public void bindWlanService() {
        // Each call replaces serviceConn, and unBindWlanService unbinds whichever connection was
        // stored last.
        serviceConn = new MyServiceConnection();
        Intent service = new Intent(this, WlanService.class);
        bindService(service, serviceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * 绑定wlan认证工具类服务
     */
    public void bindWlanUtilService() {
        wlanUtilConn = new MyWlanUtilServiceConnection();
        Intent service = new Intent(this, WlanUtilService.class);
        bindService(service, wlanUtilConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * client扩展接口控制
     *
     * @param method 控制类型
     */
    public void loginControl(int method) {
        // The request is written to the SD log even when the utility service is not bound, in
        // which case nothing else happens; exceptions from the service are logged, not thrown.
        MLog.writeFileToSD("[" + StringUtils.now4Timestamp() + "] loginControl()-type:" + method + ",wlanUtilService:" + wlanUtilService);
        if (null != wlanUtilService) {
            try {
                wlanUtilService.loginControl(method);
            } catch (Exception e) {
                MLog.e(TAG, e.getLocalizedMessage(), e);
            }
        }
    }

    /**
     * 解绑wlan认证工具类服务
     */
    public void unbindWlanUtilService() {
        // Unbinds only while the proxy is set; a failure is logged and ignored.
        try {
            if (null != wlanUtilService) {
                unbindService(wlanUtilConn);
            }
        } catch (Exception e) {
            MLog.e(TAG, "解绑wlanUtilservice抛出了异常");
        }
    }

    private class MyServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            iWlanservice = IWlanService.Stub.asInterface(service);
            MLog.d(TAG, "service绑定成功！");
            MLog.writeFileToSD("[" + StringUtils.now4Timestamp() + "] MyServiceConnection:service绑定成功！");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MLog.e(TAG, "当前wlanservice已断开");
            iWlanservice = null;// 服务断开，给他赋值为空
        }

    }

    private class MyWlanUtilServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            wlanUtilService = IWlanUtilService.Stub.asInterface(service);
            MLog.d(TAG, "wlanUtilService绑定成功！");
            MLog.writeFileToSD("[" + StringUtils.now4Timestamp() + "] MyWlanUtilServiceConnection:wlanUtilService绑定成功！");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            MLog.e(TAG, "当前wlanUtilService已断开");
            wlanUtilService = null;// 服务断开，给他赋值为空
        }
    }

    /**
     * Runs loader threads at NORM_PRIORITY - 2 (priority 3) and uses LIFO order so the most
     * recently requested images load first. Disk cache files are named by MD5, and each image
     * keeps only one size in memory.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        ImageLoader.getInstance().init(config);
    }

    public String getImei() {
        // Returns the device id reported by TelephonyManager.
        TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return TelephonyMgr.getDeviceId();
    }

    /**
     * 设置登录和注销的别名
     *
     * @param isLogin
     * @param aliasHashCode
     */
    public void setJPushAlias(boolean isLogin, int aliasHashCode) {
        // On login, a hash of 0 is ignored; any other hash becomes the decimal-string alias (12345
        // gives "12345") and is stored under "aliasHashCode". On logout, the fixed default alias
        // is sent and the stored value is cleared to "".
        MLog.d(TAG, "isLogin=" + isLogin + ",aliasHashCode=" + aliasHashCode);
        if (isLogin) {//如果是登陆成功，则设置登陆成功的用户别名
            if (aliasHashCode != 0) {
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, aliasHashCode + ""));
                SharedPreferencesUtil.putString(this, "aliasHashCode", aliasHashCode + "");
            }
        } else {//如果是注销成功就将alias置为默认的
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, "00000000000"));
            SharedPreferencesUtil.putString(this, "aliasHashCode", "");
        }

    }

    /**
     * Code 0 is success. Code 6002 (timeout) resends the same alias after 60 000 ms, but only
     * while the network is connected; other codes are just logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    if (StringUtils.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            MLog.d(TAG, logs);
        }

    };

    /**
     * Built in a field initializer when the Application is created on the main thread;
     * MSG_SET_ALIAS is its only handled message, and it passes the string in obj to JPush with no
     * tags.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                default:
                    break;
            }
        }
    };

    private static final boolean DEVELOPER_MODE = false;

    /**
     * 登录状态改变的广播 action
     */
    public static final String LOGIN_STATE_CHANGED = "com.brinetor.mobile.wom.ah.LOGIN_STATE_CHANGED";

}
