/*
 * Robolectric tests of the flow-package screen, run against the server from StandIn.start(). Each
 * test opens FlowPreActivity for a logged-in number and reads the summary texts and the button of
 * each package row under meal_scroll. It orders or unsubscribes through the service-password
 * dialog and the result dialog that follows.
 */
package com.brinetor.mobile.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.job.StartingJobsActivity;
import com.brinetor.mobile.wom.LoginRedirectFactory;
import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.module.business.BusinessHandlingActivity;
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
public class FlowPreTest {

	private StandInServer server;
	private FlowPreActivity activity;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Logs in and asks FlowPreActivity to start from a plain activity. It then waits until that
	 * activity has started something or a toast appears, since an unknown number only toasts.
	 */
	private Activity start(String phone, int userType) throws Exception {
		StandIn.loginAs(phone, userType);
		Activity from = Robolectric.setupActivity(Activity.class);
		FlowPreActivity.startFlowPreActivity(from, phone, 0);
		StandIn.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		return from;
	}

	private void open(String phone, int userType) throws Exception {
		Activity from = start(phone, userType);
		// Built from the intent the starter issued, so the screen gets the same launch intent as
		// in the app.
		activity = Robolectric.buildActivity(FlowPreActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private Button button(int row) {
		// Row i is the i-th child of the meal_scroll layout, and the text of its meal_banli button
		// shows the package state.
		return (Button) ((LinearLayout) activity.findViewById(R.id.meal_scroll)).getChildAt(row).findViewById(R.id.meal_banli);
	}

	/** 点行按钮，在服务密码框输入并确认 */
	private Dialog confirm(int row, String pwd) {
		button(row).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((TextView) input.findViewById(R.id.service_pwd)).setText(pwd);
		// Returns the password dialog so callers can check whether it stays open after a refusal.
		input.findViewById(R.id.login_insure_ok).performClick();
		return input;
	}

	@Test
	public void showsTotalsRingAndPackageStates() throws Exception {
		StandIn.loginAs("13012345678", 3);
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Reaches the screen through LoginRedirectFactory with code 1006 instead of the static
		// starter.
		LoginRedirectFactory.redirect(home, 1006, null);
		StandIn.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
		activity = Robolectric.buildActivity(FlowPreActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		// 套餐 3872MB + 已订 V1、P300、V2×2 共 2324MB；已用 2046MB
		assertEquals("6196MB", text(R.id.flow_total_data));
		// 3872 + 2324 = 6196 MB in total, and 6196 − 2046 = 4150 MB remain; the used share 2046 /
		// 6196 ≈ 0.330 is shown as 33%.
		assertEquals("4150MB", text(R.id.remain_flow_data));
		assertEquals("33%", text(R.id.progress_price));
		// Rows showing 退订 are packages already held, and rows showing 办理 can be ordered.
		String[] states = {"办理", "退订", "办理", "退订", "退订", "办理"};
		for (int i = 0; i < states.length; i++) {
			assertEquals(states[i], button(i).getText().toString());
		}
	}

	@Test
	public void heldPackageBlocksOrderingAnother() throws Exception {
		open("13012345678", 3);
		button(0).performClick();
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		// Holding one package blocks ordering another, so clicking row 0 is refused with a toast.
		assertEquals("您已办理5元视频加油包，不能重复办理其他流量包业务！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownNumberIsRefusedWithoutOpening() throws Exception {
		Activity from = start("13900000000", 0);
		// An unknown number only toasts and starts nothing.
		assertNull(shadowOf(from).getNextStartedActivity());
		assertEquals("该号码不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rightPasswordSubscribesAndBothScreensShowIt() throws Exception {
		open("15612345678", 0);
		confirm(0, "888888");
		// Waits until the latest dialog has a transaction_flow_ok button, meaning the result
		// dialog has replaced the password dialog.
		StandIn.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.transaction_flow_ok) != null);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("10元流量包订购成功!", ((TextView) result.findViewById(R.id.transaction_title_remain)).getText());
		assertEquals("80 MB", ((TextView) result.findViewById(R.id.transaction_flow_remain)).getText());
		assertEquals("180 MB", ((TextView) result.findViewById(R.id.transaction_flow_now)).getText());
		assertEquals("-7.00 元", ((TextView) result.findViewById(R.id.transaction_flow_fee_now)).getText());
		result.findViewById(R.id.transaction_flow_ok).performClick();
		// Closing the result dialog turns the row to 退订, and the business screen opened afterwards
		// lists the same package as 已办理.
		StandIn.idleUntil(() -> "退订".contentEquals(button(0).getText()));
		assertEquals("退订", button(0).getText().toString());
		BusinessHandlingActivity.requestJSONDataAndStartActivity(activity);
		StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Robolectric.buildActivity(BusinessHandlingActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
		assertEquals("已办理", ((Button) BusinessHandlingActivity.views.get(0).findViewById(R.id.meal_banli)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefusedAndAskedAgain() throws Exception {
		open("15612345678", 0);
		Dialog input = confirm(0, "000000");
		StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("服务密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
		// A wrong password keeps the dialog open for another try and leaves the row at 办理.
		assertTrue(input.isShowing());
		assertEquals("办理", button(0).getText().toString());
	}

	@Test
	public void unsubscribeTakesEffectNextMonth() throws Exception {
		open("13012345678", 3);
		confirm(1, "123456");
		// Unsubscribing row 1 turns its button into a disabled 已退订 and shows a next-month notice.
		StandIn.idleUntil(() -> "已退订".contentEquals(button(1).getText()));
		assertEquals("退订成功，次月生效", ShadowToast.getTextOfLatestToast());
		assertFalse(button(1).isEnabled());
	}

	@Test
	public void receiveFlowOpensTaskList() throws Exception {
		open("13012345678", 3);
		// The receive_flow view opens the task list screen.
		activity.findViewById(R.id.receive_flow).performClick();
		StandIn.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(StartingJobsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
