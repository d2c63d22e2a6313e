/*
 * Robolectric tests of the feedback section opened from the home menu. They cover the publish
 * page's ok button and sending, hiding the soft keyboard, the list page merging locally held
 * messages with server replies, and the unread-reply count shown as the menu badge and section
 * dots. Each test uses its own user number on the stub server, so each works with its own messages
 * and replies. openHome marks the app installed, stores the user and launches to home, and
 * openFeedback then taps the menu. So home must be set before openFeedback, dot or any page tap is
 * used.
 */
package com.pelsavio.bravimex.baike.job;

import static com.pelsavio.bravimex.baike.StartApp.fresh;
import static com.pelsavio.bravimex.baike.StartApp.idle;
import static com.pelsavio.bravimex.baike.StartApp.launch;
import static com.pelsavio.bravimex.baike.StartApp.storeUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calneren.android.utils.app.AppUtil;
import com.pelsavio.bravimex.baike.logic.db.FeedbackDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.model.FeedbackModel;
import com.pelsavio.bravimex.baike.ui.activity.HomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import bravimex.baike.bri.com.R;
import server.StubServer;

/** Feedback (menu → feedback): publish page, list page, unread badges. Each test has its own user on the server. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {
    /**
     * The application shared by the database helpers, string lookups and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openHome, or directly in one test, and read by openFeedback and dot.
     */
    private FragmentActivity home;

    @Test
    public void okOnlyWithTextAndSendStoresTheTypedChineseTextToastsAndClears() throws Exception {
        openHome("00000013000");
        View page = openFeedback();
        EditText edit = (EditText) page.findViewById(R.id.feedback_edit);
        View ok = page.findViewById(R.id.ok_btn);
        // With an empty edit box the ok button is not selected, and typing text selects it.
        assertFalse(ok.isSelected());
        // The text mixes Chinese, spaces and the characters & = + %, which have meaning in
        // form-encoded requests. The server's stored copy must equal it exactly.
        String typed = "页面打不开，怎么办？ a&b=c+d 100%";
        edit.setText(typed);
        assertTrue(ok.isSelected());

        ok.performClick();
        // A successful send clears the edit box, which marks that the request has finished.
        waitFor(() -> edit.length() == 0);
        assertEquals(app.getString(R.string.feedback_succ), ShadowToast.getTextOfLatestToast());
        assertFalse(ok.isSelected());
        List<String> stored = StubServer.messages("00000013000");
        // The last message the server stored for this user must be the typed text.
        assertEquals(typed, stored.get(stored.size() - 1));
    }

    @Test
    public void keyboardHidesWhenTheMenuOpensAndWhenThePageChanges() throws Exception {
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // a finger on a touch screen
        openHome("00000013000");
        View page = openFeedback();
        EditText edit = (EditText) page.findViewById(R.id.feedback_edit);
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE));

        // A real touch, not performClick, focuses the edit box so the keyboard shows.
        tap(edit);
        assertTrue(keyboard.isSoftInputVisible());
        // Opening the menu must hide the keyboard. idle(1000) lets the posted work run.
        page.findViewById(R.id.show_menu_btn).performClick();
        idle(1000);
        assertFalse(keyboard.isSoftInputVisible());

        // The second click closes the menu again, so the edit box can be tapped.
        page.findViewById(R.id.show_menu_btn).performClick();
        tap(edit);
        assertTrue(keyboard.isSoftInputVisible());
        // Switching to the list page must also hide the keyboard.
        page.findViewById(R.id.feedback_list_btn).performClick();
        idle(1000);
        assertFalse(keyboard.isSoftInputVisible());
    }

    @Test
    public void listShowsHeldMessagesThenNewerServerOnesWithRepliesAsAdminsAndStoresThem() throws Exception {
        String no = "00000013001";
        FeedbackModel held = new FeedbackModel();
        held.setMessageId("held");
        held.setDocContent("我上次的反馈");
        // A message held locally as sent, dated 06-02, is older than the list-page reply and newer
        // than the earlier reply.
        held.setIsSend(1);
        held.setDocRelTime("2014-06-02 08:00:00");
        held.setUserId(no);
        held.save();
        // This reply is older than the held message, so it must not appear.
        StubServer.reply(no, "比已有的旧的回复", "2014-06-01 08:00:00");
        openHome(no);
        // Added after home has started, so only the list page's own request can bring it.
        StubServer.reply(no, "列表页的新回复", "2014-06-05 08:00:00");

        View page = openFeedback();
        page.findViewById(R.id.feedback_list_btn).performClick();
        ListView list = (ListView) page.findViewById(R.id.list_view);
        // The list waits for exactly two rows: the new reply and the held message.
        waitFor(() -> list.getChildCount() == 2);
        // A row reads name|text|name selected, and replies show the admin name with the name
        // selected.
        assertEquals("管理员|列表页的新回复|true", row(list, 0));
        assertEquals("张三|我上次的反馈|false", row(list, 1));
        List<String> stored = new ArrayList<String>();
        for (FeedbackModel m : FeedbackDBUtil.getFeedbackList(app)) {
            stored.add(m.getDocContent());
        }
        // Both messages end up in the local feedback table, newest first.
        assertEquals("[列表页的新回复, 我上次的反馈]", stored.toString());
    }

    @Test
    public void homeCountsRepliesNewerThanHeldIntoTheMenuBadgeAndSectionDots() throws Exception {
        String no = "00000013002";
        // A held reply at 09:00 is the cut-off for counting new replies.
        FeedbackModel held = new FeedbackModel();
        held.setMessageId("held-reply");
        held.setDocContent("已读的回复");
        held.setDocRelTime("2014-07-01 09:00:00");
        held.setUserId(no);
        held.save();
        // The 08:00 reply is older and not counted, while the hundred 10:00 replies are, so the
        // count is 100.
        StubServer.reply(no, "更早的回复", "2014-07-01 08:00:00");
        for (int i = 0; i < 100; i++) {
            StubServer.reply(no, "回复" + i, "2014-07-01 10:00:00");
        }
        openHome(no);
        waitFor(() -> SettingDBUtil.getInstance(app).getMessageCount() > 0);
        assertEquals(100, SettingDBUtil.getInstance(app).getMessageCount());
        TextView badge = (TextView) home.findViewById(R.id.menu_feedback_warn_text);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // A count of 100 is shown as "99+".
        assertEquals("99+", badge.getText().toString());
        assertEquals(View.VISIBLE, dot("GO_HOME"));
        openFeedback();
        assertEquals(View.VISIBLE, dot("GO_FEEDBACK"));
    }

    @Test
    public void aSectionOpenedBeforeTheRepliesArriveGetsItsDot() throws Exception {
        String no = "00000013004";
        // The class has no @Before, so this test resets state itself before it sets up the server.
        fresh();
        StubServer.setVersion(AppUtil.getVersionName(app)); // no update pending: only the reply shows the dot
        StubServer.reply(no, "请查看回复", "2014-07-01 10:00:00");
        new SettingDBUtil(app).aleadyInstall();
        storeUser(no, "张三");
        // Home is built directly, not through launch(), and the settings section is opened at
        // once.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_set_text).performClick(); // before home's requests are answered
        waitFor(() -> SettingDBUtil.getInstance(app).getMessageCount() > 0);
        assertEquals(View.VISIBLE, dot("GO_SETTING"));
    }

    @Test
    public void openingTheListPageClearsTheCountTheBadgeAndTheDots() throws Exception {
        String no = "00000013003";
        StubServer.setVersion(AppUtil.getVersionName(app)); // no update pending: that also shows the dot
        StubServer.reply(no, "请查看回复", "2014-07-01 10:00:00");
        openHome(no);
        View badge = home.findViewById(R.id.menu_feedback_warn_text);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        View page = openFeedback();
        assertEquals(View.VISIBLE, dot("GO_HOME"));
        assertEquals(View.VISIBLE, dot("GO_FEEDBACK"));

        page.findViewById(R.id.feedback_list_btn).performClick();
        // Opening the list page resets the stored count to 0 and hides the badge and both dots.
        idle(1000);
        assertEquals(0, SettingDBUtil.getInstance(app).getMessageCount());
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, dot("GO_HOME"));
        assertEquals(View.GONE, dot("GO_FEEDBACK"));
    }

    /** The app started by its launcher for a user already signed in on this phone, on home. */
    private void openHome(String no) throws Exception {
        // Marks the app installed and signs the user in, so launch() lands on home.
        new SettingDBUtil(app).aleadyInstall();
        storeUser(no, "张三");
        home = (FragmentActivity) launch();
    }

    /** Menu → feedback; returns the feedback section's view. */
    private View openFeedback() throws InterruptedException {
        home.findViewById(R.id.menu_feedback_text).performClick();
        // The fragment is added asynchronously, so the test waits for it and then idles before
        // taking its view.
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("GO_FEEDBACK") != null);
        idle(1000);
        return home.getSupportFragmentManager().findFragmentByTag("GO_FEEDBACK").getView();
    }

    private int dot(String section) {
        // The visibility of a section's message_img, as VISIBLE or GONE.
        return home.getSupportFragmentManager().findFragmentByTag(section).getView()
                .findViewById(R.id.message_img).getVisibility();
    }

    /** Name, text and admin style (the name selected) of a shown row. */
    private static String row(ListView list, int i) {
        // Reads the row shown at index i, so it only sees rows that are laid out.
        View row = list.getChildAt(i);
        TextView name = (TextView) row.findViewById(R.id.user_name_text);
        return name.getText() + "|" + ((TextView) row.findViewById(R.id.content_text)).getText() + "|"
                + name.isSelected();
    }

    private static void tap(View view) {
        // A down and an up at (5,5), 50 ms apart, go through touch dispatch, so focus and soft
        // input follow touch handling.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(1000);
    }

    /** Runs the main looper and lets the server's answers arrive until done, for up to 30 s. Kept here: its 100 ms real
     *  pause after each looper step (before the check) matters to the keyboard test; the shared waitFor has none. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round runs idle(100) and then sleeps 100 ms of real time, for up to 300 rounds. The
        // last check fails with "timed out".
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(100);
            Thread.sleep(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
