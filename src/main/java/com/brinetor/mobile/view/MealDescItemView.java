/*
 * A vertical LinearLayout row built in code, with a title line and up to two text lines. setData
 * fills all three lines and hides the second text line when there is nothing to show in it.
 */
package com.brinetor.mobile.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.ah.R;

/**
 * 套餐详情的一行：标题加一到两行内容
 */
public class MealDescItemView extends LinearLayout {

	private TextView mTitle;
	private TextView mText1;
	private TextView mText2;

	public MealDescItemView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		// Converts 12 dp to pixels using the screen density, so at a density of 2.0 the padding is
		// 24 px on every side.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		mTitle = new TextView(context);
		mText1 = new TextView(context);
		mText2 = new TextView(context);
		mTitle.setTextColor(0xFF333333);
		mText1.setTextColor(getResources().getColor(R.color.text_color));
		mText2.setTextColor(getResources().getColor(R.color.text_color));
		addView(mTitle);
		addView(mText1);
		addView(mText2);
	}

	public MealDescItemView(Context context, String title, String text1, String text2) {
		this(context);
		setData(title, text1, text2);
	}

	public void setData(String title, String text1, String text2) {
		mTitle.setText(title);
		mText1.setText(text1);
		mText2.setText(text2);
		// 无第二行时隐藏
		mText2.setVisibility(text2 == null || text2.length() == 0 ? GONE : VISIBLE);
	}
}
