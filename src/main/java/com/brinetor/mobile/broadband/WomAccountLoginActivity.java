/*
 * Logs a user in with phone number and service password, then checks the broadband binding for
 * that account and returns the result to the calling activity. Stored credentials are pre-filled
 * in initData, and a login starts on its own when auto-login is set and no logout was recorded.
 * attemptLogin validates the form, and loadInfo sends the phone login. On success,
 * womLoginCallBack saves state and broadcasts, then queryBindState sends a second request whose
 * listener sets the result and finishes. The two broadband login buttons instead launch child
 * activities whose OK results are relayed back through onActivityResult.
 */
package com.brinetor.mobile.broadband;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.broadband.bean.comm.BbLoginReqBean;
import com.brinetor.mobile.broadband.bean.comm.BbLoginResBean;
import com.brinetor.mobile.broadband.utils.BbUtils;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.LoginReqBean;
import com.brinetor.mobile.wom.bean.comm.LoginResBean;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hb.HeartBeatUtil;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

@ContentViewById(R.layout.activity_login)
public class WomAccountLoginActivity extends BaseActivity {
	private static final String TAG = WomAccountLoginActivity.class
			.getSimpleName();

	@ViewById(R.id.phone_number_et)
	EditText mPhoneNumEt;
	@ViewById(R.id.passwd_et)
	EditText mPasswdEt;
	@ViewById(click = "pwdHelpClick", value = R.id.pwd_help_img)
	ImageView helpImg;

	@ViewById(click = "loginButtonClick", value = R.id.login_btn)
	Button loginBtn;

	@ViewById(click = "changePasswdBtnClick", value = R.id.change_password_btn)
	Button changePasswdBtn;

	/**
	 * Set by attemptLogin from the form just before any request is sent; both request builders and
	 * saveLoginInfo read these fields rather than the views.
	 */
	private String phoneNum;
	private String passwd;
	/**
	 * Computed in getRequestData for each phone login and saved to preferences by saveLoginInfo
	 * once that login succeeds.
	 */
	private int aliasHashCode = 0;
	@ViewById(R.id.broadband_speed_login) LinearLayout broadbandSpeedLogin;
	@ViewById(R.id.broadband_account_login) LinearLayout broadbandAccountLogin;


	/**
	 * Created in initData, so initData must run before any login succeeds, because saveLoginInfo
	 * writes through it.
	 */
	UserInfoSharedPreferences shared;

	@ViewById(R.id.ui_actionbar_home) UIActionBar mUIActionBar;
	@ViewById(R.id.broadband_login_layer) View broadbandLoginLayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(R.string.login));
		broadbandLoginLayer.setVisibility(View.VISIBLE);
	}

	@Override
	public void initData() {
		shared = new UserInfoSharedPreferences(this);
		phoneNum = shared.getPhoneNumber();
		
		if(!TextUtils.isEmpty(phoneNum))
			mPhoneNumEt.setText(phoneNum);
		
		String tempPasswd = shared.getPasswd();
		
		if(!TextUtils.isEmpty(tempPasswd)){
			passwd = tempPasswd;
			mPasswdEt.setText(passwd);
		}
		
		
		// Auto-login needs all four conditions: the auto-login flag, a stored phone number, a
		// stored password and no recorded logout; saveLoginInfo sets the flags that make this true
		// next time.
		boolean tempIsAutoLogin = shared.isAutoLogin();

		boolean isLogout = shared.isLoginOut();

		if (tempIsAutoLogin && !TextUtils.isEmpty(phoneNum) && !TextUtils.isEmpty(tempPasswd) && !isLogout) {

			attemptLogin();
		}

	}

	@Override
	public void addListener() {
		// Launches the account login with request code 100; onActivityResult maps that code to
		// opty 3 when relaying the child's result.
		broadbandAccountLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DBUtil.saveClickLog(MenuId.BROADBAND_ACCOUNT_LOGIN);
				HbDataBaseHelper.incrementCount(WomAccountLoginActivity.this,MenuId.BROADBAND_ACCOUNT_LOGIN);
				Intent intent = new Intent(WomAccountLoginActivity.this,BbServicesLoginActivity.class);
				intent.putExtra("flag",0);
				startActivityForResult(intent, 100);

			}
		});

		// Request code 101 is mapped to opty 2 in onActivityResult.
		broadbandSpeedLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DBUtil.saveClickLog(MenuId.BROADBAND_SPEED_UP_ACCOUNT_LOGIN);
				HbDataBaseHelper.incrementCount(WomAccountLoginActivity.this,MenuId.BROADBAND_SPEED_UP_ACCOUNT_LOGIN);
				Intent intent = new Intent(WomAccountLoginActivity.this,BbSpeedLoginActivity.class);
				startActivityForResult(intent, 101);

			}
		});
	}



	/**
	 * Records the click, then follows the same path that auto-login takes from initData.
	 */
	public void loginButtonClick(View view) {
		DBUtil.saveClickLog(MenuId.BROADBAND_Phone_Login);
		HbDataBaseHelper.incrementCount(this,MenuId.BROADBAND_Phone_Login);

		attemptLogin();
	}

	public void changePasswdBtnClick(View view) {
		changePasswd();
	}

	/**
	 * Attempts to login with the account specified by the login form.
	 */
	private void attemptLogin() {

		// Store values at the time of the login attempt.
		phoneNum = mPhoneNumEt.getText().toString();
		passwd = mPasswdEt.getText().toString();

		boolean cancel = false;
		View focusView = null;

		String msg = null;
		// Checks run in order and only the first failure is reported; for example, phone "138"
		// with any password fails the format check and focuses the phone field.
		if (TextUtils.isEmpty(phoneNum) && TextUtils.isEmpty(passwd)) {
			msg = "请输入手机号和服务密码！";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (TextUtils.isEmpty(phoneNum)) {
			msg = "请输入手机号！";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (!StringUtils.isPhoneNum(phoneNum)) {
			msg = "请输入正确的11位手机号！";
			focusView = mPhoneNumEt;
			cancel = true;
		} else if (TextUtils.isEmpty(passwd)) {
			msg = "请输入服务密码！";
			focusView = mPasswdEt;
			cancel = true;
		}

		// Every branch that sets cancel also sets focusView, so it is non-null here.
		if (cancel) {
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
			MyToast.show(this, msg, Toast.LENGTH_SHORT);
		} else {
			// Show a progress dialog and send the login request.
			loadInfo();
		}
	}

	public void pwdHelpClick(View view) {
		// Help text comes from the "pwd_help_spwd" preference, falling back to the string resource
		// when that preference is missing or empty.
		String spwd = SharedPreferencesUtil.getString(this, "pwd_help_spwd", "");

		if(TextUtils.isEmpty(spwd)){
			spwd = getString(R.string.pwd_help);
		}

		final View helpView = LayoutInflater.from(this).inflate(R.layout.pwd_help_dialog, null);
		Animation animIn = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		final Dialog helpDialog = DialogUtils.getFullTranDialog(this, helpView);
		TextView textView = (TextView) helpView.findViewById(R.id.pwd_help_text_wrap);
		Button button = (Button) helpView.findViewById(R.id.pwd_help_close_btn);
		View topView = helpView.findViewById(R.id.pwd_help_top_view);

		// The close button and the top view share this listener; the dialog is dismissed only when
		// the exit animation ends, so the slide-down stays visible.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Animation animOut = AnimationUtils.loadAnimation(WomAccountLoginActivity.this, R.anim.push_down_out);
				animOut.setAnimationListener(new Animation.AnimationListener() {
					@Override public void onAnimationStart(Animation animation) {}

					@Override
					public void onAnimationEnd(Animation animation) {
						helpDialog.dismiss();
					}

					@Override public void onAnimationRepeat(Animation animation) {}
				});
				helpView.startAnimation(animOut);
			}
		};
		textView.setText(StringUtils.toDBC(spwd));
		button.setOnClickListener(listener);
		topView.setOnClickListener(listener);

		helpDialog.show();
		helpView.startAnimation(animIn);
	}

	private void loadInfo() {

		// On success this dialog is not dismissed here, because queryBindState shows it again and
		// its listener dismisses it; both failure paths dismiss it at once.
		LoadingDialog.showDialog(this);

		LoginReqBean bean = getRequestData();

		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				MLog.d(TAG, response);

				LoginResBean bean = new LoginResBean(response);

				if (bean.isSuccess()) {

					// Login state is saved and broadcast before the binding query, so a failed
					// binding query still leaves the user logged in.
					womLoginCallBack(bean);

					queryBindState(); // 查询绑定状态

				} else {
					LoadingDialog.dismissDialog(WomAccountLoginActivity.this);
					MyToast.show(WomAccountLoginActivity.this,
							bean.getMessage(), Toast.LENGTH_SHORT);
				}

			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				
				LoadingDialog.dismissDialog(WomAccountLoginActivity.this);
				
				MyToast.show(WomAccountLoginActivity.this, "连接服务器失败！");
				
				MLog.e(TAG, erro.toString());

			}

		});
	}

	private LoginReqBean getRequestData() {
		LoginReqBean bean = new LoginReqBean();
		bean.setPhoneNum(phoneNum);
		bean.setPasswd(passwd);
		bean.setOsVersion(MobileInfoUtils.getSysVersion());
		bean.setModel(MobileInfoUtils.getModel());
		bean.setOtherTools(MobileInfoUtils.getInstallAppsList(this));
		bean.setLoginType("1");

		// The token is the absolute value of the hash of the phone number joined with this
		// timestamp, sent as a decimal string together with the same timestamp.
		String currentTime = StringUtils.timeMillisToString(0,
				"yyyyMMddHHmmss");

		aliasHashCode = Math
				.abs(HashAlgorithms.FNVHash1(phoneNum + currentTime));

		bean.setToken(aliasHashCode + "");
		bean.setCurrentTime(currentTime);

		bean.setRunningTime(AppInfo.getAppElapsedTime(this) + "");
		bean.setIp(MobileInfoUtils.getIpAddress());
		return bean;
	}

	/**
	 * 查询宽带绑定状态
	 */
	private void queryBindState() {

		// The second request reuses the phoneNum and passwd captured by attemptLogin.
		LoadingDialog.showDialog(this);

		BbLoginReqBean reqBean = getBbLoginReqBean();

		HttpTools.addRequest(this, reqBean, listener);

	}

	private BbLoginReqBean getBbLoginReqBean() {
		BbLoginReqBean reqBean = new BbLoginReqBean();
		reqBean.ud = phoneNum;
		reqBean.ps = passwd;
		// opty 1 here matches the opty extra that listener returns for this phone-login path.
		reqBean.opty = 1;
		reqBean.tp = 2;

		BbUtils.addOtherParameters(this,reqBean);

		return reqBean;
	}

	/**
	 * Handles only the binding query; the phone login has its own inline listener in loadInfo.
	 */
	private HttpTools.ResponseListener listener = new HttpTools.ResponseListener() {

		@Override
		public void onResponse(String response, int code) {

			LoadingDialog.dismissDialog(WomAccountLoginActivity.this);

			BbLoginResBean bean = new BbLoginResBean(response);

			// On success the result bean is returned under "data" with opty 1 and the activity
			// closes. On failure only a message is shown and the activity stays open, although the
			// phone login is already saved.
			if(bean.isSuccess()){
				Intent intent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("data", bean);
				intent.putExtras(mBundle);
				intent.putExtra("opty",1);
				setResult(RESULT_OK, intent);
				finish();
			}else{
				MyToast.show(WomAccountLoginActivity.this, bean.getMessage());
			}
		}

		@Override
		public void onErrorResponse(VolleyError erro, int code) {

			LoadingDialog.dismissDialog(WomAccountLoginActivity.this);

			MyToast.show(WomAccountLoginActivity.this, "网络连接失败");

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored and the user stays on this screen.
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent();

			// Tells the caller which route produced the result: 100 gives opty 3 and 101 gives
			// opty 2, while any other code sends no opty extra.
			switch (requestCode) {
				case 100 :
					intent.putExtra("opty",3);
					break;
				case 101:
					intent.putExtra("opty",2);
					break;
				default:
					break;
			}

			// The child's bean is passed on under the same "data" key used for the phone-login
			// path, so the caller reads every route the same way.
			BbLoginResBean bean = (BbLoginResBean) data.getSerializableExtra("data");

			Bundle mBundle = new Bundle();

			mBundle.putSerializable("data", bean);

			intent.putExtras(mBundle);

			setResult(RESULT_OK, intent);

			finish();
		}
	}

	private void womLoginCallBack(LoginResBean response) {
		// 设置全局状态已经发生改变的标志
		SingletonData.getInstance().loginStateChanged = true;

		saveLoginInfo(response);

		// 开始收集数据
		HeartBeatUtil.startCollectData(this);

		Intent intent = new Intent();
		// The broadcast carries no extras; receivers only learn that the login state changed.
		intent.setAction("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED");
		sendBroadcast(intent);
	}


	/**
	 * Setting auto-login on and logout off, with the phone number and password stored, makes the
	 * next initData log in automatically.
	 */
	private void saveLoginInfo(LoginResBean response) {

		shared.setPhoneNumber(phoneNum);
		shared.setPasswd(passwd);
		shared.setToken(response.getToken());
		shared.setUserName(response.getUserName());
		shared.setUserType(response.getUserType());
		shared.setIsLogin(true);
		shared.setLoginTime(System.currentTimeMillis());
		shared.setIsAutoLogin(true);
		shared.setIsLoginOut(false);
		SharedPreferencesUtil.putInt(this, "aliasHashCode", aliasHashCode);
	}

	private void changePasswd() {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.dialog_change_passwd, null);
		final Dialog mDialog = new Dialog(this);
		// Padding values are in pixels, not dp.
		view.setPadding(32, 0, 32, 0);

		// The window background is replaced with a ColorDrawable of 0 after show, and the content
		// view is set after that.
		mDialog.show();
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		mDialog.setContentView(view);
		final TextView newPwd1Tv = (TextView) view.findViewById(R.id.new_pwd);
		Button ok = (Button) view.findViewById(R.id.login_update_ok);
		Button cancel = (Button) view.findViewById(R.id.login_update_cancel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String newPwd1 = newPwd1Tv.getText().toString();

				// Only emptiness is checked. Otherwise an SMS composer opens with the "MMCZ#"
				// prefix and the new password as its body, and the user still has to send the
				// message.
				if (TextUtils.isEmpty(newPwd1)) {
					Toast.makeText(WomAccountLoginActivity.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + 10010));
					intent.putExtra("sms_body", "MMCZ#" + newPwd1);
					startActivity(intent);
					mDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		// Analytics hooks run before the superclass calls in both onResume and onPause.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
}
