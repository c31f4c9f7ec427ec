/*
 * Drives the meal screens under Robolectric against the in-process server that setUp starts with
 * StandIn.start and tearDown stops. openMeal stores an account, calls the static launcher from a
 * blank host activity and pumps the main looper until either a started activity or a toast
 * appears. It then builds MyMealActivity from the started Intent, and openDetail does the same for
 * MyMealDescActivity after clicking the detail row. row, rows and shows read back the list
 * adapters and texts the screens filled, and the last test parses MealResBean directly without any
 * UI.
 */
package com.brinetor.mobile.meal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinetor.mobile.meal.bean.comm.MealResBean;
import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MealTest {

	private StandInServer server;
	/**
	 * Blank activity used only as the launching context, so the Intents it starts can be
	 * inspected.
	 */
	private Activity home;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		home = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 与首页一样经 requestJSONDataAndStartActivity 打开；未打开时返回 null */
	private MyMealActivity openMeal(String phone, int userType) throws Exception {
		// The account goes into preferences before launching; the tests expect the outcome to
		// follow phone and user type (user type 2 gets the error view, an unknown phone gets a
		// refusal toast).
		StandIn.loginAs(phone, userType);
		MyMealActivity.requestJSONDataAndStartActivity(home);
		// Both outcomes end the wait because success starts an activity while refusal and network
		// failure only toast; peek leaves the Intent queued for the get below. idleUntil gives up
		// after 500 rounds of 20 ms, about 10 seconds, and then idles once more.
		StandIn.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null
				|| ShadowToast.getLatestToast() != null);
		Intent next = shadowOf(home).getNextStartedActivity();
		// Null means only a toast came; setup runs the screen through create, start and resume so
		// it binds the reply before the assertions.
		return next == null ? null : Robolectric.buildActivity(MyMealActivity.class, next).setup().get();
	}

	/**
	 * The container's first child must be the ListView; each adapter item is a Map keyed by names
	 * such as "text1" and "text3", and i is the adapter position.
	 */
	private static Map<?, ?> row(Activity a, int container, int i) {
		ListView list = (ListView) ((ViewGroup) a.findViewById(container)).getChildAt(0);
		return (Map<?, ?>) list.getAdapter().getItem(i);
	}

	private static int rows(Activity a, int container) {
		return ((ListView) ((ViewGroup) a.findViewById(container)).getChildAt(0)).getAdapter().getCount();
	}

	/**
	 * Only views under meal_desc_content_layout are searched, so this is meant for the detail
	 * screen; a view matches when its text contains the given text.
	 */
	private static boolean shows(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.findViewById(R.id.meal_desc_content_layout).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	private MyMealDescActivity openDetail(MyMealActivity meal) {
		meal.findViewById(R.id.meal_desc_layout).performClick();
		Intent next = shadowOf(meal).getNextStartedActivity();
		// Checking the target first makes a wrong destination fail here rather than as an odd
		// error while building the screen.
		assertEquals(MyMealDescActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyMealDescActivity.class, next).setup().get();
	}

	@Test
	public void seededPlanShowsRemainingMoneyUsageAndTabsToggle() throws Exception {
		MyMealActivity meal = openMeal("13012345678", 3);
		assertEquals("余额：86.50元", ((TextView) meal.findViewById(R.id.meal_user_remain)).getText().toString());
		// 闲时流量总量为 0，不显示；定向、充值显示
		assertEquals(4, rows(meal, R.id.lscontain2));
		// Row 0 is domestic flow and row 3 the recharge flow; text3 holds the total as a plain
		// number string.
		assertEquals("国内流量已使用 1234.5MB", row(meal, R.id.lscontain2, 0).get("text1"));
		assertEquals("2048", row(meal, R.id.lscontain2, 0).get("text3"));
		assertEquals("充值流量已使用 100MB", row(meal, R.id.lscontain2, 3).get("text1"));
		assertEquals("短信已使用36条", row(meal, R.id.lscontain3, 1).get("text1"));
		assertEquals("国内通话已使用128分钟", row(meal, R.id.lscontain1, 0).get("text1"));

		// Each click on head2 flips lscontain2, first to GONE and then back to VISIBLE.
		meal.findViewById(R.id.head2).performClick();
		assertEquals(View.GONE, meal.findViewById(R.id.lscontain2).getVisibility());
		meal.findViewById(R.id.head2).performClick();
		assertEquals(View.VISIBLE, meal.findViewById(R.id.lscontain2).getVisibility());
	}

	@Test
	public void detailRowOpensPlanTypePackageAndRules() throws Exception {
		MyMealDescActivity desc = openDetail(openMeal("13012345678", 3));
		// Three blocks are expected: plan type, package and rules.
		assertEquals(3, ((ViewGroup) desc.findViewById(R.id.meal_desc_content_layout)).getChildCount());
		assertTrue(shows(desc, "4G畅爽套餐76元") && shows(desc, "流量加油包") && shows(desc, "超出后0.29元/MB"));
	}

	@Test
	public void detailWithoutPackagesOrRulesShowsTheirPlainTexts() throws Exception {
		// A second seeded account, user type 0, whose plan has neither packages nor rules.
		MyMealDescActivity desc = openDetail(openMeal("15612345678", 0));
		assertTrue(shows(desc, "未订购流量包") && shows(desc, "按标准资费计费"));
	}

	@Test
	public void pagesWithoutTheirDataClose() throws Exception {
		// 进程被回收后重建：静态的套餐响应已为空
		Field reply = MyMealActivity.class.getDeclaredField("mealResponse");
		// setAccessible allows the write whatever the field's access modifier; passing null as the
		// target works only because the field is static.
		reply.setAccessible(true);
		reply.set(null, null);
		assertTrue(Robolectric.buildActivity(MyMealActivity.class).setup().get().isFinishing());
		// A detail screen handed a non-JSON result extra is expected to finish itself as well.
		Intent bad = new Intent(home, MyMealDescActivity.class).putExtra("result", "<html>");
		assertTrue(Robolectric.buildActivity(MyMealDescActivity.class, bad).setup().get().isFinishing());
	}

	@Test
	public void outletUserGetsErrorView() throws Exception {
		// Same phone as the seeded plan, but user type 2 makes the error layout replace the
		// content.
		MyMealActivity meal = openMeal("13012345678", 2);
		assertEquals(View.VISIBLE, meal.findViewById(R.id.contenterrLayout).getVisibility());
		assertEquals(View.GONE, meal.findViewById(R.id.meal_content).getVisibility());
	}

	@Test
	public void refusalShowsItsMessageAndOpensNothing() throws Exception {
		assertNull(openMeal("13900000000", 3));
		assertEquals("未查询到该号码的套餐信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkFailureShowsToast() throws Exception {
		// Stopping the server before the request makes the connection fail, so openMeal returns
		// null and only the toast is left.
		server.stop();
		assertNull(openMeal("13012345678", 3));
		assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void badReplyIsFailureAndFlowWithoutTotalCountsAsZero() {
		// Non-JSON input yields a failed bean with an empty flow list rather than an exception.
		MealResBean bad = MealResBean.getMealResBean("<html>");
		assertFalse(bad.isSuccess());
		assertEquals(0, bad.getFlowList().size());
		// The third flow entry has only hflow, and its missing total is read back as the string
		// "0".
		MealResBean noTol = MealResBean.getMealResBean("{\"success\":true,\"flowList\":[{},{},{\"hflow\":\"5\"}]}");
		assertEquals("0", ((Map<?, ?>) noTol.getFlowList().get(2)).get("tol"));
	}
}
