/*
 * Drives the home screen: a sliding-menu activity that shows remaining call minutes, messages and
 * data, an ad pager, a module grid and red-dot badges, and sends taps and EventBus jump events on
 * to other pages. On creation it binds the network-listener services, queues a push-alias update,
 * and either waits for auto-login to finish or, if it already has, refreshes everything through
 * LoginUpdateUI and initData. initData fires separate HttpTools requests whose callbacks write
 * back into the views and into flags on SingletonData. onResume either repeats the full refresh
 * once MAIN_DATA_REFRESH has passed or, through checkUserStateChanged, reloads only the parts
 * whose SingletonData flags are set. A Home-key receiver records when the app was left, so the
 * next resume can open AdverActivity instead of refreshing.
 */
package com.brinetor.mobile.wom.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.job.bean.CanRewardJobRequest;
import com.brinetor.mobile.job.bean.JobListRequestBean;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.job.fragment.StartingJobsFragment;
import com.brinetor.mobile.job.model.DataLog;
import com.brinetor.mobile.utility.AttributionActivity;
import com.brinetor.mobile.utility.BusinessHallActivity;
import com.brinetor.mobile.utility.Wonderful3GActivity;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.AboutUsActivity;
import com.brinetor.mobile.wom.AdverActivity;
import com.brinetor.mobile.wom.LoginRedirectFactory;
import com.brinetor.mobile.wom.SetActivity;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.FlowWarnReqBean;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.bean.comm.MainNewsReqBean;
import com.brinetor.mobile.wom.bean.comm.MainNewsResBean;
import com.brinetor.mobile.wom.bean.comm.ReminderReqBean;
import com.brinetor.mobile.wom.bean.comm.ReminderResBean;
import com.brinetor.mobile.wom.bean.event.WebToNativeEvent;
import com.brinetor.mobile.wom.configs.Configs;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.DataMapUtils;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.feedback.FeedbackActivity;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.business.BusinessHandlingActivity;
import com.brinetor.mobile.wom.service.DataInitService;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 首页面Activity
 * 1、展示广告、流量余额等信息，响应广告事件。
 * 2、滑动页面功能
 * 3、单击事件监听处理
 */

@ContentViewById(R.layout.activity_main)
public class MainActivity extends MyMenuSlidingActivity {

    protected static final String TAG = MainActivity.class.getSimpleName();

    @ViewById(R.id.ui_actionbar_home)
    UIActionBar mUIActionBar;

    /**
     * Shared image loader instance; onPause and onStop both call stop() on it.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @ViewById(R.id.ad_layer)
    RelativeLayout adLayer;
    @ViewById(R.id.ad_pager)
    ViewPager adPager;
    @ViewById(R.id.page_dot_layer)
    LinearLayout pageDotLayer;//广告progress布局

    @ViewById(R.id.call_remainder_tv)
    TextView callRemainderTv;
    @ViewById(R.id.msg_remainder_tv)
    TextView msgRemainderTv;
    @ViewById(R.id.traffic_remainder_tv)
    TextView trafficRemainderTv;

    @ViewById(R.id.main_meal_layout)
    LinearLayout mealLayerButton;

    @ViewById(R.id.gridView)
    GridView moduleGridView;

    /**
     * Helpers for the module grid and the ad pager, built in initComponents; clearUIData and most
     * request callbacks use them, so they must exist before any refresh runs.
     */
    private ModuleLayerUtil mModuleLayerUtil;
    private AdLayerUtil mAdLayerUtil;

    /**
     * 消息按钮红点标识
     */
    private boolean messageDotFlag = false;

    //是否有设置消息和更新消息
    private boolean settingDotFlag = false;
    //记录刷新时间
    private long lastRefreshTime = 0L;

    private Context mContext;

    private MessageDialogUtil mMessageDialogUtil;

    private UpdataDialogUtil mUpdataDialogUtil;

    private static final int MSG_SET_ALIAS = 1001;

    /**
     * True from the start of requestReminderData until its reply, then left true only if the reply
     * reported success. checkUserStateChanged asks for the balance again whenever this is false.
     */
    public boolean mealInitState = false;

    private long onStopTime = 0;

    /**
     * Wall-clock time of the last Back-press hint; because it starts at 0, the first Back press
     * always shows the hint.
     */
    long exitTime = 0L;

    /**
     * Registered on every resume in adVerCal and unregistered in onStop; created in onCreate so it
     * exists before either runs.
     */
    private HomeKeyEventBroadCastReceiver myHomeReceiver;


    /**
     * 设置别名结果回调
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
                    if (MobileInfoUtils
                            .isConnected(getApplicationContext())) {
                        // The retry goes back through mHandler rather than calling JPush directly,
                        // so it runs on the handler's thread and can be cancelled with
                        // removeMessages(MSG_SET_ALIAS).
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                                1000 * 60);

                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
            }
            MLog.d(TAG, logs);
        }

    };


    /**
     * 登陆状态改变广播
     */
    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED")) {
                LoginUpdateUI();
            }
        }
    };

    /**
     * Serialises push-alias updates: each MSG_SET_ALIAS message carries the alias string in obj
     * and passes it to JPush with null tags, with mAliasCallback receiving the result.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    MLog.d(TAG, "msg.obj:" + (String) msg.obj);
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    // 调用 Handler 来异步设置别名

                    break;
                default:
                    break;
            }
        }
    };


    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle mBundle) {
        // The Home-key receiver is built before super.onCreate, so it exists by the time any
        // lifecycle step registers it.
        myHomeReceiver = new HomeKeyEventBroadCastReceiver();
        super.onCreate(mBundle);
        mContext = this;
        // Click listeners go on after super.onCreate because they use view fields such as
        // mealLayerButton, which must be bound by then.
        addListener();
        openWlanListenerServie();

        if (UserInfoSharedPreferences.isLogin(mContext)) {
            // Any pending alias message is dropped first, so only this phone-number alias is
            // queued; LoginUpdateUI, run now or after the login broadcast, queues a second alias
            // message behind it.
            mHandler.removeMessages(MSG_SET_ALIAS);
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, UserInfoSharedPreferences.getPhoneNumber(mContext)));
        }
        //判断必须等到自动登录结束之后

        if (!SingletonData.getInstance().mAutoLoginComplete) {
            LoadingDialog.showDialog(MainActivity.this);
            mAutoLoginHandler.sendEmptyMessageDelayed(0, 8 * 1000);
        } else {
            LoginUpdateUI();
        }
        // The login receiver and the EventBus subscription are set up last; both are released in
        // onDestroy.
        IntentFilter intent = new IntentFilter();
        intent.addAction("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED");
        registerReceiver(myReceiver, intent);
        EventBus.getDefault().register(this);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.right_in, R.anim.fade_out);
    }

    @Override
    public void initComponents() {
        initUIActionBar();
        mAdLayerUtil = new AdLayerUtil(this, adLayer, adPager, pageDotLayer);
        mModuleLayerUtil = new ModuleLayerUtil(this, moduleGridView);
        mMessageDialogUtil = new MessageDialogUtil(this);
        mUpdataDialogUtil = new UpdataDialogUtil(this);
        clearUIData();
        mModuleLayerUtil.setModuleUI();
    }

    private void initUIActionBar() {
        mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_menu_img);
        // The menu button opens or closes the sliding menu and records the tap in both click logs
        // under MenuId.SIDEBAR.
        mUIActionBar.setOnLeftBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggle();
                DBUtil.saveClickLog(MenuId.SIDEBAR);
                HbDataBaseHelper.incrementCount(mContext, MenuId.SIDEBAR);
            }
        });
    }

    @Override
    protected void onResume() {

        // adVerCal runs before super.onResume and also resets the stored Home time and registers
        // the Home receiver. When it has just started the ad page, the data refresh is skipped for
        // this resume.
        boolean adShown = adVerCal();
        super.onResume();
        if (!adShown) {
            updateUserInfoUI();
            long nowTime = SystemClock.uptimeMillis();
            // MAIN_DATA_REFRESH is 30 min. uptimeMillis stops during deep sleep. lastRefreshTime is
            // 0 until initData runs, so before that the test compares against time since boot.
            if (nowTime - lastRefreshTime > Configs.MAIN_DATA_REFRESH) {
                // Example: with the last refresh 40 min ago the whole page is cleared and
                // reloaded; at 10 min only the pieces whose flags are set are reloaded and the ad
                // pager moves on.
                updateUI();
            } else {
                checkUserStateChanged();
                mAdLayerUtil.moveAd();
            }
        }
        // The feedback badge is set on every resume, including when an ad was shown.
        setFeedbackNewImg(SingletonData.getInstance().showFeedbackNewImg);
        UmengUtils.onResume(this);
    }


    /**
     * 如果用户登录状态发生改变，刷新整个界面，如果其他状态改变则单独刷新
     */
    private void checkUserStateChanged() {
        if (SingletonData.getInstance().loginStateChanged) {
            SingletonData.getInstance().loginStateChanged = false;
            updateUI();
        } else {
            if (SingletonData.getInstance().notUsedGiftCountChanged) {
                SingletonData.getInstance().notUsedGiftCountChanged = false;
                requestGiftInfos();
            }
            if (SingletonData.getInstance().readNewMessageFlag) {
                SingletonData.getInstance().readNewMessageFlag = false;
                requestNews();
            }
            mModuleLayerUtil.setShowJobRedFlag(SingletonData.getInstance().jobFlag);
            // Reloads the balance if the last request failed (mealInitState is reset to false on
            // an error or an unsuccessful reply) or if mealFlag asks for it.
            if (!mealInitState || SingletonData.getInstance().mealFlag) {
                requestReminderData();
            }

        }
    }

    /**
     * 更新UI
     */
    private void updateUI() {
        clearUIData();
        initData();
        updateUserInfoUI();
    }

    /**
     * 更新用户信息
     */
    private void updateUserInfoUI() {
        String phoneString = userInfoShared.getPhoneNumber();
        if (!TextUtils.isEmpty(userInfoShared.getUserName())) {
            phoneString = phoneString + " (" + userInfoShared.getUserName() + ")";
        }
        setUserInfo(userInfoShared.isLogin(), phoneString);
    }

    /**
     * 清空UI显示的原有数据
     */
    private void clearUIData() {
        // Zero prizes and points, -1 for each balance figure (drawn by getSpannableString as the
        // "— —" placeholder), and the job and message dots turned off.
        setPrizesNumber(0);
        setPointsNumber(0);
        setMealData(-1, -1, -1);
        SingletonData.getInstance().jobFlag = false;
        mModuleLayerUtil.setShowJobRedFlag(false);
        messageDotFlag = false;
        updateMessageDotFlag();
    }

    /**
     * 刷新UI的数据
     */
    public void initData() {
        lastRefreshTime = SystemClock.uptimeMillis();
        requestNews();
        requestGiftInfos();
        requestReminderData();
        requestFeedbackMark();
        requestFlowWarn();
        mModuleLayerUtil.initData();
        loadJobList();
        mUpdataDialogUtil.checkVersion();
        // Cleared here so the next checkUserStateChanged does not run a second full refresh for a
        // login change this refresh has already covered.
        SingletonData.getInstance().loginStateChanged = false;
    }

    /**
     * 添加监听
     */
    public void addListener() {
        mealLayerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!autoLoginHint()){
                    HbDataBaseHelper.incrementCount(mContext, MenuId.MEAL_REMAIN);
                    // Opens the plan page using the meal module data held by mModuleLayerUtil.
                    MainModuleFactory.toMealPage(MainActivity.this, mModuleLayerUtil.mealModuleData, MenuId.MEAL_REMAIN);
                }
            }
        });
        setPrizesOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!autoLoginHint()){
                    HbDataBaseHelper.incrementCount(mContext, MenuId.SIDEBAR_MYGIFT);
                    MainModuleFactory.toMyGiftPage(MainActivity.this);
                }
            }
        });
        setPointsOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!autoLoginHint()) {
                    HbDataBaseHelper.incrementCount(mContext, MenuId.SIDEBAR_MYPOINT);
                    MainModuleFactory.toMyPointsPage(MainActivity.this);
                }
            }
        });
        setMsgBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!autoLoginHint()) {
                    HbDataBaseHelper.incrementCount(mContext, MenuId.SIDEBAR_MESSAGE);
                    MainModuleFactory.toMessageCenterPage(MainActivity.this);
                }
            }
        });
        setSettingBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toSettingPage();
            }
        });
    }

    /**
     * Records the tap in both click logs, then opens SetActivity with the update-check result held
     * by mUpdataDialogUtil at that moment under the "data" key.
     */
    private void toSettingPage() {
        DBUtil.saveClickLog(MenuId.SIDEBAR_SET);
        HbDataBaseHelper.incrementCount(mContext, MenuId.SIDEBAR_SET);
        Intent intent = new Intent(MainActivity.this, SetActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", mUpdataDialogUtil.mUpdateVersionResBean);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The menu button's dot is the OR of the message and setting flags, and both updaters
     * recompute it, so neither hides a dot set by the other.
     */
    public void updateSettingDotFlag() {
        settingDotFlag = mUpdataDialogUtil.newFlag;
        showSettingBtnRedDot(settingDotFlag);
        mUIActionBar.showLeftActionButtonRedDot(messageDotFlag | settingDotFlag);
    }

    public void updateMessageDotFlag() {
        showMessageBtnRedDot(messageDotFlag);
        mUIActionBar.showLeftActionButtonRedDot(messageDotFlag | settingDotFlag);
    }

    /**
     * 套餐余量数据请求
     */
    private void requestReminderData() {
        mealInitState = true;
        SingletonData.getInstance().mealFlag = false;
        String phoneNum = "";
        final boolean isLogin = UserInfoSharedPreferences.isLogin(mContext);
        if (isLogin) {
            phoneNum = UserInfoSharedPreferences.getPhoneNumber(mContext);
        }
        ReminderReqBean bean = new ReminderReqBean();
        bean.setPhoneNum(phoneNum);
        HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String result, int code) {
                MLog.d(TAG, "/womthr/main_getRemind.cst=" + result);
                ReminderResBean resBean = new ReminderResBean(result);
                // A successful reply shows the three figures only when the user was logged in at
                // send time; otherwise it shows placeholders. In both cases the raw reply is
                // cached under "main_ad_data".
                if (resBean.isSuccess()) {
                    if (isLogin) {
                        setMealData(resBean.getMealCall(),
                                resBean.getMealMessage(), resBean.getMealTraffic());
                    } else {
                        setMealData(-1, -1, -1);
                    }
                    DataMapUtils.putDataMap(mContext, "main_ad_data", result);
                }
                // The ad view is rebuilt after success, failure and network error alike, so the ad
                // pager is drawn even when the balance cannot be loaded.
                mAdLayerUtil.setAdView();
                mealInitState = resBean.isSuccess();
            }

            @Override
            public void onErrorResponse(VolleyError arg0, int code) {
                mAdLayerUtil.setAdView();
                mealInitState = false;
            }
        });
    }

    /**
     * 消息请求
     */
    private void requestNews() {
        MainNewsReqBean bean = new MainNewsReqBean();
        String phoneNum = userInfoShared.getPhoneNumber();
        bean.setPhoneNum(phoneNum);
        if (TextUtils.isEmpty(phoneNum) || !userInfoShared.isLogin()) {
            messageDotFlag = false;
            updateMessageDotFlag();
            return;
        }

        HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String result, int statusCode) {
                MLog.d(TAG, result);
                MainNewsResBean resBean = new MainNewsResBean(result);
                if (resBean.isSuccess()) {
                    // newsFlag 1 shows the dot, and any other value clears it; the reply is then
                    // passed to the message dialog helper. Failed replies and network errors leave
                    // the dot as it was.
                    messageDotFlag = resBean.newsFlag == 1 ? true : false;
                    updateMessageDotFlag();
                    mMessageDialogUtil.show(resBean);
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0, int statusCode) {
            }
        });
    }

    /**
     * 套餐余量数据显示
     */
    private void setMealData(int meal_call, int meal_message, int meal_trafic) {
        callRemainderTv.setText(getSpannableString(meal_call, "分"));
        msgRemainderTv.setText(getSpannableString(meal_message, "条"));
        trafficRemainderTv.setText(getSpannableString(meal_trafic, "MB"));
    }

    /**
     * 设置字体大小
     */
    private SpannableString getSpannableString(int data, String unit) {
        SpannableString str;
        if (data != -1) {
            String snum = data + unit;
            str = new SpannableString(snum);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
            str.setSpan(sizeSpan, snum.length() - unit.length(), snum.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            str = new SpannableString("— —");
        }
        return str;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results with a request code below 2000 are passed to
        // LoginRedirectFactory; every other result is ignored here.
        if (resultCode == Activity.RESULT_OK && requestCode < 2000) {
            LoginRedirectFactory.redirect(this, requestCode, data);
        }
    }


    /**
     * Asks for a usage warning only when the user is logged in and the stored warning switch is
     * not 0. A successful JSON reply opens the warning dialog with its "msg"; parse errors are
     * printed, and network errors show a toast.
     */
    private void requestFlowWarn() {
        UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
        int warnSet = userInfo.getFlowWarnSwitchState();
        if (userInfoShared.isLogin() && warnSet != 0) {
            FlowWarnReqBean bean = new FlowWarnReqBean();
            bean.setPhoneNum(UserInfoSharedPreferences.getPhoneNumber(mContext));
            HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
                @Override
                public void onResponse(String result, int statusCode) {
                    MLog.d(TAG, result);
                    try {
                        JSONObject json = JSONObjectInstrumentation.init(result);
                        if (json.optBoolean("success")) {
                            showFlowWarn(json.optString("msg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error, int code) {
                    MyToast.show(MainActivity.this, "网络请求失败!");
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        imageLoader.stop();
        mAdLayerUtil.pauseAd();
        UmengUtils.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Unless auto-login is enabled, the stored login state is cleared, so the next launch
        // starts logged out.
        super.onDestroy();
        if (!userInfoShared.isAutoLogin()) {
            userInfoShared.setIsLogin(false);
        }
        unregisterReceiver(myReceiver);
        EventBus.getDefault().unregister(this);
        HttpTools.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        boolean isShowMenu = getSlidingMenu().isMenuShowing();
        // Only a Back press with the menu closed, more than 2000 ms after the previous hint, shows
        // the hint and is consumed. Every other key, including a second Back within 2000 ms or
        // Back with the menu open, takes the else branch and is passed on. Only the second Back
        // with the menu closed, which leaves the app, first unbinds the network listeners and
        // stops DataInitService and HttpTools.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isShowMenu
                && ((System.currentTimeMillis() - exitTime) > 2000)) {
            MyToast.show(this, "再按一次返回键则退出沃助手", Toast.LENGTH_SHORT);
            // Any Back within the next 2000 ms of this stamp takes the else branch and leaves the
            // app.
            exitTime = System.currentTimeMillis();
            result = true;
        } else {
            if (keyCode == KeyEvent.KEYCODE_BACK && !isShowMenu) {
                closeWlanListenerService();
                stopService(new Intent(this, DataInitService.class));
                HttpTools.stop();
            }
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Builds a non-cancelable dialog, so only its two buttons close it. Both buttons call
     * setTipHideState, and the confirm button also opens the business-handling page.
     */
    private void showFlowWarn(String content) {
        final Dialog dialog = new Dialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login_reminder, null);
        TextView tView = (TextView) view.findViewById(R.id.info_content);
        Button handleButton = (Button) view.findViewById(R.id.login_insure_ok);
        Button cancle = (Button) view.findViewById(R.id.login_insure_cancel);
        CheckBox is_remember = (CheckBox) view
                .findViewById(R.id.is_remember);
        // The "remember" box appears only when tipState is 1. Ticking it sets the warning switch
        // to 0 at once, which stops requestFlowWarn from sending again, and unticking sets it back
        // to 1.
        if (userInfoShared.getTipState() == 1) {
            is_remember.setVisibility(View.VISIBLE);
            is_remember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                        userInfoShared.setFlowWarnSwitchState(0);
                        tipFlag = true;
                    } else {
                        userInfoShared.setFlowWarnSwitchState(1);
                        tipFlag = false;
                    }
                }
            });
        }

        handleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                BusinessHandlingActivity.requestJSONDataAndStartActivity(MainActivity.this);
                setTipHideState();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                setTipHideState();
            }
        });

        tView.setText(content);
        dialog.setContentView(view);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Set by the remember checkbox; setTipHideState reads it when the dialog closes, and it keeps
     * its value across later dialogs.
     */
    boolean tipFlag = false;

    /**
     * Example: tick the box and press cancel, and tipState becomes 0, so later dialogs hide the
     * box; without the tick, tipState stays as it was.
     */
    private void setTipHideState() {
        if (tipFlag) {
            userInfoShared.setTipState(0);
        }
    }

	/* ********************job******************** */

    /**
     * 异步加载悬赏任务列表,用以判断是否显示红点
     */
    public void loadJobList() {
        SingletonData.getInstance().jobFlag = false;
        mModuleLayerUtil.setShowJobRedFlag(false);

        if (userInfoShared.isLogin()) {
            String mPhoneNumber = userInfoShared.getPhoneNumber();
            String rc = userInfoShared.getToPlace();
            JobListRequestBean mBean = new JobListRequestBean(mPhoneNumber, rc);
            HttpTools.addRequest(this, mBean, new HttpTools.ResponseListener() {

                @Override
                public void onResponse(String result, int statusCode) {
                    try {
                        MLog.d(TAG, "response=" + result);
                        JSONObject mJson = JSONObjectInstrumentation.init(result);
                        // getBoolean, getJSONArray and getInt throw on missing keys; the catch
                        // below logs those cases and leaves the dot off.
                        if (mJson.getBoolean("success")) {
                            final JSONArray mArray = mJson.getJSONArray("tks");
                            List<String> mListTid = new ArrayList<String>();
                            for (int i = 0; i < mArray.length(); i++) {
                                JSONObject mObj = mArray.getJSONObject(i);
                                // Collects the "tid" of each task whose "sta" is 1; this list is
                                // used only when "cou" is 0.
                                if (mObj.getInt("sta") == 1) {
                                    mListTid.add(mObj.getString("tid"));
                                }
                            }
                            int mCount = mJson.getInt("cou");
                            Log.d("redPot", mCount + "");
                            // A positive "cou" turns the dot on straight away. At 0, the stored
                            // logs for the collected task ids are deleted, the click logs are
                            // gathered for the task array, and the result goes to
                            // requestCanRewardJob.
                            if (mCount > 0) {
                                SingletonData.getInstance().jobFlag = true;
                                mModuleLayerUtil.setShowJobRedFlag(true);
                            } else {
                                StartingJobsFragment.deleteDataLog(mListTid);
                                StartingJobsFragment.getClickLog(MainActivity.this, null, mArray, new StartingJobsFragment.DataCaclBack() {
                                    @Override
                                    public void callBack(Object... objects) {
                                        requestCanRewardJob(mArray, objects);
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        MLog.e(TAG, "", e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError arg0, int statusCode) {
                }
            });

        }

    }

    /**
     * 根据点击logs请求可参与任务以判断是否显示红点
     */
    private void requestCanRewardJob(JSONArray jsonArray , Object... objs) {
        String mClickLogs = (String) objs[0];
        final List<DataLog> mListDataLog = (List<DataLog>) objs[1];
        MLog.d("mClickLogs", mClickLogs);
        String mPhoneNumber = userInfoShared.getPhoneNumber();
        CanRewardJobRequest mBean = new CanRewardJobRequest(mPhoneNumber, mClickLogs);
        HttpTools.addRequest(this, mBean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String result, int statusCode) {
                try {
                    JSONObject mJson = JSONObjectInstrumentation.init(result);
                    if (mJson.getBoolean("success")) {
                        String mIds = mJson.getString("tids");
                        int cou = mJson.getInt("cou");
                        // "cou" above 0 turns the job dot on both in SingletonData, which
                        // checkUserStateChanged re-applies later, and in the grid. The returned
                        // "tids" are then saved along with the data logs.
                        SingletonData.getInstance().jobFlag = cou > 0 ? true : false;
                        mModuleLayerUtil.setShowJobRedFlag(cou > 0 ? true : false);
                        StartingJobsFragment.saveDataLog(mListDataLog, mIds);

                    }
                } catch (Exception e) {
                    MLog.e(TAG, "", e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError arg0, int statusCode) {
            }
        });
    }




	
	/* ********************job******************** */

    private boolean adVerCal() {
        // Reads the time recorded by HomeKeyEventBroadCastReceiver. Example: Home pressed at T and
        // resumed at T plus 5 h, with an ad URL stored, opens AdverActivity; resumed at T plus 1
        // h, nothing is shown.
        boolean adverCal = false;
        long nowTime = System.currentTimeMillis();
        long onStopTime = SharedPreferencesUtil.getLong(this, "home_stop_time", 0);
        long offsetOfTime = nowTime - onStopTime;
        MLog.d(TAG, "adverCal:" + offsetOfTime + "bool:" + ((onStopTime != 0 && offsetOfTime > Configs.ADVER_DISTANCE)));
        MLog.d(TAG, "getOnStopTime:" + onStopTime);
        MLog.d(TAG, "url:" + SharedPreferencesUtil.getString(this, "ad_image_url", null));
        // An ad is shown only when three things hold: a Home press was recorded (nonzero), more
        // than ADVER_DISTANCE (4 h) has passed since it, and an ad image URL is
        // stored. The local onStopTime hides the field of the same name.
        if (onStopTime != 0 && offsetOfTime > Configs.ADVER_DISTANCE && SharedPreferencesUtil.getString(this, "ad_image_url", null) != null) {
            Intent adIntent = new Intent(this, AdverActivity.class);
            startActivity(adIntent);
            adverCal = true;
        }

        // The stored time is reset on every resume, so one Home press can trigger at most one ad.
        // The Home receiver is registered here and unregistered in onStop.
        SharedPreferencesUtil.putLong(this, "home_stop_time", 0);
        registerReceiver(myHomeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        return adverCal;
    }

    /**
     * 启动服务初始化，联网监听服务的初始化
     */
    private void openWlanListenerServie() {
        WomApplication app = (WomApplication) getApplication();
        if (app.wlanUtilService == null) {
            app.bindWlanUtilService();
        }
        if (app.iWlanservice == null) {
            app.bindWlanService();
        }

    }

    /**
     * 关闭服务，联网监听服务
     */
    private void closeWlanListenerService() {
        // The application's listener is cleared before both services are unbound; this runs only
        // when the user leaves the app with the second Back press.
        WomApplication app = (WomApplication) getApplication();
        app.wlanListener = null;
        app.unbindWlanUtilService();
        app.unBindWlanService();
    }

    @Override
    protected void onStop() {
        // The catch absorbs the exception unregisterReceiver throws when the receiver is not
        // currently registered, for example a stop that was not preceded by a resume.
        if (myHomeReceiver != null) {
            try {
                unregisterReceiver(myHomeReceiver);
            } catch (Exception e) {
                MLog.d(TAG, e.getMessage());
            }

        }
        imageLoader.stop();
        super.onStop();

    }

    /**
     * Stores the current wall-clock time under "home_stop_time" when the system dialogs are closed
     * with the "homekey" reason; a missing or different reason is ignored. adVerCal reads that
     * value on the next resume.
     */
    class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
        static final String SYSTEM_REASON = "reason";
        static final String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                //android.intent.action.CLOSE_SYSTEM_DIALOGS
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (reason != null) {
                    if (reason.equals(SYSTEM_HOME_KEY)) {
                        //home健
                        SharedPreferencesUtil.putLong(MainActivity.this, "home_stop_time", System.currentTimeMillis());
                    }
                }

            }
        }
    }


    /**
     * 登录状态改变后更新推送别名和用户信息
     */
    private void LoginUpdateUI() {
        LoadingDialog.dismissDialog(MainActivity.this);
        try {

            int aliasHashCode = SharedPreferencesUtil.getInt(this, "aliasHashCode", 0);
            MLog.d(TAG, "aliasHashCode=" + aliasHashCode);
            if (userInfoShared.isLogin()) {
                mHandler.sendMessage(
                        mHandler.obtainMessage(MSG_SET_ALIAS, aliasHashCode + ""));

            } else {
                mHandler.sendMessage(
                        mHandler.obtainMessage(MSG_SET_ALIAS, "00000000000"));
            }
        } catch (Exception e) {
            // Failures here are only logged, so the user info and data refresh below still run.
            MLog.d(TAG, e.getMessage());
        }

        updateUserInfoUI();
        initData();

    }

    /*登陆完成标识
     * */
    private Handler mAutoLoginHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            SingletonData.getInstance().mAutoLoginComplete = true;

        }
    };

    /**
     * 自登陆完成提示
     */
    private boolean autoLoginHint() {
        boolean flag = true;
        if (!SingletonData.getInstance().mAutoLoginComplete) {
            MyToast.show(this, R.string.auto_login_hint, Toast.LENGTH_LONG);
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Receives WebToNativeEvent from EventBus, subscribed in onCreate. Events are handled only
     * when jumpFlag is 16 or isBanner is set, so a non-banner event with any other flag does
     * nothing. Flags 1 to 9 open the module of that type, and flags with no case, such as 15, do
     * nothing.
     */
    public void onEvent(@NonNull WebToNativeEvent event) {
        if (event.jumpFlag == 16 || event.isBanner) {
            switch (event.jumpFlag) {
                case 1:
                    jumpModulePage(ModuleLayerUtil.getModuleByType(this, 1));
                    break;
                case 2:
                    jumpModulePage(ModuleLayerUtil.getModuleByType(this, 2));
                    break;
                case 3:
                    jumpModulePage(ModuleLayerUtil.getModuleByType(this, 3));
                    break;
                case 4:
                    jumpModulePage(ModuleLayerUtil.getModuleByType(this, 4));
                    break;
                case 5:
                    jumpModulePage(ModuleLayerUtil.getModuleByType(this, 5));
                    break;
                case 6:
                    jumpModulePage(ModuleLayerUtil.getModuleByType(this, 6));
                    break;
                case 7:
                    jumpModulePage(ModuleLayerUtil.getModuleByType(this, 7));
                    break;
                case 8:
                    jumpModulePage(ModuleLayerUtil.getModuleByType(this, 8));
                    break;
                case 9:
                    jumpModulePage(ModuleLayerUtil.getModuleByType(this, 9));
                    break;
                case 10:
                    Intent intent1 = new Intent(this, BusinessHallActivity.class);
                    startActivity(intent1);
                    break;
                case 11:
                    Intent intent2 = new Intent(this, AttributionActivity.class);
                    startActivity(intent2);
                    break;
                case 12:
                    Intent intent3 = new Intent(this, CaptureActivity.class);
                    startActivity(intent3);
                    break;
                case 13:
                    Wonderful3GActivity.startWonderful3GActivity(this);
                    break;
                case 14:
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("url", this.getString(R.string.utility_business_map_url));
                    intent.putExtra("title", "安徽网厅");
                    startActivity(intent);
                    break;
                case 16://设置
                    toSettingPage();
                    break;
                case 17://信息中心
                    MainModuleFactory.toMessageCenterPage(this);
                    break;
                case 18://我的礼物
                    MainModuleFactory.toMyGiftPage(this);
                    break;
                case 19://我的积分
                    MainModuleFactory.toMyPointsPage(this);
                    break;
                case 20://意见反馈
                    // Reads a fresh preferences instance for the phone number and login state
                    // passed to the feedback page.
                    UserInfoSharedPreferences userInfo = new UserInfoSharedPreferences(this);
                    FeedbackActivity.startFeedbackActivity(this, userInfo.getPhoneNumber(), userInfo.isLogin());
                    break;
                case 21://帮助说明
                    Intent intent4 = new Intent(this, WebViewActivity.class);
                    intent4.putExtra("url", "http://203.0.113.10:8090/html/help/list.html");
                    intent4.putExtra("title", "帮助说明");
                    intent4.putExtra("zoom", false);
                    startActivity(intent4);
                    break;
                case 22://应用分享
                    SetActivity.toshare(this);
                    break;
                case 23://关于我们
                    Intent intentPage = new Intent(this, AboutUsActivity.class);
                    startActivity(intentPage);
                    break;
            }
        }
    }

    /**
     * Does nothing when no module of the requested type is found, so an unknown type does not
     * crash the jump.
     */
    private void jumpModulePage(ModuleData moduleData) {
        if (moduleData != null) {
            MainModuleFactory.onPageJump(this, moduleData);
        }
    }
}
