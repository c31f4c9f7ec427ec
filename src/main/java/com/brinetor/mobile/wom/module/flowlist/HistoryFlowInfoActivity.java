/*
 * Shows the traffic summary for one earlier month as a total row, a used row and a titled header.
 * requestJSONDataAndStartActivity builds the request date with calDate, sends it, keeps the parsed
 * reply in the static resFlowJson and starts this activity with the month number as the "month"
 * extra. onCreate finds the views, reads that reply in bindData and fills the layout through
 * updateFlowInfoUI. The month number is used here only for titles; the request date decides which
 * data comes back.
 */
package com.brinetor.mobile.wom.module.flowlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.blueware.agent.android.instrumentation.JSONObjectInstrumentation;
import com.brinetor.mobile.utils.GetSystemInfo;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.flowlist.bean.RequestBeanForHistoryFlow;
import com.brinetor.mobile.wom.module.flowlist.view.FlowListItemView;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史月流量
 * 
 */
@ContentViewById(R.layout.activity_flow_history)
public class HistoryFlowInfoActivity extends BaseActivity {

	private LinearLayout myHistoryflowInfo;
	private TextView currentTitle, remindText;

	private int selectMonth;

	public static final int SUCCESS = 1;
	public static final int ERROR = -1;

	private UIActionBar uIActionBar;
	private String totalFlowTitle;
	private String totalFlowNum;
	private String sumFlowNum;
	private String sumFlowTitle;
	/**
	 * Written by the request callback before startActivity and read by the next instance's
	 * bindData, carrying the reply from the static side to the instance.
	 */
	private static JSONObject resFlowJson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infalteComponents();
		bindData();
		bindListener();
	}

	/**
	 * Adds the total row first and the sum row last with its divider hidden, then reveals the list
	 * and the reminder text.
	 */
	private void updateFlowInfoUI() {
		uIActionBar
				.setTitle(selectMonth + "月流量明细");
		myHistoryflowInfo.addView(new FlowListItemView(this, totalFlowTitle,
				totalFlowNum));

		FlowListItemView lastView = new FlowListItemView(this, sumFlowTitle,
				sumFlowNum);
		lastView.setLineGone();
		myHistoryflowInfo.addView(lastView);

		currentTitle
				.setText(selectMonth + "月流量使用情况");
		myHistoryflowInfo.setVisibility(View.VISIBLE);
		remindText.setVisibility(View.VISIBLE);
	}

	private void bindData() {
		selectMonth = getIntent().getIntExtra("month", -1);

		// With no network the stored reply is not shown; only the toast appears.
		if (GetSystemInfo.getNetWorkType(this) == 0) {
			MyToast.show(this, "网络连接失败，请稍后重试！");
		} else {
			try {

				JSONArray ja = resFlowJson.getJSONArray("p");

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.optJSONObject(i);

					// Only the first element of "p" supplies the four strings; optString yields
					// empty text for absent keys.
					if (i == 0) {
						totalFlowTitle = jo.optString("tfName");
						totalFlowNum = jo.optString("tf");
						sumFlowNum = jo.optString("cf");
						sumFlowTitle = jo.optString("cfName");
					}
				}
				updateFlowInfoUI();

			} catch (Exception e) {

				// Any failure while reading, e.g. a missing "p" array, shows a toast instead of
				// the rows.
				e.printStackTrace();
				LoadingDialog.dismissDialog(this);
				Toast.makeText(this, "服务器连接失败，请稍后重试！", Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	private void infalteComponents() {
		myHistoryflowInfo = (LinearLayout) findViewById(R.id.myHistoryflowInfo);
		currentTitle = (TextView) findViewById(R.id.currentTitle);
		remindText = (TextView) findViewById(R.id.remindText);

		uIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_flow_history);
	}

	private void bindListener() {
		uIActionBar.setOnLeftBtnToBack(this, true);
	}

	public static void requestJSONDataAndStartActivity(final Activity context,
			final int selectMonth) {

		LoadingDialog.showDialog(context);

		RequestBeanForHistoryFlow blBean = new RequestBeanForHistoryFlow();

		blBean.setNum(new UserInfoSharedPreferences(context).getPhoneNumber());
		// The request carries the first day of the chosen month as yyyyMMdd, not the month number
		// alone.
		blBean.setDm(calDate(context, selectMonth));

		HttpTools.addRequest(context, blBean,
				new HttpTools.ResponseListener() {
					@Override
					public void onResponse(String response, int code) {

						LoadingDialog.dismissDialog(context);

						try {
							resFlowJson = JSONObjectInstrumentation.init(response);

							if (!resFlowJson.optBoolean("success")) {

								MyToast.show(context, resFlowJson.optString("msg"));

							} else {

								Intent intent = new Intent(context,
										HistoryFlowInfoActivity.class);
								intent.putExtra("month", selectMonth);
								context.startActivity(intent);

							}

						} catch (JSONException e) {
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

	private static String calDate(Context context, int selectMonth) {

		Calendar calendar = Calendar.getInstance();

		// A time saved under "wom_systime_long" takes precedence; the device clock is used only
		// when none is stored.
		long millis = SharedPreferencesUtil.getLong(context,
				"wom_systime_long", System.currentTimeMillis());

		calendar.setTimeInMillis(millis);
		// 所选月份晚于当前月份时属于上一年
		if (selectMonth - 1 > calendar.get(Calendar.MONTH)) {
			calendar.add(Calendar.YEAR, -1);
		}
		calendar.set(Calendar.MONTH, selectMonth - 1);
		// Day 1 makes every request for a month use its first day regardless of today's date.
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		return StringUtils.convertDate(calendar.getTimeInMillis(), "yyyyMMdd");
	}

}
