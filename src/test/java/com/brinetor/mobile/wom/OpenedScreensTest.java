/*
 * Opens several screens the way the app launches them and checks what they show. setUp starts the
 * server, stores the seeded account and creates a blank host activity. Static start methods are
 * called on the host and opened builds the screen from the host's next started Intent; the message
 * and share screens are instead built from hand-made Intents that copy their launchers.
 * StandIn.idleUntil is used where a network reply is awaited, and a single main-looper idle where
 * only posted UI work is pending.
 */
package com.brinetor.mobile.wom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinetor.mobile.message.MessageDetailsActivity;
import com.brinetor.mobile.points.MyPointsActivity;
import com.brinetor.mobile.wom.ah.R;
import com.brinetor.mobile.wom.bean.comm.ShareContent;
import com.brinetor.mobile.wom.feedback.FeedbackActivity;
import com.brinetor.mobile.wom.shared.SharedPreferencesUtil;
import com.brinetor.standin.StandInServer;
import com.google.gson.JsonArray;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OpenedScreensTest {

	private StandInServer server;
	private Activity host;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		server = StandIn.start();
		StandIn.loginAs("13012345678", 3);
		host = Robolectric.setupActivity(Activity.class);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private <T extends Activity> T opened(Class<T> screen) {
		// Consumes the host's next started Intent, so it must follow the start call that produced
		// it.
		return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void plainScreenShowsTitlePhoneAndGoesBack() {
		MyPointsActivity.startMyPointsActivity(host, "13012345678");
		MyPointsActivity points = opened(MyPointsActivity.class);
		assertEquals("我的积分", text(points, R.id.actionbar_item));
		// The plain text line prefixes the phone number with its label.
		assertEquals("手机号码：13012345678", text(points, R.id.plain_text));
		points.findViewById(R.id.actionbar_left_btn).performClick();
		assertTrue(points.isFinishing());
	}

	private Activity message(String msgId) {
		// 与 MessageDialogUtil 的“立即查看”相同的 Intent
		Intent intent = new Intent(host, MessageDetailsActivity.class);
		// msgId selects the message on the server; the other two extras copy the values the
		// launcher passes.
		intent.putExtra("msgId", msgId);
		intent.putExtra("isPush", true);
		intent.putExtra("isShowBar", 0);
		return Robolectric.buildActivity(MessageDetailsActivity.class, intent).setup().get();
	}

	@Test
	public void messageDetailShowsTheHandedMessage() throws Exception {
		Activity detail = message("m2");
		// The text stays empty until the fetched message arrives, so its length ends the wait.
		StandIn.idleUntil(() -> text(detail, R.id.plain_text).length() > 0);
		// Title, date, a blank line and the body are joined with newlines.
		assertEquals("账单提醒\n2024-05-03\n\n您的4月账单已出，请及时查看。", text(detail, R.id.plain_text));
	}

	@Test
	public void unknownMessageShowsTheRefusal() throws Exception {
		message("nope");
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该消息不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackNeedsTextThenSendsIt() throws Exception {
		FeedbackActivity.startFeedbackActivity(host, "13012345678", true);
		FeedbackActivity feedback = opened(FeedbackActivity.class);
		// With an empty field the click only toasts; the idle lets the toast be posted.
		feedback.findViewById(R.id.send_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.edit_text)).setText("网速太慢");
		feedback.findViewById(R.id.send_button).performClick();
		// A successful send is expected to finish the screen.
		StandIn.idleUntil(feedback::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		JsonArray sent = server.state.data.getAsJsonArray("feedbacks");
		// The server keeps every feedback it receives; the last one must be exactly this phone and
		// content.
		assertEquals("{\"phone\":\"13012345678\",\"content\":\"网速太慢\"}", sent.get(sent.size() - 1).toString());
	}

	@Test
	public void shareEditHandsTheEditedTextToTheShareSheet() {
		ShareContent content = new ShareContent(1, 2, "沃家园很好用");
		// 与 SetActivity.toWeiBoShare 相同的 Intent
		Intent intent = new Intent(host, ShareEditActivity.class);
		intent.putExtra("ShareContent", content);
		// The MenuId extra is a three-element array of nulls.
		intent.putExtra("MenuId", new String[3]);
		ShareEditActivity share = Robolectric.buildActivity(ShareEditActivity.class, intent).setup().get();
		EditText edit = (EditText) share.findViewById(R.id.edit_text);
		assertEquals("沃家园很好用", edit.getText().toString());
		edit.setText("推荐沃家园");
		share.findViewById(R.id.send_button).performClick();
		// Sending starts a chooser whose wrapped Intent carries the edited text, not the original
		// one.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("推荐沃家园", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void advertShowsStoredImageAndClosesOnTapOrTime() {
		String url = "http://203.0.113.10/ad.png";
		// The advert screen takes its image address from this stored preference.
		SharedPreferencesUtil.putString(app, "ad_image_url", url);
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(app));
		}
		// Pausing the singleton loader keeps the image from being fetched while the view stays
		// registered with its URI; the finally resumes it so later tests don't find the loader
		// paused.
		loader.pause();
		try {
			AdverActivity ad = Robolectric.setupActivity(AdverActivity.class);
			// Only the prefix is compared because the loader's key for a view can carry a size
			// suffix after the URI.
			assertTrue(loader.getLoadingUriForView((ImageView) ad.findViewById(R.id.adver_image)).startsWith(url));
			assertFalse(ad.isFinishing());
			// Advancing the clock three seconds must close the first instance; a second instance
			// then checks the tap path.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertTrue(ad.isFinishing());
			AdverActivity tapped = Robolectric.setupActivity(AdverActivity.class);
			tapped.findViewById(R.id.adver_image).performClick();
			assertTrue(tapped.isFinishing());
		} finally {
			loader.resume();
		}
	}
}
