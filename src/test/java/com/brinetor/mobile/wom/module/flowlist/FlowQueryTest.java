/*
 * Drives the flow-usage list screen under Robolectric against a StandInServer that is started
 * before each test with a number logged in. The tests check the month labels, then tap rows to
 * open the current-month and history detail screens and check what those screens show. They also
 * cover the toast paths for a refused query and an unreachable server. Expected usage figures are
 * read from the same seed JSON the server serves, so the assertions follow the seed data instead
 * of fixed numbers. Two tests bypass the list: one clears the current-month screen's static reply
 * field, and one calls the bean parser directly on small JSON objects.
 */
package com.brinetor.mobile.wom.module.flowlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.module.flowlist.bean.CurrentMyFlowInfoBean;
import com.brinetor.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlowQueryTest {

	private StandInServer server;
	private FlowInfoListActivity list;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.loginAs("13012345678", 3);
		list = Robolectric.setupActivity(FlowInfoListActivity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 种子数据中该号码第 pkg 个流量包在 month 月的已用量（MB） */
	private static int used(int pkg, int month) throws Exception {
		// Reads the seed file from a path relative to the working directory, so tests must run
		// from the project root. The chain is flowUsage, then the array for the number, then
		// element pkg, then used[month - 1]. Months are 1-based, so used(0, 3) reads index 2 of
		// the first package's used array.
		JsonArray seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/standin-data.json")), "UTF-8"))
				.getAsJsonObject().getAsJsonObject("flowUsage").getAsJsonArray("13012345678");
		return seed.get(pkg).getAsJsonObject().getAsJsonArray("used").get(month - 1).getAsInt();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Returns null when the tap only produced a toast, which is how the refusal and network tests
	 * assert that nothing opened. Otherwise it builds the target screen from the started intent,
	 * so the new activity receives its extras.
	 */
	private Activity tapRow(int id, Class<? extends Activity> screen) throws Exception {
		list.findViewById(id).performClick();
		// Uses peek so the intent stays queued for getNextStartedActivity on the next line.
		StandIn.idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		Intent intent = shadowOf(list).getNextStartedActivity();
		return intent == null ? null : Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void listLabelsThisMonthAndFiveBefore() {
		LocalDate now = LocalDate.now();
		int[] ids = { R.id.currentMonTxt1, R.id.currentMonTxt2, R.id.currentMonTxt3, R.id.currentMonTxt4, R.id.currentMonTxt5, R.id.currentMonTxt6 };
		for (int i = 0; i < 6; i++) {
			// Labels are two-digit month numbers counting back from today, and they wrap across
			// years: in January, i = 1 gives December and the label "12", while March gives "03".
			assertEquals(String.format("%02d", now.minusMonths(i).getMonthValue()), text(list.findViewById(android.R.id.content), ids[i]));
		}
	}

	@Test
	public void firstRowShowsThisMonthsCards() throws Exception {
		int m = LocalDate.now().getMonthValue();
		Activity current = tapRow(R.id.currentMonLay1, CurrentFlowInfoActivity.class);
		ViewGroup cards = (ViewGroup) current.findViewById(R.id.flowListDetailLayout);
		// 国内、省内、定向三张卡片；闲时、充值、免费无数据不显示
		assertEquals(3, cards.getChildCount());
		View domestic = cards.getChildAt(0);
		assertEquals("国内流量明细", text(domestic, R.id.flowInfoTitleTxt));
		assertEquals("总计1024MB", text(domestic, R.id.totalFlowTxt));
		assertEquals("已使用" + used(0, m) + "MB", text(domestic, R.id.usedFlowTxt));
		// The overage is clamped at zero: 800 MB used gives "超出0MB", and 1100 MB used gives
		// "超出76MB" against the 1024 MB total.
		assertEquals("超出" + Math.max(0, used(0, m) - 1024) + "MB", text(domestic, R.id.overFlowTxt));
		assertEquals("国内通用流量已使用" + used(0, m) + "MB", text(domestic, R.id.mealItemTxt1));
		// Index 2 is the directed-flow card. The middle card's content is not checked.
		assertEquals("定向流量明细", text(cards.getChildAt(2), R.id.flowInfoTitleTxt));
		assertEquals(View.VISIBLE, current.findViewById(R.id.myDeadline).getVisibility());
	}

	@Test
	public void thirdRowShowsTheMonthTwoBack() throws Exception {
		int m = LocalDate.now().minusMonths(2).getMonthValue();
		Activity history = tapRow(R.id.currentMonLay3, HistoryFlowInfoActivity.class);
		// The title uses the unpadded month, so March reads "3月…", unlike the "03" list label.
		assertEquals(m + "月流量使用情况", text(history.findViewById(android.R.id.content), R.id.currentTitle));
		ViewGroup rows = (ViewGroup) history.findViewById(R.id.myHistoryflowInfo);
		assertEquals("3572MB", text(rows.getChildAt(0), R.id.mealItemTxt2));
		assertEquals("已使用流量", text(rows.getChildAt(1), R.id.mealItemTxt1));
		// The used row is the sum of the first three seeded packages for that month.
		assertEquals((used(0, m) + used(1, m) + used(2, m)) + "MB", text(rows.getChildAt(1), R.id.mealItemTxt2));
	}

	@Test
	public void currentPageRecreatedWithoutItsReplyCloses() throws Exception {
		// 进程被回收后重建：静态的流量响应已为空
		Field reply = CurrentFlowInfoActivity.class.getDeclaredField("resFlowJson");
		// The field is static, so set takes null as its target object, and the screen is then
		// built with no intent at all.
		reply.setAccessible(true);
		reply.set(null, null);
		assertTrue(Robolectric.buildActivity(CurrentFlowInfoActivity.class).setup().get().isFinishing());
	}

	@Test
	public void refusalShowsItsMessageAndOpensNothing() throws Exception {
		// Logs in as a second number with user type 0 after setUp has already created the list for
		// the first number.
		StandIn.loginAs("15612345678", 0);
		assertNull(tapRow(R.id.currentMonLay2, HistoryFlowInfoActivity.class));
		assertEquals("未查询到该号码的流量信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void networkErrorShowsRequestFailed() throws Exception {
		// Stopping the server before the tap makes the request fail, which leads to the generic
		// failure toast.
		server.stop();
		assertNull(tapRow(R.id.currentMonLay1, CurrentFlowInfoActivity.class));
		assertEquals("请求失败！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void beanIsNullOnRefusalOrMissingInfoAndKeepsEmptyRows() throws Exception {
		// The parser returns null when success is false, and also when an entry lacks info, even
		// if success is true.
		assertNull(CurrentMyFlowInfoBean.getFlowInfoBean(new JSONObject("{\"success\":false,\"listf\":[]}")));
		assertNull(CurrentMyFlowInfoBean.getFlowInfoBean(new JSONObject("{\"success\":true,\"listf\":[{\"tol\":\"5\"}]}")));
		// An empty inner info array still yields one bean, with total "0" and one empty row list.
		CurrentMyFlowInfoBean bean = CurrentMyFlowInfoBean.getFlowInfoBean(new JSONObject("{\"success\":true,\"listf\":[{\"info\":[[]]}]}")).get(0);
		assertEquals("0", bean.getTotalFlow());
		assertEquals(1, bean.getFlowList().size());
		assertEquals(0, bean.getFlowList().get(0).size());
	}
}
