/*
 * Base activity that holds a side menu as a layer inside the subclass layout. It shows or hides
 * that layer by visibility and fills it with user info, counts and indicator dots. Subclasses name
 * their layout with the ContentViewById annotation. onCreate loads that layout, injects views,
 * finds the menu widgets, wires the login and feedback clicks, and then calls the initComponents
 * hook. Subclasses attach their own click listeners through the setters and refresh the menu
 * through requestGiftInfos and requestFeedbackMark. Both requests go through request(), which
 * skips the network entirely when the user is not logged in.
 */
package com.brinetor.mobile.wom.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.bean.comm.FeedbackMarkReqBean;
import com.brinetor.mobile.wom.bean.comm.GiftInfoReqBean;
import com.brinetor.mobile.wom.bean.comm.PhoneReqBean;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.feedback.FeedbackActivity;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;

import org.json.JSONObject;

/**
 * 带侧边栏的首页基类：侧边栏是主布局中的一层（menu_layer），toggle() 显示/隐藏。
 * 侧边栏内容：用户信息、礼品数和积分数、消息和设置按钮（红点）、意见反馈（新回复标识）。
 */
public class MyMenuSlidingActivity extends Activity {

    /**
     * Created before super.onCreate, so it already exists during every later step of onCreate,
     * including initComponents.
     */
    public UserInfoSharedPreferences userInfoShared;

    private View menuLayer;
    private TextView userInfoTv;
    private TextView prizesTv;
    private TextView pointsTv;
    /**
     * Holds no state of its own; whether the menu is showing is read from the visibility of
     * menu_layer.
     */
    private final SlidingMenu slidingMenu = new SlidingMenu();

    public class SlidingMenu {
        public boolean isMenuShowing() {
            return menuLayer.getVisibility() == View.VISIBLE;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        userInfoShared = new UserInfoSharedPreferences(this);
        super.onCreate(savedInstanceState);
        ContentViewById content = getClass().getAnnotation(ContentViewById.class);
        // Subclasses must carry ContentViewById; without it the annotation lookup returns null and
        // value() throws.
        setContentView(content.value());
        BaseActivity.injectViews(this);
        menuLayer = findViewById(R.id.menu_layer);
        userInfoTv = (TextView) findViewById(R.id.menu_user_tv);
        prizesTv = (TextView) findViewById(R.id.menu_prizes_tv);
        pointsTv = (TextView) findViewById(R.id.menu_points_tv);
        // 未登录时点击用户信息进入登录
        userInfoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!userInfoShared.isLogin()) {
                    // Counts this menu entry before opening the login screen; a logged-in user's
                    // tap does nothing.
                    HbDataBaseHelper.incrementCount(MyMenuSlidingActivity.this, MenuId.SIDEBAR_LOGIN);
                    startActivity(new Intent(MyMenuSlidingActivity.this, LoginActivity.class));
                }
            }
        });
        findViewById(R.id.menu_feedback_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state and phone number are read at tap time, so they reflect any login
                // since onCreate.
                FeedbackActivity.startFeedbackActivity(MyMenuSlidingActivity.this,
                        userInfoShared.getPhoneNumber(), userInfoShared.isLogin());
            }
        });
        initComponents();
    }

    /**
     * Empty hook run at the end of onCreate, after the menu views are found, for subclasses to set
     * up their own views.
     */
    public void initComponents() {
    }

    public void toggle() {
        // Any state other than VISIBLE counts as hidden, so a toggle from INVISIBLE shows the
        // menu.
        menuLayer.setVisibility(slidingMenu.isMenuShowing() ? View.GONE : View.VISIBLE);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 侧边栏打开时返回键只关闭侧边栏
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            toggle();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public void setUserInfo(boolean isLogin, String text) {
        // The passed text is ignored when not logged in.
        userInfoTv.setText(isLogin ? text : "点击登录");
    }

    public void setPrizesNumber(int number) {
        prizesTv.setText(String.valueOf(number));
    }

    public void setPointsNumber(int number) {
        pointsTv.setText(String.valueOf(number));
    }

    public void setPrizesOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.menu_prizes_layout).setOnClickListener(listener);
    }

    public void setPointsOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.menu_points_layout).setOnClickListener(listener);
    }

    public void setMsgBtnOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.menu_msg_btn).setOnClickListener(listener);
    }

    public void setSettingBtnOnClickListener(View.OnClickListener listener) {
        findViewById(R.id.menu_setting_btn).setOnClickListener(listener);
    }

    public void showMessageBtnRedDot(boolean isShow) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout, so the button does not
        // shift; the same holds for the other indicators below.
        findViewById(R.id.menu_msg_dot).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void showSettingBtnRedDot(boolean isShow) {
        findViewById(R.id.menu_setting_dot).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void setFeedbackNewImg(boolean isShow) {
        findViewById(R.id.menu_feedback_new).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 未使用的礼品数和积分
     */
    public void requestGiftInfos() {
        request(new GiftInfoReqBean(), new Reply() {
            @Override
            public void onReply(JSONObject json) {
                // optInt yields 0 for a missing field, so absent counts show as "0".
                setPrizesNumber(json.optInt("gifts"));
                setPointsNumber(json.optInt("points"));
            }
        });
    }

    /**
     * 意见反馈是否有新回复
     */
    public void requestFeedbackMark() {
        // Clears the shared flag and the icon first, so the icon stays hidden when the user is
        // logged out or the request fails.
        SingletonData.getInstance().showFeedbackNewImg = false;
        setFeedbackNewImg(false);
        request(new FeedbackMarkReqBean(), new Reply() {
            @Override
            public void onReply(JSONObject json) {
                // The result is also kept in the shared singleton so other screens can read the
                // same state.
                SingletonData.getInstance().showFeedbackNewImg = json.optBoolean("newReply");
                setFeedbackNewImg(SingletonData.getInstance().showFeedbackNewImg);
            }
        });
    }

    private interface Reply {
        void onReply(JSONObject json);
    }

    /** 登录后才请求，成功时回调 */
    private void request(PhoneReqBean bean, final Reply reply) {
        if (!userInfoShared.isLogin()) {
            return;
        }
        // Every request here is sent with the logged-in phone number set on the bean.
        bean.setPhoneNum(userInfoShared.getPhoneNumber());
        HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String result, int code) {
                try {
                    JSONObject json = JSONObjectInstrumentation.init(result);
                    if (json.optBoolean("success")) {
                        reply.onReply(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, int code) {
            }
        });
    }
}
