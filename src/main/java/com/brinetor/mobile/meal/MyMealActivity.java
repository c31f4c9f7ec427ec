/*
 * Shows the signed-in user's plan usage. The static requestJSONDataAndStartActivity shows a
 * loading dialog and sends a plan query. On success it stores the raw JSON in the static
 * mealResponse and starts this activity. onCreate then parses that same string again and builds
 * three lists (calls, data, messages) into collapsible sections. A tap on the description row
 * forwards the JSON to MyMealDescActivity. Opening the activity without a prior successful request
 * leaves mealResponse null, so it closes at once.
 */
package com.brinetor.mobile.meal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.meal.bean.comm.MealRequestBean;
import com.brinetor.mobile.meal.bean.comm.MealResBean;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 套餐信息页面
 */
@ContentViewById(R.layout.activity_meal)
public class MyMealActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = MyMealActivity.class.getSimpleName();

	/**
	 * Static so the static response callback, which has no activity instance, can pass the JSON to
	 * the activity it starts. It is set only on a successful response and is never cleared here,
	 * so it keeps the last successful result.
	 */
	private static String mealResponse = null; // 套餐查询响应的json数据
	@ViewById(R.id.head1)
	private RelativeLayout head1;
	@ViewById(R.id.head2)
	private RelativeLayout head2;
	@ViewById(R.id.head3)
	private RelativeLayout head3;
	@ViewById(R.id.lscontain1)
	private LinearLayout lscontain1;
	@ViewById(R.id.lscontain2)
	private LinearLayout lscontain2;
	@ViewById(R.id.lscontain3)
	private LinearLayout lscontain3;

	@ViewById(R.id.arrows1)
	private ImageView arrows1;
	@ViewById(R.id.arrows2)
	private ImageView arrows2;
	@ViewById(R.id.arrows3)
	private ImageView arrows3;
	@ViewById(R.id.contenterrLayout)
	private LinearLayout contentErrLayout; // 内容错误布局
	@ViewById(R.id.meal_content)
	private ScrollView mealContentLayout; // 内容框布局
	@ViewById(R.id.ui_actionbar_meal)
	private UIActionBar mUiActionBar;

	@ViewById(R.id.meal_user_desc)
	private TextView mUserDescText;
	@ViewById(R.id.meal_user_remain)
	private TextView mUserRemainText;

	@ViewById(R.id.meal_desc_layout)
	private RelativeLayout meal_desc_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SingletonData.getInstance().mealFlag = true;
		inflateComponents();
		// If bindData calls finish, onCreate still goes on to bindListener, because finish only
		// schedules the close.
		bindData();
		bindListener();
	}

	public void inflateComponents() {
		// 更换标题
		mUiActionBar.setTitle("我的套餐");
	}

	public void bindData() {

		// 进程被回收后重建时 mealResponse 为空，没有可显示的数据，关闭本页
		if (mealResponse == null) {
			finish();
			return;
		}
		// Logs the whole response under the literal tag "MyMeal", not TAG.
		Log.d("MyMeal", mealResponse);
		updateMealUI();
	}

	public void bindListener() {
		mUiActionBar.setOnLeftBtnToBack(this, true); // 返回按钮
		meal_desc_layout.setOnClickListener(this);
		head1.setOnClickListener(this);
		head2.setOnClickListener(this);
		head3.setOnClickListener(this);
	}

	/**
	 * 更新套餐信息界面
	 * 
	 * */
	private void updateMealUI() {

		int userTYpe = new UserInfoSharedPreferences(MyMealActivity.this)
				.getUserType();
		// User type 2 skips parsing entirely: the content scroll view is hidden and only the error
		// layout is shown.
		if (userTYpe == 2) { // 代表网点查询

			mealContentLayout.setVisibility(View.GONE);
			contentErrLayout.setVisibility(View.VISIBLE);

		} else {

			// 对得到的数据进行解析
			MealResBean resBean = MealResBean.getMealResBean(mealResponse);

			// On failure only a toast appears; no list is built, so all three containers stay
			// empty.
			if (resBean.isSuccess()) { // 请求成功

				String payType = "";
				int payTypeInt = new UserInfoSharedPreferences(
						MyMealActivity.this).getPayType();
				// Pay type 1 gives the prepaid label and 2 the postpaid label. Any other value
				// leaves payType empty, so the greeting has no type word.
				if (payTypeInt == 1) {
					payType = "预付费";
				} else if (payTypeInt == 2) {
					payType = "后付费";
				}

				String money = StringUtils.formatNumber(resBean
						.getRemainMoney()); // 用户余额
				mUserDescText.setText("尊敬的" + payType + "用户（"
						+ new UserInfoSharedPreferences(MyMealActivity.this)
								.getUserName() + "），您好！");
				mUserRemainText.setText("余额：" + money + "元");

				// *************** 动态创建LisView (流量信息)

				ListView listViewForFlow = new ListViewForScrollView(this); // 创建listview
				ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();

				// The list index picks the label: 0 domestic, 1 in-province, 2 targeted, 3
				// idle-time, 4 top-up. Index 5 and above get an empty label.
				for (int i = 0; i < resBean.getFlowList().size(); i++) {

					// Each element is cast to a map of strings. Every entry is read by the keys
					// "tol" (total) and "hflow" (used).
					Map<String, String> flowMap = (Map<String, String>) resBean.getFlowList().get(i);
					String strTemp = "";
					switch (i) {
					case 0:
						strTemp = "国内流量已使用 ";
						break;
					case 1:
						strTemp = "省内流量已使用 ";
						break;
					case 2:
						strTemp = "定向流量已使用 ";
						break;
					case 3:
						strTemp = "闲时流量已使用 ";
						break;
					case 4:
						strTemp = "充值流量已使用 ";
						break;
					default:
						break;

					}
					// 过滤
					if (i == 2 || i == 3 || i == 4) { // 下标2对应为定向流量，3为闲时流量，4为充值流量
						// Indices 2–4 are kept only when "tol" is not the exact string "0". For
						// example, tol "0" at index 3 is dropped, but "0.0" would still be shown.
						// Indices 0, 1 and 5+ are always added.
						if (!flowMap.get("tol").equals("0")) {
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("text1", strTemp + flowMap.get("hflow")
									+ "MB");
							map.put("text3", flowMap.get("tol"));
							listItem.add(map);
						}
					} else {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("text1", strTemp + flowMap.get("hflow") + "MB");
						map.put("text3", flowMap.get("tol"));
						listItem.add(map);
					}
				}

				// The keys text1 and text3 map positionally to R.id.text1 and R.id.text3 in the
				// listviewcon row layout. The same binding is reused for all three lists.
				SimpleAdapter listItemAdapter = new SimpleAdapter(this,
						listItem, R.layout.listviewcon, new String[] { "text1",
								"text3" }, new int[] { R.id.text1, R.id.text3 });

				listViewForFlow.setAdapter(listItemAdapter);
				// Data usage goes into lscontain2, which head2 toggles. Messages go into
				// lscontain3 (head3), and calls into lscontain1 (head1).
				lscontain2.addView(listViewForFlow);

				// ***************动态创建LisView (短信信息)

				ListView listViewForSMS = new ListViewForScrollView(this); // 创建listview
				ArrayList<HashMap<String, Object>> listItemForSMS = new ArrayList<HashMap<String, Object>>();
				// 彩信
				HashMap<String, Object> map1 = new HashMap<String, Object>();
				map1.put("text1", "彩信已使用" + resBean.getMmsedNum() + "条");
				map1.put("text3", resBean.getTotalMMSNum());
				listItemForSMS.add(map1);
				// 短信
				HashMap<String, Object> map2 = new HashMap<String, Object>();
				map2.put("text1", "短信已使用" + resBean.getSmsedNum() + "条");
				map2.put("text3", resBean.getTotalSmsNum());
				listItemForSMS.add(map2);

				SimpleAdapter listItemAdapter2 = new SimpleAdapter(this,
						listItemForSMS, R.layout.listviewcon, new String[] {
								"text1", "text3" }, new int[] { R.id.text1,
								R.id.text3 });

				listViewForSMS.setAdapter(listItemAdapter2);
				lscontain3.addView(listViewForSMS);

				// ***************动态创建LisView (通话信息)

				ListView listViewForCall = new ListViewForScrollView(this); // 创建listview
				ArrayList<HashMap<String, Object>> listItemForCall = new ArrayList<HashMap<String, Object>>();
				// 国内通话
				HashMap<String, Object> map3 = new HashMap<String, Object>();
				// Three call rows in fixed order: domestic, local, video. Each pairs used minutes
				// with a total.
				map3.put("text1", "国内通话已使用" + resBean.getChinaCall() + "分钟");
				map3.put("text3", resBean.getChinaTotalCall());
				listItemForCall.add(map3);
				// 本地通话
				HashMap<String, Object> map4 = new HashMap<String, Object>();
				map4.put("text1", "本地通话已使用" + resBean.getNativeCall() + "分钟");
				map4.put("text3", resBean.getNativeTotalCall());
				listItemForCall.add(map4);
				// 视频通话
				HashMap<String, Object> map5 = new HashMap<String, Object>();
				map5.put("text1", "可视通话已使用" + resBean.getVisableCall() + "分钟");
				map5.put("text3", resBean.getVisableTotalCall());
				listItemForCall.add(map5);

				SimpleAdapter listItemAdapter3 = new SimpleAdapter(this,
						listItemForCall, R.layout.listviewcon, new String[] {
								"text1", "text3" }, new int[] { R.id.text1,
								R.id.text3 });

				listViewForCall.setAdapter(listItemAdapter3);
				lscontain1.addView(listViewForCall);
			} else {
				// fail 请求异常
				MyToast.show(MyMealActivity.this, resBean.getMessage());
			}
		}
	}

	@Override
	protected void onResume() {
		// Analytics are notified before the superclass lifecycle call.
		UmengUtils.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
	}

	/**
	 * Entry point for other screens. The dialog shown here is dismissed in both the response and
	 * the error callback of requestMeal.
	 */
	public static void requestJSONDataAndStartActivity(final Activity context) {
		LoadingDialog.showDialog(context);
		String phoneNum = new UserInfoSharedPreferences(context)
				.getPhoneNumber();
		requestMeal(context, phoneNum);
	}

	/**
	 * 发送请求用来查询需要显示的信息
	 * 
	 * @param context
	 * @param phoneNum
	 */
	private static void requestMeal(final Activity context, String phoneNum) {

		MealRequestBean mealRb = new MealRequestBean();
		mealRb.setNum(phoneNum);
		// The request carries the phone number from preferences and the getToPlace value as rc.
		mealRb.setRc(new UserInfoSharedPreferences(context).getToPlace());
		HttpTools.addRequest(context, mealRb, new HttpTools.ResponseListener() {

			@Override
			public void onResponse(String response, int code) { // response json格式
				MLog.d(TAG, response);
				LoadingDialog.dismissDialog(context);
				// The response is parsed here only to check success. updateMealUI parses the
				// stored string again.
				MealResBean resBean = MealResBean.getMealResBean(response);
				if (resBean.isSuccess()) {
					// The raw string, not the parsed bean, is kept. Both this screen and the
					// detail screen re-parse it.
					mealResponse = response; // 请求成功保留所得的json数据
					jumpMyMealPage(context);

				} else {
					MyToast.show(context, resBean.getMessage());
				}
			}

			@Override
			public void onErrorResponse(VolleyError erro, int code) {
				// A network error leaves mealResponse unchanged and does not open the page.
				LoadingDialog.dismissDialog(context);
				MyToast.show(context, "网络连接失败，请稍后重试");
				MLog.e(TAG, erro.toString());
			}
		});
	}

	/**
	 * 跳转到我的套餐页面
	 * 
	 * @param context
	 */

	private static void jumpMyMealPage(final Activity context) {
		// 保存点击日志
		String menuId = SingletonData.getInstance().jumpMenuId;
		// The click log uses the menu id recorded in SingletonData when it is non-empty, and
		// otherwise the default My_MEAL id.
		if (!TextUtils.isEmpty(menuId)) {
			DBUtil.saveClickLog(menuId);
		} else {
			DBUtil.saveClickLog(MenuId.My_MEAL);
		}

		Intent intent = new Intent(context, MyMealActivity.class);
		// Reached only after a successful response, so bindData finds mealResponse set.
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head1:
			// Each header toggles its container between VISIBLE and GONE: right arrow means
			// collapsed, down arrow means expanded. An INVISIBLE container matches neither branch
			// and is left as is.
			if (lscontain1.getVisibility() == View.VISIBLE) {
				lscontain1.setVisibility(View.GONE);
				arrows1.setImageResource(R.drawable.arrows_right);

			} else if (lscontain1.getVisibility() == View.GONE) {
				lscontain1.setVisibility(View.VISIBLE);
				arrows1.setImageResource(R.drawable.arrows_bottom);
			}

			break;
		case R.id.head2:
			if (lscontain2.getVisibility() == View.VISIBLE) {
				lscontain2.setVisibility(View.GONE);
				arrows2.setImageResource(R.drawable.arrows_right);

			} else if (lscontain2.getVisibility() == View.GONE) {
				lscontain2.setVisibility(View.VISIBLE);
				arrows2.setImageResource(R.drawable.arrows_bottom);
			}

			break;
		case R.id.head3:
			if (lscontain3.getVisibility() == View.VISIBLE) {
				lscontain3.setVisibility(View.GONE);
				arrows3.setImageResource(R.drawable.arrows_right);

			} else if (lscontain3.getVisibility() == View.GONE) {
				lscontain3.setVisibility(View.VISIBLE);
				arrows3.setImageResource(R.drawable.arrows_bottom);
			}

			break;
		case R.id.meal_desc_layout: // 套餐详情
			Intent intent = new Intent(this, MyMealDescActivity.class);
			// Forwards the same static JSON under "result", which the detail screen parses as
			// MealDetailResBean.
			intent.putExtra("result", mealResponse);
			startActivity(intent);
			break;
		}

	}
}
