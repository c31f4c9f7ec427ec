/*
 * Shows one flow-package row with a handle button and runs the handling flow for it. A click on
 * the button bumps two usage counters and opens a dialog where the user requests an SMS code and
 * enters it. Confirming sends a handling request built from this row's FlowPacket, the user's
 * stored profile and the fields kept here. The response goes through handler, which either asks
 * the user to confirm a reservation and resends the request, or updates this button and, through
 * the static BusinessHandlingActivity.views list, other rows' buttons. The SMS button countdown
 * also runs as one-second handler messages.
 */
package com.brinetor.mobile.wom.module.business.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.business.BusinessHandlingActivity;
import com.brinetor.mobile.wom.module.business.bean.FlowPacket;
import com.brinetor.mobile.wom.module.business.bean.RequestBeanForHandle;
import com.brinetor.mobile.wom.module.business.bean.RequestSMSCodeBean;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FlowPackageBusItemView extends LinearLayout implements View.OnClickListener{

	private FlowPacket model;
	private TextView bTitleTv;
	private TextView bContentTv;
	private Button handleBtn;
	private String oi;
	private String wn;
	private String password;
	private Button smsCodeBtn;//短信验证码按钮
	/**
	 * Sent as the op field. It is set to 0, or to 2 when packAgeType is 5, each time the code
	 * dialog is confirmed, and to 1 when the server answers st 1 and the reservation prompt is
	 * shown.
	 */
	private int isUnsubscribeCode = 0;//0：订购，1：预约，2：取消预约

	/**
	 * Sent as ub. It is cleared before each fresh request and filled from the response's ub, so a
	 * confirmed reservation repeats the request with the server-provided value.
	 */
	private String ubPackageCo = "";
	/**
	 * Result code from the last response; setUiOnSuccess picks the button state from it, acting on
	 * 1, 3, 4, 5 and 6 and ignoring any other value.
	 */
	private int be = -1;//-1初始值，1，成功，3次月生效
	/**
	 * Sent as pct in both requests and stays -1 unless setPackAgeType is called. The value 5
	 * switches the sent code from the product code to the price, and switches op to 2.
	 */
	private int packAgeType = -1;
	private BusinessHandlingActivity mContext;
	/**
	 * Seconds left on the SMS button; -1 means no countdown should continue.
	 */
	private int countdown = -1;
	private static final int DEL_NO_NETWORK = -1;
	private static final int DEL_REQ_FAIL = 0;
	private static final int DEL_REQ_SUCCESS = 1;
	private static final int SMS_TIME = 2;
	
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this view, so every
	 * case below runs there and may touch the views directly.
	 */
	@SuppressLint("HandlerLeak") Handler handler = new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			case DEL_NO_NETWORK:
				LoadingDialog.dismissDialog(mContext);
				 showNetWorkDialogInfo(false, "抱歉", "网络连接失败！", "确定", "取消", -2);
				break;
			case DEL_REQ_FAIL:
				LoadingDialog.dismissDialog(mContext);
				// be is read before setUiOnSuccess so that the buttons reflect this failure
				// response.
				JSONObject obj = (JSONObject)msg.obj;
				be = obj.optInt("be");
				showNetWorkDialogInfo(false, "抱歉", obj.optString("msg"), "确定", "取消", -1);
				setUiOnSuccess();
				break;
				
			case DEL_REQ_SUCCESS:
				JSONObject jsonObj = (JSONObject)msg.obj;
				int st = jsonObj.optInt("st");
				ubPackageCo =  jsonObj.optString("ub");
				be =jsonObj.optInt("be");
				// st 1 means the server asks for a reservation: the dialog opened with flag true
				// and num 1 resends through doTransaction with op 1 and the ub just stored, once
				// the user confirms.
				if(st==1){
					isUnsubscribeCode = 1;
					showNetWorkDialogInfo(true, "提示", jsonObj.optString("msg"), "确定预约", "取消", 1);
				}else{
					showNetWorkDialogInfo(false, "恭喜您", jsonObj.optString("msg"), "确定", "取消", 1);

					setUiOnSuccess();
				}
				LoadingDialog.dismissDialog(mContext);
				
				break;
				
			case SMS_TIME:
				// Each tick lowers countdown by one. Starting from 60, the label reads 59 down to
				// 1, and the 60th tick reaches 0 and restores the button. After shutDownSMSTimer
				// sets -1, the next tick gives -2 and also restores the button, which ends the
				// chain.
				countdown--;
				if(countdown>0){
					// Graying happens only when the button is enabled, so a button re-enabled
					// mid-countdown goes gray again on the next tick.
					if(smsCodeBtn.isEnabled()){
						//当前按钮可以点击 置灰
						setSMSBtnVisiable(false);
					}
					smsCodeBtn.setText("重新发送("+countdown+")");
					handler.sendEmptyMessageDelayed(SMS_TIME,1000);
				}else{
					smsCodeBtn.setText("获取验证码");
					setSMSBtnVisiable(true);
				}
				break;
			default:
				break;
			}
		};
	};
	
	public FlowPackageBusItemView(Context context,FlowPacket model,String oi,String wn) {
		super(context);
		this.context = context;
		this.model = model;
		this.oi = oi;
		this.wn = wn;
		// Throws ClassCastException unless the context is a BusinessHandlingActivity; the plain
		// context field set above is what the request methods read.
		mContext = (BusinessHandlingActivity) context;
		initCompnents();
		setData();
	}
	
	private void initCompnents() {
		LayoutInflater  inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.business_item_view,this,true);
		bTitleTv = (TextView) findViewById(R.id.meal_name);
		bContentTv = (TextView) findViewById(R.id.meal_explain);
		handleBtn= (Button) findViewById(R.id.meal_banli);
		handleBtn.setOnClickListener(this);
	}
	
	/**
	 * Maps the package state to the button: 3 means next month, 1 or 2 means handled, 4 means
	 * stackable (the only enabled case set here), and 5 means not stackable. Any other state keeps
	 * the layout's own text and enabled state.
	 */
	private void setData(){
		bTitleTv.setText(model.getFlowPackageName());
		bContentTv.setText(model.getFlowPackageDesc());
		if(model.getFlowPackagestate()==3){
			handleBtn.setText("次月生效");
			handleBtn.setBackgroundResource(R.color.business_1);
			handleBtn.setEnabled(false);
		}
		
		if(model.getFlowPackagestate()==1||model.getFlowPackagestate()==2){
			handleBtn.setText("已办理");
			handleBtn.setBackgroundResource(R.color.business_1);
			handleBtn.setEnabled(false);
		}
		
		if(model.getFlowPackagestate()==4){
			handleBtn.setText("叠加办理");
			handleBtn.setBackgroundResource(R.color.business_2);
			handleBtn.setEnabled(true);
		}
		
		if(model.getFlowPackagestate()==5){
			handleBtn.setText("无法叠加");
			handleBtn.setBackgroundResource(R.color.business_1);
			handleBtn.setEnabled(false);
		}
	}

	
	

	@Override
	public void onClick(View v) {
		// Both counters are bumped on every click, before the dialog opens, whether or not
		// handling is later confirmed.
		HbDataBaseHelper.incrementCount(mContext, MenuId.BUSINESS_HANDLE);
		HbDataBaseHelper.incrementCount(mContext, model.getHeartMenuId());
		showPassworkInputDiaLog();
	}
	
	/**
	 * After a next-month success on a line not stored as 2G, this re-enables every row of the same
	 * packAgeType, this one included, whose button shows the next-month label. Matching is by
	 * button text, so it depends on that exact label.
	 */
	private void set3GItemView(){
		for(int i=0;i<BusinessHandlingActivity.views.size();i++){
			FlowPackageBusItemView view = BusinessHandlingActivity.views.get(i);
			if(view.getPackAgeType()==this.getPackAgeType()){
				//个包下面
				if(view.handleBtn.getText().equals("次月生效")){
					beforButtonShow(view);
				}
			}
		}
	}
	
	/**
	 * Same as set3GItemView, but over all rows regardless of packAgeType.
	 */
	private void set2GItemView(){
		for(int i=0;i<BusinessHandlingActivity.views.size();i++){
			FlowPackageBusItemView view = BusinessHandlingActivity.views.get(i);
			if(view.handleBtn.getText().equals("次月生效")){
				beforButtonShow(view);
			}
		}
	}
	
	private void beforButtonShow(FlowPackageBusItemView view){
		view.handleBtn.setText("办理");
		view.handleBtn.setEnabled(true);
		view.handleBtn.setBackgroundResource(R.drawable.wifi_conn_btn_xml);
	}
	
	/**
	 * With flag true a cancel button is also shown. OK always dismisses the dialog, and it starts
	 * another request only when num is 1 and flag is true; the values -1 and -2 just dismiss.
	 */
	private void showNetWorkDialogInfo(Boolean flag,String title,String content,String leftButton,String rightButton,final int num){
		final View view = LayoutInflater.from(getContext()).inflate(
				R.layout.network_dialog_info, null);
		final Dialog mDialog = new Dialog(getContext());
		view.setPadding(32, 0, 32, 0);
		// The window exists once show has run, so the transparent background and the content view
		// are set after it.
		mDialog.show();
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 设置背景透明
		mDialog.setContentView(view);
		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_top_title);
		dialogTitle.setText(title);
		TextView dialogContent = (TextView) view.findViewById(R.id.dialog_content);
		dialogContent.setText(content);
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		ok.setText(leftButton);
		
		View mView = view.findViewById(R.id.dialog_line3);
		Button cancel = (Button) view.findViewById(R.id.login_insure_cancel);
		if(flag){
			//预约流程 显示
			mView.setVisibility(View.VISIBLE);
			cancel.setVisibility(View.VISIBLE);
			cancel.setText(rightButton);
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}else{
			mView.setVisibility(View.GONE);
			cancel.setVisibility(View.GONE);
		}
		
		ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if(num == 1){
					if(flag){
						//立即预约
							LoadingDialog.showDialog(mContext);
							doTransaction();
						}	
				}
			}
		});
	}
	
	private void setUiOnSuccess(){
		//成功
		if(be==1){
			handleBtn.setText("已办理");
			handleBtn.setEnabled(false);
			handleBtn.setBackgroundColor(0xFFA2A2A2);
		}
		
		//次月生效办理成功了
		if(be==3){
			// A missing preference defaults to "3", so only a stored "2" takes the 2G path.
			String is3GOr2G = SharedPreferencesUtil.getString(mContext, "is3gOr2g", "3");
			if(is3GOr2G.equals("2")){
				//2G 流量包
				set2GItemView();
			}else{
				//3G
				set3GItemView();
			}
			// These lines run after the loop, so this row ends on the next-month label even if the
			// loop matched it and re-enabled it.
			handleBtn.setText("次月生效");
			handleBtn.setEnabled(false);
			handleBtn.setBackgroundColor(0xFFA2A2A2);
		}
		
		//在添加一些流量包就重新刷新UI
		if(be ==4)
		{
			mContext.reFreshDataAndUI();

		}
		
		if(be==5){
			handleBtn.setText("叠加办理");
			handleBtn.setEnabled(true);
			handleBtn.setBackgroundResource(R.drawable.flow_cheer_btn);
		}
		
		if(be ==6){
			handleBtn.setText("无法叠加");
			handleBtn.setEnabled(false);
			handleBtn.setBackgroundColor(0xFFA2A2A2);
		}
	}

	private void showPassworkInputDiaLog() {
		final View view = LayoutInflater.from(getContext()).inflate(
				R.layout.insure_service_pwd_dialog2, null);
		final Dialog mDialog = new Dialog(getContext());
		view.setPadding(32, 0, 32, 0);
		mDialog.show();
		mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 设置背景透明
		mDialog.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.dialog_top);
		title.setText("办理" + this.model.getFlowPackageName());
		final TextView servicePwdTv = (TextView) view.findViewById(R.id.service_pwd);
		// smsCodeBtn is reassigned to the new dialog's button on each open, so handler ticks and
		// setSMSBtnVisiable act on the latest dialog.
		smsCodeBtn = (Button) view.findViewById(R.id.sms_code);
		
		Button ok = (Button) view.findViewById(R.id.login_insure_ok);
		Button cancel = (Button) view.findViewById(R.id.login_insure_cancel);
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				password = servicePwdTv.getText().toString().trim();
				// The field holds the SMS code; empty or whitespace-only input keeps the dialog
				// open.
				if (TextUtils.isEmpty(password)) {
					MyToast.show(mContext, "请输入短信验证码！");
				} else {
					mDialog.dismiss();
					// Network type 0 is treated as offline: no request is sent and a notice dialog
					// appears instead.
					if (GetSystemInfo.getNetWorkType(getContext()) == 0) {
						showNetWorkDialogInfo(false, "抱歉", "网络连接失败！", "确定", "取消", -2);
					} else {
						if(getPackAgeType()==5){
							isUnsubscribeCode = 2;
						}else{
							isUnsubscribeCode = 0;
						}
						// Cleared so that a fresh request does not carry a ub from an earlier
						// reservation prompt.
						ubPackageCo = "";
						LoadingDialog.showDialog(mContext);
						doTransaction();
					}
				}

			}
		});
		
		cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This only resets countdown; a queued tick still runs once and restores the
				// button label.
				shutDownSMSTimer();
				mDialog.dismiss();
			}
		});
		
		smsCodeBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//发送验证码
				graySMSBtn();
				smsCodeRequest();
			}
		});
	}
	
	
	/**
	 * 短信验证码请求
	 */
	private void smsCodeRequest() {
		// A successful response needs no handling here. An error re-enables the button so the user
		// can ask again. The code is the product code, or the price as text when packAgeType is 5.
		try {
			String code = "";
			if(getPackAgeType()!=5){
				code = model.getProductCode();
			}else{
				code = model.getPrice()+"";
			}
			UserInfoSharedPreferences userInfoSharedPreferences = new UserInfoSharedPreferences(
					context);
			String num = userInfoSharedPreferences.getPhoneNumber();
			String pct = packAgeType+"";
			RequestSMSCodeBean bean = new RequestSMSCodeBean();
			bean.setNum(num);
			bean.setPct(pct);
			bean.setCode(code);
			HttpTools.addRequest(getContext(), bean, new HttpTools.ResponseListener() {
				
				@Override
				public void onResponse(String response, int code) {
					
				}
				
				@Override
				public void onErrorResponse(VolleyError erro, int code) {
					LoadingDialog.dismissDialog(mContext);
					setSMSBtnVisiable(true);
					MyToast.show(context, "网络连接失败，请稍后重试");
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void graySMSBtn(){
		setSMSBtnVisiable(false);
		// Restarts the countdown at 60 seconds.
		countdown = 60;
		smsCodeBtn.setText("重新发送("+countdown+")");
		// A tick still queued from an earlier countdown would run a second chain.
		handler.removeMessages(SMS_TIME);
		handler.sendEmptyMessageDelayed(SMS_TIME, 1000);
	}
	
	private void doTransaction(){
		businessRequest();
	}
	
	private void businessRequest(){
		  String code = "";
	       // Same code choice as smsCodeRequest: the price as text for packAgeType 5, the product
	       // code otherwise.
	       if(getPackAgeType()!=5){
	    	   code = model.getProductCode();
	       }else{
	    	   code = model.getPrice()+"";
	       }
		 jsonRequest(code);
	}

	private JSONObject jsonObj;
	private Context context;
	/**
	 * Builds the handling request from the stored phone, pay type, user type and place, together
	 * with this row's code, the op and ub fields, oi, wn and the entered SMS code as pwd.
	 */
	private void jsonRequest(String code) {
		UserInfoSharedPreferences userInfoSharedPreferences = new UserInfoSharedPreferences(
				context);
		RequestBeanForHandle blBean = new RequestBeanForHandle();
		blBean.setNum(new UserInfoSharedPreferences(getContext())
				.getPhoneNumber());
		blBean.setCo(code);
		blBean.setUb(ubPackageCo);
		blBean.setOp(isUnsubscribeCode);
		blBean.setOi(oi);
		blBean.setWn(wn);
		blBean.setPt(userInfoSharedPreferences.getPayType() + "");
		blBean.setNet(userInfoSharedPreferences.getUserType() + "");
		blBean.setPwd(password);
		blBean.setPct(packAgeType+"");
		blBean.setRc(userInfoSharedPreferences.getToPlace());

		LoadingDialog.showDialog(mContext);
		HttpTools.addRequest(getContext(), blBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) {
				// Any response, successful or not, ends the SMS countdown.
				shutDownSMSTimer();
				LoadingDialog.dismissDialog(mContext);
				try {
					jsonObj = JSONObjectInstrumentation.init(response);
					// Only a response with success true reaches handler. Otherwise the server
					// message is toasted and the buttons stay as they were.
					if (jsonObj.optBoolean("success")) {
						// 请求接口成功
						sendHandler(DEL_REQ_SUCCESS,jsonObj);
					} else {
						MyToast.show(getContext(), jsonObj.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(getContext(), "请求失败！");
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				LoadingDialog.dismissDialog(mContext);
				MyToast.show(getContext(), "请求失败！");
			}
		});
	}
	
	/**
	 * Passes the parsed response to handler so that it is applied on the handler's thread.
	 */
	private void sendHandler(int what, Object obj){
		Message msg = new Message();
		msg.obj = obj;
		msg.what = what;
		handler.sendMessage(msg);
	}

	public int getPackAgeType() {
		return packAgeType;
	}

	public void setPackAgeType(int packAgeType) {
		this.packAgeType = packAgeType;
	}
	
	/**
	 * 设置验证码按钮是否可点击
	 * @param bool
	 */
	private void setSMSBtnVisiable(boolean bool){
		if(bool){
			//变彩
			smsCodeBtn.setEnabled(true);
			smsCodeBtn.setBackgroundResource(R.drawable.sms_code_btn);
		}else{
			//置灰
			smsCodeBtn.setEnabled(false);
			smsCodeBtn.setBackgroundResource(R.drawable.gray_btn_bg);
		}
	}
	
	/**
	 * The queued tick is left in place; handler stops the chain when it sees a value that is not
	 * positive.
	 */
	private void shutDownSMSTimer(){
		countdown = -1;
	}
}
