/*
 * Loads one message using the msgId intent extra and the stored phone number, then shows its
 * title, date and content in a single text view. initData shows a loading dialog and queues the
 * request, and both response callbacks dismiss that dialog. Only a successful reply sets the
 * shared new-message flag on the singleton.
 */
package com.brinetor.mobile.message;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.message.bean.MessageDetailReqBean;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情：按传入的 msgId 向服务端取该条消息并显示（服务端标为已读）
 */
@ContentViewById(R.layout.activity_plain)
public class MessageDetailsActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar_plain)
	private UIActionBar actionBar;
	@ViewById(R.id.plain_text)
	private TextView messageText;

	@Override
	public void initComponents() {
		actionBar.setTitle("消息详情");
		actionBar.setOnLeftBtnToBack(this, true);
	}

	@Override
	public void initData() {
		MessageDetailReqBean bean = new MessageDetailReqBean();
		bean.setPhoneNum(new UserInfoSharedPreferences(this).getPhoneNumber());
		bean.setMsgId(getIntent().getStringExtra("msgId"));
		LoadingDialog.showDialog(this);
		HttpTools.addRequest(this, bean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int code) {
				LoadingDialog.dismissDialog(MessageDetailsActivity.this);
				try {
					JSONObject obj = JSONObjectInstrumentation.init(response);
					// A false or missing success value falls through to the toast. Because
					// optString gives empty strings for absent fields, the shown text keeps its
					// line breaks even when fields are empty.
					if (obj.optBoolean("success")) {
						messageText.setText(obj.optString("title") + "\n" + obj.optString("date") + "\n\n" + obj.optString("content"));
						// 已读：首页重新获取消息红点
						SingletonData.getInstance().readNewMessageFlag = true;
					} else {
						MyToast.show(MessageDetailsActivity.this, obj.optString("msg"));
					}
				} catch (JSONException e) {
					// An unparseable reply is only logged: the text view stays as it was and no
					// toast appears.
					MLog.e(tag, "消息详情解析失败: " + response);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, int code) {
				LoadingDialog.dismissDialog(MessageDetailsActivity.this);
				// Any request error shows a fixed toast and leaves the read flag untouched.
				MyToast.show(MessageDetailsActivity.this, "请求失败！");
			}
		});
	}
}
