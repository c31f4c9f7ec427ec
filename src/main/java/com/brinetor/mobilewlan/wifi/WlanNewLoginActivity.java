/*
 * Collects a WLAN user name and password, validates them, and hands the login to the application
 * through app.loginControl. It then waits for results on a listener it registers on the
 * application object. onCreate installs the inner WlanResponseUtils as app.wlanListener and
 * onDestroy clears it, so only a live screen receives callbacks. Credentials are saved to shared
 * preferences on each valid login attempt and restored when the screen opens. On success the
 * screen finishes with result code 20; on failure it shows a toast chosen from the response.
 */
package com.brinetor.mobilewlan.wifi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

public class WlanNewLoginActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "WlanNewLoginActivity";
    private WomApplication app;
    private UIActionBar call_guard_top;
    private Button loginBtn, newUserBtn;
    private TextView wlanUserNameTv, wlanPwdTv, wlanForgetPwdTv;
    private CheckBox isRemberCb;
    private String myWlanUserName, myWlanUserPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wlan_new_login);
        app = (WomApplication) getApplication();
        // The listener is registered before any button can be tapped, so a login started from
        // onClick always has a receiver for its response.
        app.wlanListener = new WlanResponseUtils();
        initComponents();
        setData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field stops the application from calling into a destroyed activity and
        // releases the reference the inner class holds to it.
        app.wlanListener = null;
    }

    /**
     * The user name is always refilled, but the password is refilled only when the remember flag
     * stored at the last login was true. When nothing was stored, both fields are set to the empty
     * default.
     */
    private void setData() {
        String phoneNum = SharedPreferencesUtil.getString(this, "myWlanUserName", "");
        String wlanPwd = SharedPreferencesUtil.getString(this, "myWlanUserPwd", "");
        boolean isRemWlanInfo = SharedPreferencesUtil.getBoolean(this, "isRememberMyWlanInfo", false);
        wlanUserNameTv.setText(phoneNum);
        if (isRemWlanInfo) {
            wlanPwdTv.setText(wlanPwd);
        }
    }

    private void initComponents() {
        call_guard_top = (UIActionBar) findViewById(R.id.call_guard_top);
        call_guard_top.setTitle("WIFI摇摇");
        call_guard_top.setOnLeftBtnToBack(this, true);
        wlanUserNameTv = (TextView) findViewById(R.id.wlan_username);
        wlanPwdTv = (TextView) findViewById(R.id.wlan_pwd);
        isRemberCb = (CheckBox) findViewById(R.id.is_remember);
        wlanForgetPwdTv = (TextView) findViewById(R.id.wlan_forget_pwd);
        loginBtn = (Button) findViewById(R.id.wlan_login);
        newUserBtn = (Button) findViewById(R.id.wlan_newuser);
        loginBtn.setOnClickListener(this);
        newUserBtn.setOnClickListener(this);
        wlanForgetPwdTv.setOnClickListener(this);
        isRemberCb.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wlan_forget_pwd:
                showLoginDialog("忘记密码", "发送短信CZWLAN至10010即可重置密码", "CZWLAN");
                break;
            case R.id.wlan_login:
                myWlanUserName = wlanUserNameTv.getText().toString();
                myWlanUserPwd = wlanPwdTv.getText().toString();
                // Checks run in order, so only one toast appears. For example, name "abc" with an
                // empty password skips the first two checks and reports the missing password.
                if (TextUtils.isEmpty(myWlanUserName) && TextUtils.isEmpty(myWlanUserPwd)) {
                    MyToast.show(this, "请输入用户名和密码！");
                } else if (TextUtils.isEmpty(myWlanUserName)) {
                    MyToast.show(this, "请输入用户名！");
                } else if (TextUtils.isEmpty(myWlanUserPwd)) {
                    MyToast.show(this, "请输入密码！");
                } else if (StringUtils.hasSpecialChar(myWlanUserName)) {
                    MyToast.show(this, "用户名只能输如数字或字母！");
                } else if (StringUtils.hasSpecialChar(myWlanUserPwd)) {
                    MyToast.show(this, "密码只能输如数字或字母！");
                } else {
                    // Name, password and the checkbox state are saved before the login starts, so
                    // they persist even if the login fails, until a "71" response clears the name
                    // and password.
                    SharedPreferencesUtil.putString(this, "myWlanUserName", myWlanUserName);
                    SharedPreferencesUtil.putString(this, "myWlanUserPwd", myWlanUserPwd);
                    SharedPreferencesUtil.putBoolean(this, "isRememberMyWlanInfo", isRemberCb.isChecked());
                    // The password itself is kept out of the log file
                    MLog.writeFileToSD("[" + StringUtils.now4Timestamp() + "] 手动输入的账号：" + myWlanUserName + "---手动输入的密码：" + "******");
                    // The value 255 matches the msg.what that loginOrLoginOutMsg reacts to; the
                    // outcome arrives later through WlanResponseUtils.
                    app.loginControl(255);
                }
                break;
            case R.id.wlan_newuser:
                showLoginDialog("开通", "发送短信TYWLAN至10010开通，不区分大小写", "TYWLAN");
                break;
            default:
                break;
        }
    }

    private void showLoginDialog(String leftStr, String content, final String msgContent) {
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // nothing is shown in that case.
        if (!isFinishing()) {
        	View view = LayoutInflater.from(this).inflate(R.layout.wlan_login_dialog, null);
        	final AlertDialog mDialog = new AlertDialog.Builder(this).create();
            view.setPadding(32, 0, 32, 0);
            // setContentView is called after show() so the inflated layout replaces the dialog's
            // default content. ColorDrawable(0) is fully transparent, which leaves only the
            // layout's own background visible.
            mDialog.show();
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            mDialog.getWindow().setContentView(view);
            // The back key closes the dialog, but a touch outside it does not.
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            TextView leftTxt = (TextView) view.findViewById(R.id.dialog_left);
            leftTxt.setText(leftStr);
            TextView contentTxt = (TextView) view.findViewById(R.id.dialog_content);
            contentTxt.setText(content);
            Button dialog_ok = (Button) view.findViewById(R.id.dialog_ok);
            dialog_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    // The SMS app opens with the address and the msgContent body already filled
                    // in; the user still has to send the message.
                    Uri smsToUri = Uri.parse("smsto:10010");
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", msgContent);
                    startActivity(intent);
                }
            });
        }
    }

    private class WlanResponseUtils implements WlanListener {
        @Override
        public void loginResponse(WlanResponseBean val) {
            MLog.d(TAG, "这里是loginResponse的回调");
            // The loading dialog is dismissed first, whatever the outcome, so it never stays on
            // screen after a response.
            LoadingDialog.dismissDialog(WlanNewLoginActivity.this);
            int err = val.getErr();
            String response = val.getResponse();
            boolean isLogined = val.isLogined();
            if (isLogined) {
                Intent data = new Intent();
                data.putExtra("error", val.getErr());
                data.putExtra("response", val.getResponse());
				data.putExtra("isLogined", val.isLogined());
                // The caller receives result code 20 with the error, response and login flag as
                // extras.
                WlanNewLoginActivity.this.setResult(20, data);
                WlanNewLoginActivity.this.finish();
            }else {
                String toastText = "";
                // A nonzero err always gives the busy message. With err 0, the response string
                // picks the text: for example, "73" asks the user to log in again. A null response
                // leaves toastText empty, so no toast is shown.
                if (err == 0) {
                    if (response == null) {

                    } else if (response.equals("71")) {
                        // Clearing the stored credentials means setData shows empty fields the
                        // next time this screen opens.
                        SharedPreferencesUtil.putString(WlanNewLoginActivity.this, "myWlanUserName", "");
                        SharedPreferencesUtil.putString(WlanNewLoginActivity.this, "myWlanUserPwd", "");
                        toastText = "用户名密码错误！";
                    } else if (response.equals("73")) {
                        toastText = "认证失败，请重新登陆！" ;
                    } else if (response.equals("74")) {
                        toastText = "非法IP地址，请检查后重试";
                    } else {
                        toastText = "网络连接失败，请刷新再试" ;
                    }
                } else {
                    toastText = "系统繁忙，请稍后重试！";
                }
                if (!toastText.equals("")) {
                    MyToast.show(WlanNewLoginActivity.this, toastText);
                }
            }
        }

        /**
         * This callback, like the hot-spot, business and exception callbacks below, only writes a
         * log line.
         */
        @Override
        public void loginOutResponse(WlanResponseBean val) {
            MLog.d(TAG, "这里是loginOutResponse的回调");

        }

        @Override
        public void connectedHotPost() {
            MLog.d(TAG, "这里是connectedHotPost的回调");
        }

        @Override
        public void disconnectionHotPost() {
            MLog.d(TAG, "这里是disconnectionHotPost的回调");

        }

        @Override
        public void notOpenWlanbusiness() {
            MLog.d(TAG, "这里是notOpenWlanbusiness的回调");
        }

        @Override
        public void loginOrLoginOutMsg(final Message msg) {
            MLog.d(TAG, "这里是loginOrLoginOutMsg的回调");
            // Toasts are posted to the UI thread because this callback's thread is not fixed. msg
            // is final so the Runnable can read it later.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only messages with what equal to 255 are handled. arg1 values 0, 1 and -1
                    // each map to one toast, and any other arg1 shows nothing.
                    if (msg.what == 255) {
                        if (msg.arg1 == 0) {
                            MyToast.show(WlanNewLoginActivity.this, "请先链接到ChinaUnicom热点再试！");
                        }
                        if (msg.arg1 == 1) {
                            MyToast.show(WlanNewLoginActivity.this, "正在登陆WLAN...");
                        }
                        if (msg.arg1 == -1) {
                            MyToast.show(WlanNewLoginActivity.this, "网络连接失败，请稍后重试！");
                        }
                    }
                }
            });
        }

        @Override
        public void onExcption() {
            MLog.d(TAG, "这里是onExcption的回调");
        }
    }
}
