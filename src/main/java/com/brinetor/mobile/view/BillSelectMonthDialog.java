/*
 * Builds a vertical list of six month labels in the constructor and shows the dialog immediately.
 * Clicking a label passes that label text to the listener.
 */
package com.brinetor.mobile.view;

import java.util.Calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.ah.R;

/**
 * 选择账单月份："本月"及之前五个月（yyyy年MM月），构造后即显示
 */
public class BillSelectMonthDialog extends Dialog {

	public interface OnMonthSelectListener {
		void onMonthSelect(String date);
	}

	/**
	 * @param current 当前显示的月份，如"(本月)"，该项以蓝色标出
	 */
	public BillSelectMonthDialog(Context context, final OnMonthSelectListener listener, String current) {
		super(context);
		setTitle("选择月份");
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		Calendar calendar = Calendar.getInstance();
		// Pinning the day to the 1st keeps every one-month step on the start of a month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		for (int i = 0; i < 6; i++) {
			// The first label is "本月" while the calendar still holds the current month, so the
			// next five labels name the five preceding months in yyyy年MM月 form.
			final String month = i == 0 ? "本月" : StringUtils.convertDate(calendar.getTimeInMillis(), "yyyy年MM月");
			TextView item = new TextView(context);
			item.setText(month);
			item.setPadding(48, 32, 48, 32);
			// current is compared against the label wrapped in parentheses, so "(本月)" highlights
			// the first row.
			if (("(" + month + ")").equals(current)) {
				item.setTextColor(context.getResources().getColor(R.color.blue_color));
			}
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must be non-null, or the click throws. The first row passes
					// "本月" rather than a formatted month.
					listener.onMonthSelect(month);
				}
			});
			list.addView(item);
			calendar.add(Calendar.MONTH, -1);
		}
		setContentView(list);
		show();
	}
}
