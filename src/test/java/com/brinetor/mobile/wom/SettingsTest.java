/*
 * Exercises the settings screen, login, sharing, update check and heartbeat service against the
 * in-process server. openSettings builds SetActivity, text reads a TextView, next names the next
 * started activity, and login fills in the seeded account and waits until the login screen
 * finishes. The first test reopens settings to prove that the alert toggle, WLAN mode and logout
 * persist. The heartbeat tests check that stored tap counts and the WLAN record are cleared only
 * when the server receives the report.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.bean.event.WebToNativeEvent;
import com.brinetor.mobile.wom.configs.MenuId;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.feedback.FeedbackActivity;
import com.brinetor.mobile.wom.hb.HbDataBaseHelper;
import com.brinetor.mobile.wom.hb.WlanFileStorage;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.service.HeartbeatService02;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.StandInServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private StandInServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SetActivity openSettings() {
		return Robolectric.buildActivity(SetActivity.class).setup().get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String next(Activity activity) {
		// Consumes the next started Intent and fails with a null dereference if nothing was
		// started.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	private void login(Intent intent) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		((EditText) login.findViewById(R.id.phone_number_et)).setText("13012345678");
		((EditText) login.findViewById(R.id.passwd_et)).setText("123456");
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishes after a successful reply, which ends the wait.
		StandIn.idleUntil(login::isFinishing);
	}

	@Test
	public void settingsLogOutAndKeepToggleAndWlanModeAcrossRestart() throws Exception {
		StandIn.loginAs("13012345678", 3);
		SingletonData.getInstance().mAutoLoginComplete = true;
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Before logout the home menu shows the phone; after it, the login prompt.
		assertEquals("13012345678", text(home, R.id.menu_user_tv));
		SetActivity set = openSettings();
		assertEquals("13012345678", text(set, R.id.user_info_tv));
		set.findViewById(R.id.feedback_button).performClick();
		assertEquals(FeedbackActivity.class.getName(), next(set));
		set.findViewById(R.id.help_text_button).performClick();
		// The help button passes the help-list page on the server as the "url" extra.
		assertEquals("http://203.0.113.10:8090/html/help/list.html", shadowOf(set).getNextStartedActivity().getStringExtra("url"));

		// Toggling the traffic alert off toasts the off message; the reopened screen must show it
		// unchecked.
		set.findViewById(R.id.toggle_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("关闭流量告警提醒", ShadowToast.getTextOfLatestToast());
		set.findViewById(R.id.wlan_setting_btn).performClick();
		// The remainder option in the WLAN dialog is expected to change the mode text shown after
		// reopening.
		ShadowDialog.getLatestDialog().findViewById(R.id.remainder_wlan_btn).performClick();
		// While logged in this button logs out: the login flag is cleared, a state-change
		// broadcast is sent and LoginActivity is started.
		set.findViewById(R.id.login_button).performClick();
		assertFalse(new UserInfoSharedPreferences(app).isLogin());
		// Index 0 is the first broadcast sent in this test.
		assertEquals("com.brinetor.mobile.wom.LOGIN_SATE_CHANGED", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertEquals(LoginActivity.class.getName(), next(set));
		// The idle lets the home screen handle the broadcast and reset its menu text.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("点击登录", text(home, R.id.menu_user_tv));

		// A fresh instance reads only persisted values, so this proves the changes were stored.
		SetActivity again = openSettings();
		assertFalse(((ToggleButton) again.findViewById(R.id.toggle_btn)).isChecked());
		assertEquals("通知栏提醒登录WLAN", text(again, R.id.auto_wlan_login));
		assertEquals("点击登录", text(again, R.id.login_button));
	}

	@Test
	public void checkShowsTheNewVersionAndUpdateDownloadsIt() throws Exception {
		SetActivity set = openSettings();
		TextView check = set.findViewById(R.id.check_update_btn);
		assertEquals("当前版本为：1.0", text(set, R.id.current_version_tv));
		check.performClick();
		// The button text switching to the update label signals that the server reported a newer
		// version.
		StandIn.idleUntil(() -> "更新".equals(check.getText().toString()));
		assertEquals("有新版本：1.1", text(set, R.id.current_version_tv));

		// The second click downloads the package, and the wait ends once the install Intent is
		// started.
		check.performClick();
		StandIn.idleUntil(() -> shadowOf(set).peekNextStartedActivity() != null);
		Intent install = shadowOf(set).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The downloaded file is read from the Intent's data path and must contain the newer
		// version name.
		String apk = new String(Files.readAllBytes(new File(install.getData().getPath()).toPath()), "UTF-8");
		assertTrue(apk, apk.contains("\"versionName\":\"1.1\""));
	}

	@Test
	public void checkWithoutTheServerToastsAndOffersCheckAgain() throws Exception {
		// Without the server, the check must toast and restore the button while hiding the
		// progress bar, so it can be tried again.
		server.stop();
		SetActivity set = openSettings();
		set.findViewById(R.id.check_update_btn).performClick();
		StandIn.idleUntil(() -> "服务器连接失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, set.findViewById(R.id.check_update_btn).getVisibility());
		assertEquals(View.GONE, set.findViewById(R.id.update_progressbar).getVisibility());
	}

	@Test
	public void shareWeChatGoesToTheShareSheetAndWeiboToTheEditor() {
		SetActivity set = openSettings();
		set.findViewById(R.id.share_button).performClick();
		// The WeChat option goes straight to the system chooser with text starting with the app
		// name.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_weixin_btn).performClick();
		Intent chooser = shadowOf(set).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(app.getString(R.string.app_name)));

		set.findViewById(R.id.share_button).performClick();
		// The Weibo option opens the share editor with way 2 and the Sina menu id at index 1.
		ShadowDialog.getLatestDialog().findViewById(R.id.share_sina_btn).performClick();
		Intent edit = shadowOf(set).getNextStartedActivity();
		assertEquals(ShareEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(2, ((ShareContent) edit.getSerializableExtra("ShareContent")).getWay());
		assertEquals(MenuId.SET_SHARE_SINA, edit.getStringArrayExtra("MenuId")[1]);
	}

	@Test
	public void bannerJump22SharesFromTheHomeScreen() {
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// Event type 22 marked as a banner is handed straight to the home screen's onEvent.
		WebToNativeEvent share = new WebToNativeEvent(22, "");
		share.isBanner = true;
		home.get().onEvent(share);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.share_weixin_btn).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(home.get()).getNextStartedActivity().getAction());
		home.pause().stop().destroy();
	}

	@Test
	public void heartbeatAfterLoginReportsTheTapsAndWlanSessionThenClearsThem() throws Exception {
		SetActivity set = openSettings();
		// Three taps are stored as a count; the 3 after the colon in the report's op field comes
		// from them.
		for (int i = 0; i < 3; i++) {
			set.findViewById(R.id.wlan_setting_btn).performClick();
		}
		// A stored start time makes the service include a WLAN session in the report.
		SharedPreferencesUtil.putLong(app, "wlanConnStartTime", System.currentTimeMillis());
		login(new Intent());
		// Robolectric only records started services, so the heartbeat service's Intent is found
		// among them and created by hand below.
		Intent service = shadowOf(app).getAllStartedServices().stream()
				.filter(i -> HeartbeatService02.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
		Robolectric.buildService(HeartbeatService02.class, service).create();

		JsonArray received = server.state.data.getAsJsonArray("heartbeats");
		// The WLAN record is emptied only after a successful report, so its emptiness ends the
		// wait.
		StandIn.idleUntil(() -> new WlanFileStorage(app).getWlanStr().isEmpty());
		JsonObject report = received.get(0).getAsJsonObject();
		assertEquals("13012345678", report.get("num").getAsString());
		assertEquals("1.1.1.2:3", report.get("op").getAsString());
		// Two 14-digit timestamps and the phone number must appear in the WLAN field.
		assertTrue(report.get("wlan").getAsString().matches("1,\\d{14},1,.*,13012345678,\\d{14}"));
		assertTrue(HbDataBaseHelper.getHelper(app).queryAllHbUnit().isEmpty());
	}

	@Test
	public void failedHeartbeatKeepsTheCountsAndWlanRecord() throws Exception {
		// One tap count and an end time are stored, then the server is stopped so the report
		// fails.
		HbDataBaseHelper.incrementCount(app, MenuId.SET_SHARE_WX);
		SharedPreferencesUtil.putLong(app, "wlanConnEndTime", System.currentTimeMillis());
		server.stop();
		HeartbeatService02 service = Robolectric.buildService(HeartbeatService02.class).create().get();
		// After the failed report the service stops itself.
		StandIn.idleUntil(() -> shadowOf(service).isStoppedBySelf());
		assertEquals(1, HbDataBaseHelper.getHelper(app).queryAllHbUnit().size());
		assertTrue(new WlanFileStorage(app).getWlanStr().startsWith("1,,0,"));
		// The default true is passed, so false proves the flag was written as false.
		assertFalse(SharedPreferencesUtil.getBoolean(app, "heartBeat", true));
	}
}
