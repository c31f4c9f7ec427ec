/*
 * Backs the settings screen, which shows login state, a flow-warning switch, the WLAN login mode
 * and version information, and sends taps on its rows to other screens, dialogs and a share
 * dialog. Views are bound to fields through annotations. initComponents wires the switch, the WLAN
 * dialog and the update button, initData fills the WLAN label and the version view, and
 * addListener sends row taps to onClick. The WLAN mode is kept under the preference key
 * wlanSettingsVal and read again each time it is shown. The last version-check result is held in
 * mUpdateVersionResBean, and it decides whether the next tap on the update button asks the server
 * or starts a download.
 */
package com.brinetor.mobile.wom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.AsyncTaskInstrumentation;
import com.brinetor.mobile.broadband.BbServicesLoginActivity;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.utils.AppInfo;
import com.brinetor.mobile.utils.DialogUtils;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.ShareWXFriendsUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionReqBean;
import com.brinetor.mobile.wom.bean.comm.UpdateVersionResBean;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.dialog.DownloadTaskDialog;
import com.brinetor.mobile.wom.dialog.ShareDialogUtil;
import com.brinetor.mobile.wom.feedback.FeedbackActivity;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.UIActionBar;

/****
 * 设置页面
 */
@ContentViewById(R.layout.activity_set)
public class SetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Used as the log tag when the version-check response is logged.
	 */
	protected static final String TAG = SetActivity.class.getSimpleName();

	@ViewById(R.id.auto_wlan_login)
	TextView autoWlanLogin;
	@ViewById(R.id.login_image)
	ImageView loginImage;
	@ViewById(R.id.login_button)
	TextView loginButton;
	@ViewById(R.id.user_info_tv)
	TextView userInfoTv;
	@ViewById(R.id.broadband_bind_btn)
	RelativeLayout broadbandBindBtn;
	@ViewById(R.id.wlan_setting_btn)
	RelativeLayout wlanSettingBtn;
	@ViewById(R.id.help_text_button)
	RelativeLayout helpeBtn;
	@ViewById(R.id.share_button)
	RelativeLayout shareBtn;
	@ViewById(R.id.feedback_button)
	RelativeLayout feedbackBtn;
	@ViewById(R.id.about_us_button)
	RelativeLayout aboutUsBtn;
	@ViewById(R.id.check_update_btn)
	Button checkUpdateBtn;
	@ViewById(R.id.toggle_btn)
	ToggleButton toggle_btn;
	@ViewById(R.id.ui_actionbar_home)
	UIActionBar mUIActionBar;
	@ViewById(R.id.current_version_tv)
	TextView currentVersionTv;
	@ViewById(R.id.update_progressbar)
	ProgressBar updateProgressbar;
//======================================================================
	/* ************无线局域网设置************ */
	private Dialog wlanSetDialog;
	/**
	 * Built once in initWlanSetDialog and reused on every showing; showWlanSetDialog only
	 * recolours the three option buttons.
	 */
	private View wlanView;
	private Button autoButton;
	private Button remainderButton;
	private Button noOperatebutton;
	/* ************无线局域网设置************ */
//======================================================================
	private Context mContext;
	//======================================================================
	/* ************分享************ */
	/* ************分享************ */
	//======================================================================
	private UpdateVersionResBean mUpdateVersionResBean = null;
//======================================================================
    private UserInfoSharedPreferences userInfoShared;	//======================================================================

//======================================================================
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so it is ready for any setup the base class runs;
        // mContext is only read later, from click and response callbacks.
        userInfoShared = new UserInfoSharedPreferences(this);
		super.onCreate(savedInstanceState);
		// 以下并不耗时
		mContext = this;
	}
//======================================================================
	
	
	@Override
	public void initComponents() {
		mUIActionBar.setOnLeftBtnImage(R.drawable.p_actionbar_back_img);
		mUIActionBar.setTitle("设置");
		mUIActionBar.setOnLeftBtnToBack(this, true);

		// A stored 1 means on, and any other value means off; the state is applied before the
		// listener below is attached, so restoring it logs no count and shows no toast.
		int flag  =userInfoShared.getFlowWarnSwitchState();
		if(flag==1){
			toggle_btn.setChecked(true);
		}else{
			toggle_btn.setChecked(false);
		}
		
		/**
		 * 设置开关的监听
		 */
		toggle_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
				// Each user toggle stores 1 or 0 for the flow-warning switch, adds to the matching
				// counter and confirms with a toast.
				if(isChecked){
					HbDataBaseHelper.incrementCount(SetActivity.this, MenuId.SET_FLOW_WARN_OPEN);	//数据辅助自定义统计
					toggle_btn.setChecked(true);
					userInfoShared.setFlowWarnSwitchState(1);
					MyToast.show(SetActivity.this, "开启流量告警提醒");
				}else{
					HbDataBaseHelper.incrementCount(SetActivity.this, MenuId.SET_FLOW_WARN_CLOSE);	//数据辅助自定义统计
					userInfoShared.setFlowWarnSwitchState(0);
					toggle_btn.setChecked(false);
					MyToast.show(SetActivity.this, "关闭流量告警提醒");
				}
		
			}
		});

		initWlanSetDialog();
	}

	/**
	 * Inflates the WLAN mode dialog and wires its buttons, and also attaches the update button's
	 * listener, so it must run before either is used.
	 */
	private void initWlanSetDialog() {

		wlanView = LayoutInflater.from(this).inflate(
				R.layout.cell_set_wlan_dialog, null);

		autoButton = (Button) wlanView.findViewById(R.id.auto_login_wlan_btn);
		remainderButton = (Button) wlanView
				.findViewById(R.id.remainder_wlan_btn);
		noOperatebutton = (Button) wlanView.findViewById(R.id.no_operate_btn);

		ImageButton closeBtn = (ImageButton) wlanView
				.findViewById(R.id.close_wlan_dialog);

		// Receives the field's current value, which is null on the first call.
		wlanSetDialog = DialogUtils.getDialog(this, wlanView, wlanSetDialog);

		autoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DBUtil.saveClickLog(MenuId.SET_WLAN_SET_AUTO);
				HbDataBaseHelper.incrementCount(mContext, MenuId.SET_WLAN_SET_AUTO);	//数据辅助自定义统计
				// The three options store 1 (auto), 2 (remind) or 3 (no action) under
				// wlanSettingsVal; the label is refreshed from that stored value before the dialog
				// closes.
				SharedPreferencesUtil.putInt(mContext, "wlanSettingsVal", 1);
				updateWlanLoginSetType();
				wlanSetDialog.dismiss();
			}
		});

		remainderButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DBUtil.saveClickLog(MenuId.SET_WLAN_SET_REMIND);
				HbDataBaseHelper.incrementCount(mContext, MenuId.SET_WLAN_SET_REMIND);	//数据辅助自定义统计
				SharedPreferencesUtil.putInt(mContext, "wlanSettingsVal", 2);
				updateWlanLoginSetType();
				wlanSetDialog.dismiss();
			}
		});

		noOperatebutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DBUtil.saveClickLog(MenuId.SET_WLAN_SET_SET_NO_OPERATE);
				HbDataBaseHelper.incrementCount(mContext, MenuId.SET_WLAN_SET_SET_NO_OPERATE);	//数据辅助自定义统计
				SharedPreferencesUtil.putInt(mContext, "wlanSettingsVal", 3);
				updateWlanLoginSetType();
				wlanSetDialog.dismiss();
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				wlanSetDialog.dismiss();
			}
		});
		
		checkUpdateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldVersion = AppInfo.getVersion(SetActivity.this);
				// With no result, a failed result, or a server version equal to the installed one,
				// the tap asks the server again; for example, installed 1.0 against a stored 1.1
				// skips this branch and goes on to download.
				if (mUpdateVersionResBean == null || !mUpdateVersionResBean.isSuccess() || oldVersion.equals(mUpdateVersionResBean.getVersion())) {
					// 若已经最新
					updateVersion();
					return;
				}
				String url = mUpdateVersionResBean.getUrl();
				if (!TextUtils.isEmpty(url)) {
					// Passes the download URL and the new version as task parameters; an empty URL
					// makes the tap do nothing.
					AsyncTaskInstrumentation.execute(new DownloadTaskDialog(SetActivity.this), url, mUpdateVersionResBean.getVersion());
				}
			}
		});

	}
	
	
	private void updateVersion() {
		// Swaps the button for the progress bar while the request is in flight, so it cannot be
		// tapped twice.
		showUpdateProgressbar(true);
		UpdateVersionReqBean req = new UpdateVersionReqBean();
		req.setPhoneNum(userInfoShared.getPhoneNumber());
		req.setChl(AppInfo.getUmengChannel(this));
		HttpTools.addRequest(this, req, new HttpTools.ResponseListener() {
			
			@Override
			public void onResponse(String response, int tag) {
				showUpdateProgressbar(false);
				MLog.d(TAG, response);
				// The stored result is replaced even when the server reports failure, so after a
				// failure the next tap queries again rather than downloading.
				mUpdateVersionResBean = new UpdateVersionResBean(response);
				if (mUpdateVersionResBean.isSuccess()) {
					setUpdateVersionView(true);
				} else {
					// A failed result with an empty message shows nothing to the user.
					if (!TextUtils.isEmpty(mUpdateVersionResBean.msg)) {
						MyToast.show(SetActivity.this, mUpdateVersionResBean.msg);
					}
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error, int tag) {
				// A connection error restores the button but keeps the previous result.
				showUpdateProgressbar(false);
				MyToast.show(mContext, "服务器连接失败！");
			}
		});
	}
	
	private void showUpdateProgressbar(boolean isShow) {
		// The progress bar and the check button are shown one at a time, never both.
		updateProgressbar.setVisibility(isShow? View.VISIBLE : View.GONE);
		checkUpdateBtn.setVisibility(isShow? View.GONE : View.VISIBLE);
	}

	/**
	 * 初始化分享dialog
	 */
	private static Dialog initShareDialog(final Activity activity) {
		// A null share content shows a failure toast; way 1 goes to toWeChatShare, ways 2 and 3 go
		// to toWeiBoShare, and any other value is ignored.
		ShareDialogUtil.ShareWayListener shareWayListener = new ShareDialogUtil.ShareWayListener() {

			@Override
			public void shareWay(ShareContent shareContent) {
				if (null == shareContent) {
					MyToast.show(activity, R.string.share_faild, Toast.LENGTH_SHORT);
				} else {
					switch (shareContent.getWay()) {

					case 1:
						// 微信分享
						toWeChatShare(activity, shareContent);
						break;
					case 2:
					case 3:
						// 微博分享
						toWeiBoShare(activity, shareContent);
						break;
					}
				}
			}
		};
		
		// Static and bound only to the activity passed in, so toshare can open this dialog from
		// any screen.
		return ShareDialogUtil.init(activity, 1, ShareDialogUtil.SET_SHARE_INDEX, shareWayListener);

	}

	private static void toWeiBoShare(Activity activity, ShareContent shareContent) {
		// The share menu ids for this screen travel with the content to ShareEditActivity.
		String[] menuId = ShareDialogUtil.getShareMenuId(ShareDialogUtil.SET_SHARE_INDEX);
		Intent intent = new Intent(activity, ShareEditActivity.class);
		intent.putExtra("ShareContent", shareContent);
		intent.putExtra("MenuId", menuId);
		activity.startActivity(intent);
	}

	private static void toWeChatShare(Activity activity, ShareContent shareContent) {
		// Registration is done before each share call.
		ShareWXFriendsUtils.regToWx(activity);
		ShareWXFriendsUtils.handShareContent(activity, shareContent, 1);

	}

	@Override
	public void initData() {
		super.initData();
		updateWlanLoginSetType();
		// A result handed in under the extra "data" is marked successful, so it is shown at once
		// as a known version; passing false keeps that first display silent.
		mUpdateVersionResBean = (UpdateVersionResBean) getIntent().getSerializableExtra("data");
		if (mUpdateVersionResBean != null) {
			mUpdateVersionResBean.setSuccess(true);
		}
		setUpdateVersionView(false);
	}
	
	private void setUpdateVersionView(boolean isToMsg) {
		String oldVersion = AppInfo.getVersion(this);
		// Without a successful result, only the installed version is shown and the button reads as
		// a plain check.
		if (mUpdateVersionResBean == null || !mUpdateVersionResBean.isSuccess()) {
			currentVersionTv.setText("当前版本为：" + oldVersion);
			checkUpdateBtn.setText("检查");
			return;
		}
		String newVersion = mUpdateVersionResBean.getVersion();
		String tmpToast;
		// Equal versions keep the check label; any difference, whether higher or lower, is shown
		// as a new version and the button switches to update, which the button listener then
		// treats as a download.
		if (oldVersion.equals(newVersion)) {
			currentVersionTv.setText("当前版本已为最新：" + oldVersion);
			checkUpdateBtn.setText("检查");
			tmpToast = mUpdateVersionResBean.msg;
		} else {
			currentVersionTv.setText("有新版本：" + newVersion);
			checkUpdateBtn.setText("更新");
			tmpToast = mUpdateVersionResBean.msg;
		}
		if (isToMsg) {
			MyToast.show(this, tmpToast);
		}
	}

	private void updateWlanLoginSetType() {

		// Defaults to 1 when nothing is stored, so a fresh install shows the auto-login label; a
		// stored value other than 1, 2 or 3 leaves the label as it was.
		int wlanSetValue = SharedPreferencesUtil.getInt(this,
				"wlanSettingsVal", 1);
		switch (wlanSetValue) {
		case 1:
			autoWlanLogin.setText("自动登录");
			break;
		case 2:
			autoWlanLogin.setText("通知栏提醒登录WLAN");
			break;
		case 3:
			autoWlanLogin.setText("无操作");
			break;
		}

	}

	@Override
	public void addListener() {
		super.addListener();
		loginButton.setOnClickListener(this);
		broadbandBindBtn.setOnClickListener(this);
		wlanSettingBtn.setOnClickListener(this);
		helpeBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		feedbackBtn.setOnClickListener(this);
		aboutUsBtn.setOnClickListener(this);
	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 101 opens the broadband login screen.
		if(resultCode == RESULT_OK && requestCode == 101){
			BbServicesLoginActivity.startBbServicesLoginActivity(this);
		}
	};

	

	@Override
	protected void onResume() {
		UmengUtils.onResume(this);
		super.onResume();
		// Refreshed on every resume, so the screen reflects a login or logout made in
		// LoginActivity.
		setLoginInfo();
	}

	private void setLoginInfo() {
		if (userInfoShared.isLogin()) {
			loginButton.setText("注销用户");
			String userInfo = userInfoShared.getPhoneNumber();
			// The user name, when present, is appended in parentheses after the phone number.
			if (!TextUtils.isEmpty(userInfoShared.getUserName())) {
				userInfo += " ("+userInfoShared.getUserName()+")";
			}
			userInfoTv.setText(userInfo);
			userInfoTv.setVisibility(View.VISIBLE);
			loginImage.setImageResource(R.drawable.p_logout_img);
		} else {
			loginButton.setText("点击登录");
			userInfoTv.setVisibility(View.GONE);
			loginImage.setImageResource(R.drawable.p_login_img);
		}
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Most rows log the click and add to a counter before acting; the about-us row does
		// neither.
		case R.id.broadband_bind_btn:
			DBUtil.saveClickLog(MenuId.SET_BROADBAND_BINDING);
			HbDataBaseHelper.incrementCount(mContext, MenuId.SET_BROADBAND_BINDING);
			BbServicesLoginActivity.startBbServicesLoginActivity(this);
			break;
		case R.id.login_button:
			DBUtil.saveClickLog(MenuId.SET_LOGIN);
			HbDataBaseHelper.incrementCount(mContext, MenuId.SET_LOGIN);
			toLoginPage();
			break;
		case R.id.wlan_setting_btn:
			DBUtil.saveClickLog(MenuId.SET_WLAN_SET);
			HbDataBaseHelper.incrementCount(mContext, MenuId.SET_WLAN_SET);
			showWlanSetDialog();
			break;
		case R.id.help_text_button:
			DBUtil.saveClickLog(MenuId.SET_HELPE_TEXT);
			HbDataBaseHelper.incrementCount(mContext, MenuId.SET_HELPE_TEXT);
			Intent mIntent = new Intent(this, WebViewActivity.class);
			// Opens the help page in WebViewActivity with a fixed title and zoom turned off.
			mIntent.putExtra("url", "http://203.0.113.10:8090/html/help/list.html");
			mIntent.putExtra("title", "帮助说明");
			mIntent.putExtra("zoom", false);
			startActivity(mIntent);
			break;
		case R.id.share_button:
			DBUtil.saveClickLog(MenuId.SET_SHARE);
			HbDataBaseHelper.incrementCount(mContext, MenuId.SET_SHARE);
			toshare(this);
			break;
		case R.id.feedback_button:
			DBUtil.saveClickLog(MenuId.SET_FEEDBACK);
			HbDataBaseHelper.incrementCount(mContext, MenuId.SET_FEEDBACK);
			toFeedBackPage();
			break;
		case R.id.about_us_button:
			toAboutUsPage();
			break;
		}
	}

	
	/**
	 * Builds a new share dialog on each call rather than reusing one.
	 */
	public static void toshare(Activity activity) {
		initShareDialog(activity).show();
		
	}
	

	private void toAboutUsPage() {
		Intent intent = new Intent(this, AboutUsActivity.class);
		startActivity(intent);
	}

	private void toLoginPage() {
		// When a user is logged in, this tap first logs them out: it marks the logout as
		// user-initiated, clears the stored password, resets the views and broadcasts the
		// login-state action; LoginActivity then opens in both cases.
		if (userInfoShared.isLogin()) {
			userInfoShared.setIsLogin(false);
			// 标记主动注销
			userInfoShared.setIsLoginOut(true);
			userInfoShared.setPasswd("");
			if(!userInfoShared.isAutoLogin()){
				userInfoShared.setPasswd("");
			}
			loginImage.setImageResource(R.drawable.p_login_img);
			userInfoTv.setVisibility(View.GONE);
			loginButton.setText("点击登录");
			// Singleton flags tell other screens that the login state changed and that the
			// feedback badge should be hidden.
			SingletonData.getInstance().loginStateChanged = true;
			SingletonData.getInstance().showFeedbackNewImg = false;
	        Intent intent = new Intent();
	        intent.setAction("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED");
			sendBroadcast(intent);
		}
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}

	private void toFeedBackPage() {
		FeedbackActivity.startFeedbackActivity(this, userInfoShared.getPhoneNumber(), userInfoShared.isLogin());
	}
	

	private void showWlanSetDialog() {
		// Shares the same default of 1 as updateWlanLoginSetType, so the highlighted option
		// matches the label.
		int value = SharedPreferencesUtil.getInt(this, "wlanSettingsVal",
				1);
		int selectColor = getResources().getColor(R.color.blue_color);
		int normalColor = getResources().getColor(R.color.text_color);
		// Only the button for the stored mode gets the selected colour, and the other two are
		// reset each time the dialog is shown.
		autoButton.setTextColor(value == 1 ? selectColor : normalColor);
		remainderButton.setTextColor(value == 2 ? selectColor : normalColor);
		noOperatebutton.setTextColor(value == 3 ? selectColor : normalColor);

		wlanSetDialog.show();
	}


}
