/*
 * Lets a user set a new six-character password for the phone number passed in the "phoneNum"
 * extra. confirmPwd checks both fields locally, and only if they pass does it show the loading
 * dialog and call addInfo. addInfo sends a ModificationPwdRequestBean through HttpTools. Its
 * success callback stores the parsed success flag and message in fields, then posts INFO_SUCCESS
 * to myHandler. myHandler reads those fields, dismisses the dialog, and then either moves to
 * LoginActivity or keeps the user here with the server message.
 */
package com.brinetor.mobile.wom.module.initpasswordset;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.initpasswordset.bean.ModificationPwdRequestBean;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import org.json.JSONException;
import org.json.JSONObject;

public class ModificationPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button confirmPwd;
    private UIActionBar uiActionBar;
    private EditText password;
    private EditText againPwd;
    private Context mContext;

    private String pwd1;
    private String pwd2;
    /**
     * flag and message hold the last server reply; they are written in the response callback just
     * before INFO_SUCCESS is posted and read only by myHandler.
     */
    private boolean flag=false;
    private String message;
    private String phoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modification_password);
        mContext=this;
        getIntentData();
        inflateComponents();
        bindListener();
    }

    private void getIntentData() {
        // Null when the extra is absent; the value is sent as-is as the account number in addInfo.
        phoneNumber=getIntent().getStringExtra("phoneNum");
    }

    private void bindListener() {
        uiActionBar.setOnLeftBtnToBack(mContext, true);

        confirmPwd.setOnClickListener(this);
    }

    private void inflateComponents() {
        uiActionBar = (UIActionBar) findViewById(R.id.ui_actionbar);
        uiActionBar.setTitle("修改密码");
        password=(EditText) findViewById(R.id.password);
        // The confirmation field is the view with id username; its text becomes pwd2.
        againPwd=(EditText) findViewById(R.id.username);
        confirmPwd=(Button)findViewById(R.id.modification_pwd);

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.modification_pwd:
                confirmPwd();
                break;
            case R.id.left_button:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The empty-input toast appears only when both fields are empty. If just one is empty, its
     * length is 0 and the six-character check fails instead. For example, "123456" and "123456"
     * pass both checks and start the request, while "123456" and "12345" get the length toast
     * before equality is ever compared.
     */
    private void confirmPwd() {
        pwd1=password.getText().toString();
        pwd2=againPwd.getText().toString();
        if(TextUtils.isEmpty(pwd1)&&TextUtils.isEmpty(pwd2)){
            Toast.makeText(this,"请输入新密码！",Toast.LENGTH_SHORT).show();
        }else{
            if (pwd1.length()==6&&pwd2.length()==6){
                if (pwd1.equals(pwd2)){
                    // The dialog stays up until myHandler or one of the error paths in addInfo
                    // dismisses it.
                    LoadingDialog.showDialog(ModificationPasswordActivity.this);
                    addInfo();
                }else{
                    Toast.makeText(this,"两次密码输入不一致！",Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText(this,"请输入6位数字密码！",Toast.LENGTH_SHORT).show();
            }
        }

    }
    private void addInfo() {
        ModificationPwdRequestBean   bean = new ModificationPwdRequestBean();
        bean.setNum(phoneNumber);
        bean.setPwd(pwd1);
        bean.setPwd2(pwd2);
        // pwd1 and pwd2 are always equal here, because confirmPwd calls addInfo only after its
        // equality check.
        HttpTools.addRequest(mContext, bean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int id) {

                try {
                    JSONObject jsonObject= new JSONObject(response);
                    // optBoolean and optString do not throw on missing keys, so only a body that
                    // is not a JSON object reaches the catch; a missing "success" gives false and
                    // a missing "msg" gives an empty message.
                    flag=jsonObject.optBoolean("success");
                    message=jsonObject.optString("msg");
                    // The fields above must be set before this message is sent, because
                    // handleMessage reads them rather than the response.
                    myHandler.sendEmptyMessage(INFO_SUCCESS);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LoadingDialog.dismissDialog(ModificationPasswordActivity.this);
                    MyToast.show(mContext, "数据异常，请重试！");
                }
            }

            // On a Volley network or HTTP failure, the loading dialog is closed here directly and
            // the inputs are kept.
            @Override
            public void onErrorResponse(VolleyError erro, int id) {
                LoadingDialog.dismissDialog(ModificationPasswordActivity.this);
                MyToast.show(mContext, "网络连接失败，请稍后重试");
            }
        });
    }


    protected static final int INFO_SUCCESS=1;
    protected static final int CONVERT_ERROR = -1;


    /**
     * Created by the no-argument Handler constructor during field initialisation, so it is bound
     * to the looper of the thread that constructs the activity, and handleMessage runs there.
     */
    Handler myHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {

                case CONVERT_ERROR:
                    LoadingDialog.dismissDialog(ModificationPasswordActivity.this);
                    Toast.makeText(ModificationPasswordActivity.this, "网络连接失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    break;
                case INFO_SUCCESS:
                    LoadingDialog.dismissDialog(ModificationPasswordActivity.this);
                    // On success the message is shown, LoginActivity is started and this screen
                    // finishes, so Back does not return to it; on failure only the message is
                    // shown.
                    if(flag==true){
                        Toast.makeText(ModificationPasswordActivity.this,message,Toast.LENGTH_SHORT).show();
                        Intent mIntent=new Intent(mContext,LoginActivity.class);
                        startActivity(mIntent);
                        ModificationPasswordActivity.this.finish();
                    }else{
                        Toast.makeText(ModificationPasswordActivity.this,message,Toast.LENGTH_SHORT).show();
                    }

                    break;
            }

        }


    };
}
