/*
 * Walks the initial-password reset flow end to end. A random code is requested on
 * InitPasswordResetActivity, then checked there to open ModificationPasswordActivity, where a new
 * password is set and then used on LoginActivity. The code is recovered by capturing System.out
 * while the request runs and matching six digits after "随机密码 ", so the tests depend on that
 * printed line. Every button press goes through click(), which clears toasts and idles until the
 * screen finishes or a toast appears. exchange() sends a request bean straight through HttpTools
 * to check server-side rules, such as a code being accepted only once.
 */
package com.brinetor.mobile.wom.module.initpasswordset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.comm.BaseRequestBean;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.mobile.wom.module.initpasswordset.bean.CheckRandomPwdRequestBean;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

    private static final String PHONE = "15612345678";
    private StandInServer server;
    /**
     * Raw body of the last exchange() response; a listener callback writes it and exchange() polls
     * it.
     */
    private String reply;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Activity open(Class<? extends Activity> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** 点击后等到界面结束或出现 toast，返回 toast 文字 */
    private static String click(Activity a, int id) throws Exception {
        // Without this reset, a toast left by an earlier click would end the wait at once and be
        // returned as this click's result.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        // Returns null when the screen finishes without showing a toast.
        StandIn.idleUntil(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** 获取随机密码；返回短信桩打印的随机密码 */
    private static String sendRandomPwd(Activity a) throws Exception {
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Output is redirected only around the request and restored in finally, so a timeout in
        // idleUntil cannot leave System.out captured.
        System.setOut(new PrintStream(sms, true));
        try {
            a.findViewById(R.id.random_pwd).performClick();
            // The button turning disabled signals that the send completed and the countdown
            // started.
            StandIn.idleUntil(() -> !a.findViewById(R.id.random_pwd).isEnabled());
        } finally {
            System.setOut(out);
        }
        // Takes the first six-digit match. If nothing was printed, the assertTrue below fails the
        // test.
        Matcher m = Pattern.compile("随机密码 (\\d{6})").matcher(sms.toString());
        assertTrue(m.find());
        return m.group(1);
    }

    /** 获取并校验随机密码，返回打开的修改密码界面 */
    private Activity checked() throws Exception {
        // Chains code request, code entry and check, then opens the modification screen from the
        // intent that the reset screen started.
        Activity reset = open(InitPasswordResetActivity.class, new Intent().putExtra("num", PHONE));
        type(reset, R.id.password, sendRandomPwd(reset));
        click(reset, R.id.modification_pwd);
        return open(ModificationPasswordActivity.class, shadowOf(reset).getNextStartedActivity());
    }

    private JSONObject exchange(BaseRequestBean bean) throws Exception {
        // Cleared first because idleUntil waits for a non-null value.
        reply = null;
        HttpTools.addRequest(RuntimeEnvironment.getApplication(), bean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                reply = response;
            }

            @Override
            public void onErrorResponse(VolleyError error, int code) {
                // An error becomes "{}", so the JSONObject still parses and optBoolean("success")
                // reads false.
                reply = "{}";
            }
        });
        StandIn.idleUntil(() -> reply != null);
        return new JSONObject(reply);
    }

    /** 在登录界面登录，返回 toast 文字 */
    private static String login(Activity l, String passwd) throws Exception {
        type(l, R.id.phone_number_et, PHONE);
        type(l, R.id.passwd_et, passwd);
        return click(l, R.id.login_btn);
    }

    @Test
    public void randomPwdIsSentAndButtonCountsDown() throws Exception {
        Activity a = open(InitPasswordResetActivity.class, new Intent().putExtra("num", PHONE));
        assertEquals(PHONE, ((TextView) a.findViewById(R.id.username)).getText().toString());
        sendRandomPwd(a);
        assertFalse(a.findViewById(R.id.random_pwd).isEnabled());
        // Right after sending, the button shows the countdown starting at 59.
        assertEquals("(59)重新获取", ((TextView) a.findViewById(R.id.random_pwd)).getText().toString());

        // A seven-digit number is rejected with the phone-format toast.
        type(a, R.id.username, "1561234");
        assertEquals("请输入正确的手机号码！", click(a, R.id.random_pwd));
    }

    @Test
    public void rightRandomPwdOpensModificationOnceWrongOneRefused() throws Exception {
        Activity a = open(InitPasswordResetActivity.class, new Intent().putExtra("num", PHONE));
        type(a, R.id.password, "000000");
        // Checking a code before one has been requested is refused with its own message.
        assertEquals("请先获取随机密码！", click(a, R.id.modification_pwd));
        String code = sendRandomPwd(a);
        // Picks a wrong code that differs from the real one: if the sent code is "000000",
        // "111111" is typed instead.
        type(a, R.id.password, code.equals("000000") ? "111111" : "000000");
        assertEquals("随机密码错误", click(a, R.id.modification_pwd));

        type(a, R.id.password, code);
        click(a, R.id.modification_pwd);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.getComponent().getClassName().endsWith("ModificationPasswordActivity"));
        assertEquals(PHONE, next.getStringExtra("phoneNum"));

        // Replays the already accepted code directly; success being false shows that a code works
        // only once.
        CheckRandomPwdRequestBean again = new CheckRandomPwdRequestBean();
        again.setNum(PHONE);
        again.setPwd(code);
        assertFalse(exchange(again).optBoolean("success"));
    }

    @Test
    public void newPasswordLogsInOldIsRefusedAndInitialWarningEnds() throws Exception {
        Activity m = checked();
        // Validation order is: empty field, then six-digit rule ("12345" fails), then mismatch.
        // Here R.id.password holds the new password and R.id.username its repeat.
        assertEquals("请输入新密码！", click(m, R.id.modification_pwd));
        type(m, R.id.password, "12345");
        type(m, R.id.username, "12345");
        assertEquals("请输入6位数字密码！", click(m, R.id.modification_pwd));
        type(m, R.id.password, "246810");
        type(m, R.id.username, "246811");
        assertEquals("两次密码输入不一致！", click(m, R.id.modification_pwd));

        type(m, R.id.username, "246810");
        assertEquals("密码修改成功，请重新登录", click(m, R.id.modification_pwd));
        assertTrue(m.isFinishing());
        // The login screen is built from the intent the modification screen started as it
        // finished.
        Activity l = open(LoginActivity.class, shadowOf(m).getNextStartedActivity());
        // A wrong password is refused and the login screen stays open.
        assertEquals("手机号码或服务密码错误", login(l, "888888"));
        assertFalse(l.isFinishing());
        login(l, "246810");
        // 登录成功（不再有初始密码提示）
        assertTrue(l.isFinishing());
        assertTrue(new UserInfoSharedPreferences(l).isLogin());

        // Opening the modification screen directly, without a checked code, is refused even with
        // matching six-digit entries.
        Activity again = open(ModificationPasswordActivity.class, new Intent().putExtra("phoneNum", PHONE));
        type(again, R.id.password, "135790");
        type(again, R.id.username, "135790");
        assertEquals("请先校验随机密码", click(again, R.id.modification_pwd));
    }
}
