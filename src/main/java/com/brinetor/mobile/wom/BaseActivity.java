/*
 * Base class for annotated screens. onCreate sets the layout named by @ContentViewById, injects
 * the @ViewById fields and their click handlers, and builds a fling detector. It then calls
 * initComponents, initData and addListener in that order, so the injected views are usable in all
 * three hooks.
 */
package com.brinetor.mobile.wom;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.brinetor.mobile.wom.annotation.ContentViewById;
import com.brinetor.mobile.wom.annotation.ViewById;

/**
 * 界面基类：设置 @ContentViewById 布局，注入 @ViewById 控件并绑定 click 方法，
 * 然后依次调用 initComponents()、initData()、addListener()；默认向右滑动关闭界面。
 */
public class BaseActivity extends Activity {

	protected String tag = getClass().getSimpleName();
	private boolean gestureFinish = true;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ContentViewById content = getClass().getAnnotation(ContentViewById.class);
		if (content != null) {
			setContentView(content.value());
		}
		// This call must come after setContentView, because findViewById only finds views once a
		// layout is set; with no layout, every injected field becomes null.
		injectViews(this);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The screen closes on a rightward fling that moves more than 200 px to the right
				// and less than 100 px up or down, for example from x 50 to x 300 with 40 px of
				// drift. e1 can be null, so it is checked first.
				if (e1 != null && e2.getX() - e1.getX() > 200 && Math.abs(e2.getY() - e1.getY()) < 100) {
					finish();
					return true;
				}
				return false;
			}
		});
		initComponents();
		initData();
		addListener();
	}

	/**
	 * 注入 @ViewById 控件并绑定 click 方法（首页 MyMenuSlidingActivity 也用它）
	 */
	public static void injectViews(final Activity act) {
		try {
			// getDeclaredFields sees only the fields of the concrete class, not those of its
			// superclasses. getMethod finds only public methods, so a click handler must be public
			// and take a single View. If a click name is given, the view id must exist in the
			// layout, or setting the listener fails and the error is rethrown.
			for (Field field : act.getClass().getDeclaredFields()) {
				ViewById viewById = field.getAnnotation(ViewById.class);
				if (viewById == null) {
					continue;
				}
				View view = act.findViewById(viewById.value());
				field.setAccessible(true);
				field.set(act, view);
				if (!"".equals(viewById.click())) {
					final Method method = act.getClass().getMethod(viewById.click(), View.class);
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								method.invoke(act, v);
							} catch (Exception e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 是否允许向右滑动关闭界面
	 */
	protected void setGestureFinish(boolean gestureFinish) {
		this.gestureFinish = gestureFinish;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning true stops the event from reaching any view; this happens only when
		// gestureFinish is on and the detector reports that it handled the event.
		if (gestureFinish && gestureDetector != null && gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void initComponents() {
	}

	public void initData() {
	}

	public void addListener() {
	}
}
