/*
 * Fetches the current month's traffic details for the stored phone number and shows them as rows.
 * The static requestJSONDataAndStartActivity sends the request, keeps the parsed reply in the
 * static resFlowJson and only then starts this activity. onCreate finds the views, reads that
 * shared reply in bindData and builds the rows in updateFlowInfoUi, so the page depends on the
 * request method having run first in the same process.
 */
package com.brinetor.mobile.wom.module.flowlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.flowlist.bean.CurrentMyFlowInfoBean;
import com.brinetor.mobile.wom.module.flowlist.bean.RequestBeanForCurrentFlow;
import com.brinetor.mobile.wom.module.flowlist.view.FlowInfoItemView;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentViewById(R.layout.activity_flow_info)
public class CurrentFlowInfoActivity extends BaseActivity {

	private UIActionBar uiActionBar;
	private LinearLayout flowListDetailLayout;
	/**
	 * Written by the static request callback and read by each new instance in bindData; it holds
	 * the last parsed reply whatever its success flag.
	 */
	private static JSONObject resFlowJson;
	private List<CurrentMyFlowInfoBean> myFlowInfoBeanList = null;
	private TextView myDeadline;
	private String deadTimeStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be found before bindData writes to them and before bindListener wires the
		// back button.
		inflateComponents();
		bindData();
		bindListener();
	}

	/**
	 * 添加当前流量明细 UI
	 */
	private void updateFlowInfoUi() {

		// An absent or empty list adds no rows and leaves the deadline view untouched.
		if (myFlowInfoBeanList != null && myFlowInfoBeanList.size() > 0) {
			if (!StringUtils.isEmpty(deadTimeStr)) {
				myDeadline.setText(deadTimeStr);
				myDeadline.setVisibility(View.VISIBLE);
			}
			// Each position has its own rule and the index is passed to FlowInfoItemView, so the
			// order of beans from getFlowInfoBean matters: positions 2 and 3 need a non-empty flow
			// list, 4 a total other than "0", 5 a used amount other than "0", and the rest are
			// always added.
			for (int i = 0; i < myFlowInfoBeanList.size(); i++) {

				if (i == 4) {
					// 当标识为 总共流量时
					if (!myFlowInfoBeanList.get(i).getTotalFlow().equals("0")) {

						flowListDetailLayout.addView(new FlowInfoItemView(this,
								myFlowInfoBeanList.get(i), i));
					}
				} else if (i == 2 || i == 3) {
					if (myFlowInfoBeanList.get(i).getFlowList().size() > 0) {
						flowListDetailLayout.addView(new FlowInfoItemView(this,
								myFlowInfoBeanList.get(i), i));
					}
				} else if (i == 5) {
					// 已用流量为 0 时不显示
					if (!myFlowInfoBeanList.get(i).getUsedFlow().equals("0")) {
						flowListDetailLayout.addView(new FlowInfoItemView(this,
								myFlowInfoBeanList.get(i), i));
					}
				} else {
					flowListDetailLayout.addView(new FlowInfoItemView(this,
							myFlowInfoBeanList.get(i), i));
				}

			}
		}

	}

	public void bindData() {
		// 进程被回收后重建时没有响应数据，关闭本页
		if (resFlowJson == null) {
			finish();
			return;
		}
		// optString returns an empty string when "dt" is missing, which updateFlowInfoUi treats as
		// no deadline.
		deadTimeStr = resFlowJson.optString("dt");
		myFlowInfoBeanList = CurrentMyFlowInfoBean.getFlowInfoBean(resFlowJson);
		updateFlowInfoUi();
	}

	public void inflateComponents() {
		uiActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_flowinfo);
		uiActionBar.setTitle("当前流量明细");
		flowListDetailLayout = (LinearLayout) findViewById(R.id.flowListDetailLayout);
		myDeadline = (TextView) findViewById(R.id.myDeadline);
	}

	public void bindListener() {
		uiActionBar.setOnLeftBtnToBack(this, true);
	}

	/**
	 * 从当前流量进行网络请求并获取到json数据,解析数据后从当前类启动当前流量页面。
	 * 
	 * @param context
	 *            请求网络时使用的上下文
	 */
	public static void requestJSONDataAndStartActivity(final Activity context) {

		// Both callbacks dismiss this dialog, so any reply or network failure closes it.
		LoadingDialog.showDialog(context);

		RequestBeanForCurrentFlow blBean = new RequestBeanForCurrentFlow();

		blBean.setNum(new UserInfoSharedPreferences(context).getPhoneNumber());

		HttpTools.addRequest(context, blBean,
				new HttpTools.ResponseListener() {
					@Override
					public void onResponse(String response, int code) {

						LoadingDialog.dismissDialog(context);

						try {
							// Stored before the success check so the started activity can read it;
							// a reply with success false still replaces the previous one.
							resFlowJson = JSONObjectInstrumentation.init(response);

							if (!resFlowJson.optBoolean("success")) {

								// The server's own message is shown and the page is not opened.
								MyToast.show(context, resFlowJson.optString("msg"));

							} else {

								Intent intent = new Intent(context,
										CurrentFlowInfoActivity.class);
								context.startActivity(intent);

							}

						} catch (JSONException e) {
							// A malformed reply does not open the page.
							e.printStackTrace();
							MyToast.show(context, "请求失败！");
						}

					}

					@Override
					public void onErrorResponse(VolleyError erro, int code) {
						LoadingDialog.dismissDialog(context);
						MyToast.show(context, "请求失败！");
					}

				});

	}

}
