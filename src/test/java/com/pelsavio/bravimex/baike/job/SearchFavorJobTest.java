/*
 * Robolectric tests of search and favourites, driven through HomeActivity and the screens it
 * starts, with some requests sent straight through the app's restful classes. home stores a user,
 * opens HomeActivity and waits for the cached search facets; search and favourites build on it,
 * and each opened controller goes to the front of screens so tearDown destroys newest first.
 * favour and serverFavourites go through ask, whose handler records the raw answer or the failure
 * text while ask polls until one is set. The list helpers read titles, grid cells and the load
 * view from a screen's decor view or from the favourites fragment's view.
 */
package com.pelsavio.bravimex.baike.job;

import static com.pelsavio.bravimex.baike.StartApp.build;
import static com.pelsavio.bravimex.baike.StartApp.fresh;
import static com.pelsavio.bravimex.baike.StartApp.idle;
import static com.pelsavio.bravimex.baike.StartApp.nextStarted;
import static com.pelsavio.bravimex.baike.StartApp.storeUser;
import static com.pelsavio.bravimex.baike.StartApp.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.*;
import android.view.animation.RotateAnimation;
import android.widget.*;

import com.activeandroid.ActiveAndroid;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.pelsavio.bravimex.baike.logic.db.*;
import com.pelsavio.bravimex.baike.logic.model.*;
import com.pelsavio.bravimex.baike.logic.restful.*;
import com.pelsavio.bravimex.baike.ui.activity.*;

import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.locks.LockSupport;
import java.util.function.*;

import org.apache.http.Header;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import bravimex.baike.bri.com.R;

/** Search (history, filters, paging) and favourites; each test has its own user number on the server. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavorJobTest {
    /**
     * Every opened activity, newest first; tearDown destroys them all and clears the list, and one
     * test calls it midway.
     */
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    /**
     * Shared by favour, serverFavourites and the heap test; 80 and 443 are its HTTP and HTTPS
     * ports.
     */
    private final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    private Application app;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        fresh();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy(); // off the shared bus
        }
        screens.clear();
    }

    @Test
    public void emptyQueryDoesNothing() throws Exception {
        View s = search("00000011010");
        // Counts stored history first, so an empty search must leave the count unchanged.
        int stored = SearchHistoryDBUtil.getSearchHistoryList().size();
        s.findViewById(R.id.search_btn).performClick();
        idle(300);
        assertTrue(s.findViewById(R.id.search_history_box).isShown());
        // No load view exists, so no request was started.
        assertNull(s.findViewById(R.id.load_data_view));
        assertEquals(stored, SearchHistoryDBUtil.getSearchHistoryList().size());
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        View s = search("00000011010");
        type(s, "zzzz");
        waitFor(() -> app.getString(R.string.search_no_data).equals(tips(s)));
    }

    @Test
    public void queryIsStoredAndTheLastTwelveShowNextVisitWhereATapSearchesAgain() throws Exception {
        View s = search("00000011015");
        // Twelve older words with times 0 to 11 fill the history before the new query.
        for (int i = 0; i < 12; i++) {
            SearchHistoryModel old = new SearchHistoryModel();
            old.setSearchWord("旧" + i);
            old.setTime(i);
            old.save();
        }
        query(s, "护理");
        // The repeated word still leaves one row whose count is 1.
        query(s, "护理");
        assertEquals(1, SearchHistoryDBUtil.getSearchModel("护理").getCount());
        View next = search(null);
        List<String> words = cells(next, R.id.history_grid_view);
        // Thirteen words are stored but the grid shows twelve, with 护理 first.
        assertEquals(12, words.size());
        assertEquals("护理", words.get(0));
        cell(next, R.id.history_grid_view, "护理").performClick();
        waitFor(() -> titles(next).contains("口腔护理"));
        // A tap in the history grid raises the count to 2.
        assertEquals(2, SearchHistoryDBUtil.getSearchModel("护理").getCount());
    }

    @Test
    public void serverHistorySeedsAnEmptyLocalHistory() throws Exception {
        query(search("00000011016"), "护理");
        // Destroying the screens, deleting baike.db and initialising ActiveAndroid again leaves an
        // empty local store for the same account.
        tearDown(); // a fresh install of the same account: no local history
        app.deleteDatabase("baike.db");
        ActiveAndroid.initialize(app);
        home("00000011016");
        // The history can only come from the server, since the local one is empty.
        waitFor(() -> !SearchHistoryDBUtil.getSearchHistoryList().isEmpty());
        List<String> words = cells(search(null), R.id.history_grid_view);
        assertTrue(words.toString(), words.containsAll(Arrays.asList("护理", "感冒", "早餐")));
    }

    @Test
    public void filterPanelOpensAndClosesWithArrowAndMask() throws Exception {
        View s = search("00000011010");
        View mask = s.findViewById(R.id.list_touch_box), listBox = s.findViewById(R.id.list_view_box);
        assertEquals("[健康, 育儿, 饮食]", cells(s, R.id.theme_grid_view).toString());
        // Opening the panel shows the mask, rotates the arrow and scrolls the list box by minus
        // the panel's height.
        s.findViewById(R.id.collect_btn_box).performClick();
        idle(400);
        assertTrue(mask.isShown());
        assertTrue(s.findViewById(R.id.collect_theme_type_img).getAnimation() instanceof RotateAnimation);
        assertEquals(-s.findViewById(R.id.theme_type_box).getHeight(), listBox.getScrollY());
        assertTrue(listBox.getScrollY() < 0);
        long t = SystemClock.uptimeMillis();
        // A down on the mask closes the panel and scrolls the list back to 0.
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(400);
        assertFalse(mask.isShown());
        assertEquals(0, listBox.getScrollY());
    }

    @Test
    public void choosingAThemeOrATypeReloadsPageOne() throws Exception {
        View s = search("00000011010");
        query(s, "健康");
        assertEquals(20, titles(s).size());
        assertFalse(s.findViewById(R.id.search_history_box).isShown());
        // A second page brings the list from 20 to 26.
        pullUp(s, 26);
        s.findViewById(R.id.collect_btn_box).performClick();
        idle(400);
        // Choosing 育儿 leaves only the subject row; tapping it again drops the theme and page one
        // of 20 comes back.
        cell(s, R.id.theme_grid_view, "育儿").performClick();
        waitFor(() -> titles(s).toString().equals("[专题：家庭健康]"));
        cell(s, R.id.theme_grid_view, "育儿").performClick();
        waitFor(() -> titles(s).size() == 20);
        // The PDF type leaves two documents, compared as a set so their order does not matter.
        cell(s, R.id.type_grid_view, "PDF").performClick();
        waitFor(() -> new HashSet<String>(titles(s)).equals(new HashSet<String>(Arrays.asList("睡眠与健康", "健康早餐搭配"))));
    }

    @Test
    public void resultRowOpensTheDetailOrTheSubject() throws Exception {
        View s = search("00000011010");
        query(s, "健康");
        // The index from titles is used as the list position, which matches because titles reads
        // every position from 0.
        list(s).performItemClick(null, titles(s).indexOf("睡眠与健康"), 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d0102", detail.getStringExtra("docId"));
        list(s).performItemClick(null, titles(s).indexOf("专题：家庭健康"), 0);
        Intent subject = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonBackActivity.IntentType.SUBJECT, subject.getSerializableExtra("intent_type"));
        assertEquals("d0202", subject.getStringExtra("docId"));
    }

    @Test
    public void favouritesShowTheCachedFirstPageThenTheServersList() throws Exception {
        String no = "00000011011";
        // Each favour stores the user before sending, so this account's server list holds d0103
        // before favourites opens.
        favour(no, "d0103", true);
        View fav = favourites(no);
        waitFor(() -> titles(fav).toString().equals("[春季过敏]"));
        // The first home is paused, not destroyed, while the server list changes and a second home
        // opens.
        screens.get(0).pause();
        favour(no, "d0103", false);
        favour(no, "d0104", true);
        home = open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.menu_collection_text).performClick();
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
        View again = favouritesView();
        // The cached first page shows at once, before the server's new list replaces it.
        assertEquals("[春季过敏]", titles(again).toString());
        waitFor(() -> titles(again).toString().equals("[每天喝多少水]"));
    }

    @Test
    public void favouritesPageByTwentyAndFilterByType() throws Exception {
        String no = "00000011012";
        for (int i = 1; i <= 21; i++) {
            // Documents d0101 to d0121, the number padded to two digits.
            favour(no, String.format("d01%02d", i), true);
        }
        View fav = favourites(no);
        waitFor(() -> titles(fav).size() == 20);
        // A second page adds the 21st.
        pullUp(fav, 21);
        fav.findViewById(R.id.collect_btn_box).performClick();
        idle(400);
        cell(fav, R.id.type_grid_view, "PDF").performClick();
        waitFor(() -> new HashSet<String>(titles(fav)).equals(new HashSet<String>(Arrays.asList("感冒的预防", "睡眠与健康"))));
    }

    @Test
    public void longPressAsksThenRemovesOnTheServerAndFromTheList() throws Exception {
        String no = "00000011013";
        favour(no, "d0105", true);
        favour(no, "d0106", true);
        View fav = favourites(no);
        waitFor(() -> titles(fav).size() == 2);
        // The long-click listener is called directly for row 0.
        list(fav).getOnItemLongClickListener().onItemLongClick(list(fav), list(fav).getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.favor_delete_confirm), shadowOf(dialog).getMessage().toString());
        assertEquals(2, titles(fav).size());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "sure"
        waitFor(() -> titles(fav).toString().equals("[正确洗手]"));
        // The server still lists d0105 but not d0106, so row 0 held d0106.
        String server = serverFavourites();
        assertTrue(server, server.contains("d0105") && !server.contains("d0106"));
    }

    @Test
    public void favouringFromADetailShowsUpOnTheNextVisit() throws Exception {
        View fav = favourites("00000011014");
        // A new account starts with the favor_no_data text.
        waitFor(() -> app.getString(R.string.favor_no_data).equals(tips(fav)));
        Intent intent = new Intent(app, ContentDetailActivity.class);
        intent.putExtra("docId", "d0501");
        intent.putExtra("docTitle", "如何缓解焦虑");
        intent.putExtra("docRealTime", "");
        View favor = open(intent).findViewById(R.id.favor_btn);
        waitFor(() -> favor.isShown());
        favor.performClick();
        waitFor(() -> serverFavourites().contains("d0501"));
        // Going home and back to favourites brings the new favourite into the list.
        menu(R.id.menu_home_text, "GO_HOME");
        menu(R.id.menu_collection_text, "GO_FAOR");
        waitFor(() -> titles(fav).toString().equals("[如何缓解焦虑]"));
    }

    @Test
    public void anAnswerArrivesThoughTheHeapIsCollectedWhileItWaits() {
        // A one-thread pool whose completed-task count tells when the request has run.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        client.setThreadPool(pool);
        String[] body = { null };
        FavorListRestful.getListInfo(app, client, FavorListRestful.createParams(app, 1, 20, null, null), handler(body));
        idle(150); // the request goes out
        // Polls for up to 10 s, parking 10 ms at a time, until the pool reports the request
        // finished.
        for (long end = System.nanoTime() + 10_000_000_000L; pool.getCompletedTaskCount() == 0 && System.nanoTime() < end;) {
            LockSupport.parkNanos(10_000_000);
        }
        System.gc(); // the answer waits in the main queue; the request no longer holds its handler
        // The handler must still deliver the body after the collection.
        waitFor(() -> body[0] != null);
    }

    /** Home for a stored user (null: the one there), once the search facets (searchHistory.jsp) are cached. */
    private Activity home(String no) throws Exception {
        // A null number reuses the home already open.
        if (no != null) {
            new SettingDBUtil(app).aleadyInstall();
            storeUser(no, null);
            home = open(new Intent(app, HomeActivity.class));
            waitFor(() -> !CacheDBUtil.getInstance(app).getSearchHistoryInfo().isEmpty());
        }
        return home;
    }

    private View search(String no) throws Exception {
        home(no).findViewById(R.id.search_btn).performClick();
        // Builds the screen the search button started and returns its decor view, so helpers
        // search the whole window.
        return open(nextStarted()).getWindow().getDecorView();
    }

    private View favourites(String no) throws Exception {
        home(no);
        menu(R.id.menu_collection_text, "GO_FAOR");
        return favouritesView();
    }

    /** Taps a menu entry until the section shows (the menu ignores taps within 1 s of the last one). */
    private void menu(int id, String tag) {
        waitFor(() -> {
            // Each try clicks, idles 100 ms and checks; waitFor repeats until the fragment is
            // visible, covering taps the menu drops.
            home.findViewById(id).performClick();
            idle(100);
            android.support.v4.app.Fragment f = ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.isVisible();
        });
    }

    private View favouritesView() {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("GO_FAOR").getView();
    }

    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = build(intent);
        // Front of the list, so tearDown destroys newest first.
        screens.add(0, c);
        return c.get();
    }

    private static ListView list(View root) {
        // The ListView inside the pull-to-refresh view.
        return ((PullToRefreshListView) root.findViewById(R.id.list_view)).getRefreshableView();
    }

    private static void query(View s, String word) {
        type(s, word);
        // Returns once the list holds at least one row.
        waitFor(() -> list(s).getCount() > 0);
    }

    private static void type(View s, String word) {
        ((EditText) s.findViewById(R.id.search_text)).setText(word);
        s.findViewById(R.id.search_btn).performClick();
    }

    /** The text of the loading / empty view, if it shows. */
    private static String tips(View root) {
        View v = root.findViewById(R.id.load_data_view);
        return v == null || !v.isShown() ? null : ((TextView) ((ViewGroup) v).getChildAt(1)).getText().toString();
    }

    private static List<String> titles(View root) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list(root).getCount(); i++) {
            // Each position is cast to ContentListDocModel, so the list must have no header rows.
            titles.add(((ContentListDocModel) list(root).getItemAtPosition(i)).getDocTitle());
        }
        return titles;
    }

    private static List<String> cells(View root, int gridId) {
        List<String> texts = new ArrayList<String>();
        ViewGroup grid = (ViewGroup) root.findViewById(gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.theme_type_text)).getText().toString());
        }
        return texts;
    }

    private static View cell(View root, int gridId, String text) {
        // The cell's index in the grid is the index of its text in cells.
        View cell = ((ViewGroup) root.findViewById(gridId)).getChildAt(cells(root, gridId).indexOf(text));
        return cell.findViewById(R.id.theme_type_text);
    }

    /** A finger's drag up from the end of the list; waits until the list holds the expected rows. */
    private static void pullUp(View root, int expected) {
        View pullView = root.findViewById(R.id.list_view);
        // Scrolling to the last row first makes the upward drag start from the end of the list.
        list(root).setSelection(list(root).getCount() - 1);
        idle(100);
        long t = SystemClock.uptimeMillis();
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        // Moves from y 480 up to 0 in 40-pixel steps, thirteen moves, all at the same time stamp.
        for (int y = 480; y >= 0; y -= 40) {
            pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        waitFor(() -> list(root).getCount() == expected);
    }

    private void favour(String no, String docId, boolean add) {
        // The user is stored before the params are built from app.
        storeUser(no, null);
        ask(h -> FavorEditRestful.getListInfo(app, client, FavorEditRestful.createParams(app, docId, add), h));
    }

    private String serverFavourites() {
        // Page 1 of 20 with no theme or type filter.
        return ask(h -> FavorListRestful.getListInfo(app, client, FavorListRestful.createParams(app, 1, 20, null, null), h));
    }

    /** Sends a request through the app's restful class and returns the server's raw answer. */
    private String ask(Consumer<MyJsonHttpResponseHandler> request) {
        String[] body = { null };
        request.accept(handler(body));
        // Polls until the handler has written either the body or a failure text.
        waitFor(() -> body[0] != null);
        return body[0];
    }

    private static MyJsonHttpResponseHandler handler(String[] body) {
        return new MyJsonHttpResponseHandler() {
            public void onSuccess(int status, Header[] h, String raw, Object parsed) { body[0] = raw; }
            // A failure records the throwable as text, so ask still returns when the request
            // fails.
            public void onFailure(int status, Header[] h, Throwable t, String raw, Object parsed) { body[0] = "" + t; }
            // Returning the raw string makes parsed the same text as raw.
            protected Object parseResponse(String raw) { return raw; }
        };
    }
}
