/*
 * Robolectric tests that drive the home screen through its views: each test stores a user, opens
 * HomeActivity, then clicks, drags and sends key events while checking tabs, row counts, banners,
 * started intents and stored preferences. Every activity is built through open, which puts its
 * controller at the front of opened, so home, opened first, sits last; close tears them all down
 * front to back, and tests that restart home remove its controller themselves before destroying
 * it. Channel pages are found by the "position" argument of child fragments inside the GO_HOME
 * fragment, and pull, tip and label read that page's views, so they expect the page to have a view
 * already.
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
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.activeandroid.query.Select;
import com.calneren.android.utils.db.SharePrefHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.*;
import com.pelsavio.bravimex.baike.logic.model.*;
import com.pelsavio.bravimex.baike.ui.activity.*;
import com.pelsavio.bravimex.baike.ui.fragment.HomeContentHeaderFragment;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import bravimex.baike.bri.com.R;

/** Home, channels, banners, paging, subjects and channel management, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class HomeChannelsJobTest {
    private Application app;
    /**
     * Controllers of every open activity, newest first; leave and the restart tests reach home
     * through getLast and removeLast.
     */
    private final LinkedList<ActivityController<?>> opened = new LinkedList<>(); // home last
    private HomeActivity home;
    /**
     * The active network captured at login, so tests that set it to null can put the same info
     * back afterwards.
     */
    private NetworkInfo network;

    @Before
    public void logIn() throws Exception {
        // fresh runs first, so the application read and the user stored next belong to the state
        // it sets up.
        fresh();
        app = RuntimeEnvironment.getApplication();
        storeUser("00000012345", null);
        network = connectivity().getActiveNetworkInfo();
    }

    @After
    public void close() {
        // Tears down newest first; tests that destroyed a controller early removed it from the
        // list, so none is destroyed twice.
        opened.forEach(c -> c.pause().stop().destroy());
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume to visible, so its views and
        // fragments exist when the test reads them.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // addFirst keeps home at the end of the list, which getLast and removeLast depend on.
        opened.addFirst(c);
        return c.get();
    }

    private void openHome() throws Exception {
        home = open(HomeActivity.class, null);
        // rows is -1 until page 0 exists, so this wait covers both the page being created and its
        // first load bringing at least one document.
        waitFor(() -> rows(0) > 0);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private ViewPager pager() {
        return (ViewPager) home.findViewById(R.id.home_view_pager);
    }

    /** The page of the channel at this tab position, once it has a view. */
    private Fragment channel(int position) {
        // Channel pages are child fragments of the GO_HOME fragment, not of the activity.
        Fragment content = home.getSupportFragmentManager().findFragmentByTag("GO_HOME");
        List<Fragment> pages = content.getChildFragmentManager().getFragments();
        // A null fragment list is treated as empty.
        for (Fragment f : pages == null ? new ArrayList<Fragment>() : pages) {
            // Pages the ViewPager holds without a view are skipped, so a channel off screen reads
            // as absent until its view is built.
            if (f != null && f.getView() != null && f.getArguments().getInt("position") == position) {
                return f;
            }
        }
        return null;
    }

    private PullToRefreshListView pull(int position) {
        return (PullToRefreshListView) channel(position).getView().findViewById(R.id.list_view);
    }

    /** Document rows (the banner header not counted), -1 before the page exists. */
    private int rows(int position) {
        // Subtracting one drops the banner header row; a list count of 21 gives 20.
        return channel(position) == null ? -1 : pull(position).getRefreshableView().getCount() - 1;
    }

    /** The load/empty/retry view's text, null when hidden. */
    private String tip(int position) {
        View v = channel(position).getView().findViewById(R.id.load_data_view);
        // The text is the load view's second child; a missing or hidden view gives null, which
        // tests use to tell that loading has finished.
        return v == null || !v.isShown() ? null : ((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString();
    }

    private String tabs() {
        // The tabs are the children of scroll_view's first child, in tab order.
        return texts((ViewGroup) ((ViewGroup) home.findViewById(R.id.scroll_view)).getChildAt(0));
    }

    private static String texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // A child that is not itself a TextView is searched for header_text, so the same
            // helper reads both the home tabs and the manage page tiles.
            texts.add(((TextView) (v instanceof TextView ? v : v.findViewById(R.id.header_text))).getText().toString());
        }
        return texts.toString();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are both now and meta state is 0; the event goes straight to
        // the view.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** A finger on one tile, held, then lifted over another. */
    private static void press(ViewGroup grid, View from, View to, long hold) {
        // The 5-pixel offsets put each point inside a tile, in the grid's own coordinates, because
        // the events are dispatched to the grid.
        touch(grid, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5);
        // The hold decides the gesture: 0 acts as a tap, while the manage test holds 700 ms to
        // lift a tile.
        idle(hold);
        touch(grid, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5);
        touch(grid, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5);
        idle(200);
    }

    /** A finger drag down (dy > 0) or up over the middle of the view. */
    private static void drag(View v, float dy) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // Twelve events: a down at the centre, ten moves each a tenth of dy further, and an up at
        // i = 11 where Math.min keeps the point at the full dy; with dy = -400 the finger moves 40
        // pixels a step.
        for (int i = 0; i <= 11; i++) {
            touch(v, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x, y + dy * Math.min(i, 10) / 10);
        }
    }

    /**
     * Kept so a test can open exactly the intent the last tap started, as the subject and manage
     * flows do.
     */
    private Intent started;

    /** The screen the last tap started, with its document and page type. */
    private String started() {
        // getNextStartedActivity takes the intent off the shadow application's record, so each
        // call sees a different start.
        started = shadowOf(app).getNextStartedActivity();
        // Joins the class name with its package stripped, the docId extra and the intent_type
        // extra, e.g. "CommonBackActivity d0202 SUBJECT"; an absent extra prints as null.
        return started.getComponent().getClassName().replaceAll(".*\\.", "") + " " + started.getStringExtra("docId")
                + " " + started.getSerializableExtra("intent_type");
    }

    private void back() {
        // A down and an up make one whole press; the idle lets work the press posted run before
        // state is checked.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(200);
    }

    @Test
    public void menuSwitchesTheFiveSectionsAndDoubleBackExits() throws Exception {
        openHome();
        // The first click opens the menu, the second closes it.
        for (boolean showing : new boolean[] { true, false }) {
            home.findViewById(R.id.show_menu_btn).performClick();
            idle(500);
            assertEquals(showing, home.getSlidingMenu().isMenuShowing());
        }
        int[] entries = { R.id.menu_download_text, R.id.menu_collection_text, R.id.menu_feedback_text,
                R.id.menu_set_text, R.id.menu_home_text };
        String[] tags = { "GO_DOWNLOAD", "GO_FAOR", "GO_FEEDBACK", "GO_SETTING", "GO_HOME" };
        for (int i = 0; i < entries.length; i++) {
            back(); // on the content: opens the menu
            assertTrue(home.getSlidingMenu().isMenuShowing());
            Thread.sleep(1001); // the menu takes one click a second (wall clock)
            home.findViewById(entries[i]).performClick();
            idle(500);
            assertFalse(home.getSlidingMenu().isMenuShowing());
            // Only sections already chosen, tags up to i, are checked.
            for (int j = 0; j <= i; j++) { // the one chosen shows in content_frame, the others hide
                assertEquals(i == j, home.getSupportFragmentManager().findFragmentByTag(tags[j]).isVisible());
            }
            // Home stays hidden until the fifth entry, menu_home_text, brings it back.
            assertEquals(i == 4, home.getSupportFragmentManager().findFragmentByTag("GO_HOME").isVisible());
        }
        // The first back on home opens the menu, the second shows the exit warning toast without
        // finishing, and the third finishes.
        back();
        back();
        assertEquals(home.getString(R.string.exit_warn), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back();
        assertTrue(home.isFinishing());
    }

    @Test
    public void channelTabsStartWithAllAndPagesGoUpToCountSizeAndReloadDown() throws Exception {
        openHome();
        assertEquals("[全部, 健康, 育儿, 饮食]", tabs());
        ((ViewGroup) ((ViewGroup) home.findViewById(R.id.scroll_view)).getChildAt(0)).getChildAt(1).performClick();
        // Tapping tab 1 loads its first page of 20 rows.
        waitFor(() -> rows(1) == 20);
        PullToRefreshListView list = pull(1);
        ListView lv = list.getRefreshableView();
        // Two pull-ups: the first grows the list from 20 to 25, the second leaves it at 25.
        for (int i = 0; i < 2; i++) {
            // Scrolling to the last row first makes the upward drag start from the end of the
            // list.
            lv.setSelection(lv.getCount() - 1);
            idle(100);
            drag(list, -400);
            waitFor(() -> rows(1) == 25); // COUNTSIZE
        }
        assertEquals(0, list.getChildAt(2).getLayoutParams().height); // the second pull-up pulls nothing
        // Back at the top, a drag down refreshes and the list returns to a single page of 20.
        lv.setSelection(0);
        idle(100);
        drag(list, 400);
        waitFor(() -> rows(1) == 20);
    }

    @Test
    public void firstPageIsCachedAndShownBeforeTheNetworkNextTime() throws Exception {
        openHome();
        // Waits until the first page of channel 00 has been written to ContentInfoDBModel before
        // closing home.
        waitFor(() -> new Select().from(ContentInfoDBModel.class).where("classId=?", "00").executeSingle() != null);
        // Home is the last controller; removing it before destroy keeps close from destroying it
        // again.
        opened.removeLast().pause().stop().destroy();
        // With no active network the new home can show only stored rows, so the 20 read straight
        // after setup come from the database.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        home = open(HomeActivity.class, null);
        assertEquals(20, rows(0));
        shadowOf(connectivity()).setActiveNetworkInfo(network);
    }

    @Test
    public void lastUpdatedLabelFollowsTheChannel() throws Exception {
        openHome();
        // Page 1 must have a view before its pull header can be dragged.
        waitFor(() -> rows(1) > 0);
        // channel 01 was last refreshed two hours ago
        SharePrefHelper.getInstance(app).setPref(UserDBUtil.getInstance(app).getUserId() + "_refresh_TAG_01",
                System.currentTimeMillis() - 2 * 3600 * 1000L);
        // A short 50-pixel drag brings out the pull header whose label is read next.
        drag(pull(0), 50);
        drag(pull(1), 50);
        // Channel 00 gets the mill_before text; channel 01, stamped two hours back, gets 2
        // followed by hour_before.
        assertEquals(home.getString(R.string.mill_before) + home.getString(R.string.update_str), label(0));
        assertEquals("2" + home.getString(R.string.hour_before) + home.getString(R.string.update_str), label(1));
    }

    private String label(int position) {
        // The label is the second child of the pull view's first child, its header layout.
        return ((TextView) ((ViewGroup) pull(position).getChildAt(0)).getChildAt(1)).getText().toString();
    }

    @Test
    public void bannersLoopAndOpenDetailOrSubject() throws Exception {
        openHome();
        View all = channel(0).getView();
        ViewPager pager = (ViewPager) all.findViewById(R.id.header_view_pager);
        TextView desc = (TextView) all.findViewById(R.id.desc_text);
        int n = pager.getAdapter().getCount(); // the banners and a copy at each end
        // Item 1 is the first real banner, because item 0 holds a copy of the last.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("感冒的预防", desc.getText().toString());
        // Landing on the copy at 0 jumps to n - 2, the real last banner; the 600 ms idle lets the
        // jump run.
        pager.setCurrentItem(0);
        idle(600);
        assertEquals(n - 2, pager.getCurrentItem());
        assertEquals("新生儿护理要点", desc.getText().toString());
        // Likewise the copy at n - 1 jumps back to 1.
        pager.setCurrentItem(n - 1);
        idle(600);
        assertEquals(1, pager.getCurrentItem());
        // A banner of ordinary type opens ContentDetailActivity with no intent_type.
        banner("d0101").performClick();
        assertEquals("ContentDetailActivity d0101 null", started());
        pager.setCurrentItem(2);
        idle(600);
        banner("d0202").performClick(); // FILETYPE "1"
        assertEquals("CommonBackActivity d0202 SUBJECT", started());
    }

    private View banner(String docId) {
        // Banners are HomeContentHeaderFragment children of page 0, matched on the docId of the
        // model in their arguments; only those with a view can be clicked.
        for (Fragment f : channel(0).getChildFragmentManager().getFragments()) {
            if (f instanceof HomeContentHeaderFragment && f.getView() != null
                    && docId.equals(((ContentListBannerModel) f.getArguments().getSerializable("model")).getDocId())) {
                return f.getView().findViewById(R.id.header_img);
            }
        }
        return null;
    }

    @Test
    public void rowsOpenDetailOrSubjectAndSubjectRowsOpenDetail() throws Exception {
        openHome();
        ListView lv = pull(0).getRefreshableView();
        lv.performItemClick(null, 0, 0); // the banner header itself: nothing opens
        lv.performItemClick(null, 1, 1);
        assertEquals("ContentDetailActivity d0101 null", started());
        // Starts at 1 to skip the header and clicks each row whose file type is SUBJECT_FILE_TYPE.
        for (int i = 1; i < lv.getCount(); i++) {
            if (CommonConstant.SUBJECT_FILE_TYPE.equals(((ContentListDocModel) lv.getItemAtPosition(i)).getFileType())) {
                lv.performItemClick(null, i, i);
            }
        }
        assertEquals("CommonBackActivity d0202 SUBJECT", started());
        // The subject screen is opened with the intent just read, so it loads that subject's rows.
        ListView subject = (ListView) open(CommonBackActivity.class, started).findViewById(R.id.list_view);
        waitFor(() -> subject.getCount() == 3); // path.jsp of d0202
        subject.performItemClick(null, 0, 0);
        assertEquals("ContentDetailActivity d0101 null", started());
    }

    @Test
    public void navManageHidesAppendsReordersAndHomeKeepsTheOrder() throws Exception {
        openHome();
        pager().setCurrentItem(2);
        // Opening and leaving the manage page without a change must keep the pager on tab 2.
        leave(manage()); // nothing changed: home stays on its channel
        assertEquals(2, pager().getCurrentItem());
        Thread.sleep(1001); // nav_manage_btn takes one click a second (wall clock)
        CommonBackActivity manage = manage();
        ViewGroup tiles = (ViewGroup) manage.findViewById(R.id.vgv);
        GridView hidden = (GridView) manage.findViewById(R.id.column_edit_gv_gvcolumn);
        assertEquals("[健康, 育儿, 饮食]", texts(tiles));
        // A tap moves the first tile from the ordered tiles to the end of the hidden grid.
        press(tiles, tiles.getChildAt(0), tiles.getChildAt(0), 0); // a tap
        assertEquals("[育儿, 饮食]", texts(tiles));
        assertEquals("健康", ((ChannelModel) hidden.getItemAtPosition(hidden.getCount() - 1)).getText());
        // Tapping the first hidden channel appends it to the tiles.
        hidden.performItemClick(hidden.getChildAt(0), 0, 0);
        idle(200);
        assertEquals("[育儿, 饮食, 运动]", texts(tiles));
        // Held on the third tile and lifted over the first, the tile moves to the front.
        press(tiles, tiles.getChildAt(2), tiles.getChildAt(0), 700); // a long press lifts the tile
        assertEquals("[运动, 育儿, 饮食]", texts(tiles));
        leave(manage);
        // Home picks up the new order on return, and page 1 now holds the moved channel with one
        // row.
        assertEquals("[全部, 运动, 育儿, 饮食]", tabs());
        waitFor(() -> rows(1) == 1); // the pages follow too
        // A fresh home shows the same order, so it was stored and not only held by the old
        // activity.
        opened.removeLast().pause().stop().destroy();
        home = open(HomeActivity.class, null);
        assertEquals("[全部, 运动, 育儿, 饮食]", tabs());
    }

    /** nav_manage_btn: the manage page over a stopped home. */
    private CommonBackActivity manage() {
        home.findViewById(R.id.nav_manage_btn).performClick();
        // The button starts CommonBackActivity with intent_type NAV_MANAGE and no docId.
        assertEquals("CommonBackActivity null NAV_MANAGE", started());
        // Home is paused, its state saved and stopped, as when another screen covers it, but stays
        // in the list to be restarted.
        opened.getLast().pause().saveInstanceState(new Bundle()).stop();
        CommonBackActivity manage = open(CommonBackActivity.class, started);
        idle(200);
        return manage;
    }

    /** Back from the manage page to home. */
    private void leave(CommonBackActivity manage) {
        manage.findViewById(R.id.back_btn).performClick();
        // The manage page is first in the list; it is destroyed, then home, last, is restarted and
        // resumed.
        opened.removeFirst().pause().stop().destroy();
        opened.getLast().restart().resume();
        idle(200);
    }

    @Test
    public void emptyChannelShowsTheEmptyView() throws Exception {
        // a channel with no documents, added earlier on the manage page
        CacheDBUtil.getInstance(app).setChannelInfo("{\"ORDER\":[{\"CHNLID\":\"06\",\"CHNLNAME\":\"活动\"}],\"UNORDER\":[]}");
        // The stored channel list holds one ordered channel, 06, and no unordered ones, so it
        // becomes tab 1 after 全部.
        openHome();
        pager().setCurrentItem(1);
        // Waits for the empty text on page 1; its list then holds no rows past the header.
        waitFor(() -> "暂无数据".equals(tip(1)));
        assertEquals(0, rows(1));
    }

    @Test
    public void failedLoadShowsRetryAndRetryLoads() throws Exception {
        openHome();
        // The network drops after home has loaded, so page 3 fails when first shown.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        pager().setCurrentItem(3);
        waitFor(() -> tip(3) != null && tip(3).startsWith(home.getString(R.string.data_load_fail)));
        shadowOf(connectivity()).setActiveNetworkInfo(network);
        // Clicking the load view retries; with the network back, page 3 gets its 2 rows and the
        // view hides.
        channel(3).getView().findViewById(R.id.load_data_view).performClick();
        waitFor(() -> rows(3) == 2 && tip(3) == null);
    }
}
