/*
 * Feedback screen. startFeedbackActivity passes the phone number only when the user is logged in.
 * send checks the trimmed text, builds a FeedbackReqBean and posts it through HttpTools behind a
 * loading dialog. The reply closes the dialog and shows the server's message, and the screen
 * closes on success.
 */
package com.brinetor.mobile.wom.feedback;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.bean.comm.BaseResponseBean;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

/**
 * 意见反馈：把输入的内容连同传入的手机号码（已登录时）发给服务端
 */
@ContentViewById(R.layout.activity_edit_send)
public class FeedbackActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;
	@ViewById(R.id.edit_text)
	private EditText contentEdit;
	@ViewById(value = R.id.send_button, click = "send")
	private View sendButton;

	public static void startFeedbackActivity(Activity activity, String phone, boolean isLogin) {
		Intent intent = new Intent(activity, FeedbackActivity.class);
		// When the user is not logged in, an empty string is passed, so the request still carries
		// a phoneNum value.
		intent.putExtra("phone", isLogin ? phone : "");
		activity.startActivity(intent);
	}

	@Override
	public void initComponents() {
		actionBar.setTitle("意见反馈");
		actionBar.setOnLeftBtnToBack(this, true);
	}

	public void send(View v) {
		String content = contentEdit.getText().toString().trim();
		// Text made only of spaces trims to empty and is rejected before any request is made.
		if (content.length() == 0) {
			MyToast.show(this, "请输入反馈内容");
			return;
		}
		FeedbackReqBean bean = new FeedbackReqBean();
		bean.setPhoneNum(getIntent().getStringExtra("phone"));
		bean.setContent(content);
		LoadingDialog.showDialog(this);
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(FeedbackActivity.this);
				// The reply is parsed even when it is malformed; in that case isSuccess is false
				// and the message is empty, so the screen stays open.
				BaseResponseBean res = new BaseResponseBean(response);
				MyToast.show(FeedbackActivity.this, res.getMessage());
				if (res.isSuccess()) {
					finish();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int code) {
				LoadingDialog.dismissDialog(FeedbackActivity.this);
				MyToast.show(FeedbackActivity.this, "请求失败！");
			}
		});
	}
}
