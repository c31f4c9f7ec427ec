/*
 * Exercises the video-services screen, opened through VideoActivity.startVideoActivity from a bare
 * host Activity after logging in against a StandInServer. Tests read each grid item's order state,
 * tap items, press one of the two dialog buttons and check the intent that gets started. That
 * intent is the ordering page, a web page, a market link or the video app. The dialog text depends
 * on three things: whether the item is ordered, whether the app's package is registered in
 * Robolectric's package manager, and the user type given to loginAs. The controller kept in screen
 * lets the last test pause and resume the screen to check that the list refreshes after an order.
 */
package com.brinetor.mobile.wom.module.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.module.business.BusinessHandlingActivity;
import com.brinetor.standin.StandInServer;
import com.google.gson.JsonObject;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private StandInServer server;
    private Activity home;
    /**
     * Kept so a test can drive the lifecycle of the screen opened by open().
     */
    private ActivityController<VideoActivity> screen;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // A plain Activity, used only as a context whose started intents can be inspected.
        home = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen as the home screen does and returns it (null if nothing was started). */
    private VideoActivity open(String phone, int userType) throws Exception {
        StandIn.loginAs(phone, userType);
        VideoActivity.startVideoActivity(home);
        // Stops on either a queued start or a toast. Null is returned when only a toast appeared,
        // as with an unknown number or a failed connection.
        StandIn.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null
                || ShadowToast.getTextOfLatestToast() != null);
        Intent started = shadowOf(home).getNextStartedActivity();
        if (started == null) {
            return null;
        }
        screen = Robolectric.buildActivity(VideoActivity.class, started).setup();
        return screen.get();
    }

    private GridView grid(Activity a) {
        return (GridView) a.findViewById(R.id.video_grid_view);
    }

    private String state(Activity a, int position) {
        GridView grid = grid(a);
        // Builds a fresh item view from the adapter instead of reading a laid-out child, so the
        // state reflects the adapter's data at call time; the refresh test relies on this by
        // polling it.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.video_state)).getText().toString();
    }

    /** Taps a grid item and returns the dialog it shows. */
    private Dialog tap(Activity a, int position) {
        // Passes no view and uses the position as the item id.
        grid(a).performItemClick(null, position, position);
        // Returns the most recent dialog, which could be one from an earlier tap if this tap shows
        // none.
        return ShadowDialog.getLatestDialog();
    }

    private String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.message_text_view)).getText().toString();
    }

    private Intent press(Activity a, Dialog d, int button) throws Exception {
        d.findViewById(button).performClick();
        // Waits for a start and then consumes it, so the next press sees only its own intent.
        StandIn.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void listShowsSeededServicesWithOrderStateAndFaqOpensItsPage() throws Exception {
        VideoActivity a = open("13012345678", 3);
        // Three seeded services: item 0 is ordered and item 1 is not.
        assertEquals(3, grid(a).getAdapter().getCount());
        assertEquals("已订购", state(a, 0));
        assertEquals("未订购", state(a, 1));
        ((ViewGroup) a.findViewById(R.id.actionbar_right_actions)).getChildAt(0).performClick();
        Intent faq = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), faq.getComponent().getClassName());
        assertEquals("http://203.0.113.10:8090/html/help/video_faq.html", faq.getStringExtra("url"));
    }

    @Test
    public void unknownNumberAndNetworkErrorToastAndOpenNothing() throws Exception {
        assertNull(open("13900000000", 3));
        assertEquals("该号码不存在", ShadowToast.getTextOfLatestToast());
        // Stopping the server and resetting toasts makes the second open() report the connection
        // failure instead of the earlier message.
        server.stop();
        ShadowToast.reset();
        assertNull(open("13012345678", 3));
        assertEquals("连接服务器失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notOrderedOffersOrderingOrWebPage() throws Exception {
        VideoActivity a = open("13012345678", 3);
        Dialog d = tap(a, 1);
        assertEquals("您尚未订购影视专区，是否立即订购？", message(d));
        Intent order = press(a, d, R.id.video_btn1);
        assertEquals(BusinessHandlingActivity.class.getName(), order.getComponent().getClassName());
        // A second tap shows a fresh dialog, whose second button opens the item's web page with
        // url and title extras.
        Intent web = press(a, tap(a, 1), R.id.video_btn2);
        assertEquals("http://203.0.113.10:8090/html/video/333950.html", web.getStringExtra("url"));
        assertEquals("影视专区", web.getStringExtra("title"));
    }

    @Test
    public void orderedButNotInstalledShowsDownloadHintAndMarketLink() throws Exception {
        VideoActivity a = open("13012345678", 3);
        Dialog d = tap(a, 0);
        assertEquals("您已订购沃视频，尚未安装客户端，是否立即下载？", message(d));
        Intent market = press(a, d, R.id.video_btn1);
        // When ordered but not installed, the first button opens a market URI for the video app's
        // package.
        assertEquals("market://details?id=com.brinetor.video.wo", market.getDataString());
    }

    @Test
    public void orderedAndInstalledAsksOnceThenOpensTheApp() throws Exception {
        ComponentName app = new ComponentName("com.brinetor.video.wo", "com.brinetor.video.wo.Main");
        // Registering a launcher activity for the package makes the screen treat the app as
        // installed.
        shadowOf(home.getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(home.getPackageManager()).addIntentFilterForActivity(app, launcher);
        VideoActivity a = open("13012345678", 3);
        Dialog d = tap(a, 0);
        assertEquals("您已订购沃视频，是否立即打开客户端观看？", message(d));
        // After the second button on the first dialog, the next tap on the same item starts the
        // app package directly; this is the "asks once" behaviour.
        d.findViewById(R.id.video_btn2).performClick();
        tap(a, 0);
        assertEquals("com.brinetor.video.wo", shadowOf(a).getNextStartedActivity().getPackage());
    }

    @Test
    public void twoGUserIsOfferedTheWebPageAndBannerHintsBeforeOrdering() throws Exception {
        // User type 0 gets the 2G prompt, and its first button opens the web page for item 2.
        VideoActivity a = open("15612345678", 0);
        Dialog d = tap(a, 2);
        assertEquals("您是2G用户，该视频业务将以网页方式打开，是否继续访问？", message(d));
        assertEquals("http://203.0.113.10:8090/html/video/99108907.html",
                press(a, d, R.id.video_btn1).getStringExtra("url"));
        // The banner opens the ordering screen and also shows a toast starting with the 2G hint.
        a.findViewById(R.id.top_img).performClick();
        StandIn.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(BusinessHandlingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("您是2G用户"));
    }

    @Test
    public void comingBackAfterOrderingRefreshesTheList() throws Exception {
        VideoActivity a = open("13012345678", 3);
        // The ordering intent from the not-ordered dialog opens BusinessHandlingActivity, where
        // the order is placed for real.
        Intent list = press(a, tap(a, 1), R.id.video_btn1);
        // 在视频打开的流量包页订购影视专区（第 6 行 V3）：验证码取自短信桩的状态
        Robolectric.buildActivity(BusinessHandlingActivity.class, list).setup();
        // Reads the screen's static views list; index 5 is the sixth row.
        Button v3 = (Button) BusinessHandlingActivity.views.get(5).findViewById(R.id.meal_banli);
        v3.performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        input.findViewById(R.id.sms_code).performClick();
        JsonObject account = server.state.account("13012345678");
        // The code-request click makes the server store smsCode on the account, and the test reads
        // it from there to fill the dialog.
        StandIn.idleUntil(() -> account.has("smsCode"));
        ((TextView) input.findViewById(R.id.service_pwd)).setText(account.get("smsCode").getAsString());
        input.findViewById(R.id.login_insure_ok).performClick();
        // The row button text changing to "已办理" marks the order as done on the server.
        StandIn.idleUntil(() -> "已办理".contentEquals(v3.getText()));
        // Pausing and resuming the video screen triggers a refresh, so item 1 changes to ordered
        // once the new reply arrives.
        screen.pause().resume();
        StandIn.idleUntil(() -> "已订购".equals(state(a, 1)));
        assertEquals("已订购", state(a, 1));
    }
}
