/*
 * Draws a ring gauge. Each setter stores its value and invalidates the view, and onDraw paints a
 * full grey ring, then a blue arc starting at the top whose length is the used amount over the
 * total.
 */
package com.brinetor.mobile.business.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：底环为总量，彩色弧为已用量占总量的比例
 */
public class CircleProgress extends View {
	private int maxProgress, mainProgress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setMaxProgress(int max) {
		maxProgress = max;
		invalidate();
	}

	public void setMainProgress(int progress) {
		mainProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The stroke is a tenth of the shorter side, and the oval is inset by that amount. For
		// example, a 200x200 view gives a 20px stroke and an oval from 20 to 180.
		float stroke = Math.min(getWidth(), getHeight()) / 10f;
		paint.setStrokeWidth(stroke);
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFF1E88E5);
		// A max of zero or less draws no arc, and progress above max is capped at a full circle.
		// For example, 300 of 1200 gives a 90-degree arc.
		float sweep = maxProgress <= 0 ? 0 : 360f * Math.min(mainProgress, maxProgress) / maxProgress;
		canvas.drawArc(oval, -90, sweep, false, paint);
	}
}
