/*
 * Sends a login request through HttpTools.addRequest to the in-process server and parses the raw
 * reply with LoginResBean. login builds the request like the app's login screen, clears reply, and
 * waits in StandIn.idleUntil until one of the callbacks sets it. Errors are turned into text so
 * the wait still ends, and the success callback records whether it ran on the main looper.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.brinetor.mobile.utils.MobileInfoUtils;
import com.brinetor.mobile.wom.bean.comm.LoginReqBean;
import com.brinetor.mobile.wom.bean.comm.LoginResBean;
import com.brinetor.mobile.wom.http.HttpTools;
import com.brinetor.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginExchangeTest {

    private StandInServer server;
    /**
     * Null means the reply is still pending; the wait in login depends on that.
     */
    private String reply;
    private boolean onMainThread;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginResBean login(String phone, String passwd) throws Exception {
        // 与 LoginActivity.getRequestData() 相同的构造
        LoginReqBean bean = new LoginReqBean();
        bean.setPhoneNum(phone);
        bean.setPasswd(passwd);
        bean.setOsVersion(MobileInfoUtils.getSysVersion());
        bean.setModel(MobileInfoUtils.getModel());
        bean.setOtherTools(MobileInfoUtils.getInstallAppsList(RuntimeEnvironment.getApplication()));
        bean.setLoginType("1");
        // Reset is needed because the test calls login twice, and a stale first reply would end
        // the second wait at once.
        reply = null;
        HttpTools.addRequest(RuntimeEnvironment.getApplication(), bean, new HttpTools.ResponseListener() {
            @Override
            public void onResponse(String response, int code) {
                // Replies are expected on the main thread, and the test asserts this flag.
                onMainThread = Looper.myLooper() == Looper.getMainLooper();
                reply = response;
            }

            @Override
            public void onErrorResponse(VolleyError error, int code) {
                // Any non-null text ends the wait, and the "error" prefix makes the assertion
                // message show the Volley error if login fails.
                reply = "error " + error;
            }
        });
        StandIn.idleUntil(() -> reply != null);
        return new LoginResBean(reply);
    }

    @Test
    public void seededAccountLogsInAndWrongPasswordIsRefused() throws Exception {
        LoginResBean ok = login("13012345678", "123456");
        // The raw reply is the assertion message, so a failure shows what the server answered.
        assertTrue(reply, ok.isSuccess());
        assertTrue(onMainThread);
        assertEquals("张三", ok.getUserName());
        assertEquals(3, ok.getUserType());
        assertEquals(2, ok.getPayType());
        assertEquals("0551", ok.getToPlace());
        assertEquals(1, ok.getIsInitPas());
        assertFalse(ok.getToken().isEmpty());

        // Same phone with a wrong password must be refused with the server's message.
        LoginResBean refused = login("13012345678", "000000");
        assertFalse(refused.isSuccess());
        assertEquals("手机号码或服务密码错误", refused.getMessage());
    }
}
