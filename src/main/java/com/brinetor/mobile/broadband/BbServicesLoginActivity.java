/*
 * Logs in with a broadband account. The click handler checks that both fields are non-empty, shows
 * a loading dialog and sends a login request with operation type 3, plus the extra parameters
 * BbUtils adds. On a successful reply it records the returned account and user name through
 * BbUtils, returns the parsed reply as the "data" extra with RESULT_OK and finishes. A failed
 * reply or a network error dismisses the dialog and shows a toast, and the screen stays open for
 * another try.
 */
package com.brinetor.mobile.broadband;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 宽带账号登录：成功后保存绑定的宽带账号，并以 "data" 返回登录结果
 */
@ContentViewById(R.layout.activity_bb_login)
public class BbServicesLoginActivity extends BaseActivity {
	private static final String TAG = BbServicesLoginActivity.class.getSimpleName();

	@ViewById(R.id.ui_actionbar_home) UIActionBar mUIActionBar;
	@ViewById(R.id.bb_account_et) EditText mAccountEt;
	@ViewById(R.id.bb_passwd_et) EditText mPasswdEt;
	@ViewById(click = "loginButtonClick", value = R.id.bb_login_btn) Button loginBtn;

	/**
	 * Launches with plain startActivity and passes no request code.
	 */
	public static void startBbServicesLoginActivity(Activity activity) {
		activity.startActivity(new Intent(activity, BbServicesLoginActivity.class));
	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle("宽带账号登录");
	}

	public void loginButtonClick(View view) {
		String account = mAccountEt.getText().toString();
		String passwd = mPasswdEt.getText().toString();
		// Blank input returns before the loading dialog is shown, so there is no dialog left to
		// dismiss on this path.
		if (TextUtils.isEmpty(account) || TextUtils.isEmpty(passwd)) {
			MyToast.show(this, "请输入宽带账号和密码！");
			return;
		}

		LoadingDialog.showDialog(this);

		BbLoginReqBean reqBean = new BbLoginReqBean();
		reqBean.ud = account;
		reqBean.ps = passwd;
		// The value 3 selects broadband-account login, per the operation codes listed on the
		// request bean.
		reqBean.opty = 3;
		BbUtils.addOtherParameters(this, reqBean);

		HttpTools.addRequest(this, reqBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				MLog.d(TAG, response);
				// The dialog is dismissed before parsing, so it closes whether the reply reports
				// success or failure.
				LoadingDialog.dismissDialog(BbServicesLoginActivity.this);
				BbLoginResBean bean = new BbLoginResBean(response);
				if (bean.isSuccess()) {
					BbUtils.recountLoginData(BbServicesLoginActivity.this, bean.getBbAccount(), bean.getBbUserName());
					// The whole response bean goes back to the caller under the "data" key, so the
					// caller reads the bound account from it.
					setResult(RESULT_OK, new Intent().putExtra("data", bean));
					finish();
				} else {
					MyToast.show(BbServicesLoginActivity.this, bean.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(BbServicesLoginActivity.this);
				MyToast.show(BbServicesLoginActivity.this, "网络连接失败");
			}
		});
	}
}
