/*
 * Login screen: pre-fills the phone number and password saved in UserInfoSharedPreferences,
 * validates the two fields, and posts a LoginReqBean through HttpTools, with LoadingDialog shown
 * until the reply or the error arrives. A successful reply either raises the initial-password
 * dialog or saves the session and starts HeartBeatUtil collection. After saving, and depending on
 * the startType extra read in initData, it returns a result or opens a requested activity,
 * broadcasts LOGIN_BROADCAST and finishes. Failed replies within 10 seconds of each other switch
 * the toast to a reset-password hint. initData must run before attemptLogin, because shared, data
 * and cls are set there.
 */
package com.brinetor.mobile.wom;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.HashAlgorithms;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.LoginReqBean;
import com.brinetor.mobile.wom.bean.comm.LoginResBean;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.hb.HeartBeatUtil;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.module.initpasswordset.InitPasswordResetActivity;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.io.Serializable;

@ContentViewById(R.layout.activity_login)
public class LoginActivity extends BaseActivity {
	/**
	 * Action sent after a successful login unless startType is 3; receivers must register for this
	 * exact string.
	 */
	public static final String LOGIN_BROADCAST="com.brinetor.mobile.wom.LOGIN_SATE_CHANGED";
	@ViewById(R.id.ui_actionbar_home)UIActionBar mUIActionBar;
	@ViewById(R.id.phone_number_et)EditText mPhoneNumEt;
	@ViewById(R.id.passwd_et)EditText mPasswdEt;
	@ViewById(click="changePasswdBtnClick",value=R.id.change_password_btn)Button changePasswdBtn;
	@ViewById(click="loginButtonClick",value=R.id.login_btn)Button loginBtn;
	@ViewById(click="pwdHelpClick",value = R.id.pwd_help_img)ImageView helpImg;
	private String phoneNum;
	private String passwd;
	/**
	 * Payload from the starting intent's "data" extra, handed back unchanged in the result or in
	 * the forwarded intent.
	 */
	private Serializable data;
	/**
	 * Consecutive failed logins; set to 1 when more than 10 seconds pass between failures and to 0
	 * on success.
	 */
	private int continue_login_count;
	/**
	 * Wall-clock millis of the last failed reply; it starts at 0, so the first failure always
	 * falls outside the 10-second window.
	 */
	private long continue_login_time;
	/**
	 * Token sent with the request and later stored under "aliasHashCode"; getRequestData must set
	 * it before saveLoginInfo reads it.
	 */
	private int aliasHashCode = 0;
	
	
	/**
	 * Any other value, including the default 0, skips both the result and the forward but still
	 * broadcasts.
	 */
	private int startActivityType = 0;//1-回传登录结果，2-登录后跳转到指定界面，3-结束时返回首页
	UserInfoSharedPreferences shared;
	private Class<?> cls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
	}
	
	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setOnLeftBtnToBack(this, true);
		mUIActionBar.setTitle(getResources().getString(R.string.login));
	}

	@Override
	public void initData() {
		startActivityType = getIntent().getIntExtra("startType", 0);
		data = getIntent().getSerializableExtra("data");
		// A missing extra yields null, which parseResponse checks before forwarding.
		cls = (Class<?>)getIntent().getSerializableExtra("activity");
		shared = new UserInfoSharedPreferences(this);
		phoneNum = shared.getPhoneNumber();
		if(!TextUtils.isEmpty(phoneNum)){
			mPhoneNumEt.setText(phoneNum);
		}
		String tempPasswd = shared.getPasswd();
		if(!TextUtils.isEmpty(tempPasswd)){
			passwd = tempPasswd;
			mPasswdEt.setText(passwd);
		}
		boolean tempIsAutoLogin = shared.isAutoLogin();
		boolean isLogout = shared.isLoginOut();
		if(startActivityType == 1||startActivityType == 2)
			MyToast.show(this, "请先登录沃助手", Toast.LENGTH_LONG);
		// 如果已登录，则自动登录，并自动跳转
		if(tempIsAutoLogin&&(!TextUtils.isEmpty(phoneNum))&&(!TextUtils.isEmpty(tempPasswd))&&(!isLogout)){
			// Auto-login needs the flag set, both saved credentials present and no explicit
			// logout; attemptLogin reads the fields just filled in, so the stored values are what
			// gets sent.
			attemptLogin();
		}
	}

	@Override
	public void addListener() {
		
	}
	
	/**
	 * 登录按钮监听器
	 * @param view
	 */
	public void loginButtonClick(View view){
		attemptLogin();
	}
	
	/**
	 * 修改密码 按钮
	 * @param view
	 */
	public void changePasswdBtnClick(View view){
		changePasswd();
	}
	
	/**
	 * 登录处理
	 */
	private void attemptLogin(){
		// Reads the fields rather than the saved values, so edits made before tapping login
		// override what initData loaded.
		phoneNum = mPhoneNumEt.getText().toString();
		passwd = mPasswdEt.getText().toString();
		
		boolean cancel = false;
		View focusView = null;
		String msg = null;
		// Checks run in order and stop at the first failure, e.g. "138" with a password gives the
		// 11-digit message, not the password one; both-empty and phone-empty give the same message
		// and focus.
		if(TextUtils.isEmpty(phoneNum)&&TextUtils.isEmpty(passwd)){
			msg = "请输入安徽联通手机号码！";
			focusView = mPhoneNumEt;
			cancel = true;
		}else if(TextUtils.isEmpty(phoneNum)){
			msg = "请输入安徽联通手机号码！";
			focusView = mPhoneNumEt;
			cancel = true;
		}else if(!StringUtils.isPhoneNum(phoneNum)){
			msg = "请输入正确的11位手机号！";
			focusView = mPhoneNumEt;
			cancel = true;
		}else if(TextUtils.isEmpty(passwd)){
			msg = "请输入服务密码！";
			focusView = mPasswdEt;
			cancel = true;
		}
		if(cancel){
			// focusView is non-null here because every branch that sets cancel also sets it.
			focusView.requestFocus();
			MyToast.show(this, msg, Toast.LENGTH_SHORT);
		}else{
			loadInfo();
		}
	}
	
/**
	 * 点击帮助控件
	 * @param view
	 */
	public void pwdHelpClick(View view){
		// Text stored under "pwd_help_spwd" is used first; the bundled pwd_help string is the
		// fallback when it is missing or empty.
		String spwd = SharedPreferencesUtil.getString(LoginActivity.this, "pwd_help_spwd","");
		if(TextUtils.isEmpty(spwd)){
			spwd = getString(R.string.pwd_help);
		}
		
		final View helpView = LayoutInflater.from(LoginActivity.this).inflate(R.layout.pwd_help_dialog, null);
		final Animation animIn = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_up_in);
		final Dialog helpDialog = DialogUtils.getFullTranDialog(LoginActivity.this, helpView);
		TextView textView = (TextView) helpView.findViewById(R.id.pwd_help_text_wrap);
		Button button = (Button) helpView.findViewById(R.id.pwd_help_close_btn);
		View topView = helpView.findViewById(R.id.pwd_help_top_view);
		// Shared by the close button and the top area; the dialog is dismissed only when the
		// slide-down animation ends, so the exit animation plays fully.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animOut = AnimationUtils.loadAnimation(LoginActivity.this, R.anim.push_down_out);
				animOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						helpDialog.dismiss();
					}
					@Override
					public void onAnimationRepeat(Animation animation) {}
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
	
	/*** ====以下为发送后台功能  ==== */
	private void loadInfo(){
		// Both callbacks dismiss the dialog, so neither a reply nor an error leaves it showing.
		LoadingDialog.showDialog(this);
		LoginReqBean bean = getRequestData();
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response,int responseCode) {
				LoadingDialog.dismissDialog(LoginActivity.this);
				MLog.d(tag, response);
				parseResponse(response);
			}
			@Override
			public void onErrorResponse(VolleyError erro,int errorCode) {
				LoadingDialog.dismissDialog(LoginActivity.this);
				MyToast.show(LoginActivity.this, "连接服务器失败！");
				MLog.e(tag, erro.toString());
			}
		});
	}
	
	/**
	 * Builds the request from the validated fields plus device details; loginType is fixed at "1".
	 */
	private LoginReqBean getRequestData(){
		LoginReqBean bean = new LoginReqBean();
		bean.setPhoneNum(phoneNum);
		bean.setPasswd(passwd);
		bean.setOsVersion(MobileInfoUtils.getSysVersion());
		bean.setModel(MobileInfoUtils.getModel());
		bean.setOtherTools(MobileInfoUtils.getInstallAppsList(this));
		bean.setLoginType("1");
		// One timestamp feeds both the token hash and currentTime, so the server receives the same
		// value the token was built from.
		String currentTime = StringUtils.timeMillisToString(0, "yyyyMMddHHmmss");
		// The non-negative hash of phone number plus timestamp is sent as decimal text.
		aliasHashCode = Math.abs(HashAlgorithms.FNVHash1(phoneNum+currentTime));//saveLoginInfo方法中要用到
		bean.setToken(aliasHashCode+"");
		bean.setCurrentTime(currentTime);
		bean.setRunningTime(AppInfo.getAppElapsedTime(this)+"");
		bean.setIp(MobileInfoUtils.getIpAddress());
		bean.setVendors(AppInfo.getPhoneVendor());
		return bean;
	}
	
	private void parseResponse(String res){
		LoginResBean response = new LoginResBean(res);
		if(response.isSuccess()){
			continue_login_count=0;
			continue_login_time=0;
			
			// A value of 0 means the initial password is still in use: only the dialog is shown,
			// nothing is saved, no broadcast is sent and the activity stays open.
			if(response.getIsInitPas()==0){	
				 showInitPasWarn();
			}else{			
				// Set on the shared singleton; nothing in this class clears it.
				SingletonData.getInstance().loginStateChanged=true;
				saveLoginInfo(response);
				HeartBeatUtil.startCollectData(this);
				if(startActivityType == 1){//回单，告诉上一个界面已登录;
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("data", data);
					intent.putExtras(mBundle);
					// RESULT_OK with the original data is delivered to the caller by the finish
					// call below.
					setResult(RESULT_OK, intent);
				}else if(startActivityType == 2){//直接跳转;
					if(cls!= null){
						Intent intent = new Intent();
						intent.setClass(this, cls);
						// Only the message-details target gets msgId, isPush and isShowBar copied
						// from this activity's own intent, defaulting to false and 0.
						if(cls.equals(MessageDetailsActivity.class)){
							MLog.d(tag, "通过登录跳转到消息中心详情");
							intent.putExtra("msgId", getIntent().getStringExtra("msgId"));
							intent.putExtra("isPush", getIntent().getBooleanExtra("isPush", false));
							intent.putExtra("isShowBar", getIntent().getIntExtra("isShowBar", 0));
						}
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("data", data);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				}
				if(startActivityType != 3){//广播登录状态已改变
					Intent intent = new Intent();
					intent.setAction(LOGIN_BROADCAST);
					sendBroadcast(intent);
				}
				finish();//登陆成功后登录界面销毁
			}
		}else{
			// Trace: failures at t=0s and t=4s give count 2 inside the window, so the reset hint
			// replaces the server message; a third at t=20s sets count back to 1 and the server
			// message shows again.
			long time = System.currentTimeMillis() - continue_login_time;
			continue_login_count++;
			continue_login_time = System.currentTimeMillis();
			if(time > 10*1000){//超过10s，则重新计数
				continue_login_count = 1;
			}else{
				if(continue_login_count >= 2){
					MyToast.show(this, "服务密码错误，请尝试通过“修改密码”方式重置密码", Toast.LENGTH_LONG);
					return;
				}
			}
			MyToast.show(this, response.getMessage(), Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * Saves the credentials and the server's profile fields, and marks the user as logged in with
	 * auto-login on and logout cleared, which is exactly what initData checks on the next launch.
	 */
	private void saveLoginInfo(LoginResBean response){
		shared.setPhoneNumber(phoneNum);
		shared.setPasswd(passwd);
		shared.setToken(response.getToken());
		shared.setUserName(response.getUserName());
		shared.setUserType(response.getUserType());
		shared.setIsLogin(true);
		shared.setLoginTime(System.currentTimeMillis());
		shared.setIsAutoLogin(true);
		shared.setIsLoginOut(false);
		shared.setPayType(response.getPayType());
		shared.setToPlace(response.getToPlace());
		SharedPreferencesUtil.putInt(this, "aliasHashCode", aliasHashCode);
	}
	
	
	/**
	 * 修改密码
	 */
	private void changePasswd(){
		// Prefers the saved phone number; the field text is used only when nothing has been saved
		// yet.
		Intent intent = new Intent(this,InitPasswordResetActivity.class);
		String intentNum = "";
		if(StringUtils.isEmpty(shared.getPhoneNumber())){
		    intentNum = mPhoneNumEt.getText().toString();
		}else{
			intentNum = shared.getPhoneNumber();
		}
		intent.putExtra("num", intentNum);
		startActivity(intent);
	}
	
	
	/**
	 * 系统初始密码的提示
	 */
	private void showInitPasWarn(){
		final Dialog dialog = new Dialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.activity_login_initpas, null);	
		Button handleButton = (Button) view.findViewById(R.id.login_insure_ok);
		Button cancle = (Button) view.findViewById(R.id.login_insure_cancel);
		handleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					dialog.cancel();
					Intent intent = new Intent(LoginActivity.this,InitPasswordResetActivity.class);
					// Uses the field text, which attemptLogin already validated before the request
					// was sent.
					intent.putExtra("num", mPhoneNumEt.getText().toString());
					startActivity(intent);
			}
		});
		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
					dialog.cancel();
			}
		});
		dialog.setContentView(view);
		// Transparent window background so only the inflated layout is visible.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));  
		// The back key cannot close it either; only the two buttons do.
		dialog.setCancelable(false);//不可点击取消
		dialog.show();
	}
		
	@Override
	public void finish() {
		if(startActivityType == 3){//结束时跳转到首页
			Intent intent = new Intent();
			intent.setClass(this, MainActivity.class);
			// CLEAR_TOP closes activities above an existing MainActivity in the task instead of
			// stacking another on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
			startActivity(intent);
		}
		super.finish();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UmengUtils.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UmengUtils.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
