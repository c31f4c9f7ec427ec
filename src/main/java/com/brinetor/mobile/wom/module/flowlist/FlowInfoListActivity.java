/*
 * Lists the current month and the five months before it as clickable rows and opens the matching
 * traffic page. bindData derives the current month from the system time and labels six rows with
 * calMonthStr. onClick counts the tap, then either starts the current-month request or passes the
 * month number from calMonth to the history request. The label on row n and the month requested
 * for it come from the same calMonth(n) arithmetic, so they stay aligned.
 */
package com.brinetor.mobile.wom.module.flowlist;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.BaseActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.view.UIActionBar;

@ContentViewById(R.layout.activity_flow_list)
public class FlowInfoListActivity extends BaseActivity implements
		OnClickListener {
	private UIActionBar uIActionBar;

	private TextView currentText;
	private TextView currentText_1;
	private TextView currentText_2;
	private TextView currentText_3;
	private TextView currentText_4;
	private TextView currentText_5;

	private RelativeLayout currentMonLay;
	private RelativeLayout currentMonLay_1;
	private RelativeLayout currentMonLay_2;
	private RelativeLayout currentMonLay_3;
	private RelativeLayout currentMonLay_4;
	private RelativeLayout currentMonLay_5;

	/**
	 * Calendar month 1 to 12 taken from the formatted date; calMonth counts back from it.
	 */
	private int currentMonth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateComponents();
		bindData();
		bindListener();
	}

	private void bindData() {
		uIActionBar.setTitle("流量信息");
		// Formatting as yyyy-MM-dd and splitting on "-" puts the month in times[1], e.g. "05"
		// parses to 5.
		String[] times = StringUtils.convertDate(System.currentTimeMillis(),
				"yyyy-MM-dd").split("-");
		currentMonth = Integer.parseInt(times[1]);
		currentText.setText(calMonthStr(0));
		currentText_1.setText(calMonthStr(1));
		currentText_2.setText(calMonthStr(2));
		currentText_3.setText(calMonthStr(3));
		currentText_4.setText(calMonthStr(4));
		currentText_5.setText(calMonthStr(5));

	}

	private void bindListener() {
		uIActionBar.setOnLeftBtnToBack(this, true);
	}

	/**
	 * Steps back lastMonth months, wrapping into the previous year: with currentMonth 2,
	 * calMonth(3) gives -1 + 12 = 11; a difference of exactly 0 also wraps, so currentMonth 3 and
	 * lastMonth 3 give 12, never 0.
	 */
	private int calMonth(int lastMonth) {
		return (currentMonth - lastMonth) <= 0 ? currentMonth - lastMonth + 12
				: currentMonth - lastMonth;
	}

	/**
	 * Pads single digits to two characters, e.g. 3 becomes "03" while 11 stays "11".
	 */
	private String calMonthStr(int lastMonth) {
		int temp = calMonth(lastMonth);
		return temp < 10 ? "0" + temp : temp + "";
	}

	private void inflateComponents() {
		uIActionBar = (UIActionBar) findViewById(R.id.ui_actionbar_flowinfolist);
		currentMonLay = (RelativeLayout) findViewById(R.id.currentMonLay1);
		currentMonLay_1 = (RelativeLayout) findViewById(R.id.currentMonLay2);
		currentMonLay_2 = (RelativeLayout) findViewById(R.id.currentMonLay3);
		currentMonLay_3 = (RelativeLayout) findViewById(R.id.currentMonLay4);
		currentMonLay_4 = (RelativeLayout) findViewById(R.id.currentMonLay5);
		currentMonLay_5 = (RelativeLayout) findViewById(R.id.currentMonLay6);

		currentText = (TextView) findViewById(R.id.currentMonTxt1);
		currentText_1 = (TextView) findViewById(R.id.currentMonTxt2);
		currentText_2 = (TextView) findViewById(R.id.currentMonTxt3);
		currentText_3 = (TextView) findViewById(R.id.currentMonTxt4);
		currentText_4 = (TextView) findViewById(R.id.currentMonTxt5);
		currentText_5 = (TextView) findViewById(R.id.currentMonTxt6);

		currentMonLay.setOnClickListener(this);
		currentMonLay_1.setOnClickListener(this);
		currentMonLay_2.setOnClickListener(this);
		currentMonLay_3.setOnClickListener(this);
		currentMonLay_4.setOnClickListener(this);
		currentMonLay_5.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Counted for every row before dispatch, including the current-month row.
		HbDataBaseHelper.incrementCount(this, MenuId.SET_FLOW_DETAIL_INFO);
		switch (v.getId()) {
		case R.id.currentMonLay1:
			// Only the first row uses the current-month request, which takes no month argument.
			CurrentFlowInfoActivity.requestJSONDataAndStartActivity(this);
			break;
		case R.id.currentMonLay2:
			HistoryFlowInfoActivity.requestJSONDataAndStartActivity(this,
					calMonth(1));
			break;
		case R.id.currentMonLay3:
			HistoryFlowInfoActivity.requestJSONDataAndStartActivity(this,
					calMonth(2));
			break;
		case R.id.currentMonLay4:
			HistoryFlowInfoActivity.requestJSONDataAndStartActivity(this,
					calMonth(3));
			break;
		case R.id.currentMonLay5:
			HistoryFlowInfoActivity.requestJSONDataAndStartActivity(this,
					calMonth(4));
			break;
		case R.id.currentMonLay6:
			HistoryFlowInfoActivity.requestJSONDataAndStartActivity(this,
					calMonth(5));
			break;
		}
	}

}
