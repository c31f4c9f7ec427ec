/*
 * Logs in with a speed-test account and keeps the remember-password and auto-login choices in
 * shared preferences. initData restores both checkboxes. Only when remember is on does it refill
 * the fields from the saved account and password, and it then calls the click handler directly if
 * auto-login is also on. The click handler sends a login with operation type 2. After a successful
 * reply it writes the checkbox states and the credentials back, storing empty strings when
 * remember is off, then returns the reply as "data" with RESULT_OK and finishes.
 */
package com.brinetor.mobile.broadband;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BbLoginReqBean;
import com.brinetor.mobile.broadband.bean.comm.BbLoginResBean;
import com.brinetor.mobile.broadband.utils.BbUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 测速账号登录：记住密码、自动登录及账号密码存于 speedIsRemember、speedIsAutoLogin、acc、pass
 */
@ContentViewById(R.layout.activity_bb_login)
public class BbSpeedLoginActivity extends BaseActivity {
	private static final String TAG = BbSpeedLoginActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_home) UIActionBar mUIActionBar;
	@ViewById(R.id.bb_account_et) EditText mAccountEt;
	@ViewById(R.id.bb_passwd_et) EditText mPasswdEt;
	@ViewById(R.id.bb_speed_layer) View speedLayer;
	@ViewById(R.id.bb_remember_cb) CheckBox mRememberCb;
	@ViewById(R.id.bb_auto_login_cb) CheckBox mAutoLoginCb;
	@ViewById(click = "loginButtonClick", value = R.id.bb_login_btn) Button loginBtn;

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("测速账号登录");
		// The broadband login screen uses this same layout; this screen also makes the speed-login
		// options layer visible.
		speedLayer.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		boolean isRemember = SharedPreferencesUtil.getBoolean(this, "speedIsRemember", false);
		boolean isAutoLogin = SharedPreferencesUtil.getBoolean(this, "speedIsAutoLogin", false);
		mRememberCb.setChecked(isRemember);
		mAutoLoginCb.setChecked(isAutoLogin);
		// Auto-login acts only when remember is on, because only then are saved credentials
		// loaded. With remember off, the auto-login box may still show as checked, but nothing is
		// submitted.
		if (isRemember) {
			mAccountEt.setText(SharedPreferencesUtil.getString(this, "acc", ""));
			mPasswdEt.setText(SharedPreferencesUtil.getString(this, "pass", ""));
			if (isAutoLogin) {
				// Passing null works because the handler never reads its view argument; empty
				// saved values just produce the prompt toast.
				loginButtonClick(null);
			}
		}
	}

	public void loginButtonClick(View view) {
		// Declared final so the response listener can store these values after a successful login.
		final String account = mAccountEt.getText().toString();
		final String passwd = mPasswdEt.getText().toString();
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passwd)) {
			MyToast.show(this, "请输入测速账号和密码！");
			return;
		}

		LoadingDialog.showDialog(this);

		BbLoginReqBean reqBean = new BbLoginReqBean();
		reqBean.ud = account;
		reqBean.ps = passwd;
		reqBean.opty = 2;
		BbUtils.addOtherParameters(this, reqBean);

		HttpTools.addRequest(this, reqBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				MLog.d(TAG, response);
				LoadingDialog.dismissDialog(BbSpeedLoginActivity.this);
				BbLoginResBean bean = new BbLoginResBean(response);
				if (bean.isSuccess()) {
					// Preferences change only on a successful login, so a failed attempt keeps
					// whatever was saved before.
					boolean isRemember = mRememberCb.isChecked();
					SharedPreferencesUtil.putBoolean(BbSpeedLoginActivity.this, "speedIsRemember", isRemember);
					SharedPreferencesUtil.putBoolean(BbSpeedLoginActivity.this, "speedIsAutoLogin", mAutoLoginCb.isChecked());
					// With remember unticked, the stored account and password are overwritten with
					// empty strings.
					SharedPreferencesUtil.putString(BbSpeedLoginActivity.this, "acc", isRemember ? account : "");
					SharedPreferencesUtil.putString(BbSpeedLoginActivity.this, "pass", isRemember ? passwd : "");
					setResult(RESULT_OK, new Intent().putExtra("data", bean));
					finish();
				} else {
					MyToast.show(BbSpeedLoginActivity.this, bean.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(BbSpeedLoginActivity.this);
				MyToast.show(BbSpeedLoginActivity.this, "网络连接失败");
			}
		});
	}
}
