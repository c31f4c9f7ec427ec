/*
 * Stores the broadband binding info as one JSON string under a single data-map key, and rebuilds
 * it with Gson when read. getBroadbandInfo and updateBroadbandInfo are the read and write halves.
 * recountLoginData chains them to change only the account and user name. The class also fills
 * device fields into a broadband login request and sets or clears the four speed-test login
 * preferences.
 */
package com.brinetor.mobile.broadband.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brinetor.mobile.broadband.bean.BbBindInfo;
import com.brinetor.mobile.broadband.bean.comm.BbLoginReqBean;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.google.gson.Gson;

public class BbUtils {
    /**
     * Both the getter and the updater use this key, so they always read and write the same stored
     * entry.
     */
    private static final String BROADBAND_INFO = "broadband_info";

    /**
     * 获取宽带信息
     * 
     * @param context
     */
    public static BbBindInfo getBroadbandInfo(Context context) {
        // Returns null when nothing is stored or the stored string is empty, so callers must
        // handle a null result.
        String jsonStr = DataMapUtils.getDataValue(context, BROADBAND_INFO);
        BbBindInfo bbBind = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            Gson gson = new Gson();
            bbBind = gson.fromJson(jsonStr, BbBindInfo.class);
        }
        return bbBind;
    }

    /**
     * 更新宽带信息
     * 
     * @param context
     */
    public static void updateBroadbandInfo(Context context, BbBindInfo info) {
        // A null info is ignored and leaves the stored JSON as it was, rather than clearing it.
        if (info != null) {
            Gson gson = new Gson();
            DataMapUtils.putDataMap(context, BROADBAND_INFO, gson.toJson(info));
        }
    }

    /**
     * 更新宽带登录用户信息
     * 
     * @param context
     */
    public static void recountLoginData(Context context, String account, String name) {
        // This is a read-modify-write: the other fields of any stored info survive, and only the
        // account and name are replaced; a fresh object is used when nothing was stored yet.
        BbBindInfo bbBindInfo = getBroadbandInfo(context);
        if (bbBindInfo == null) {
            bbBindInfo = new BbBindInfo();
        }
        bbBindInfo.bbAccount = account;
        bbBindInfo.bbUserName = name;
        updateBroadbandInfo(context, bbBindInfo);
    }

    /**
     * 补充其他参数
     * 
     * @param reqBean
     */
    public static void addOtherParameters(Context context, BbLoginReqBean reqBean) {
        // Fills the request in place, so call it after the caller's own fields are set; width and
        // height are raw pixels of the current display metrics.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        reqBean.sx = dm.widthPixels;// 屏幕宽度
        reqBean.sy = dm.heightPixels;// 屏幕高度
        reqBean.mod = MobileInfoUtils.getModel();
        reqBean.osv = MobileInfoUtils.getSysVersion();
        reqBean.ma = MobileInfoUtils.getModel();
        reqBean.pt = StringUtils.timeMillisToString(0L, "yyyy-MM-dd HH:mm:ss");
        reqBean.appid = MobileInfoUtils.getImei(context);
    }

    /**
     * 清除测速登录的自动登录、记住密码及账号密码
     */
    public static void clearOldBbSpeedData(Context context) {
        // Writes the same four keys that addTestCaseData writes, so whichever of the two runs last
        // decides the values.
        SharedPreferencesUtil.putBoolean(context, "speedIsAutoLogin", false);
        SharedPreferencesUtil.putBoolean(context, "speedIsRemember", false);
        SharedPreferencesUtil.putString(context, "acc", "");
        SharedPreferencesUtil.putString(context, "pass", "");
    }

    /**
     * 写入测速登录的测试账号数据
     */
    public static void addTestCaseData(Context context) {
        SharedPreferencesUtil.putBoolean(context, "speedIsAutoLogin", true);
        SharedPreferencesUtil.putBoolean(context, "speedIsRemember", true);
        SharedPreferencesUtil.putString(context, "acc", "testuser0001");
        SharedPreferencesUtil.putString(context, "pass", "PASSWORD_PLACEHOLDER");

    }

}
