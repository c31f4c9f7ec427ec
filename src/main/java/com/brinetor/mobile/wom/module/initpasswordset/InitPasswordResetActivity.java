/*
 * Runs a two-step screen for one phone number: request a random password, then check it and move
 * on to ModificationPasswordActivity. Each network callback only stores its result in fields (flag
 * and message, or checkingFlag and checkingMsg) and posts a message, and myHandler reads those
 * fields to update the UI, so the fields are written before the message is sent. Checking is
 * refused until a send has succeeded, tracked by isSendPwd. A successful send starts a countdown,
 * driven by delayed REFRESH_TIEM messages, that keeps the send button disabled.
 */
package com.brinetor.mobile.wom.module.initpasswordset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.initpasswordset.bean.CheckRandomPwdRequestBean;
import com.brinetor.mobile.wom.module.initpasswordset.bean.RandomPwdRequestBean;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import org.json.JSONException;
import org.json.JSONObject;

public class InitPasswordResetActivity extends BaseActivity implements View.OnClickListener {
    private UIActionBar uibar;

    private TextView randomPwd;

    private EditText passwordEdit;

    private EditText phoneNum;

    private Button modificationPwd;

    private String phoneNumber;

    private Context mContext;

    private String message, rPwd, checkingMsg;

    /**
     * Success flag of the send response, written in addInfo's callback and read in the
     * INFO_SUCCESS case.
     */
    private boolean flag = false;

    /**
     * Same role for the check response, read in the CHECK_INFO_SUCCESS case.
     */
    private boolean checkingFlag = false;

    /**
     * Countdown seconds. The value is decremented before it is shown, so the label runs from 59
     * down to 1 and then resets to 60.
     */
    private int time = 60;

    /**
     * Set only after a successful send response and never cleared, so one success allows any
     * number of later checks.
     */
    private boolean isSendPwd = false;

    private final static int REFRESH_TIEM = 2;

    protected static final int INFO_SUCCESS = 1;

    protected static final int INFO_ERROR = -1;

    protected static final int CONVERT_ERROR = 3;

    protected static final int CHECK_INFO_SUCCESS = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        // The num extra pre-fills the phone field in inflateComponents, so it has to be read
        // before that call.
        phoneNumber = (String) getIntent().getExtras().get("num");

        mContext = this;

        // inflateComponents must run before bindListener, which attaches listeners to the views it
        // finds.
        inflateComponents();
        bindListener();

        bindData();
    }

    private void bindData() {
        if (GetSystemInfo.getNetWorkType(this) == 0) {
            Toast.makeText(InitPasswordResetActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The no-argument Handler constructor binds it to the looper of the thread that constructs the
     * activity, and every case below runs on that thread.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INFO_SUCCESS:
                LoadingDialog.dismissDialog(InitPasswordResetActivity.this);
                // flag false means the server refused: its msg is shown and no countdown starts.
                if (flag) {
                    isSendPwd = true;
                    updateUI();
                } else {
                    Toast.makeText(InitPasswordResetActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                break;
            case CHECK_INFO_SUCCESS:
                LoadingDialog.dismissDialog(InitPasswordResetActivity.this);
                if (checkingFlag) {
                    Intent mIntent = new Intent(mContext, ModificationPasswordActivity.class);
                    mIntent.putExtra("phoneNum", phoneNumber);
                    startActivity(mIntent);
                    // finish removes this screen, so going back from the next screen does not
                    // return here.
                    finish();
                } else {
                    Toast.makeText(InitPasswordResetActivity.this, checkingMsg, Toast.LENGTH_SHORT).show();
                }
                break;
            case REFRESH_TIEM:
                // Each tick schedules the next one a second later until time reaches zero; for
                // example, at time 2 the label shows (1) and schedules again, and the next tick
                // drops time to 0, restores the button and stops.
                if (--time > 0) {
                    randomPwd.setText("(" + time + ")重新获取");
                    myHandler.sendEmptyMessageDelayed(REFRESH_TIEM, 1000);
                } else {
                    time = 60;
                    randomPwd.setText("重新发送");
                    setSMSBtnVisiable(true);
                }
                break;
            case CONVERT_ERROR:
                LoadingDialog.dismissDialog(InitPasswordResetActivity.this);
                Toast.makeText(InitPasswordResetActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
        }
    };

    private void bindListener() {

        uibar.setOnLeftBtnToBack(mContext, true);
        randomPwd.setOnClickListener(this);
        modificationPwd.setOnClickListener(this);
    }

    private void addInfo() {
        RandomPwdRequestBean bean = new RandomPwdRequestBean();
        bean.setNum(phoneNumber);
        // The callbacks only parse and post. UI changes happen in myHandler, except on parse and
        // network errors, where the dialog is dismissed and a toast is shown directly.
        HttpTools.addRequest(mContext, bean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int status) {

                Log.d("pasresponse", String.valueOf(response) + "   ");

                JSONObject jsonObject;
                try {
                    jsonObject = JSONObjectInstrumentation.init(response);
                    // optBoolean gives false when success is missing, which is handled like a
                    // refusal.
                    flag = jsonObject.optBoolean("success");
                    message = jsonObject.optString("msg");
                    myHandler.sendEmptyMessage(INFO_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.dismissDialog(InitPasswordResetActivity.this);
                    MyToast.show(mContext, "数据异常，请重试！");
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int statusCode) {

                LoadingDialog.dismissDialog(InitPasswordResetActivity.this);
                MyToast.show(mContext, "网络连接失败，请稍后重试");
            }
        });
    }

    private void inflateComponents() {
        uibar = (UIActionBar) findViewById(R.id.ui_actionbar);
        uibar.setTitle("修改服务密码");
        randomPwd = (TextView) findViewById(R.id.random_pwd);
        passwordEdit = (EditText) findViewById(R.id.password);
        phoneNum = (EditText) findViewById(R.id.username);
        if (null != phoneNumber && !"".equals(phoneNumber)) {
            phoneNum.setText(phoneNumber);
        }
        modificationPwd = (Button) findViewById(R.id.modification_pwd);
    }

    /**
     * Disables the random password button and starts the resend countdown.
     */
    private void updateUI() {
        randomPwd.setText("");
        setSMSBtnVisiable(false);
        myHandler.sendEmptyMessage(REFRESH_TIEM);
    }

    @Override
    public void onClick(View v) {

        // Both values are re-read from the inputs on every click, so phoneNumber follows what is
        // typed rather than the intent extra.
        rPwd = passwordEdit.getText().toString();
        phoneNumber = phoneNum.getText().toString();

        switch (v.getId()) {
        case R.id.random_pwd:
            getRandomPwd();
            break;
        case R.id.modification_pwd:
            // The checks run in order and the first failure shows its toast; for example, a
            // 10-digit number with a password typed stops at the length check.
            if (TextUtils.isEmpty(phoneNumber) && TextUtils.isEmpty(rPwd)) {
                MyToast.show(mContext, "请输入您的手机号和随机密码！");
                break;
            } else if (TextUtils.isEmpty(phoneNumber)) {
                MyToast.show(mContext, "请输入您的手机号！");
                break;
            } else if (TextUtils.isEmpty(rPwd)) {
                MyToast.show(mContext, "请输入您的随机密码！");
                break;
            } else if (phoneNumber.length() != 11) {
                MyToast.show(mContext, "请输入正确的11位手机号！");
                break;
            }
            // A check is only sent after a successful send in this screen.
            if (!isSendPwd) {
                MyToast.show(mContext, "请先获取随机密码！");
                break;
            }
            // The dialog is closed by the CHECK_INFO_SUCCESS case or by checkingaddInfo's error
            // paths.
            LoadingDialog.showDialog(this);
            checkingaddInfo();
            break;
        default:
            break;
        }
    }

    private void getRandomPwd() {
        // Only a non-empty, 11-character number is sent; the dialog opened here is closed by the
        // INFO_SUCCESS case or by addInfo's error paths.
        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length() == 11) {
            LoadingDialog.showDialog(this);
            addInfo();
        } else {
            MyToast.show(mContext, "请输入正确的手机号码！");
        }
    }

    /**
     * Sends the phoneNumber and rPwd captured by the click that triggered it; the result lands in
     * checkingFlag and checkingMsg before CHECK_INFO_SUCCESS is posted.
     */
    private void checkingaddInfo() {
        CheckRandomPwdRequestBean bean = new CheckRandomPwdRequestBean();
        bean.setNum(phoneNumber);
        bean.setPwd(rPwd);
        HttpTools.addRequest(mContext, bean, new HttpTools.ResponseListener() {

            @Override
            public void onResponse(String response, int status) {

                Log.d("pasresponse", String.valueOf(response) + "   ");

                JSONObject jsonObject;
                try {
                    jsonObject = JSONObjectInstrumentation.init(response);
                    checkingMsg = jsonObject.optString("msg");
                    checkingFlag = jsonObject.optBoolean("success");
                    myHandler.sendEmptyMessage(CHECK_INFO_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.dismissDialog(InitPasswordResetActivity.this);
                    MyToast.show(mContext, "数据异常，请重试！");
                }
            }

            @Override
            public void onErrorResponse(VolleyError erro, int statusCode) {

                LoadingDialog.dismissDialog(InitPasswordResetActivity.this);
                MyToast.show(mContext, "网络连接失败，请稍后重试");
            }
        });
    }

    /**
     * Enables or disables the random password button.
     */
    private void setSMSBtnVisiable(boolean flag) {
        if (flag) {
            randomPwd.setEnabled(true);
            randomPwd.setBackgroundResource(R.drawable.sms_code_btn);
        } else {
            randomPwd.setEnabled(false);
            randomPwd.setBackgroundResource(R.drawable.gray_btn_bg);
        }

    }
}
