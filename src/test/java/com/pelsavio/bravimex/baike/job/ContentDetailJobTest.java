/*
 * Robolectric tests that start ContentDetailActivity the way a list row does and run it against
 * the stub server. They check the page it writes, its related and attachment boxes, praise and
 * favour toggles, the share box, video placeholders, its use inside CommonBackActivity, and the
 * retry view after a failed load. Every test starts from fresh() and the same stored user.
 * open(Intent) builds the screen and waits until its WebView has loaded a URL, and page() reads
 * that file from disk, so body checks run on the HTML the activity generated. reopenUntil builds
 * new screens, up to ten times, until the state kept by the server shows.
 */
package com.pelsavio.bravimex.baike.job;

import static com.pelsavio.bravimex.baike.StartApp.fresh;
import static com.pelsavio.bravimex.baike.StartApp.storeUser;
import static com.pelsavio.bravimex.baike.StartApp.texts;
import static com.pelsavio.bravimex.baike.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.ui.activity.CommonBackActivity;
import com.pelsavio.bravimex.baike.ui.activity.ContentDetailActivity;
import com.pelsavio.bravimex.baike.ui.activity.HomeActivity;
import com.pelsavio.bravimex.baike.ui.activity.VideoViewActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import bravimex.baike.bri.com.R;

/** A document's detail page, its praise, favour, share, related documents and video placeholders. */
@RunWith(RobolectricTestRunner.class)
public class ContentDetailJobTest {

	/**
	 * Runs before each test, so every detail request goes out as user 00000012345 with state reset
	 * by fresh().
	 */
	@Before
	public void logIn() throws Exception {
		fresh();
		storeUser("00000012345", "张三");
	}

	@Test
	public void loadShowsTitleBodyRelatedAndAttachments() throws Exception {
		ContentDetailActivity detail = open("d0101", "感冒的预防");
		List<String> texts = texts(detail);
		assertTrue(texts.toString(), texts.contains("感冒的预防"));
		// The time must come from the server's answer, because intent() always puts an empty
		// DOC_REAL_TIME.
		assertTrue(texts.toString(), texts.contains("2014-05-25 10:00:00"));
		// The page file holds both the body and the script hook that sends image taps to the
		// imagelistner interface.
		String page = page(detail);
		assertTrue(page, page.contains("感冒多由病毒引起") && page.contains("imagelistner.openImage"));
		// related: d0102, d0201; attachments: six with one type icon each
		ViewGroup related = (ViewGroup) detail.findViewById(R.id.detail_relknowledge_box);
		// The stub server's data for d0101 gives two related documents and six attachments, one
		// row each.
		assertEquals(2, related.getChildCount());
		ViewGroup apps = (ViewGroup) detail.findViewById(R.id.detail_appendixs_box);
		assertEquals(6, apps.getChildCount());
		assertEquals("manual.pdf", ((TextView) apps.getChildAt(2).findViewById(R.id.file_title_text)).getText());
		// The first child of the tag box is the type icon, and getCreatedFromResId shows which
		// drawable it was made from.
		ImageView icon = (ImageView) ((ViewGroup) apps.getChildAt(2).findViewById(R.id.app_type_tag_box)).getChildAt(0);
		assertEquals(R.drawable.home_icon_pdf, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// Tapping a related row must start another detail with that row's id, and open(next)
		// builds it from the captured intent.
		related.getChildAt(0).findViewById(R.id.detail_rekownledge_text).performClick();
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals("d0102", next.getStringExtra(ContentDetailActivity.DOC_ID));
		assertTrue(texts(open(next)).contains("睡眠与健康"));
	}

	@Test
	public void praiseCountsUpAndDownAndTheServerKeepsIt() throws Exception {
		ContentDetailActivity detail = open("d0102", "睡眠与健康");
		// Earlier runs may have left the document praised or not, so the expected count comes from
		// the current state: before 5 and not selected gives after 6, while before 5 and selected
		// gives after 4.
		int before = praiseCount(detail);
		boolean praised = detail.findViewById(R.id.right_num_btn).isSelected();
		int after = praised ? before - 1 : before + 1;
		// The count changes on the open screen right after the click, before any reload.
		detail.findViewById(R.id.right_num_btn).performClick();
		assertEquals(after, praiseCount(detail));
		// A fresh screen shows the server's answer, so this checks that both the count and the
		// button state were kept.
		detail = reopenUntil("d0102", d -> praiseCount(d) == after && d.findViewById(R.id.right_num_btn).isSelected() != praised);
		// The second click undoes the first, so the document ends with its starting count and
		// state.
		detail.findViewById(R.id.right_num_btn).performClick();
		assertEquals(before, praiseCount(detail));
		reopenUntil("d0102", d -> praiseCount(d) == before && d.findViewById(R.id.right_num_btn).isSelected() == praised);
	}

	@Test
	public void favourFlipsAndShowsInFavourites() throws Exception {
		ContentDetailActivity detail = open("d0401", "办公室拉伸操");
		TextView favor = (TextView) detail.findViewById(R.id.favor_btn);
		// An unfavoured document shows the plain label, and one click switches it to the favoured
		// label.
		assertEquals("收藏", favor.getText());
		favor.performClick();
		assertEquals("已收藏", favor.getText());
		detail = reopenUntil("d0401", d -> d.findViewById(R.id.favor_btn).isSelected());
		// A new home screen opens the favourites menu and waits until the document's title is
		// listed.
		Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.menu_collection_text).performClick();
		waitFor(() -> texts(home).contains("办公室拉伸操"));
		// The click on the last reopened screen unfavours the document again, leaving it as the
		// test found it.
		detail.findViewById(R.id.favor_btn).performClick();
		reopenUntil("d0401", d -> "收藏".equals(((TextView) d.findViewById(R.id.favor_btn)).getText().toString()));
	}

	@Test
	public void shareBoxClosesOrSendsTitleAndLink() throws Exception {
		// d0302's share button is disabled, so sharing is tried on d0201 instead.
		assertFalse(open("d0302", "内部资料：食堂菜单").findViewById(R.id.share_btn).isEnabled());
		ContentDetailActivity detail = open("d0201", "新生儿护理要点");
		View share = detail.findViewById(R.id.share_btn);
		share.performClick();
		View mask = detail.findViewById(R.id.share_touch_box);
		GridView grid = (GridView) detail.findViewById(R.id.share_grid_view);
		assertTrue(mask.isShown() && grid.isShown());
		// While the box is open, the back key is consumed (onKeyDown returns true) and closes both
		// mask and grid.
		assertTrue(detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		waitFor(() -> !grid.isShown() && !mask.isShown());
		share.performClick();
		// A tap on the mask also closes the box.
		mask.performClick();
		waitFor(() -> !grid.isShown() && !mask.isShown());
		share.performClick();
		// Idling the main looper lets the grid lay out its children before child 1 is clicked.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The detail starts a chooser, and the ACTION_SEND intent sits in its EXTRA_INTENT. Its
		// text is the title, a space and share_target_url.
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("新生儿护理要点 " + detail.getString(R.string.share_target_url), send.getStringExtra(Intent.EXTRA_TEXT));
		// share.jsp's answer is logged by the detail
		waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("result={\"RESULTCODE\":1}")));
	}

	@Test
	public void eachVideoGetsItsOwnPlaceholderThatOpensThePlayer() throws Exception {
		ContentDetailActivity detail = open("d0101", "感冒的预防");
		String page = page(detail);
		// match returns the id attributes of the page's img tags, and each id is the URL of a
		// video.
		List<String> ids = ContentDetailActivity.match(page, "img", "id");
		assertEquals(page, 2, ids.size());
		assertTrue(ids.get(0).endsWith("/intro.mp4") && ids.get(1).endsWith("/lesson.mp4"));
		// Each placeholder is an img showing the asset video.jpg with the video URL as its id. The
		// text around it stays in the page.
		assertTrue(page, page.contains("<img id='" + ids.get(0) + "' src='file:///android_asset/video.jpg' /></div>"));
		assertTrue(page, page.contains("下面的视频演示正确的洗手方法"));
		// a tap on the second placeholder, as the page's script reports it
		((ContentDetailActivity.JavascriptInterface) shadowOf(webView(detail)).getJavascriptInterface("imagelistner"))
				.openImage(ids.get(1));
		// A placeholder tap must start VideoViewActivity with the tapped id as VIDEO_URL.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(ids.get(1), next.getStringExtra(VideoViewActivity.VIDEO_URL));
	}

	@Test
	public void detailInTheBackScreenShowsAttachmentsWithoutRelatedAndPraiseAfterRecreate() throws Exception {
		// The same extras are sent to CommonBackActivity with INTENT_TYPE DETAIL, so that back
		// screen hosts the detail.
		Intent intent = intent("d0103", "春季过敏").setClass(RuntimeEnvironment.getApplication(), CommonBackActivity.class)
				.putExtra(CommonBackActivity.INTENT_TYPE, CommonBackActivity.IntentType.DETAIL);
		ActivityController<CommonBackActivity> screen = Robolectric.buildActivity(CommonBackActivity.class, intent).setup();
		// d0103 has two attachments, and their rows show that the detail loaded inside the back
		// screen.
		waitFor(() -> ((ViewGroup) screen.get().findViewById(R.id.detail_appendixs_box)).getChildCount() == 2);
		screen.recreate(); // as on rotation: the restored page still drives the praise button
		waitFor(() -> screen.get().findViewById(R.id.right_num_btn).getVisibility() == View.VISIBLE);
	}

	@Test
	public void failedLoadShowsRetryAndRetryLoads() throws Exception {
		// The active network is saved so it can be restored before the retry.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the detail's load fails and it shows its retry text.
		shadowOf(cm).setActiveNetworkInfo(null);
		ContentDetailActivity detail = Robolectric.buildActivity(ContentDetailActivity.class, intent("d0105", "正确洗手"))
				.setup().get();
		waitFor(() -> String.join("", texts(detail)).contains("点击屏幕重试"));
		shadowOf(cm).setActiveNetworkInfo(network);
		// The retry view is tapped only after the network is back, so this load succeeds and hides
		// the view.
		detail.findViewById(R.id.load_data_view).performClick();
		waitFor(() -> shadowOf(webView(detail)).getLastLoadedUrl() != null);
		assertFalse(detail.findViewById(R.id.load_data_view).isShown());
		assertTrue(page(detail).contains("正确洗手"));
	}

	/**
	 * The count is read from the tag of right_num_text, not from its text, and the tag must parse
	 * as an int.
	 */
	private static int praiseCount(Activity detail) {
		return Integer.parseInt(detail.findViewById(R.id.right_num_text).getTag().toString());
	}

	/** Opens the document again (a new screen, as a user would) until the server's answer shows what is expected. */
	private static ContentDetailActivity reopenUntil(String docId, java.util.function.Predicate<ContentDetailActivity> shown)
			throws Exception {
		// Each attempt builds a new screen and waits for its load, and at most ten attempts are
		// made.
		for (int i = 0; i < 10; i++) {
			// The title extra is empty, because the predicates only check state that comes from
			// the server.
			ContentDetailActivity detail = open(docId, "");
			if (shown.test(detail)) {
				return detail;
			}
		}
		throw new AssertionError("never shown");
	}

	private static String page(ContentDetailActivity detail) throws Exception {
		String url = shadowOf(webView(detail)).getLastLoadedUrl();
		return new String(Files.readAllBytes(new File(url.substring("file:///".length())).toPath()), StandardCharsets.UTF_8);
	}

	/** As a list row starts it: id, title, image and time of the row. */
	private static ContentDetailActivity open(String docId, String title) throws Exception {
		return open(intent(docId, title));
	}

	private static Intent intent(String docId, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentDetailActivity.class);
		intent.putExtra(ContentDetailActivity.DOC_ID, docId);
		intent.putExtra(ContentDetailActivity.DOC_TITLE, title);
		// Every opened detail gets the same image URL and an empty time, as the stub data needs
		// none of them.
		intent.putExtra(ContentDetailActivity.DOC_IMAGE, "https://km.example/files/pic2.png");
		intent.putExtra(ContentDetailActivity.DOC_REAL_TIME, "");
		return intent;
	}

	/** Builds the detail as the app starts it and waits until its page is loaded in the WebView. */
	private static ContentDetailActivity open(Intent intent) throws Exception {
		final ContentDetailActivity detail = Robolectric.buildActivity(ContentDetailActivity.class, intent).setup().get();
		// Without this wait, checks could run before the page file exists.
		waitFor(() -> shadowOf(webView(detail)).getLastLoadedUrl() != null);
		return detail;
	}

	private static WebView webView(Activity activity) {
		return (WebView) activity.findViewById(R.id.detail_web_view);
	}
}
