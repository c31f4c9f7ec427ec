/*
 * Shows a month's usage entries of call, flow and SMS values, with the first entry as a header and
 * the rest as rows. A caller invokes requestJSONDataAndStartActivity with a date string. That
 * method stores the yyyyMM prefix and the user's phone number in static fields, sends the request,
 * and starts this activity only when the response's success flag is true. onCreate then turns the
 * data array of the static billResponseJson into DetialDataBean objects and adds one view for
 * each.
 */
package com.brinetor.mobile.wom.module.billquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.billquery.bean.DetialDataBean;
import com.brinetor.mobile.wom.module.billquery.bean.RequestBeanForDetial;
import com.brinetor.mobile.wom.module.billquery.view.DetialDataHeadView;
import com.brinetor.mobile.wom.module.billquery.view.DetialDataItemView;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describle:账单详情页
 */
@ContentViewById(R.layout.bill_detial)
public class MyDetailBillActivity extends BaseActivity {

	@ViewById(R.id.ui_actionbar)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.content)
	private LinearLayout content;
	@ViewById(R.id.head)
	private LinearLayout head;

	/**
	 * 发送请求得到的响应结果
	 */
	private static JSONObject billResponseJson = null;
	/**
	 * date and phone are set before the activity starts, and jsonToList copies them into every
	 * bean.
	 */
	private static String date;
	private static String phone;
	private List<DetialDataBean> listAll = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infalteComponents();
		bindData();
		bindListener();
	}

	public void infalteComponents() {
		mUiActionBar.setTitle("账单详情");
	}

	public void bindListener() {
		mUiActionBar.setOnLeftBtnToBack(this, true);
	}

	public void bindData() {
		// 进程被回收后重建时没有响应数据，关闭本页
		if (billResponseJson == null) {
			finish();
			return;
		}
		jsonToList();
		updateBillBalanceUi();
	}

	/**
	 * 显示账单详情：首条为表头，其余为明细行
	 */
	private void updateBillBalanceUi() {
		// Entry 0 becomes the header. Without any entry nothing is shown.
		if (listAll.isEmpty()) {
			return;
		}
		DetialDataHeadView dataHeadView = new DetialDataHeadView(this);
		dataHeadView.setDate(listAll.get(0));
		head.addView(dataHeadView);
		// Rows start at index 1 because entry 0 has become the header.
		for (int i = 1; i < listAll.size(); i++) {
			DetialDataBean bean = listAll.get(i);
			DetialDataItemView dataItemView = new DetialDataItemView(this);
			dataItemView.setData(bean);
			// Even indexes (2, 4, …) get the alternate line and background, so the first detail
			// row is plain and the styling alternates from there.
			if (i % 2 == 0) {
				dataItemView.setLineAndBackgroudColor();
			}
			content.addView(dataItemView);
		}
	}

	private void jsonToList() {
		listAll = new ArrayList<DetialDataBean>();
		try {
			// getJSONArray throws when data is missing or is not an array. That exception, and any
			// bad entry, ends parsing in the catch while keeping the beans added so far, so a
			// missing array leaves an empty list and nothing is shown.
			JSONArray jsonArray = billResponseJson.getJSONArray("data");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json = jsonArray.getJSONObject(i);
					DetialDataBean ddb = new DetialDataBean();
					String call = json.getString("call");
					String flow = json.getString("flow");
					String sms = json.getString("sms");
					String da = json.getString("da");
					// A JSON null day reads back as the string null. One-digit days are padded: da
					// 5 gives 05, so with date 201301 the bean's cdate is 20130105 and its day
					// label is 05日. A null day keeps cdate 201301 and sets no day label.
					if (!"null".equals(da) && da.length() == 1) {
						da = "0" + da;
					}
					String dateTemp;
					if (!"null".equals(da)) {
						dateTemp = date + da;
					} else {
						dateTemp = date;
					}

					ddb.setCall(call);
					ddb.setFlow(flow);
					ddb.setSms(sms);
					ddb.setCdate(dateTemp);

					ddb.setPhone(phone);
					if (!"null".equals(da)) {
						ddb.setDa(da + "日");
					}
					listAll.add(ddb);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void requestJSONDataAndStartActivity(final Activity context, String dateStr) {
		LoadingDialog.showDialog(context);
		try {
			// Keeps only yyyyMM, so 20130131 becomes 201301. A string shorter than six characters
			// throws, the exception is caught below, and no request is sent.
			date = dateStr.substring(0, 6);
			getDetialData(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void getDetialData(final Activity context) throws Exception {
		getDetialDataFromNet(context);
	}

	private static void getDetialDataFromNet(final Activity context) {
		
		// Stored statically so that jsonToList can stamp it on each bean after the activity
		// starts.
		phone = new UserInfoSharedPreferences(context).getPhoneNumber();
		
		RequestBeanForDetial blBean = new RequestBeanForDetial();
		blBean.setNum(phone);
		blBean.setDate(date);
		int timeout = 15000;	//设置网络超时
		// Uses the HttpTools overload that takes a timeout, unlike the bill requests in
		// MyBillActivity.
		HttpTools.addRequest(context, blBean, timeout, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int num) {
				LoadingDialog.dismissDialog(context);
				try {
					billResponseJson = new JSONObject(response);
					// As in MyBillActivity, a missing or non-boolean success counts as failure and
					// shows msg; the response is stored either way.
					if (billResponseJson.optBoolean("success") != true) {
						MyToast.show(context, billResponseJson.optString("msg"));
					} else {
						Intent intent = new Intent(context, MyDetailBillActivity.class);
						context.startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(context, "网络连接失败，请稍后重试");
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int num) {
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "网络连接失败，请稍后重试");
			}
		}); 
	}

	@Override
	protected void onResume() {
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}
}
