package com.brinetor.mobilewlan.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.WomApplication;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.mobilewlan.service.WlanService;
import com.brinetor.mobilewlan.util.ReplyReader;
import com.brinetor.standin.StandInServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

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
        StandIn.idleUntil(() -> app.wlanUtilService != null && app.iWlanservice != null);
    }

    private void bindTo(Class<? extends Service> service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), Robolectric.setupService(service).onBind(null));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private JsonObject wlanAccount() {
        return server.state.data.getAsJsonArray("wlanAccounts").get(0).getAsJsonObject();
    }

    private WlanNewLoginActivity login(String name, String pwd) throws Exception {
        WlanNewLoginActivity activity = Robolectric.setupActivity(WlanNewLoginActivity.class);
        ((TextView) activity.findViewById(R.id.wlan_username)).setText(name);
        ((TextView) activity.findViewById(R.id.wlan_pwd)).setText(pwd);
        activity.findViewById(R.id.wlan_login).performClick();
        // 失败时界面清掉保存的账号
        StandIn.idleUntil(() -> activity.isFinishing()
                || SharedPreferencesUtil.getString(app, "myWlanUserName", "").isEmpty());
        return activity;
    }

    @Test
    public void seededAccountLogsIn() throws Exception {
        WlanNewLoginActivity activity = login("18655512345", "wlan88");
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
        app.unBindWlanService();
        StandIn.idleUntil(() -> SharedPreferencesUtil.getLong(app, "wlanConnEndTime", 0L) != 0L);
        assertFalse(wlanAccount().has("session"));
        assertEquals(0L, SharedPreferencesUtil.getLong(app, "wlanConnStartTime", 0L));
    }

    @Test
    public void wrongPasswordGets71() throws Exception {
        WlanNewLoginActivity activity = login("18655512345", "wlan99");
        assertFalse(activity.isFinishing());
        assertEquals("用户名密码错误！", ShadowToast.getTextOfLatestToast());
        assertFalse(wlanAccount().has("session"));
    }

    @Test
    public void emptyOrSpecialNameIsRefusedBeforeAnyRequest() throws Exception {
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
    public void replyReaderTakesFirstTag() throws Exception {
        ReplyReader reader = new ReplyReader("<a><b><Code>50</Code></b><Code>71</Code></a>");
        assertEquals("50", reader.getFriestTagValue("Code"));
        assertNull(reader.getFriestTagValue("LoginURL"));
    }

    @Test
    public void forgottenPasswordHandsSmsTo10010() {
        WlanNewLoginActivity activity = Robolectric.setupActivity(WlanNewLoginActivity.class);
        activity.findViewById(R.id.wlan_forget_pwd).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ok).performClick();
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:10010", sms.getDataString());
        assertEquals("CZWLAN", sms.getStringExtra("sms_body"));
    }
}
