/*
 * Builds one heartbeat report from device details, the installed-app list, running services, root
 * status, the current SSID, cached operation records and wlan connection records, sends it once
 * through HttpTools, and stops itself when the response or error arrives. initData must run before
 * report, because report sends the bean that initData fills. The operation string is read from
 * HbDataBaseHelper. The wlan string is read from WlanFileStorage after a new record is built from
 * connection timestamps in shared preferences. On a successful response both caches are cleared
 * and "heartBeat" is set true; on a failed or error response "heartBeat" is set false and nothing
 * is cleared.
 */
package com.brinetor.mobile.wom.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.CheckRoot;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.bean.comm.HbRequestBean;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hb.HbLog;
import com.brinetor.mobile.wom.hb.HbUnit;
import com.brinetor.mobile.wom.hb.WifiDataBean;
import com.brinetor.mobile.wom.hb.WlanFileStorage;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobilewlan.wifi.WifiAdmin;

import java.util.List;

/**
 * 心跳上报服务：收集设备与wlan数据，上报后自行停止
 */
public class HeartbeatService02 extends Service {

    private static final String TAG = HeartbeatService02.class.getSimpleName();

    /**
     * Set in onCreate before initData runs, and used later by the asynchronous response callbacks.
     */
    private Context mContext;
    /**
     * Filled by initData and sent unchanged by report.
     */
    private HbRequestBean bean;

    /**
     * Read once in initData and reused by getWifiDataBean, so the wlan record carries the same
     * number as bean.num; it is "" when no number has been saved.
     */
    private String phoneNum;


    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onCreate() {
        MLog.d(TAG, "心跳上报服务已开启...");
        mContext = this;
        // All the work happens in onCreate, so each creation of the service sends exactly one
        // report.
        initData();
        report();
        super.onCreate();
    }

    private void initData() {
        bean = new HbRequestBean();

        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
        phoneNum = userInfo.getPhoneNumber();
        bean.num = phoneNum;
        bean.mod = MobileInfoUtils.getModel();
        bean.time = StringUtils.timeMillisToString(0L, "yyyyMMddHHmmss");
        bean.idc = AppInfo.getUmengChannel(mContext);
        bean.ss = GetSystemInfo.getInstallAppsList(mContext);
        bean.cot = StringUtils.getRunningServicesInfo(mContext);
        bean.ma = bean.mod;
        bean.osv = MobileInfoUtils.getSysVersion();
        WifiAdmin admin = new WifiAdmin(mContext);
        bean.ssid = admin.getConnecInfo().getSSID();

        // 0 means not rooted; it becomes 1 only when CheckRoot reports a rooted system.
        bean.ir = 0;
        if (CheckRoot.isRootSystem()) {
            MLog.d(TAG, "isRoot--->true");
            bean.ir = 1;
        }

        WlanFileStorage wlanFileStorage = new WlanFileStorage(mContext);

        //wlan Str
        addNewWlanString(wlanFileStorage);

        bean.op = getNewHbStr();
        bean.wlan = wlanFileStorage.getWlanStr();
        // 去掉末尾的分隔符
        if (!TextUtils.isEmpty(bean.wlan)) {
            // Each record ends with ';', so dropping the last character removes only the final
            // separator, e.g. "a;b;" becomes "a;b".
            bean.wlan = bean.wlan.substring(0, bean.wlan.length() - 1);
        } else {
            bean.wlan = "";
        }

        MLog.d(TAG, "操作菜单心跳数据-->" + bean.op);
        MLog.d(TAG, "wlan心跳数据-->" + bean.wlan);
    }

    /**
     * 上报新增心跳
     */
    private void report() {
        HttpTools.addRequest(mContext, bean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int requestCode) {
                try {
                    // A missing "success" key counts as failure; a response that is not JSON
                    // throws, is logged, and leaves "heartBeat" unchanged.
                    if (JSONObjectInstrumentation.init(response).optBoolean("success", false)) {
                        MLog.d(TAG, "上报成功");
                        //上报成功，清空缓存的操作字符串
                        WlanFileStorage wlanFileStorage = new WlanFileStorage(mContext);

                        // The caches are cleared only after the server accepts the data, so
                        // records from a failed run are sent again next time.
                        deleteHbStr();
                        wlanFileStorage.clear();

                        SharedPreferencesUtil.putString(mContext, "identifier", "N");
                        SharedPreferencesUtil.putBoolean(mContext, "heartBeat", true);
                    } else {
                        MLog.d(TAG, "上报失败");
                        SharedPreferencesUtil.putBoolean(mContext, "heartBeat", false);
                    }
                } catch (Exception e) {
                    MLog.e(TAG, e.getLocalizedMessage(), e);
                }
                // Reached after success, failure and a parse exception alike, so the service
                // always ends after one response.
                stopSelf();
            }

            @Override
            public void onErrorResponse(VolleyError error, int requestCode) {
                MLog.d(TAG, "上报失败");
                SharedPreferencesUtil.putBoolean(mContext, "heartBeat", false);
                stopSelf();
            }
        });
    }

    /**
     * 上报成功，清空缓存的操作字符串
     */
    private void deleteHbStr() {
        HbDataBaseHelper operationCacheDB = null;
        try {
            // The helper is closed after the try block, so it is released whether or not clearing
            // throws.
            operationCacheDB = HbDataBaseHelper.getHelper(this);
            operationCacheDB.clearHbUnit();
        } catch (Exception e) {
            MLog.e(TAG, e.getLocalizedMessage(), e);
        }

        if (operationCacheDB != null) {
            operationCacheDB.close();
        }
    }

    /**
     * @return 返回操作菜单的最新的操作字符串
     */
    private String getNewHbStr() {
        HbDataBaseHelper operationCacheDB = null;
        // Stays null if getting the helper or the query throws, so bean.op can be null.
        String opStr = null;
        try {
            operationCacheDB = HbDataBaseHelper.getHelper(this);
            List<HbUnit> hbList = operationCacheDB.queryAllHbUnit();

            HbLog hbLog = new HbLog(hbList);
            opStr = hbLog.getLogString();

        } catch (Exception e) {
            MLog.e(TAG, e.getLocalizedMessage(), e);
        }

        if (operationCacheDB != null) {
            operationCacheDB.close();
        }

        return opStr;

    }

    /**
     * wifi数据
     *
     * @Title: addNewWlanString
     */
    private void addNewWlanString(WlanFileStorage wlanFileStorage) {
        WifiDataBean wd = getWifiDataBean();
        if (wd != null) {
            StringBuilder sb = new StringBuilder();
            // Fields are joined by commas in a fixed order and the record ends with ';', which
            // initData relies on when it strips the last separator.
            sb.append(wd.loginType).append(",")
                    .append(wd.loginTime).append(",")
                    .append(wd.loginState).append(",")
                    .append(wd.macAddr).append(",")
                    .append(wd.osVer).append(",")
                    .append(wd.mobileModel).append(",")
                    .append(wd.phoneNum).append(",")
                    .append(wd.overTime).append(";");
            wlanFileStorage.setWlanStr(sb.toString());
        }
    }

    /**
     * 取 wifi字符串  拼装并清空
     *
     * @Title: getWifiDataBean
     */
    private WifiDataBean getWifiDataBean() {
        WifiDataBean wd = null;

        long wlanConnStartTime = SharedPreferencesUtil.getLong(mContext, "wlanConnStartTime", 0L);
        long wlanConnEndTime = SharedPreferencesUtil.getLong(mContext, "wlanConnEndTime", 0L);

        // A record is made when either timestamp is set. For example, start 0 and end non-zero
        // gives loginTime "" and loginState "0", while a non-zero start gives loginState "1". If
        // both are 0 it returns null and nothing is added.
        if (wlanConnStartTime != 0 || wlanConnEndTime != 0) {
            wd = new WifiDataBean();

            // Defaults to "1" when no "wlanSettingsVal" has been stored.
            wd.loginType = String.valueOf(SharedPreferencesUtil.getInt(mContext, "wlanSettingsVal", 1));
            if (wlanConnStartTime != 0) {
                wd.loginTime = StringUtils.convertDate(wlanConnStartTime, "yyyyMMddHHmmss");
                wd.loginState = String.valueOf(1);
            } else {
                wd.loginTime = "";
                wd.loginState = String.valueOf(0);
            }
            wd.macAddr = StringUtils.getLocalMacAddress(mContext);
            wd.osVer = MobileInfoUtils.getSysVersion();
            wd.mobileModel = Build.MODEL;
            wd.phoneNum = phoneNum;
            wd.overTime = StringUtils.convertDate(wlanConnEndTime, "yyyyMMddHHmmss");

            // The timestamps are zeroed as soon as the record is built, so the same connection is
            // not turned into a second record on the next run.
            clearWifiData();
        }
        return wd;

    }

    /**
     * 清除缓存的wifi数据
     *
     * @Title: clearWifiData
     */
    private void clearWifiData() {
        SharedPreferencesUtil.putLong(mContext, "wlanConnStartTime", 0L);
        SharedPreferencesUtil.putLong(mContext, "wlanConnEndTime", 0L);
    }
}
