/*
 * A ListView that measures itself at the full height of all its rows.
 */
package com.brinetor.mobile.meal;

import android.content.Context;
import android.widget.ListView;

/**
 * 放在 ScrollView 中的 ListView：按全部行的高度测量
 */
public class ListViewForScrollView extends ListView {

	public ListViewForScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large bound lets every row be measured, so the reported height
		// covers the whole list. The shift keeps that size within the bits MeasureSpec leaves
		// beside the mode.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
