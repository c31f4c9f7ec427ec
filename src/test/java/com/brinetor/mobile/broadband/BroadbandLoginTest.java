/*
 * Robolectric tests of the broadband and phone login screens, run against the server from
 * StandIn.start(). Each test types into a screen's fields and clicks, then waits for the screen to
 * finish or show a toast. It then checks the result intent, saved preferences or toast text. The
 * phone screen's rows open the other two screens for a result and pass their data back with an
 * opty code.
 */
package com.brinetor.mobile.broadband;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.brinetor.mobile.broadband.bean.comm.BbLoginResBean;
import com.brinetor.mobile.broadband.utils.BbUtils;
import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BroadbandLoginTest {

	private StandInServer server;

	/**
	 * Each test gets its own server, started here and stopped in tearDown.
	 */
	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** 填写两个输入框并点击按钮；等到界面结束或出现 toast */
	private static void submit(Activity a, int userId, String user, int pwdId, String pwd, int btnId) throws Exception {
		((EditText) a.findViewById(userId)).setText(user);
		((EditText) a.findViewById(pwdId)).setText(pwd);
		// Clearing toasts first keeps an earlier toast from ending the wait at once, so the wait
		// ends on the first new toast or when the screen finishes.
		ShadowToast.reset();
		a.findViewById(btnId).performClick();
		StandIn.idleUntil(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
	}

	private static BbLoginResBean resultData(Activity a) {
		// Fails unless the screen set RESULT_OK, then reads the BbLoginResBean stored under
		// "data".
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		return (BbLoginResBean) shadowOf(a).getResultIntent().getSerializableExtra("data");
	}

	@Test
	public void broadbandAccountLoginStoresBindingAndReturnsData() throws Exception {
		Activity host = Robolectric.setupActivity(Activity.class);
		// Starting through the static helper yields the intent the screen is built from below, so
		// it opens with the same launch intent as in the app.
		BbServicesLoginActivity.startBbServicesLoginActivity(host);
		BbServicesLoginActivity a = Robolectric
				.buildActivity(BbServicesLoginActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		submit(a, R.id.bb_account_et, "ah05510001", R.id.bb_passwd_et, "bb1234", R.id.bb_login_btn);
		// A successful login both returns the user data and stores the bound account, which
		// BbUtils.getBroadbandInfo can read.
		assertEquals("张三", resultData(a).getBbUserName());
		assertEquals("ah05510001", BbUtils.getBroadbandInfo(a).bbAccount);
	}

	@Test
	public void broadbandLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
		BbServicesLoginActivity a = Robolectric.setupActivity(BbServicesLoginActivity.class);
		submit(a, R.id.bb_account_et, "", R.id.bb_passwd_et, "", R.id.bb_login_btn);
		// Empty fields are refused with a toast. A wrong password gets the server's refusal,
		// leaves the screen open and stores no broadband info.
		assertEquals("请输入宽带账号和密码！", ShadowToast.getTextOfLatestToast());
		submit(a, R.id.bb_account_et, "ah05510001", R.id.bb_passwd_et, "000000", R.id.bb_login_btn);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		assertNull(BbUtils.getBroadbandInfo(a));
	}

	@Test
	public void speedLoginRemembersAccountAndLogsInAutomaticallyNextTime() throws Exception {
		BbSpeedLoginActivity a = Robolectric.setupActivity(BbSpeedLoginActivity.class);
		((CheckBox) a.findViewById(R.id.bb_remember_cb)).setChecked(true);
		((CheckBox) a.findViewById(R.id.bb_auto_login_cb)).setChecked(true);
		// With both boxes checked, a successful login saves the account under "acc".
		submit(a, R.id.bb_account_et, "ts05510001", R.id.bb_passwd_et, "ts1234", R.id.bb_login_btn);
		assertEquals("ts05510001", resultData(a).getBbAccount());
		assertEquals("ts05510001", SharedPreferencesUtil.getString(a, "acc", ""));

		// A fresh instance uses the remembered account and finishes on its own, returning the same
		// account.
		BbSpeedLoginActivity again = Robolectric.setupActivity(BbSpeedLoginActivity.class);
		StandIn.idleUntil(again::isFinishing);
		assertEquals("ts05510001", resultData(again).getBbAccount());
	}

	@Test
	public void phoneLoginReturnsBoundBroadbandWithOpty1() throws Exception {
		WomAccountLoginActivity a = Robolectric.setupActivity(WomAccountLoginActivity.class);
		submit(a, R.id.phone_number_et, "13012345678", R.id.passwd_et, "123456", R.id.login_btn);
		assertEquals("ah05510001", resultData(a).getBbAccount());
		// A direct phone login reports opty 1 and marks the user as logged in.
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("opty", 0));
		assertTrue(new UserInfoSharedPreferences(a).isLogin());
	}

	@Test
	public void phoneLoginRefusesBadNumberAndUnboundPhone() throws Exception {
		WomAccountLoginActivity a = Robolectric.setupActivity(WomAccountLoginActivity.class);
		// A number shorter than 11 digits is refused with a toast. A valid phone with no bound
		// broadband is refused too, and the screen stays open.
		submit(a, R.id.phone_number_et, "1301234", R.id.passwd_et, "123456", R.id.login_btn);
		assertEquals("请输入正确的11位手机号！", ShadowToast.getTextOfLatestToast());
		submit(a, R.id.phone_number_et, "15612345678", R.id.passwd_et, "888888", R.id.login_btn);
		assertEquals("该手机号码未绑定宽带账号", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	/**
	 * Clicks a row and checks which screen it started and with what request code. It then feeds
	 * that request a RESULT_OK with a bean holding account "x1", and returns the opty that the
	 * phone screen passed on.
	 */
	private static int optyAfterRow(int rowId, Class<?> expected, int requestCode) {
		WomAccountLoginActivity a = Robolectric.setupActivity(WomAccountLoginActivity.class);
		a.findViewById(rowId).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		assertEquals(requestCode, started.requestCode);
		BbLoginResBean bean = new BbLoginResBean("{\"success\":true,\"bbAccount\":\"x1\"}");
		// receiveResult delivers the result as onActivityResult would, so the screen's own
		// handling forwards the bean.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("data", bean));
		assertEquals("x1", resultData(a).getBbAccount());
		return shadowOf(a).getResultIntent().getIntExtra("opty", 0);
	}

	@Test
	public void accountRowReturnsOpty3AndSpeedRowOpty2() {
		assertEquals(3, optyAfterRow(R.id.broadband_account_login, BbServicesLoginActivity.class, 100));
		assertEquals(2, optyAfterRow(R.id.broadband_speed_login, BbSpeedLoginActivity.class, 101));
	}
}
