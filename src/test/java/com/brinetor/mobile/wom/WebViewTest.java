/*
 * Drives WebViewActivity through Robolectric's ShadowWebView, which records loads instead of
 * fetching pages. open builds the screen with url and title extras and keeps its controller, so
 * tearDown can destroy it when a test has not. Tests cover the phone header, link routing in
 * shouldOverrideUrlLoading, the offline error layer, the "wom", "android" and "uppay" bridges,
 * EventBus jumps and UnionPay results. payPage calls the pay bridge from its own thread as a page
 * would, and checks that nothing reaches the page until the main looper runs.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.brinetor.mobile.utility.BusinessHallActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.event.WebToNativeEvent;
import com.brinetor.mobile.wom.main.MainActivity;
import com.brinetor.mobile.wom.view.MyWebView;
import com.brinetor.standin.StandInServer;
import com.unionpay.uppay.PayActivity;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	private static final String URL = "http://203.0.113.10:8090/html/help/list.html";
	/**
	 * Set by open; tearDown dereferences it, so every test has to open the screen.
	 */
	private ActivityController<WebViewActivity> controller;

	@After
	public void tearDown() {
		// Skips the teardown when a test has already destroyed the screen.
		if (!controller.get().isDestroyed()) {
			controller.pause().stop().destroy();
		}
	}

	private WebViewActivity open() {
		return open(URL);
	}

	private WebViewActivity open(String url) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
				.putExtra("url", url).putExtra("title", "帮助说明");
		controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
		return controller.get();
	}

	private static ShadowWebView web(WebViewActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.web));
	}

	/** 页面在自己的线程中调用接口，结果只在 UI 线程中交给页面 */
	private static String payPage(WebViewActivity activity, String json) throws Exception {
		WebViewActivity.JavaScriptUPPay pay = (WebViewActivity.JavaScriptUPPay) web(activity).getJavascriptInterface("uppay");
		String shown = web(activity).getLastLoadedUrl();
		Thread bridge = new Thread(() -> pay.startPay(json));
		bridge.start();
		bridge.join();
		// An unchanged URL right after the thread ends shows the result is posted to the UI thread
		// rather than loaded at once.
		assertEquals(shown, web(activity).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idle();
		return web(activity).getLastLoadedUrl();
	}

	@Test
	public void pageIsRequestedWithThePhoneHeaderAndItsBarAndLinksWork() {
		StandIn.loginAs("13012345678", 3);
		WebViewActivity activity = open();
		assertEquals(URL, web(activity).getLastLoadedUrl());
		// The page request carries the logged-in phone in the x-up-calling-line-id header.
		assertEquals("13012345678", web(activity).getLastAdditionalHttpHeaders().get("x-up-calling-line-id"));
		assertEquals("帮助说明", ((TextView) activity.findViewById(R.id.actionbar_item)).getText().toString());

		View bar = activity.findViewById(R.id.control_bar);
		assertEquals(View.GONE, bar.getVisibility());
		((WebViewActivity.JavaScripdtObject) web(activity).getJavascriptInterface("wom")).showControlBar("1");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Without setCanGoBack the back button would have no history to go back to.
		web(activity).setCanGoBack(true);
		activity.findViewById(R.id.webkit_back).performClick();
		assertEquals(1, web(activity).getGoBackInvocations());

		// A tel: link is intercepted and handed on as an external Intent.
		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading((WebView) activity.findViewById(R.id.web), "tel:10010"));
		assertEquals("tel:10010", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void linksOffTheOpenedSiteAndTheServerGoToTheBrowser() {
		WebViewActivity activity = open("http://portal.example/hall/index.html");
		WebView view = activity.findViewById(R.id.web);
		// Links on the opened page's host and to the app's own server stay in the WebView; any
		// other host is opened in the browser.
		assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "http://portal.example/hall/pay.html"));
		assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, URL));
		assertTrue(web(activity).getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/"));
		assertEquals("https://elsewhere.example/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutNetworkTheErrorLayerShowsInsteadOfThePage() {
		// No active network, so the error layer replaces the page and no URL is loaded.
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		WebViewActivity activity = open();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.network_err).getVisibility());
		assertNull(web(activity).getLastLoadedUrl());
	}

	@Test
	public void bridgeGivesThePhoneOnlyWhenLoggedInAndShowsToasts() {
		WebViewActivity activity = open();
		MyWebView.JsObject js = (MyWebView.JsObject) web(activity).getJavascriptInterface("android");
		// getUser returns an empty string until an account is logged in.
		assertEquals("", js.getUser(0, ""));
		StandIn.loginAs("13012345678", 3);
		assertEquals("13012345678", js.getUser(0, ""));
		// A time of 3 gives a long toast, a time of 1 a short one.
		js.showToast("{\"time\":3,\"content\":\"长提示\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		js.showToast("{\"time\":1,\"content\":\"短提示\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
		js.goback();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void webPageJumpsPassTheGateOnlyForBannersWhileTheScreenLives() {
		WebViewActivity activity = open();
		((MyWebView.JsObject) web(activity).getJavascriptInterface("android")).jumpToView(10, "{}");
		assertNull(shadowOf(activity).getNextStartedActivity());
		WebToNativeEvent banner = new WebToNativeEvent(10, "{}");
		banner.isBanner = true;
		EventBus.getDefault().post(banner);
		assertEquals(BusinessHallActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		controller.pause().stop().destroy();
		// After destroy the screen must no longer be registered on EventBus.
		assertFalse(EventBus.getDefault().isRegistered(activity));
	}

	@Test
	public void pageJumpWithFlag16OpensSettingsFromTheHomeScreen() throws Exception {
		// This test starts its own server and stops it at the end, since the class has no setUp.
		StandInServer server = StandIn.start();
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		WebViewActivity activity = open();
		// Clearing makes sure any start seen below comes from the jump; the settings screen is
		// started from the home screen, not the web screen.
		shadowOf(activity).clearNextStartedActivities();
		((MyWebView.JsObject) web(activity).getJavascriptInterface("android")).jumpToView(16, "");
		assertEquals(SetActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
		home.pause().stop().destroy();
		server.stop();
	}

	@Test
	public void payAnswersThePageWithTheUnpaidState() throws Exception {
		WebViewActivity activity = open();
		// tn is the serial echoed as id, type is passed to the plugin as its mode, and sysBackUrl
		// is echoed back.
		payPage(activity, "{\"tn\":\"T1\",\"type\":\"01\",\"sysBackUrl\":\"http://back\"}");
		Intent pay = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("01", pay.getStringExtra("mode"));
		PayActivity plugin = Robolectric.buildActivity(PayActivity.class, pay).create().get();
		// The plugin is only created, and its result code and Intent are fed back; the page then
		// gets state "-1" for an unpaid order.
		shadowOf(activity).receiveResult(pay, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:pay_result({\"state\":\"-1\",\"id\":\"T1\",\"sysBackUrl\":\"http://back\"})", web(activity).getLastLoadedUrl());
	}

	@Test
	public void payRefusesAnEmptySerialAndARepeatedOne() throws Exception {
		WebViewActivity activity = open();
		// An empty serial is answered with state 1, and a serial already used with state 2.
		assertTrue(payPage(activity, "{\"tn\":\"\"}").contains("\"state\":\"1\""));
		payPage(activity, "{\"tn\":\"T2\"}");
		assertTrue(payPage(activity, "{\"tn\":\"T2\"}").contains("\"state\":\"2\""));
	}
}
