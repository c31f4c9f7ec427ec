/*
 * Shows the user's bill for the current month or for a month picked from a dialog, and opens the
 * detail screen for the chosen month. Other screens call requestJSONDataAndStartActivity, which
 * fetches the current bill and starts this activity only when the response's success flag is true.
 * onCreate then renders from the static billResponseJson that the callback stored. Picking a month
 * sends a new request, overwrites that same static field and redraws the content rows. selectMonth
 * carries the chosen month into MyDetailBillActivity.
 */
package com.brinetor.mobile.wom.module.billquery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.job.db.DBUtil;
import com.brinetor.mobile.meal.bean.comm.BillRequestBean;
import com.brinetor.mobile.utils.MLog;
import com.brinetor.mobile.utils.MyToast;
import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.utils.UmengUtils;
import com.brinetor.mobile.view.BillItemView;
import com.brinetor.mobile.view.BillSelectMonthDialog;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.billquery.bean.BillCurrentReqBean;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.mobile.wom.view.LoadingDialog;
import com.brinetor.mobile.wom.view.UIActionBar;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentViewById(R.layout.activity_bill)
public class MyBillActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = MyBillActivity.class.getSimpleName();
	
	@ViewById(R.id.ui_actionbar_meal)
	private UIActionBar mUiActionBar;
	@ViewById(R.id.bill_select_month)
	private RelativeLayout mBillMonthSelectLayer;
	@ViewById(R.id.bill_month)
	private TextView mBillMonthText;
	@ViewById(R.id.bill_content_layout)
	private LinearLayout mBillContentLayout;
	
	/**
	 *  发送请求得到的响应结果
	 */
	private static JSONObject billResponseJson = null;
	/**
	 * Rebuilt on every click of the month selector; the listener uses this field to dismiss the
	 * dialog once a month is chosen.
	 */
	BillSelectMonthDialog mMonthDialog;
	
	/**
	 * 选中月份数
	 */
	private String selectMonth = getCurrentDate();
	
	@ViewById(R.id.bill_detail_btn)
	private TextView detailBillBtn;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        infalteComponents();
        // bindData may call finish() when no response is cached; bindListener still runs
        // afterwards, because finish() does not stop onCreate.
        bindData();
        bindListener();
    }

    public void infalteComponents() {
    	mUiActionBar.setTitle("我的账单");
    }
    
    public void bindListener(){
        mUiActionBar.setOnLeftBtnToBack(this, true);
        mBillMonthSelectLayer.setOnClickListener(this);
        detailBillBtn.setOnClickListener(this);
    }
    
    public void bindData() {
    	super.initData();
    	// billResponseJson comes from the request made before this screen was opened. It is null
    	// when the process was killed and the screen recreated; there is nothing to show then.
    	if (billResponseJson == null) {
    		finish();
    		return;
    	}
    	updateBillBalanceUi();
    }
    
    /**
     * 	更新本月账单信息
     */
    private void updateBillBalanceUi() {
    	// The label comes from the stored current_system_time and falls back to the device clock
    	// when that preference is absent; a stored time in January 2013 gives 2013年01月.
    	String tempMonth = StringUtils.convertDate(SharedPreferencesUtil.getLong(MyBillActivity.this, "current_system_time", System.currentTimeMillis()), "yyyy年MM月");
    	mBillMonthText.setText("(本月)");
    	
    	// Clearing first stops rows from an earlier render piling up when the user switches back
    	// to 本月.
    	mBillContentLayout.removeAllViews();
    	JSONArray dataArray = billResponseJson.optJSONArray("p");
    	mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_date, "账单日期", tempMonth));
    	// 没有 "p" 时（如失败的返回）只显示账单日期
    	if (dataArray == null) {
    		return;
    	}
    	// Rows come only from the first entry of p, as three name/amount pairs (overName/over,
    	// rtName/rt, nName/n), each amount formatted and suffixed with 元. A missing key throws
    	// JSONException and stops at that row, so the rows already added stay on screen.
    	try {
    		mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_money, dataArray.optJSONObject(0).getString("overName"), StringUtils.formatNumber(dataArray.optJSONObject(0).getString("over"))+"元"));
    		mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_money, dataArray.optJSONObject(0).getString("rtName"), StringUtils.formatNumber(dataArray.optJSONObject(0).getString("rt"))+"元"));
    		mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_money, dataArray.optJSONObject(0).getString("nName"), StringUtils.formatNumber(dataArray.optJSONObject(0).getString("n"))+"元"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    
    /**
     * 更新本月和历史月账单信息
     * @param month 历史月份 如20130131
     */
    private void updateBillUi(String month) {
    	// month is read as yyyyMMdd, so 20130131 becomes 2013年01月 for both the label and the date
    	// row.
    	String monthStr = StringUtils.convertDate(month, "yyyyMMdd", "yyyy年MM月");
    	mBillMonthText.setText("(" + monthStr + ")");
    	String tempMonth = StringUtils.convertDate(SharedPreferencesUtil.getLong(MyBillActivity.this, "current_system_time", System.currentTimeMillis()), "yyyyMM");
    	// Prefix check against the yyyyMM of the stored current time: if that is 201301, then
    	// 20130131 matches and the label reads (本月) instead.
    	if (month.startsWith(tempMonth)) {
    		mBillMonthText.setText("(本月)");
		}
    	mBillContentLayout.removeAllViews();
    	mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_date, "账单日期", monthStr));
    	JSONArray jsonArray = billResponseJson.optJSONArray("p");
		if (jsonArray != null) {
			// Unlike the current-month view, every object in p becomes a row of its fn and ob
			// strings. Missing keys show as empty text, and entries that are not objects are
			// skipped.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject mJsonObj = jsonArray.optJSONObject(i);
				if (mJsonObj == null) {
					continue;
				}
				String fn = mJsonObj.optString("fn", "");
				String op = mJsonObj.optString("ob", "");
				mBillContentLayout.addView(new BillItemView(this, R.drawable.meal_bill_total, fn, op));
			}
		}
    }
    
    @Override
    protected void onResume() {
		// The UmengUtils calls bracket the period while this screen is in the foreground.
		UmengUtils.onResume(this);
		super.onResume();
    }
    
    @Override
    protected void onPause() {
		UmengUtils.onPause(this);
		super.onPause();
    }

    private void addBalanceInfo() {
    	// Reloads the current month while this screen is open. Unlike requestBill it does not
    	// check the success flag, so a failure response still replaces billResponseJson and, with
    	// no p, only the date row is shown.
    	LoadingDialog.showDialog(MyBillActivity.this);
		// 号码信息
       	String phoneNum = new UserInfoSharedPreferences(MyBillActivity.this).getPhoneNumber();

        // 请求对象
        BillCurrentReqBean blBean = new BillCurrentReqBean();
        blBean.setNum(phoneNum);
        HttpTools.addRequest(MyBillActivity.this, blBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int num) {
				LoadingDialog.dismissDialog(MyBillActivity.this);
				MLog.d("tqftqftqf", response);
				// An empty body leaves the previous data and rows untouched; the loading dialog is
				// already dismissed.
				if (response == null || "".equals(response)) {
					return;
				}
				try {
					billResponseJson = new JSONObject(response);
					updateBillBalanceUi();
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(MyBillActivity.this, "网络连接失败，请稍后重试");
				}
			}
			@Override
			public void onErrorResponse(VolleyError erro, int num) {
				LoadingDialog.dismissDialog(MyBillActivity.this);
				MyToast.show(MyBillActivity.this, "网络连接失败，请稍后重试");
				MLog.e(MyBillActivity.TAG,erro.toString());
			}
		});
       

    }
    
    /**
     * Requests the bill for a past month given as the selectMonth value. The response replaces
     * billResponseJson and is drawn by updateBillUi with that same month.
     */
    private void addBillInfo(final String month) {
    	LoadingDialog.showDialog(MyBillActivity.this);
    	BillRequestBean billBean = new BillRequestBean();
        billBean.setNum(new UserInfoSharedPreferences(MyBillActivity.this).getPhoneNumber());
        billBean.setMtime(month);
        HttpTools.addRequest(MyBillActivity.this, billBean, new HttpTools.ResponseListener() {
			@Override
			public void onResponse(String response, int num) {
				LoadingDialog.dismissDialog(MyBillActivity.this);
				if (response == null || "".equals(response)) {
					return;
				}
				try {
					billResponseJson = new JSONObject(response);
					updateBillUi(month);
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.show(MyBillActivity.this, "网络连接失败，请稍后重试");
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError erro, int num) {
				LoadingDialog.dismissDialog(MyBillActivity.this);
				MyToast.show(MyBillActivity.this, "网络连接失败，请稍后重试");
				MLog.e(MyBillActivity.TAG,erro.toString());
			}
		});
    }
    
    /**
     * Entry point for other screens: the loading dialog shown here is dismissed by requestBill's
     * callbacks in both outcomes.
     */
    public static void requestJSONDataAndStartActivity(final Activity context) {
    	LoadingDialog.showDialog(context);
		// 号码信息
       	String phoneNum = new UserInfoSharedPreferences(context).getPhoneNumber();
       	requestBill(context,	phoneNum);
	}
    
    /**
     * 	发请求
     * @param context
     * @param phoneNum
     */
    private static void requestBill(final Activity context, String phoneNum){
        // 请求对象
        BillCurrentReqBean blBean = new BillCurrentReqBean();
        blBean.setNum(phoneNum);
        HttpTools.addRequest(context, blBean, new HttpTools.ResponseListener() {
			
			@Override
			public void onResponse(String response, int num) {
				MLog.d(TAG, response);
				LoadingDialog.dismissDialog(context);
				try {
					billResponseJson = new JSONObject(response);
					// optBoolean yields false when success is absent or is not a boolean, so such
					// responses show msg (empty text if absent) and the screen is not opened. The
					// response is stored before this check either way.
					if (billResponseJson.optBoolean("success") != true) {
						MyToast.show(context, billResponseJson.optString("msg"));
					}else {
						jumpMyBillPage(context);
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
				MLog.e(TAG,erro.toString());
			}
		}); 
	}
    
    /**
     * 	跳转至本页面
     * @param context
     */
    private static void jumpMyBillPage(Activity context){
    	// Started with no extras; the new instance reads the static billResponseJson set just
    	// before this call.
    	Intent intent = new Intent(context, MyBillActivity.class);
		context.startActivity(intent);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bill_select_month:
			// The selector click is logged and counted under MEAL_MONTH_SELECT before the dialog
			// opens.
			DBUtil.saveClickLog(MenuId.MEAL_MONTH_SELECT);
			HbDataBaseHelper.incrementCount(MyBillActivity.this, MenuId.MEAL_MONTH_SELECT);
			mMonthDialog = new BillSelectMonthDialog(MyBillActivity.this, new BillSelectMonthDialog.OnMonthSelectListener() {
				@Override
				public void onMonthSelect(String date) {
					// The dialog reports 本月 for the current month, which reuses the current-bill
					// request. selectMonth is reset to today's yyyyMMdd so that the detail button
					// asks for this month.
					if (date.equals("本月")) {
						selectMonth = getCurrentDate();
						addBalanceInfo();
					} else {
						// Other choices arrive as yyyy年MM月. For 2013年01月 this gives 201301
						// followed by StringUtils.getLastDayOfMonth of that text. The result goes
						// to addBillInfo and later to the detail screen, which keeps only its
						// first six characters.
						selectMonth = StringUtils.convertDate(date, "yyyy年MM月", "yyyyMM") + StringUtils.getLastDayOfMonth(date);
						addBillInfo(selectMonth);
					}
					mMonthDialog.dismiss();
				}
			}, mBillMonthText.getText().toString());
			break;
		case R.id.bill_detail_btn:
			HbDataBaseHelper.incrementCount(MyBillActivity.this, MenuId.SET_DETAIL_SELECT);
			// The detail screen makes its own request for selectMonth and opens only if that
			// request succeeds.
			MyDetailBillActivity.requestJSONDataAndStartActivity(MyBillActivity.this, selectMonth);
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private static String getCurrentDate() {
		// Uses the device clock and the default time zone, not the stored current_system_time that
		// the render methods read.
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
		return df.format(new Date());
	}
}
