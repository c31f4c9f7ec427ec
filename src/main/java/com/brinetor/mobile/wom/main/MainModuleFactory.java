/*
 * Routes a tapped home-page module to its destination screen. onPageJump first holds back modules
 * whose flag is 1 until the shared auto-login-complete marker is set. It then switches on the
 * module's numeric type, records a usage count for most types, and hands off to one
 * per-destination helper. Each helper repeats the same gate: when login is required and the stored
 * user is not logged in, it starts LoginActivity with startType 1 and a helper-specific request
 * code. Otherwise it opens the destination through an intent or a static starter on the target
 * class. Every method is static and keeps no state between calls.
 */
package com.brinetor.mobile.wom.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.brinetor.mobile.broadband.BbServicesActivity;
import com.brinetor.mobile.ep.MobileEpActivity;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.meal.MyMealActivity;
import com.brinetor.mobile.message.MessageCenterListActivity;
import com.brinetor.mobile.points.ActiListActivity;
import com.brinetor.mobile.points.MyGiftsActivity;
import com.brinetor.mobile.points.MyPointsActivity;
import com.brinetor.mobile.utility.BusinessHallActivity;
import com.brinetor.mobile.utility.UtilityActivity;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.LoginRedirectFactory;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.module.billquery.MyBillActivity;
import com.brinetor.mobile.wom.module.business.BusinessHandlingActivity;
import com.brinetor.mobile.wom.module.flowlist.FlowInfoListActivity;
import com.brinetor.mobile.wom.module.video.VideoActivity;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobilewlan.wifi.WifiMainPageActivity;

/**
 * 主页面模块点击业务类
 */
public class MainModuleFactory {

    public static final String TAG = MainModuleFactory.class.getSimpleName();

    /**
     * 子分页点击触发方法入口
     */
    public static void onPageJump(Activity mainActivity, ModuleData moduleData){

        /*
         * 需要登录的模块在自动登录完成之前不能进入，只提示
         */
        if (moduleData.flag == 1 && !SingletonData.getInstance().mAutoLoginComplete) {
            // Only a toast is shown and no navigation happens. Modules with flag 0 skip this check
            // and open even while auto-login is still running.
            MyToast.show(mainActivity, R.string.auto_login_hint, Toast.LENGTH_LONG);
        }else {
            // Types 8 and 13 both reach the video helper, and 10 and 11 both reach the web helper;
            // none of these record a count. Type 12 and any other unlisted value fall through to
            // the default toast.
            switch (moduleData.type) {
            /**
             * 1 表示 套餐
             */
            case 1:
                // The count is recorded before the helper runs, so a tap that ends on the login
                // screen is still counted.
                HbDataBaseHelper.incrementCount(mainActivity, MenuId.My_MEAL);
                toMealPage(mainActivity, moduleData, MenuId.My_MEAL);
                break;
            /**
             * 2表示 话费查
             */
            case 2:
                HbDataBaseHelper.incrementCount(mainActivity, MenuId.SET_BILL_INFO);
                toBillQueryPage(mainActivity, moduleData);
                break;
            /**
             * 3表示 流量
             */
            case 3:
                HbDataBaseHelper.incrementCount(mainActivity, MenuId.TRAFFIC_FAVORABLE);
                toFlowPage(mainActivity, moduleData);
                break;
            /**
             * 4表示 流量查
             */
            case 4:
                HbDataBaseHelper.incrementCount(mainActivity, MenuId.SET_FLOW_INFO);
                toFlowQueryPage(mainActivity, moduleData);
                break;
            /**
             * 5表示 活动
             */
            case 5:
                // This count is recorded under a literal menu id rather than a MenuId constant.
                HbDataBaseHelper.incrementCount(mainActivity, "2.0.1");
                toActiPage(mainActivity, moduleData);
                break;
            /**
             * 6表示 工作
             */
            case 6:
                HbDataBaseHelper.incrementCount(mainActivity, MenuId.JOB);
                toJobPage(mainActivity, moduleData);
                break;
            /**
             * 7表示 无线
             */
            case 7:
                HbDataBaseHelper.incrementCount(mainActivity, MenuId.UTILITY_WIFI);
                toWifiPage(mainActivity, moduleData);
                break;
            /**
             * 8表示 视频
             */
            case 8:
                toVideoPage(mainActivity, moduleData);
                break;
            /**
             * 9表示 生活缴费
             */
            case 9:
                HbDataBaseHelper.incrementCount(mainActivity, MenuId.UTILITY_TOOL);
                toUtilityPage(mainActivity, moduleData);
                break;
            /**
             * 10、11表示 网页（10 内部打开，11 外部浏览器打开）
             */
            case 10:
            case 11:
                // toWebBrowse reads the type again to choose between the in-app page for 10 and
                // the external browser for 11.
                toWebBrowse(mainActivity, moduleData);
                break;
            /**
             * 13表示 视频
             */
            case 13:
                toVideoPage(mainActivity, moduleData);
                break;
            default:
                // Reached for any type the switch does not list, so an unrecognised module tells
                // the user rather than doing nothing.
                MyToast.show(mainActivity, mainActivity.getString(R.string.not_support_action_cue), Toast.LENGTH_LONG);
                break;
            }
        }
    }

    /**
     * 跳转到无线分页
     * 
     * @param mainActivity
     */
    private static void toWifiPage(Activity mainActivity, ModuleData moduleData){
        // A fresh preferences wrapper is built on each call, so the login state is read at tap
        // time.
        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);

        if (moduleData.flag == 1 && !userInfo.isLogin()) {
            Intent intentLogin = new Intent(mainActivity, LoginActivity.class);
            intentLogin.putExtra("startType", 1);
            // Request code 1014 marks a login started from the wireless module.
            mainActivity.startActivityForResult(intentLogin, 1014);
        }else {
            Intent intent = new Intent(mainActivity, WifiMainPageActivity.class);
            mainActivity.startActivity(intent);
        }
    }

    /**
     * 跳转到流量分页
     * 
     * @param mainActivity
     */
    private static void toFlowPage(Activity mainActivity, ModuleData moduleData){
        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        // 判断是否需要登录界面
        if (moduleData.flag == 1 && !userInfo.isLogin()) {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1010);
        }else {
            // Launching is delegated to a static method on the target class instead of an explicit
            // intent here.
            BusinessHandlingActivity.requestJSONDataAndStartActivity(mainActivity);

        }
    }

    /**
     * 跳转到宽带分页
     * 
     * @param mainActivity
     */
    private static void toBroadBandLoginPage(MainActivity mainActivity, ModuleData moduleData){
        // 判断是否需要登录界面
        if (moduleData.flag == 1 && !mainActivity.userInfoShared.isLogin()) {
            // Unlike the other gates, this one reads login state from the MainActivity field
            // rather than building a new preferences wrapper, which is why it needs a MainActivity
            // and not a plain Activity.
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            // Request code 1012 is also used by toUtilityPage, so a result with this code does not
            // tell the two apart.
            mainActivity.startActivityForResult(intent, 1012);
        }else {
            Intent intent = new Intent(mainActivity, BbServicesActivity.class);
            mainActivity.startActivity(intent);

        }
    }

    /**
     * 跳转到测速分页
     * 
     * @param mainActivity
     */
    public static void toSpeedTestPage(MainActivity mainActivity, ModuleData moduleData){
        // 判断是否需要登录界面
        if (moduleData.flag == 1 && !mainActivity.userInfoShared.isLogin()) {
            // Request code 1011 is used only by this speed-test gate; like the broadband gate, it
            // needs a MainActivity for its userInfoShared field.
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1011);
        }else {
            Intent intent = new Intent(mainActivity, MobileEpActivity.class);
            mainActivity.startActivity(intent);

        }
    }

    /**
     * 跳转到套餐分页
     * 
     * @param mainActivity
     * @param moduleData 点击的分页，为空时需要登录
     * @param menuId 菜单编号
     */
    public static void toMealPage(Activity mainActivity, ModuleData moduleData, String menuId){
        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        // A null module is treated as needing login. For example, toMealPage(act, null, id) with
        // no logged-in user opens LoginActivity with code 1007. A module with flag 0 gives login
        // false, so the meal page opens whatever the login state.
        boolean login = false;

        // Null is checked before flag is read, so this helper accepts a null module. The gates
        // that read moduleData.flag directly would throw NullPointerException on null.
        if (moduleData == null) {
            login = true;
        }else if (moduleData.flag == 1) { // 需要登录态
            login = true;
        }
        if (login && !userInfo.isLogin() ) {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1007);
        }else {
            // Reached when login is not required or the user is already logged in.
            MyMealActivity.requestJSONDataAndStartActivity(mainActivity);

        }

    }

    /**
     * 跳转到流量查询分页
     * 
     * @param mainActivity
     */
    public static void toFlowQueryPage(Activity mainActivity, ModuleData moduleData){
        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        // The same null-or-flag-1 rule as toMealPage decides whether login is needed, here with
        // request code 1008.
        boolean login = false;
        if (moduleData == null) {
            login = true;
        }else if (moduleData.flag == 1) { // 需要登录态
            login = true;
        }
        if (login && !userInfo.isLogin()) { // 判断是否需要登录界面
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1008);
        }else {
            Intent intent = new Intent(mainActivity, FlowInfoListActivity.class);

            mainActivity.startActivity(intent);

        }
    }

    /**
     * 跳转到账单查询分页
     * 
     * @param mainActivity
     * @param moduleData
     */
    public static void toBillQueryPage(Activity mainActivity, ModuleData moduleData){

        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        boolean login = false;

        // The same null-or-flag-1 rule decides whether login is needed, here with request code
        // 1013.
        if (moduleData == null) {
            login = true;
        }else if (moduleData.flag == 1) { // 需要登录态
            login = true;
        }
        if (login && !userInfo.isLogin()) { // 判断是否需要登录界面
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1013);
        }else {
            MyBillActivity.requestJSONDataAndStartActivity(mainActivity);

        }
    }

    /**
     * 跳转到生活缴费分页
     * 
     * @param moduleData
     */
    public static void toUtilityPage(Activity mainActivity, ModuleData moduleData){

        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        // 判断是否需要登录界面
        if (moduleData.flag == 1 && !userInfo.isLogin()) {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1012);
        }else {
            Intent intent = new Intent(mainActivity, UtilityActivity.class);
            mainActivity.startActivity(intent);
        }
    }



    /**
     * 跳转到视频分页
     * 
     * @param moduleData
     */
    private static void toVideoPage(Activity mainActivity, ModuleData moduleData){

        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        // 判断是否需要登录界面
        if (moduleData.flag == 1 && !userInfo.isLogin()) {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            // The tapped module is attached under "data" as a Serializable extra. Only this helper
            // and toWebBrowse pass the module along to the login screen.
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("data", moduleData);
            intent.putExtras(mBundle);
            mainActivity.startActivityForResult(intent, 1015);
        }else {
            VideoActivity.startVideoActivity(mainActivity);

        }
    }

    /**
     * 跳转到营业厅地图分页
     * 
     * @param mainActivity
     */
    private static void toHallMapPage(MainActivity mainActivity){

        // No login check is made here; the hall map opens directly.
        Intent intent = new Intent(mainActivity, BusinessHallActivity.class);
        mainActivity.startActivity(intent);
    }

    /**
     * 跳转到活动列表
     * 
     * @param moduleData
     */
    public static void toActiPage(Activity mainActivity, ModuleData moduleData){
        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        // 判断是否需要登录界面
        if (moduleData.flag == 1 && !userInfo.isLogin()) {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1009);
        }else {
            ActiListActivity.startActiListActivity(mainActivity);

        }
    }

    /**
     * 跳转到我的礼品分页
     * 
     * @param mainActivity
     */
    public static void toMyGiftPage(Activity mainActivity){

        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        // The module flag is not consulted here, so the gifts page always requires login. The
        // stored phone number and the constant 1 are passed to the starter.
        if (userInfo.isLogin()) {
            MyGiftsActivity.startMyGiftsActivity(mainActivity, userInfo.getPhoneNumber(), 1);
        }else {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1005);
        }
    }

    /**
     * 跳转到我的积分分页
     * 
     * @param mainActivity
     */
    public static void toMyPointsPage(Activity mainActivity){

        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        // This page always requires login and opens with the stored phone number; otherwise code
        // 1016 is used.
        if (userInfo.isLogin()) {
            MyPointsActivity.startMyPointsActivity(mainActivity, userInfo.getPhoneNumber());
        }else {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1016);
        }

    }

    /**
     * 跳转到消息中心分页
     * 
     * @param mainActivity
     */
    public static void toMessageCenterPage(Activity mainActivity) {

        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        // This page always requires login and opens with the stored phone number; otherwise code
        // 1004 is used.
        if (userInfo.isLogin()) {
            MessageCenterListActivity.startMessageCenterActivity(mainActivity, userInfo.getPhoneNumber());
        } else {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            mainActivity.startActivityForResult(intent, 1004);
        }
    }

    /**
     * Opens a web module, either inside the app or in an external browser, after the same flag-1
     * login gate.
     */
    public static void toWebBrowse(Activity mainActivity, ModuleData moduleData){

        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        if (moduleData.flag == 1 && !userInfo.isLogin()) {
            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            Bundle mBundle = new Bundle();
            // The module travels with the login request under "data", alongside request code 1003.
            mBundle.putSerializable("data", moduleData);
            intent.putExtras(mBundle);
            mainActivity.startActivityForResult(intent, 1003);
        }else {
            // The URL is rewritten in place on the caller's ModuleData object, so the change stays
            // on that object after this call. From the grid, that object is the list element
            // itself.
            moduleData.url = LoginRedirectFactory.addPhoneNum(mainActivity, moduleData.url, moduleData.flag);

            // The forced check runs on the rewritten URL, not on the original one.
            boolean isForcedToJump = LoginRedirectFactory.isForcedToJump(moduleData.url);

            // 这段代码就是限定哪些服务可以直接跳转到WebViewActivity
            if ( (moduleData.type == 10 || isForcedToJump)) {
                // Type 10, or any URL forced by isForcedToJump even if its type is 11, opens in
                // WebViewActivity with the module name as the title.
                Intent intent = new Intent(mainActivity, WebViewActivity.class);
                intent.putExtra("title", moduleData.name);
                intent.putExtra("url", moduleData.url);
                mainActivity.startActivity(intent);
            }else if (moduleData.type == 11) {
                // Type 11 without a forced URL goes to whatever app handles ACTION_VIEW for that
                // URI. A module of any other type that is not forced does nothing here.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(moduleData.url));
                mainActivity.startActivity(intent);
            }
        }
    }

    /**
     * 跳转到工作列表分页
     * 
     * @param mainActivity
     */
    private static void toJobPage(Activity mainActivity, ModuleData moduleData){

        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(mainActivity);
        if (userInfo.isLogin()) {
            // The flag is ignored, so the job list always needs login. It loads with the stored
            // phone number and two null arguments.
            StartingJobsFragment.loadJobList(mainActivity, userInfo.getPhoneNumber(), null, null);

        }else {

            Intent intent = new Intent(mainActivity, LoginActivity.class);
            intent.putExtra("startType", 1);
            // Request code 1101 marks a login started from the job list.
            mainActivity.startActivityForResult(intent, 1101);

        }

    }

}
