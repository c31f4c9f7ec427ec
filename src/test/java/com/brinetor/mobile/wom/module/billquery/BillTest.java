/*
 * Robolectric tests of the bill screens. Each test starts the local server, logs in through
 * StandIn, and opens MyBillActivity from a plain host activity through its static request method,
 * which fetches the bill before it starts the screen. Helpers flatten a layout's text into one
 * line, build month labels relative to the current date, and pick a month in the selection dialog,
 * waiting until the content changes. Expected figures come from the server's seeded bills for the
 * logged-in number.
 */
package com.brinetor.mobile.wom.module.billquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.mobile.utils.StringUtils;
import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

	private StandInServer server;
	private Activity home;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.loginAs("13012345678", 3);
		// A bare Activity, used only as the starting point from which the bill screen is launched.
		home = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 等待 from 启动下一个界面并建立它 */
	private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
		StandIn.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Checks the started class before building it with the same intent, so a wrong screen
		// fails here rather than during setup.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(View v) {
		// Flattens a view tree into its TextViews' text in child order, joined by single spaces;
		// views that are neither a TextView nor a ViewGroup give an empty string.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			String s = text(((ViewGroup) v).getChildAt(i));
			// A space goes in only between two non-empty pieces, so children with the texts a, an
			// empty text and b give "a b".
			sb.append(sb.length() > 0 && !s.isEmpty() ? " " : "").append(s);
		}
		return sb.toString();
	}

	private static String month(int back) {
		// Gives the label of the month that lies back months before the current one, in the format
		// the screens show; back 0 is the current month.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.add(Calendar.MONTH, -back);
		return StringUtils.convertDate(c.getTimeInMillis(), "yyyy年MM月");
	}

	private MyBillActivity openBill() throws Exception {
		// Requests the bill and starts the screen once the reply arrives; next() waits for that
		// start.
		MyBillActivity.requestJSONDataAndStartActivity(home);
		return next(home, MyBillActivity.class);
	}

	/** 打开月份选择，点选 label，等到列表刷新 */
	private void pick(MyBillActivity bill, String label) throws Exception {
		// The content text from before the pick is what lets the wait below notice the refresh.
		String before = text(bill.findViewById(R.id.bill_content_layout));
		bill.findViewById(R.id.bill_select_month).performClick();
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches views whose text contains label, ignoring case; the first
		// match is clicked.
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		StandIn.idleUntil(() -> !text(bill.findViewById(R.id.bill_content_layout)).equals(before));
	}

	@Test
	public void currentBillOpensWithThisMonthsBalance() throws Exception {
		MyBillActivity bill = openBill();
		assertEquals("(本月)", text(bill.findViewById(R.id.bill_month)));
		assertEquals("账单日期 " + StringUtils.convertDate(System.currentTimeMillis(), "yyyy年MM月")
				+ " 上月结余 100.00元 本月实时话费 29.50元 当前余额 70.50元",
				text(bill.findViewById(R.id.bill_content_layout)));
	}

	@Test
	public void pickedPastMonthShowsItsBill() throws Exception {
		MyBillActivity bill = openBill();
		pick(bill, month(1));
		assertEquals("(" + month(1) + ")", text(bill.findViewById(R.id.bill_month)));
		assertEquals("账单日期 " + month(1) + " 月租费 18.00元 语音通话费 12.30元 短信费 1.20元 流量费 20.00元 合计 51.50元",
				text(bill.findViewById(R.id.bill_content_layout)));
		// Picking a month also closes the selection dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void detailListsTheChosenMonthsDays() throws Exception {
		MyBillActivity bill = openBill();
		pick(bill, month(1));
		bill.findViewById(R.id.bill_detail_btn).performClick();
		MyDetailBillActivity detail = next(bill, MyDetailBillActivity.class);
		String ym = StringUtils.convertDate(month(1), "yyyy年MM月", "yyyy MM");
		assertEquals(ym + " 47分钟 7条", text(detail.findViewById(R.id.head)));
		String prefix = StringUtils.convertDate(month(1), "yyyy年MM月", "yyyy-MM-");
		assertEquals(prefix + "03 30分钟 5条 300.00MB " + prefix + "11 12分钟 2条 45.25MB " + prefix + "20 5分钟 0条 10.00MB",
				text(detail.findViewById(R.id.content)));
	}

	@Test
	public void aMonthIsMarkedCurrentByTheServerTime() throws Exception {
		MyBillActivity bill = openBill();
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MONTH, -1);
		// Stores last month's time as the server time the screen reads, so the screen marks last
		// month as the current one.
		SharedPreferencesUtil.putLong(bill, "current_system_time", c.getTimeInMillis());
		pick(bill, month(1));
		assertEquals("(本月)", text(bill.findViewById(R.id.bill_month)));
	}

	@Test
	public void thisMonthReloadedWithoutFiguresShowsOnlyItsDate() throws Exception {
		MyBillActivity bill = openBill();
		// Removes this number's bills from server state, so the reload comes back without figures.
		server.state.data.getAsJsonObject("bills").remove("13012345678");
		pick(bill, "本月");
		assertEquals("账单日期 " + month(0), text(bill.findViewById(R.id.bill_content_layout)));
	}

	@Test
	public void screensRecreatedWithoutTheirReplyClose() throws Exception {
		// 进程被回收后重建：静态的账单响应已为空
		for (Class<? extends Activity> screen : Arrays.asList(MyBillActivity.class, MyDetailBillActivity.class)) {
			Field reply = screen.getDeclaredField("billResponseJson");
			reply.setAccessible(true);
			// The field is static, so setting it with a null target clears it for the whole class;
			// each screen is then expected to finish during setup.
			reply.set(null, null);
			assertTrue(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
	}

	@Test
	public void refusedBillShowsMsgAndOpensNothing() throws Exception {
		// Logs in as a number whose bill request is refused, so the request shows a message and
		// starts no screen.
		StandIn.loginAs("15612345678", 0);
		MyBillActivity.requestJSONDataAndStartActivity(home);
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("暂未查询到您的账单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void unseededMonthHasNoRowsAndItsDetailIsRefused() throws Exception {
		MyBillActivity bill = openBill();
		// Three months back has no seeded bill, so only the date row is shown.
		pick(bill, month(3));
		assertEquals("账单日期 " + month(3), text(bill.findViewById(R.id.bill_content_layout)));
		bill.findViewById(R.id.bill_detail_btn).performClick();
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("暂无该月详单", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(bill).getNextStartedActivity());
	}
}
