/*
 * Robolectric tests of the flow-package screen. They open it through either static launcher and
 * read row buttons from the activity's static views list. Then they order, reserve, stack and
 * cancel packages, each confirmed with an SMS code. requestCode captures System.out while a code
 * is requested, because the SMS handler prints the code there, and it restores the stream
 * afterwards. submit types a code and waits for the next dialog that is not a progress dialog. The
 * last test parses FlowPacketData from JSON directly, with no screen involved.
 */
package com.brinetor.mobile.wom.module.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.module.business.bean.FlowPacket;
import com.brinetor.mobile.wom.module.business.bean.FlowPacketData;
import com.brinetor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusinessHandlingTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.loginAs("13012345678", 3);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private BusinessHandlingActivity open(boolean fromVideo) throws Exception {
		// A bare host activity; the static launchers fetch the list and start the screen from it.
		Activity from = Robolectric.setupActivity(Activity.class);
		if (fromVideo) {
			BusinessHandlingActivity.fromVideoStartActivity(from);
		} else {
			BusinessHandlingActivity.requestJSONDataAndStartActivity(from);
		}
		StandIn.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(BusinessHandlingActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
	}

	private Button button(int row) {
		// views is static, so rows refer to the most recently opened screen; row indexes run
		// across all groups in order.
		return (Button) BusinessHandlingActivity.views.get(row).findViewById(R.id.meal_banli);
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	private String requestCode(int row) throws Exception {
		return requestCode(button(row));
	}

	/** 点办理、点获取验证码；返回短信桩打印的验证码 */
	private String requestCode(Button handle) throws Exception {
		handle.performClick();
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is replaced by the buffer only while the code is requested, and the finally
		// block restores it even if the wait fails.
		System.setOut(new PrintStream(sms, true));
		try {
			ShadowDialog.getLatestDialog().findViewById(R.id.sms_code).performClick();
			StandIn.idleUntil(() -> sms.toString().contains("验证码 "));
		} finally {
			System.setOut(out);
		}
		// After sending, the code button counts down, starting from 60.
		assertEquals("重新发送(60)", text(ShadowDialog.getLatestDialog(), R.id.sms_code));
		// Takes the first run of six digits that follows the code label in the printed output.
		Matcher m = Pattern.compile("验证码 (\\d{6})").matcher(sms.toString());
		assertTrue(m.find());
		return m.group(1);
	}

	private Dialog submit(String code) throws Exception {
		// The dialog opened by the handle click, which holds the code field and the confirm
		// button.
		Dialog input = ShadowDialog.getLatestDialog();
		((TextView) input.findViewById(R.id.service_pwd)).setText(code);
		input.findViewById(R.id.login_insure_ok).performClick();
		return reply(input);
	}

	private Dialog reply(Dialog before) throws Exception {
		// Skips the loading dialog shown while a request runs by requiring a dialog that is both
		// new and not a ProgressDialog.
		StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != before
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void listShowsSeededGroupsAndStatesFirstGroupOpenHeaderFolds() throws Exception {
		BusinessHandlingActivity activity = open(false);
		LinearLayout groups = (LinearLayout) activity.findViewById(R.id.notify_data);
		// This number's listing has two groups; the second one is the video group.
		assertEquals(2, groups.getChildCount());
		assertEquals("视频流量包", ((TextView) groups.getChildAt(1).findViewById(R.id.flow_type_title)).getText());
		String[] texts = {"办理", "叠加办理", "办理", "已办理", "无法叠加", "办理"};
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], button(i).getText().toString());
			// Rows 0, 1, 2 and 5 are enabled, while rows 3 (already handled) and 4 (cannot stack)
			// are disabled.
			assertEquals(i < 3 || i == 5, button(i).isEnabled());
		}
		assertEquals(View.VISIBLE, BusinessHandlingActivity.views.get(0).getVisibility());
		// Only the first group starts open, and clicking its header hides its rows.
		assertEquals(View.GONE, BusinessHandlingActivity.views.get(3).getVisibility());
		groups.getChildAt(0).findViewById(R.id.myLayout).performClick();
		assertEquals(View.GONE, BusinessHandlingActivity.views.get(0).getVisibility());
	}

	@Test
	public void fromVideoOpensVideoGroupFor4gUser() throws Exception {
		open(true);
		// Opened from video, the first group is closed and the video group, which holds row 3, is
		// open.
		assertEquals(View.GONE, BusinessHandlingActivity.views.get(0).getVisibility());
		assertEquals(View.VISIBLE, BusinessHandlingActivity.views.get(3).getVisibility());
	}

	@Test
	public void rightSmsCodeOrdersAndNextListingShowsHandled() throws Exception {
		open(false);
		Dialog done = submit(requestCode(0));
		assertEquals("恭喜您", text(done, R.id.dialog_top_title));
		assertEquals("您已成功办理10元100M省内流量包", text(done, R.id.dialog_content));
		assertEquals("已办理", button(0).getText().toString());
		assertFalse(button(0).isEnabled());
		// Opening the screen again fetches a new listing, so the handled state shown comes from
		// the server and not only from the updated button.
		open(false);
		assertEquals("已办理", button(0).getText().toString());
	}

	@Test
	public void emptyOrWrongSmsCodeIsRefused() throws Exception {
		open(false);
		String code = requestCode(0);
		Dialog input = ShadowDialog.getLatestDialog();
		input.findViewById(R.id.login_insure_ok).performClick();
		StandIn.idleUntil(() -> "请输入短信验证码！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(input.isShowing());
		((TextView) input.findViewById(R.id.service_pwd)).setText(code.equals("000000") ? "111111" : "000000");
		input.findViewById(R.id.login_insure_ok).performClick();
		StandIn.idleUntil(() -> "短信验证码错误，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("短信验证码错误，请重新获取", ShadowToast.getTextOfLatestToast());
		assertEquals("办理", button(0).getText().toString());
	}

	@Test
	public void orderLostToTheNetworkClosesTheLoadingDialog() throws Exception {
		open(false);
		// The server stops before the order is sent, so no code is requested and the order request
		// fails.
		server.stop();
		button(0).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((TextView) input.findViewById(R.id.service_pwd)).setText("123456");
		input.findViewById(R.id.login_insure_ok).performClick();
		StandIn.idleUntil(() -> "请求失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void reservationCompletesAfterConfirm() throws Exception {
		open(false);
		// Row 2 asks for confirmation before reserving, and dialog_ok sends the request.
		Dialog ask = submit(requestCode(2));
		assertEquals("提示", text(ask, R.id.dialog_top_title));
		assertEquals(View.VISIBLE, ask.findViewById(R.id.login_insure_cancel).getVisibility());
		ask.findViewById(R.id.dialog_ok).performClick();
		assertEquals("恭喜您", text(reply(ask), R.id.dialog_top_title));
		assertEquals("次月生效", button(2).getText().toString());
		assertFalse(button(2).isEnabled());
	}

	@Test
	public void cancellingTheSeededReservationReloadsItAsOrderable() throws Exception {
		// This number has a seeded reservation, which shows up as a third group for cancelling.
		StandIn.loginAs("13312345678", 3);
		LinearLayout groups = (LinearLayout) open(false).findViewById(R.id.notify_data);
		assertEquals("次月生效", button(2).getText().toString());
		View cancelGroup = groups.getChildAt(2);
		assertEquals("取消预约", ((TextView) cancelGroup.findViewById(R.id.flow_type_title)).getText());
		assertEquals("30元1G省内流量包", ((TextView) cancelGroup.findViewById(R.id.meal_name)).getText());
		Button cancel = (Button) cancelGroup.findViewById(R.id.meal_banli);
		String code = requestCode(cancel);
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.service_pwd)).setText(code);
		ShadowDialog.getLatestDialog().findViewById(R.id.login_insure_ok).performClick();
		// Cancelling reloads the list, and the wait ends once the cancel group is gone.
		StandIn.idleUntil(() -> groups.getChildCount() == 2);
		assertEquals(2, groups.getChildCount());
		assertEquals("办理", button(2).getText().toString());
		assertTrue(button(2).isEnabled());
	}

	@Test
	public void stackingUpToTheLimitLeavesCannotStack() throws Exception {
		open(false);
		// One more order takes row 1 to its stacking limit.
		submit(requestCode(1));
		assertEquals("无法叠加", button(1).getText().toString());
		assertFalse(button(1).isEnabled());
	}

	@Test
	public void groupWithoutRowsIsDroppedWithLaterGroups() throws Exception {
		// Group B has no lp key and C has an empty list; parsing keeps A and drops B together with
		// the groups after it, so only one group remains.
		FlowPacketData data = new FlowPacketData(new JSONObject("{\"oi\":\"O1\",\"list\":["
				+ "{\"pct\":5,\"pn\":\"A\",\"lp\":[{\"fn\":\"a\",\"co\":\"C\",\"be\":4,\"pc\":9}]},{\"pn\":\"B\"},{\"pn\":\"C\",\"lp\":[]}]}"));
		assertEquals("O1", data.getOi());
		assertEquals(1, data.getFlowList().size());
		// pct becomes the package type, while co, be and pc become the row's product code, state
		// and price.
		assertEquals(5, data.getFlowList().get(0).getPackageType());
		FlowPacket row = data.getFlowList().get(0).getPackageAttrList().get(0);
		assertEquals("C", row.getProductCode());
		assertEquals(4, row.getFlowPackagestate());
		assertEquals(9, row.getPrice());
	}
}
