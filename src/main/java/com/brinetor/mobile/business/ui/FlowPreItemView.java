/*
 * Shows one flow package row with a name, a description and an action button, and drives ordering
 * or unsubscribing that package. A button click opens a service-password dialog, and the password
 * is checked by a network request. If the check passes, the code sends an order request when pb is
 * 1 or an unsubscribe request when pb is 2. Each network callback posts a numbered message to
 * handler, which dismisses the loading dialog and then shows a result dialog, shows a toast, or
 * asks FlowPreActivity to reload through doFlowPre. setData must run before any click, since the
 * listener and the dialogs read flowBean.
 */
package com.brinetor.mobile.business.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.business.FlowPreActivity;
import com.brinetor.mobile.business.bean.comm.CheckPwdReqBean;
import com.brinetor.mobile.business.bean.comm.FlowBagBean;
import com.brinetor.mobile.business.bean.comm.FlowConDuctReqBean;
import com.brinetor.mobile.business.bean.comm.FlowConDuctResBean;
import com.brinetor.mobile.business.bean.comm.FlowUnConDuctReqBean;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;

public class FlowPreItemView extends LinearLayout {
	private View lineView;
	/**
	 * Holds the constructing context cast to FlowPreActivity, so this view can only be built with
	 * that activity as its context. It supplies dialogs, toasts, resources, InputManager and
	 * doFlowPre.
	 */
	private FlowPreActivity mContext;
	private TextView flowname;// 流量包标题
	private TextView flowContent;// 流量包内容
	private Button transbtn;// 办理按钮
	private FlowBagBean flowBean;
	/**
	 * Password dialog from the latest transactionDialogShow. The handler shows it again when the
	 * password check fails; it always exists by then, because the check is only started from its
	 * ok button.
	 */
	private Dialog mDialog;
	/**
	 * Phone number read once from user preferences at construction and sent with every request.
	 */
	private String num;
	private static final String TAG = "FlowPreItemView";
	/**
	 * Starts true and is set to false by addListence when pb is 2. While it is true and
	 * isTransaction is set, a click only shows the already-ordered toast.
	 */
	private boolean unsubscribe = true;
	/**
	 * Message codes: 0 shows the loading dialog, 1 reports a network failure, 2 carries an order
	 * result, 3 a password-check result, and 4 an unsubscribe result. The handler is bound to the
	 * looper of the thread that constructs the view.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LoadingDialog.showDialog(mContext);
				break;
			case 1:
				LoadingDialog.dismissDialog(mContext);
				MyToast.show(mContext, "网络连接失败，请稍后再试！");
				break;
			case 2:// 办理
				LoadingDialog.dismissDialog(mContext);
				// Code 2 is only sent by flowConduct, with a FlowConDuctResBean parsed from the
				// response body.
				FlowConDuctResBean conductWeb = (FlowConDuctResBean) msg.obj;
				if (conductWeb.isSuccess()) {
					updateView(conductWeb);
				} else {
					// On failure, offers the SMS alternative in a dialog titled with the server
					// message.
					showTransactionDialogInfo(conductWeb.getMessage(), flowBean);
				}

				break;
			case 3:// 服务密码校验返回
				BaseResponseBean result = (BaseResponseBean) msg.obj;
				if (result.isSuccess()) {
					// The loading dialog stays up here; the follow-up request dismisses it through
					// message 2, 4, or 1 on error.
					if (flowBean.getPb() == 1) {
						flowConduct();
					} else if (flowBean.getPb() == 2) {
						doUnsubscribe();
					}

				} else {
					LoadingDialog.dismissDialog(mContext);
					String str = result.getMessage();
					if (!TextUtils.isEmpty(str)) {
						MyToast.show(mContext, str);
					}
					// Shows the password dialog again so the user can retry; it was dismissed
					// before the check started.
					mDialog.show();
				}
				break;
			case 4:
				LoadingDialog.dismissDialog(mContext);
				BaseResponseBean bean = (BaseResponseBean) msg.obj;
				if (bean.isSuccess()) {
					// A successful unsubscribe makes the activity reload its package list, and the
					// server message is shown either way.
					mContext.doFlowPre();
				}
				MyToast.show(mContext, bean.getMessage());
				break;
			}

		};
	};

	public FlowPreItemView(Context context) {
		super(context);
		mContext = (FlowPreActivity) context;
		initCompnents();
		initData();
	}

	private void initCompnents() {
		String infService = Context.LAYOUT_INFLATER_SERVICE;
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(
				infService);
		li.inflate(R.layout.flowpre_item, this, true);

		flowname = (TextView) this.findViewById(R.id.meal_name);
		flowContent = (TextView) this.findViewById(R.id.meal_explain);
		transbtn = (Button) this.findViewById(R.id.meal_banli);
		lineView = this.findViewById(R.id.line_view);
	}

	private void initData() {
		UserInfoSharedPreferences sp = new UserInfoSharedPreferences(mContext);
		num = sp.getPhoneNumber();
	}

	public void setData(FlowBagBean fBean, boolean isTransaction, boolean flag) {
		// flag true hides the divider line; false shows it.
		lineView.setVisibility(flag ? View.GONE : View.VISIBLE);
		this.flowBean = fBean;
		// addListence reads flowBean, so the assignment above must come first.
		addListence(isTransaction);
		flowname.setText(flowBean.getPn());
		flowContent.setText(flowBean.getPm());

	}

	private void addListence(boolean isTransaction) {
		int whileColor = mContext.getResources().getColor(R.color.white_color);
		// pb 1 gives an order button, 2 an unsubscribe button and 3 a disabled label. Any other
		// value leaves the button's previous text and style.
		if (flowBean.getPb() == 1) {
			transbtn.setText("办理");
			transbtn.setTextColor(whileColor);
			transbtn.setBackgroundResource(R.drawable.blue_btn_bg);
		} else if (flowBean.getPb() == 2) {
			this.unsubscribe = false;
			transbtn.setText("退订");
			transbtn.setTextColor(whileColor);
			transbtn.setBackgroundResource(R.drawable.green_btn_bg);
		} else if (flowBean.getPb() == 3) {
			transbtn.setText("已退订");
			transbtn.setEnabled(false);
			transbtn.setTextColor(mContext.getResources().getColor(
					R.color.text_color));
			transbtn.setBackgroundResource(R.drawable.transparent_bg);
		}
		// The listener captures isTransaction from this setData call, and each call replaces the
		// earlier listener.
		transbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MLog.d(TAG, "vb.getPd() : " + flowBean.getPd());
				statisticsCount(flowBean.getPp());
				transactionDialogShow(isTransaction);
			}
		});
	}

	private void statisticsCount(int what) {
	}

	/**
	 * 办理流量包
	 * 
	 * @param isTransaction
	 */
	private void transactionDialogShow(boolean isTransaction) {
		// A row clicked while isTransaction is true and unsubscribe is still set only shows a
		// toast naming the package stored under "pn". Once addListence has cleared unsubscribe,
		// every click reaches the dialog.
		if (isTransaction && unsubscribe) {
			String str = SharedPreferencesUtil.getString(mContext, "pn", "");
			// Cuts the stored name at the first full-width '（', so "Pack A（note）" becomes "Pack
			// A". With no such character, index becomes the length and the whole string is kept.
			int index = str.indexOf("（");
			if (index == -1) {
				index = str.length();
			}
			MyToast.show(mContext,
					"您已办理" + str.substring(0, index) + "，不能重复办理其他流量包业务！");
		} else {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.insure_service_pwd_dialog2, null);
			// A new dialog replaces mDialog on each click, so the handler always shows the most
			// recent one.
			mDialog = new Dialog(mContext);
			view.setPadding(32, 0, 32, 0);
			// show() runs before getWindow and setContentView, so the window exists when its
			// background is made transparent and the view is attached.
			mDialog.show();
			mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			mDialog.setContentView(view);

			TextView title = (TextView) view.findViewById(R.id.dialog_top);
			TextView closeOpenNotify = (TextView) view
					.findViewById(R.id.close_open_notify);
			String mTitle = flowBean.getPn();
			final EditText servicePwdTv = (EditText) view
					.findViewById(R.id.service_pwd);
			Button ok = (Button) view.findViewById(R.id.login_insure_ok);
			if (flowBean.getPb() == 1) {
				title.setText("办理" + mTitle);
				ok.setText("确认办理");
			} else if (flowBean.getPb() == 2) {
				// Trims the title at the first full-width '（', as above, before adding the fixed
				// suffix.
				int index = mTitle.indexOf("（");
				if (index == -1) {
					index = mTitle.length();
				}
				title.setText("退订" + mTitle.substring(0, index) + "（次月生效）");
				ok.setText("确认退订");
			}
			Button cancel = (Button) view.findViewById(R.id.login_insure_cancel);
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the dialog view to the activity's InputManager before the password is
					// read.
					mContext.InputManager(view);
					String pwd = servicePwdTv.getText().toString();
					// An empty password keeps the dialog open and shows a toast. Otherwise the
					// dialog closes and the check starts.
					if (TextUtils.isEmpty(pwd)) {
						MyToast.show(mContext, "请输入服务密码！");
					} else {
						mDialog.dismiss();
						validateWomPass(pwd);
					}
				}
			});
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
		}
	}

	/**
	 * 请求校验服务密码
	 */
	private void validateWomPass(String pwd) {
		// Shows the loading dialog, which stays visible until a later message dismisses it.
		handler.sendEmptyMessage(0);
		CheckPwdReqBean cpBean = new CheckPwdReqBean();
		cpBean.setNum(num);
		cpBean.setPwd(pwd);
		HttpTools.addRequest(mContext, cpBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response,int tag) {
				MLog.d(TAG, response);
				// Whether the check passed is decided in the handler from the parsed body, so a
				// rejected password also arrives as message 3.
				sendHandlerMessage(3, new BaseResponseBean(response));
			}

			@Override
			public void onErrorResponse(VolleyError erro,int tag) {
				MLog.d(TAG, erro.toString());
				handler.sendEmptyMessage(1);
			}
		});
	}

	// 流量包办理
	private void flowConduct() {
		FlowConDuctReqBean fdBean = new FlowConDuctReqBean();
		fdBean.setNum(num);
		// Sends the package's pd value as vd; doUnsubscribe sends the same value as code.
		fdBean.setVd(flowBean.getPd());
		HttpTools.addRequest(mContext, fdBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response,int tag) {
				MLog.d(TAG, response);
				sendHandlerMessage(2, new FlowConDuctResBean(response));
			}

			@Override
			public void onErrorResponse(VolleyError erro,int tag) {
				MLog.e(TAG, erro.toString());
				handler.sendEmptyMessage(1);
			}
		});
	}

	// 流量退订
	private void doUnsubscribe() {
		FlowUnConDuctReqBean fcdBean = new FlowUnConDuctReqBean();
		fcdBean.setNum(num);
		fcdBean.setCode(flowBean.getPd());
		HttpTools.addRequest(mContext, fcdBean, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response,int tag) {
				MLog.d(TAG, response);
				sendHandlerMessage(4, new BaseResponseBean(response));
			}

			@Override
			public void onErrorResponse(VolleyError erro,int tag) {
				MLog.e(TAG, erro.toString());
				handler.sendEmptyMessage(1);
			}
		});
	}

	/**
	 * fBean's pc is shown as the SMS text, and the ok button prefills it as the body of an SMS to
	 * the number in the smsto URI.
	 */
	private void showTransactionDialogInfo(String msg, final FlowBagBean fBean) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.notice_confirm_dialog, null);
		final Dialog dialog = new Dialog(mContext);
		view.setPadding(32, 0, 32, 0);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(view);

		TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
		dialogTitle.setText(msg);
		TextView servicePwdTv = (TextView) view
				.findViewById(R.id.dialog_content);
		servicePwdTv.setText("或者编辑短信【" + fBean.getPc() + "】发送到10010即可办理。"
				+ fBean.getPn());
		Button ok = (Button) view.findViewById(R.id.dialog_ok);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// ACTION_SENDTO with an smsto URI opens an SMS composer addressed to that number.
				// sms_body prefills the message, and the user still has to send it.
				Uri smsToUri = Uri.parse("smsto:10010");
				Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				intent.putExtra("sms_body", fBean.getPc());
				mContext.startActivity(intent);
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Shows the order result. Each o/t getter pair from the response fills a field and its _now
	 * counterpart, with MB or 元 appended, under a title built from getXfe.
	 */
	private void updateView(FlowConDuctResBean conductWeb) {
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.manage_call_back_pwd_dialog, null);
		final Dialog dialog = new Dialog(mContext);
		v.setPadding(32, 0, 32, 0);
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(v);
		TextView title = (TextView) v.findViewById(R.id.transaction_title_remain);
		TextView flowRemain = (TextView) v
				.findViewById(R.id.transaction_flow_remain);
		TextView flowRemainNow = (TextView) v
				.findViewById(R.id.transaction_flow_now);
		TextView flowPer = (TextView) v.findViewById(R.id.transaction_flow_per);
		TextView flowPerNow = (TextView) v
				.findViewById(R.id.transaction_flow_per_now);
		TextView fee = (TextView) v.findViewById(R.id.transaction_flow_fee);
		TextView feeNow = (TextView) v.findViewById(R.id.transaction_flow_fee_now);
		Button ok = (Button) v.findViewById(R.id.transaction_flow_ok);
		title.setText(conductWeb.getXfe() + "元流量包订购成功!");
		flowRemain.setText(conductWeb.getSyo() + " MB");
		flowRemainNow.setText(conductWeb.getSyt() + " MB");
		flowPer.setText(conductWeb.getRjo() + " MB");
		flowPerNow.setText(conductWeb.getRjt() + " MB");
		fee.setText(conductWeb.getHfo() + " 元");
		feeNow.setText(conductWeb.getHft() + " 元");
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Closing the success dialog makes the activity reload its package list.
				mContext.doFlowPre();
			}
		});
	}

	private void sendHandlerMessage(int what, Object obj) {
		// sendEmptyMessage covers codes 0 and 1. Codes 2 to 4 need a payload in obj, which is why
		// this helper exists.
		Message msg = new Message();
		msg.what = what;
		msg.obj = obj;
		handler.sendMessage(msg);
	}
}
