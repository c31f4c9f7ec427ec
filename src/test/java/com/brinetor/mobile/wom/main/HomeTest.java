/*
 * Robolectric tests of the home screen and the login screen, run against a local server that
 * StandIn starts for each test. The helpers store credentials, drive the start-up service by hand,
 * click grid modules and dialog buttons, and wait on conditions rather than fixed delays. start()
 * picks out the DataInitService intent the application queued, builds MainActivity, and then runs
 * that service, so the page is already resumed when the login state arrives. home() adds stored
 * credentials and waits for auto-login and the loaded module list. loginThenRedirect() plays the
 * login screen for pages that need login and hands its result back to the home activity.
 */
package com.brinetor.mobile.wom.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.job.StartingJobsActivity;
import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.points.MyPointsActivity;
import com.brinetor.mobile.wom.LoginActivity;
import com.brinetor.mobile.wom.StandIn;
import com.brinetor.mobile.wom.WebViewActivity;
import com.brinetor.mobile.wom.adapter.ModuleListViewAdapter;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.ModuleData;
import com.brinetor.mobile.wom.db.SingletonData;
import com.brinetor.mobile.wom.module.business.BusinessHandlingActivity;
import com.brinetor.mobile.wom.module.flowlist.FlowInfoListActivity;
import com.brinetor.mobile.wom.module.initpasswordset.InitPasswordResetActivity;
import com.brinetor.mobile.wom.module.video.VideoActivity;
import com.brinetor.mobile.wom.service.DataInitService;
import com.brinetor.mobile.wom.shared.UserInfoSharedPreferences;
import com.brinetor.standin.StandInServer;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Started in setUp and stopped in tearDown; tests also reach into its state data to change
     * what later replies contain in the middle of a test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        // Cleared here as well as in start(), because tests that open LoginActivity directly never
        // go through start().
        SingletonData.getInstance().mAutoLoginComplete = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** 保存的账号（自动登录默认开启） */
    private static void stored(String phone, String passwd) {
        // Writes to the application context's preferences, which the activities read too; nothing
        // here sets a logged-in flag, so the home page has to log in with these values itself.
        UserInfoSharedPreferences user = new UserInfoSharedPreferences(RuntimeEnvironment.getApplication());
        user.setPhoneNumber(phone);
        user.setPasswd(passwd);
    }

    /** 应用启动时开启的 DataInitService 在首页打开后运行，首页等它的登录状态广播 */
    private static MainActivity start() {
        // Drains the started-service queue until the DataInitService intent comes up, discarding
        // any service queued before it; if the queue runs out, the null intent makes the loop
        // throw.
        Intent service;
        do {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!DataInitService.class.getName().equals(service.getComponent().getClassName()));
        SingletonData.getInstance().mAutoLoginComplete = false; // 单例在同一 JVM 的各测试间保留，如新进程
        // setup() takes the activity through create, start, resume and visible, so it is fully
        // resumed before the service below runs and reports the login state.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the service with the exact intent the application queued, using flags 0 and start
        // id 1.
        Robolectric.buildService(DataInitService.class, service).create().startCommand(0, 1);
        return a;
    }

    private static String text(Activity a, int id) {
        // The view must be a TextView; any other type at that id throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String module(MainActivity a, int position) {
        // Positions count from 0 over the grid adapter and include the padding cells at the end,
        // which are ModuleData items too.
        return ((ModuleData) a.moduleGridView.getItemAtPosition(position)).name;
    }

    private static MainActivity home(String phone, String passwd) throws Exception {
        stored(phone, passwd);
        MainActivity a = start();
        // The wait needs both the finished auto-login and the expected module name at position 7,
        // so every caller starts from a page whose module list has loaded.
        StandIn.idleUntil(() -> SingletonData.getInstance().mAutoLoginComplete && "网上营业厅".equals(module(a, 7)));
        return a;
    }

    private static void submit(LoginActivity l, String phone, String passwd) throws Exception {
        ((EditText) l.findViewById(R.id.phone_number_et)).setText(phone);
        ((EditText) l.findViewById(R.id.passwd_et)).setText(passwd);
        // Clearing earlier toasts lets the wait below tell a toast from this submit apart from one
        // left over by a previous submit on the same screen.
        ShadowToast.reset();
        l.findViewById(R.id.login_btn).performClick();
        // Returns on whichever outcome the credentials lead to: the screen finishing, a toast, or
        // the dialog with the change-password button.
        StandIn.idleUntil(() -> l.isFinishing() || ShadowToast.getTextOfLatestToast() != null
                || button(R.id.login_insure_ok, "修改密码") != null);
    }

    private static Intent next(Activity a) throws Exception {
        // peek leaves the intent in the queue and the get below removes it, so each call consumes
        // exactly one started activity.
        StandIn.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** 首页要求登录：在登录界面登录，把结果交回首页，返回首页接着打开的界面 */
    private static Intent loginThenRedirect(MainActivity a) throws Exception {
        // The home page started login for a result; this takes that intent so the same intent can
        // build the login screen and later carry its result back.
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).getNextStartedActivity(); // 同一次启动也记在普通队列里
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
        submit(l, "13012345678", "123456");
        // Feeds the login screen's result code and data back to the home page as an activity
        // result, which makes it start the page that needed login.
        shadowOf(a).receiveResult(login.intent, shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
        return next(a);
    }

    @Test
    public void autoLoginShowsBalanceServerModulesAndMenu() throws Exception {
        MainActivity a = home("13012345678", "123456");
        View settingDot = a.findViewById(R.id.menu_setting_dot), feedbackNew = a.findViewById(R.id.menu_feedback_new);
        // These four views are filled asynchronously, so the test waits for all of them before it
        // asserts the rest.
        StandIn.idleUntil(() -> "232分".equals(text(a, R.id.call_remainder_tv)) && "320".equals(text(a, R.id.menu_points_tv))
                && settingDot.getVisibility() == View.VISIBLE && feedbackNew.getVisibility() == View.VISIBLE);
        assertTrue(a.userInfoShared.isLogin());
        assertEquals("64条", text(a, R.id.msg_remainder_tv));
        assertEquals("1825MB", text(a, R.id.traffic_remainder_tv));
        // 服务器版本 1.1 比当前 1.0 新：设置按钮红点
        assertEquals(View.VISIBLE, settingDot.getVisibility());
        assertEquals(View.VISIBLE, feedbackNew.getVisibility());
        assertEquals("2", text(a, R.id.menu_prizes_tv));
        assertEquals("13012345678 (张三)", text(a, R.id.menu_user_tv));
        // 更新提示的“立即更新”下载服务器上的新版本并打开安装
        button(R.id.ok_button, "立即更新").performClick();
        assertEquals("application/vnd.android.package-archive", next(a).getType());
    }

    @Test
    public void loggedOutWithoutServerShowsPlaceholdersAndDefaultModules() throws Exception {
        // Sets the system property http.proxyPort to 1 before the home page starts; the test then
        // expects placeholders and default modules rather than server data.
        System.setProperty("http.proxyPort", "1");
        MainActivity a = start();
        // No account is stored here, so the ad layer being hidden is the condition this test waits
        // on before it checks the page.
        StandIn.idleUntil(() -> a.adLayer.getVisibility() == View.GONE);
        assertEquals("— —", text(a, R.id.call_remainder_tv));
        assertEquals("话费查询", module(a, 1));
        // 默认的 10 个模块补齐到 4 行
        assertTrue(((ModuleData) a.moduleGridView.getItemAtPosition(11)).isEmptyData);
        assertEquals("点击登录", text(a, R.id.menu_user_tv));
    }

    @Test
    public void autoLoginWithWrongStoredPasswordLoadsLoggedOut() throws Exception {
        stored("13012345678", "000000");
        MainActivity a = start();
        // A wrong stored password still ends with the auto-login flag set, just without a login,
        // so the flag alone is enough to wait on.
        StandIn.idleUntil(() -> SingletonData.getInstance().mAutoLoginComplete);
        assertFalse(a.userInfoShared.isLogin());
        assertEquals("点击登录", text(a, R.id.menu_user_tv));
    }

    @Test
    public void loginRefusesWrongPasswordHintsResetThenLogsIn() throws Exception {
        LoginActivity l = Robolectric.setupActivity(LoginActivity.class);
        submit(l, "13012345678", "000000");
        assertEquals("手机号码或服务密码错误", ShadowToast.getTextOfLatestToast());
        // The second wrong password gets a different message, one that points to the
        // change-password route.
        submit(l, "13012345678", "000001");
        assertEquals("服务密码错误，请尝试通过“修改密码”方式重置密码", ShadowToast.getTextOfLatestToast());
        submit(l, "13012345678", "123456");
        // The right password finishes the login screen and saves the logged-in state in
        // preferences.
        assertTrue(l.isFinishing());
        assertTrue(new UserInfoSharedPreferences(l).isLogin());
    }

    @Test
    public void initialPasswordWarnsAndOkOpensTheReset() throws Exception {
        LoginActivity l = Robolectric.setupActivity(LoginActivity.class);
        // This number and password lead to the initial-password dialog rather than finishing the
        // screen.
        submit(l, "15612345678", "888888");
        button(R.id.login_insure_ok, "修改密码").performClick();
        Intent reset = shadowOf(l).getNextStartedActivity();
        assertEquals(InitPasswordResetActivity.class.getName(), reset.getComponent().getClassName());
        assertEquals("15612345678", reset.getStringExtra("num"));
    }

    @Test
    public void moduleNeedingLoginOpensItsPageAfterLogin() throws Exception {
        // Empty stored credentials leave the page logged out, so module 3 needs the login screen
        // first.
        MainActivity a = home("", "");
        a.moduleGridView.performItemClick(null, 3, 0);
        assertEquals(FlowInfoListActivity.class.getName(), loginThenRedirect(a).getComponent().getClassName());
    }

    @Test
    public void jobAndVideoModulesOpenTheirScreensDirectlyOrAfterLogin() throws Exception {
        MainActivity a = home("", "");
        a.moduleGridView.performItemClick(null, 8, 0); // 视频专区（类型 8，需登录）
        assertEquals(VideoActivity.class.getName(), loginThenRedirect(a).getComponent().getClassName());
        a.moduleGridView.performItemClick(null, 6, 0); // 沃视频（类型 13）
        // The earlier login left the page logged in, so this module opens directly and next()
        // finds it without a login screen.
        assertEquals(VideoActivity.class.getName(), next(a).getComponent().getClassName());
        // Clearing the flag by hand makes the job module ask for login again.
        a.userInfoShared.setIsLogin(false);
        a.moduleGridView.performItemClick(null, 4, 0); // 悬赏任务（类型 6）
        Intent jobs = loginThenRedirect(a);
        assertEquals(StartingJobsActivity.class.getName(), jobs.getComponent().getClassName());
        // The job list travels as the string extra data, so the seeded job title has to show up in
        // it.
        assertTrue(jobs.getStringExtra("data").contains("逛流量专区"));
    }

    @Test
    public void jobDotFollowsTheJobListAndCanRewardReplies() throws Exception {
        Map<String, ?> clicks = SingletonData.getInstance().userSingleClickDataMap;
        // The click-record map lives in the singleton and survives between tests, so it is emptied
        // before the home page starts.
        clicks.clear();
        MainActivity a = home("13012345678", "123456");
        // 没有可领奖的任务：任务按钮的点击记录经可领奖查询上报并保存，红点不亮
        StandIn.idleUntil(() -> clicks.containsKey("http://portal.example/job/t2"));
        assertTrue(clicks.containsKey("http://portal.example/job/t1"));
        assertFalse(((ModuleData) a.moduleGridView.getItemAtPosition(4)).redFlag);
        // 任务步骤完成后，任务列表的 cou 点亮红点
        server.state.data.getAsJsonObject("jobs").getAsJsonArray("13012345678").get(0).getAsJsonObject()
                .getAsJsonArray("sts").get(0).getAsJsonObject().addProperty("fnum", 1);
        // Requests the job list again so that the page reads the changed server state.
        a.loadJobList();
        StandIn.idleUntil(() -> ((ModuleData) a.moduleGridView.getItemAtPosition(4)).redFlag);
        assertTrue(((ModuleData) a.moduleGridView.getItemAtPosition(4)).redFlag);
    }

    @Test
    public void flowWarningHandleOpensPackagesAndDontRemindTurnsItOff() throws Exception {
        MainActivity a = home("13012345678", "123456");
        // The flow warning dialog shows up some time after login, so the test waits until its
        // handle button exists.
        StandIn.idleUntil(() -> button(R.id.login_insure_ok, "去办理") != null);
        Button handle = button(R.id.login_insure_ok, "去办理");
        // The button's root view is the dialog's own view tree, which holds the message and the
        // checkbox.
        View dialog = handle.getRootView();
        assertEquals("您本月流量已使用53%，剩余1826MB，可办理流量包。",
                ((TextView) dialog.findViewById(R.id.info_content)).getText().toString());
        ((CheckBox) dialog.findViewById(R.id.is_remember)).performClick();
        handle.performClick();
        assertEquals(BusinessHandlingActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals(0, a.userInfoShared.getFlowWarnSwitchState());
        assertEquals(0, a.userInfoShared.getTipState());
    }

    @Test
    public void volumeKeyOrBackWithTheMenuOpenKeepsTheServicesAndOnlyLeavingStopsThem() throws Exception {
        MainActivity a = home("13012345678", "123456");
        // A volume key press goes through the same key handler and is expected to stop nothing.
        a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        a.toggle();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back press made with the side menu open has stopped no service.
        assertNull(shadowOf(a).getNextStoppedService());
        a.toggle();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // DataInitService is expected to be stopped only after the later back presses.
        assertEquals(DataInitService.class.getName(), shadowOf(a).getNextStoppedService().getComponent().getClassName());
    }

    /** 滚动时重用的格子：上一个项目还在加载的图片不再盖住新项目的图片 */
    @Test
    public void reusedModuleCellKeepsTheNewItemsImage() throws Exception {
        // Three items: one image that gets cached, one whose load stays paused, and one with an
        // empty image URI.
        ModuleData cached = new ModuleData(), pending = new ModuleData(), none = new ModuleData();
        cached.img = "drawable://" + R.drawable.module_bill;
        pending.img = "drawable://" + R.drawable.module_meal;
        none.img = "";
        ImageLoader loader = ImageLoader.getInstance();
        ModuleListViewAdapter adapter = new ModuleListViewAdapter(RuntimeEnvironment.getApplication(), 0,
                Arrays.asList(cached, pending, none), loader);
        View first = adapter.getView(0, null, null);
        ImageView firstImg = first.findViewById(R.id.module_img_view);
        // Waits until the first cell has no load in progress, so its image is in the cache before
        // the loader is paused.
        StandIn.idleUntil(() -> loader.getLoadingUriForView(firstImg) == null);
        // While the loader is paused, the load started for item 1 stays pending, so a stale task
        // is still bound to the cell when it is reused.
        loader.pause();
        // Reuses cell first for item 1, queuing a load that cannot run yet.
        adapter.getView(1, first, null);
        // A fresh cell for item 1 as well, with its own pending load.
        View second = adapter.getView(1, null, null);
        ImageView secondImg = second.findViewById(R.id.module_img_view);
        adapter.getView(0, first, null); // 图片已在缓存中
        adapter.getView(2, second, null); // 没有图片：类型的默认图
        // These are the drawables shown right after the cells were reused; a late stale task would
        // replace them.
        Drawable firstShown = firstImg.getDrawable(), secondShown = secondImg.getDrawable();
        loader.resume();
        StandIn.idleUntil(() -> firstImg.getDrawable() != firstShown || secondImg.getDrawable() != secondShown);
        // Each cell must still show what was set when it was reused for its current item.
        assertSame(firstShown, firstImg.getDrawable());
        assertSame(secondShown, secondImg.getDrawable());
    }

    @Test
    public void myPointsFromSideMenuLandsOnPointsAfterLogin() throws Exception {
        MainActivity a = home("", "");
        // The action bar's left button opens the sliding menu.
        a.findViewById(R.id.ui_actionbar_home).findViewById(R.id.actionbar_left_btn).performClick();
        assertTrue(a.getSlidingMenu().isMenuShowing());
        a.findViewById(R.id.menu_points_layout).performClick();
        // The points entry requires login on a logged-out page, and it lands on the points screen
        // afterwards.
        assertEquals(MyPointsActivity.class.getName(), loginThenRedirect(a).getComponent().getClassName());
    }

    @Test
    public void bannerTapOpensAdPageWithPhone() throws Exception {
        MainActivity a = home("13012345678", "123456");
        // Waits until there are three page dots, one for each banner page.
        StandIn.idleUntil(() -> a.pageDotLayer.getChildCount() == 3);
        // instantiateItem builds the view of the current page so that it can be clicked the way a
        // user would.
        View page = (View) a.adPager.getAdapter().instantiateItem(a.adPager, a.adPager.getCurrentItem());
        page.performClick();
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The ad link gets the logged-in number and a womweb flag appended as query parameters.
        assertEquals("http://portal.example/ad/flow.html?num=13012345678&womweb=yes", web.getStringExtra("url"));
    }

    private static Button button(int id, String text) {
        // Starts as null, and stays null if no shown dialog has a button with this id and text.
        Button found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            Button b = d.findViewById(id);
            // Scans every dialog shown so far and keeps the last match, so a later dialog wins
            // over an earlier one.
            found = b != null && text.equals(b.getText().toString()) ? b : found;
        }
        return found;
    }

    @Test
    public void messagePopupOpensTheMessage() throws Exception {
        MainActivity a = home("13012345678", "123456");
        // Several dialogs can be shown after login, so the button is matched by its text as well
        // as its id.
        StandIn.idleUntil(() -> button(R.id.ok_button, "立即查看") != null);
        button(R.id.ok_button, "立即查看").performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MessageDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("m1", detail.getStringExtra("msgId"));
    }
}
