/*
 * Lays out one bill row horizontally as icon, label and value, all centered vertically.
 */
package com.brinetor.mobile.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 账单的一行：图标、名称、金额
 */
public class BillItemView extends LinearLayout {

	public BillItemView(Context context, int iconRes, String label, String value) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		// These padding values are raw pixels, not density-scaled units.
		setPadding(24, 24, 24, 24);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		addView(icon);
		TextView labelText = new TextView(context);
		labelText.setText(label);
		labelText.setPadding(24, 0, 0, 0);
		// Zero width with weight 1 lets the label take all the leftover space, which pushes the
		// value to the right edge.
		addView(labelText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView valueText = new TextView(context);
		valueText.setText(value);
		addView(valueText);
	}
}
