/*
 * Tests WLAN portal login, logout and hotspot handling against a StandInServer whose state holds
 * WLAN accounts. Before each test, the binders of real WlanService and WlanUtilService instances
 * are registered with the application's Robolectric shadow, so WomApplication's bind calls connect
 * to them, and setUp waits until both fields are set. login() fills WlanNewLoginActivity and waits
 * until it finishes or shows a toast other than the in-progress one. A "session" property on the
 * first seeded account shows whether the server holds a login. join() stores the WLAN mode
 * preference, sets the connected SSID and broadcasts a Wi-Fi network-state change, so tests can
 * check which notification, toast or login results.
 */
package com.brinetor.mobilewlan.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.service.WlanService;
import com.brinetor.mobilewlan.util.ReplyReader;
import com.brinetor.standin.StandInServer;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WlanLoginTest {

    private StandInServer server;
    private WomApplication app;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        app = (WomApplication) RuntimeEnvironment.getApplication();
        // 系统把两个服务的 binder 交给 WomApplication 的 bindService
        bindTo(WlanService.class);
        bindTo(WlanUtilService.class);
        app.bindWlanService();
        app.bindWlanUtilService();
        // Both connections arrive through callbacks, so the test idles until both fields are set.
        StandIn.idleUntil(() -> app.wlanUtilService != null && app.iWlanservice != null);
    }

    private void bindTo(Class<? extends Service> service) {
        // Maps the bind intent to the service's component and to the binder that the
        // Robolectric-created service returns from onBind.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject wlanAccount() {
        // The first entry of wlanAccounts in the server's live state. It is a mutable JsonObject,
        // so tests both inspect it and add a session to it.
        return server.state.data.getAsJsonArray("wlanAccounts").get(0).getAsJsonObject();
    }

    private WlanNewLoginActivity login(String name, String pwd) throws Exception {
        WlanNewLoginActivity activity = Robolectric.setupActivity(WlanNewLoginActivity.class);
        ((TextView) activity.findViewById(R.id.wlan_username)).setText(name);
        ((TextView) activity.findViewById(R.id.wlan_pwd)).setText(pwd);
        activity.findViewById(R.id.wlan_login).performClick();
        // 结果到来时界面结束，或换下"正在登陆WLAN..."的提示
        StandIn.idleUntil(() -> activity.isFinishing()
                || ShadowToast.getTextOfLatestToast() != null && !"正在登陆WLAN...".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    @Test
    public void seededAccountLogsIn() throws Exception {
        WlanNewLoginActivity activity = login("18655512345", "wlan88");
        // A successful login finishes with result code 20, isLogined true and the reply code "50"
        // as the response. The server holds a session, and a nonzero connection start time is
        // stored.
        assertEquals(20, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        assertTrue(data.getBooleanExtra("isLogined", false));
        assertEquals("50", data.getStringExtra("response"));
        assertTrue(wlanAccount().has("session"));
        assertNotEquals(0L, SharedPreferencesUtil.getLong(app, "wlanConnStartTime", 0L));
    }

    @Test
    public void exitPathLogsTheSessionOff() throws Exception {
        login("18655512345", "wlan88");
        // Unbinding the WLAN service logs the session off: an end time is written, the server
        // session is removed and the start time is reset to 0.
        app.unBindWlanService();
        StandIn.idleUntil(() -> SharedPreferencesUtil.getLong(app, "wlanConnEndTime", 0L) != 0L);
        assertFalse(wlanAccount().has("session"));
        assertEquals(0L, SharedPreferencesUtil.getLong(app, "wlanConnStartTime", 0L));
    }

    @Test
    public void wrongPasswordGets71() throws Exception {
        // A wrong password leaves the screen open with the credentials toast, and no session is
        // created.
        WlanNewLoginActivity activity = login("18655512345", "wlan99");
        assertFalse(activity.isFinishing());
        assertEquals("用户名密码错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(wlanAccount().has("session"));
    }

    @Test
    public void emptyOrSpecialNameIsRefusedBeforeAnyRequest() throws Exception {
        // The empty name and the name with a space are both refused with local messages. The
        // stored WLAN user name stays empty.
        login("", "wlan88");
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
        login("1865 5512345", "wlan88");
        assertEquals("用户名只能输如数字或字母！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedPreferencesUtil.getString(app, "myWlanUserName", ""));
    }

    @Test
    public void probeWithoutLoginUrlIsSystemBusy() throws Exception {
        // 已在线：探测直达网站，页面里没有 LoginURL（错误 2）
        wlanAccount().addProperty("session", "open");
        login("18655512345", "wlan88");
        assertEquals("系统繁忙，请稍后重试！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void plainHttpLoginUrlGetsNoPassword() throws Exception {
        // 探测的回复给出 HTTP 的登录地址：密码不发出（错误 2）
        HttpServer probe = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        probe.createContext("/", ex -> {
            byte[] body = ("<Redirect><LoginURL>http://127.0.0.1:" + server.port()
                    + "/portal/login</LoginURL></Redirect>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        probe.start();
        // The probe's port is published through the http.proxyPort system property before the
        // login runs.
        System.setProperty("http.proxyPort", String.valueOf(probe.getAddress().getPort()));
        try {
            login("18655512345", "wlan88");
        } finally {
            // Stopped in finally so the probe server goes away even if login throws.
            probe.stop(0);
        }
        assertEquals("系统繁忙，请稍后重试！", ShadowToast.getTextOfLatestToast());
        // No session on the account shows that the password never reached the portal.
        assertFalse(wlanAccount().has("session"));
    }

    @Test
    public void replyReaderTakesFirstTag() throws Exception {
        // getFriestTagValue returns the first Code in document order, which is the nested "50",
        // and returns null for a tag that is absent.
        ReplyReader reader = new ReplyReader("<a><b><Code>50</Code></b><Code>71</Code></a>");
        assertEquals("50", reader.getFriestTagValue("Code"));
        assertNull(reader.getFriestTagValue("LoginURL"));
    }

    @Test
    public void forgottenPasswordHandsSmsTo10010() {
        WlanNewLoginActivity activity = Robolectric.setupActivity(WlanNewLoginActivity.class);
        activity.findViewById(R.id.wlan_forget_pwd).performClick();
        // Confirming the alert starts a SENDTO intent with a fixed recipient and the text "CZWLAN"
        // as sms_body.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10010", sms.getDataString());
        assertEquals("CZWLAN", sms.getStringExtra("sms_body"));
    }

    /** 连上 ssid，WlanService 按设置的 WLAN 模式处理 */
    private NotificationManager join(String ssid, int mode) {
        // The mode is stored before the broadcast, so the handler sees it.
        SharedPreferencesUtil.putInt(app, "wlanSettingsVal", mode);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID(ssid);
        shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The CONNECTED Wi-Fi network info rides on the state-change broadcast, and the SSID comes
        // from the WifiManager connection info set above.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
        // Idling the main looper runs the receiver and service handling before join returns.
        shadowOf(Looper.getMainLooper()).idle();
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void hotSpotWithModeNotifyShowsTheNotificationWhoseTapLeadsThroughLogin() throws Exception {
        // Mode 2 posts notification id 1. Its content intent opens LoginActivity, and a successful
        // login there goes on to WifiMainPageActivity.
        Intent tap = shadowOf(shadowOf(join("ChinaUnicom", 2)).getNotification(1).contentIntent).getSavedIntent();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tap).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_et)).setText("13012345678");
        ((EditText) login.findViewById(R.id.passwd_et)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        StandIn.idleUntil(login::isFinishing);
        assertEquals(WifiMainPageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hotSpotWithModeAutoLogsInWithTheStoredAccount() throws Exception {
        // Mode 1 logs in with the stored user name and password; the server gaining a session is
        // the only check.
        SharedPreferencesUtil.putString(app, "myWlanUserName", "18655512345");
        SharedPreferencesUtil.putString(app, "myWlanUserPwd", "wlan88");
        join("ChinaUnicom", 1);
        StandIn.idleUntil(() -> wlanAccount().has("session"));
    }

    @Test
    public void modeNothingOrAnotherNetworkDoesNothing() {
        // 登录界面在时，自动登录会提示"正在登陆WLAN..."
        Robolectric.setupActivity(WlanNewLoginActivity.class);
        // Mode 3 on the hotspot SSID, and modes 1 and 2 on another SSID, post no notification and
        // show no toast; the open login screen would have shown the auto-login toast if a login
        // had started.
        NotificationManager nm = join("ChinaUnicom", 3);
        join("CMCC", 1);
        join("CMCC", 2);
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
