/*
 * Robolectric tests of OpenPromptService's reminder and of the guide overlays on the home, detail,
 * menu, favourites and share screens. The reminder tests store an open_time some days back and
 * start the service; a notification is expected at seven and fifteen days plus half a day and at
 * none of the nearby ages tried, and its content intent must start SplashScreenActivity. The guide
 * tests mark the app installed, store a user and build HomeActivity, then expect every overlay
 * shown on the first pass and hidden on the second after one tap each, with all of SettingDBUtil's
 * read flags set at the end. A further test checks that shown overlays keep drags from moving the
 * menu or the share screen.
 */
package com.pelsavio.bravimex.baike.job;

import static com.pelsavio.bravimex.baike.StartApp.fresh;
import static com.pelsavio.bravimex.baike.StartApp.idle;
import static com.pelsavio.bravimex.baike.StartApp.storeUser;
import static com.pelsavio.bravimex.baike.StartApp.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calneren.android.utils.db.SharePrefHelper;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.ui.activity.ContentDetailActivity;
import com.pelsavio.bravimex.baike.ui.activity.HomeActivity;
import com.pelsavio.bravimex.baike.ui.activity.ShareActivity;
import com.pelsavio.bravimex.baike.ui.activity.SplashScreenActivity;
import com.solrerel.bravimex.baike.service.OpenPromptService;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import bravimex.baike.bri.com.R;

/** The reminder notification of OpenPromptService and the first-use guide overlays. */
@RunWith(RobolectricTestRunner.class)
public class ReminderGuideJobTest {
    /**
     * 86,400,000 ms; the L makes the products with it, such as days * DAY, long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private Application app;
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        fresh();
    }

    /** Starts the service with the last open that long ago. */
    private ServiceController<OpenPromptService> startPrompt(long ago) {
        // open_time is set relative to now, so ago = 7 * DAY + DAY / 2 places the last open seven
        // and a half days back.
        SharePrefHelper.getInstance(app).setPref("open_time", System.currentTimeMillis() - ago);
        // startCommand passes flags 0 and start id 1.
        return Robolectric.buildService(OpenPromptService.class).create().startCommand(0, 1);
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void promptAfterSevenOrFifteenDaysOpensSplash() throws Exception {
        List<String> prompts = Arrays.asList(app.getString(R.string.time_prompt1),
                app.getString(R.string.time_prompt2), app.getString(R.string.time_prompt3),
                app.getString(R.string.time_prompt4), app.getString(R.string.time_prompt5));
        // The notification list is cleared for each day count, so a size of 1 means this run
        // posted exactly one.
        for (int days : new int[] { 7, 15 }) {
            notifications().cancelAll();
            ServiceController<OpenPromptService> service = startPrompt(days * DAY + DAY / 2);
            waitFor(() -> shadowOf(notifications()).size() > 0);
            assertEquals(1, shadowOf(notifications()).size());
            Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
            // The text must be one of the five time_prompt strings; which one is not fixed.
            assertTrue(prompts.contains(shadowOf(notification).getContentText().toString()));
            // Sending the content intent records the started activity on the shadow application,
            // where getNextStartedActivity reads it.
            notification.contentIntent.send();
            idle();
            Intent open = shadowOf(app).getNextStartedActivity();
            assertEquals(SplashScreenActivity.class.getName(), open.getComponent().getClassName());
            service.destroy();
        }
    }

    @Test
    public void noPromptOnOtherDays() throws Exception {
        // Ages of 0, 6.5, 8, 14.5 and 16 days, each near a prompt day without matching it.
        for (long ago : new long[] { 0, 6 * DAY + DAY / 2, 8 * DAY, 14 * DAY + DAY / 2, 16 * DAY }) {
            ServiceController<OpenPromptService> service = startPrompt(ago);
            // The check runs at once on the service's timer thread; a task queued after it runs after
            // it (and is refused once a prompt stopped the timer).
            CountDownLatch checked = new CountDownLatch(1);
            // The private timer field is read by reflection so a marker task can be queued behind
            // the check.
            java.lang.reflect.Field timer = OpenPromptService.class.getDeclaredField("timer");
            timer.setAccessible(true);
            ((Timer) timer.get(service.get())).schedule(new TimerTask() {
                @Override
                public void run() {
                    checked.countDown();
                }
            }, 0);
            // A timeout fails the test instead of letting it pass before the check has run.
            assertTrue(checked.await(5, TimeUnit.SECONDS));
            // Runs anything the check posted to the main looper before the notifications are
            // counted.
            idle();
            assertEquals(0, shadowOf(notifications()).size());
            service.destroy();
        }
    }

    private void openHome() {
        SettingDBUtil.getInstance(app).aleadyInstall();
        storeUser("00000012345", null);
        // setup takes home to resumed and visible; idle runs posted work so guides and lists can
        // appear.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
    }

    private void openMenu() {
        home.findViewById(R.id.show_menu_text).performClick();
        idle();
    }

    /** The first list on the screen with a row. */
    private static ListView list(View view) {
        // A list counts only when shown and holding more rows than headers, so hidden or
        // header-only lists are passed over.
        if (view instanceof ListView && view.isShown() && ((ListView) view).getCount() > ((ListView) view).getHeaderViewsCount())
            return (ListView) view;
        ListView list = null;
        // Depth first through the children in order; the loop stops at the first match.
        for (int i = 0; list == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            list = list(((ViewGroup) view).getChildAt(i));
        return list;
    }

    /** Shown on the first run, tapped once; on the second run (a new Home, as after a restart) hidden. */
    @Test
    public void guidesShowUntilTappedOnceAlsoAfterRestart() throws Exception {
        for (boolean firstRun : new boolean[] { true, false }) {
            openHome();
            View homeGuide = home.findViewById(R.id.home_direction_box);
            assertEquals(firstRun, homeGuide.isShown());
            if (firstRun) {
                homeGuide.performClick();
                assertFalse(homeGuide.isShown());
            }
            // Polls up to 200 times, 20 ms apart with an idle each time, about 4 s, for the home
            // list to fill.
            for (int i = 0; i < 200 && list(home.getWindow().getDecorView()) == null; i++) {
                Thread.sleep(20);
                idle();
            }
            ListView list = list(home.getWindow().getDecorView());
            // Clicks the first row after the headers; the intent it starts builds the detail
            // screen.
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            Activity detail = Robolectric.buildActivity(ContentDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            View detailGuide = detail.findViewById(R.id.detail_direction_box);
            assertEquals(firstRun, detailGuide.isShown());
            if (firstRun) {
                detailGuide.performClick();
                assertFalse(detailGuide.isShown());
            }

            openMenu();
            View menuGuide = home.findViewById(R.id.setting_direction_box);
            View menuHomeGuide = home.findViewById(R.id.setting_home_direction_box);
            assertEquals(firstRun, menuGuide.isShown());
            assertEquals(firstRun, menuHomeGuide.isShown());
            if (firstRun) {
                menuGuide.performClick();
                // One tap on the menu guide hides both menu overlays.
                assertFalse(menuGuide.isShown() || menuHomeGuide.isShown());
            }

            home.findViewById(R.id.menu_collection_text).performClick();
            idle();
            // The favourites guide sits in the GO_FAOR fragment's view, shown after the collection
            // entry is tapped.
            View favGuide = home.getSupportFragmentManager().findFragmentByTag("GO_FAOR").getView()
                    .findViewById(R.id.fav_direction_box);
            assertEquals(firstRun, favGuide.isShown());
            if (firstRun) {
                favGuide.performClick();
                assertFalse(favGuide.isShown());
            }
        }
        SettingDBUtil settings = SettingDBUtil.getInstance(app);
        // After both passes the read flag of every guide is stored.
        assertTrue(settings.isHomeRead() && settings.isDetailRead() && settings.isMenuRead() && settings.isFavRead());
    }

    /** A horizontal drag over the screen, from x0 to x1. */
    private static void drag(Activity screen, float x0, float x1) {
        View window = screen.getWindow().getDecorView();
        // All events share down time t, with moves 10 ms apart and the up at t + 120; y stays at
        // 200.
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 200, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves each a tenth of the way, e.g. from 10 to 250: 34, 58 and so on up to 250.
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, 200, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, 200, 0));
        idle();
    }

    @Test
    public void guidesSwallowTouches() throws Exception {
        openHome();
        // A drag right from near the left edge; the guide over home must keep the menu shut and
        // the content at translation 0.
        drag(home, 10, 250); // would open the menu
        assertFalse(home.getSlidingMenu().isMenuShowing());
        assertEquals(0f, home.getSlidingMenu().getAboveView().getTranslationX(), 0f);

        openMenu();
        drag(home, 200, 10); // on the menu's guide: would close the menu
        assertTrue(home.getSlidingMenu().isMenuShowing());

        home.findViewById(R.id.menu_share_text).performClick();
        Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(share.findViewById(R.id.share_direction_box).isShown());
        drag(share, 5, 250); // from the edge: would swipe the screen away
        // The swipe layout's first child stays at 0 and the share screen does not finish.
        assertEquals(0f, ((ViewGroup) share.findViewById(R.id.swipe)).getChildAt(0).getTranslationX(), 0f);
        assertFalse(share.isFinishing());
    }
}
