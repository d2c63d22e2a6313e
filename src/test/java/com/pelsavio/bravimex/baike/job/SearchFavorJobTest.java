package com.pelsavio.bravimex.baike.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.pelsavio.bravimex.baike.logic.db.CacheDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SearchHistoryDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.SearchHistoryModel;
import com.pelsavio.bravimex.baike.logic.model.UserModel;
import com.pelsavio.bravimex.baike.logic.restful.FavorEditRestful;
import com.pelsavio.bravimex.baike.logic.restful.FavorListRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.ui.activity.CommonBackActivity;
import com.pelsavio.bravimex.baike.ui.activity.ContentDetailActivity;
import com.pelsavio.bravimex.baike.ui.activity.HomeActivity;
import com.pelsavio.bravimex.baike.ui.activity.SearchActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.apache.http.Header;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import bravimex.baike.bri.com.R;
import server.StubServer;

/** Job 11: search (history, filters, paging) and favourites, against the replacement server; own user numbers. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavorJobTest {
    private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();
    private final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
    private Application app;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        StubServer.startOnce();
        app = RuntimeEnvironment.getApplication();
        // the db helpers keep the first context in a static field; this test has a new application
        for (Class<?> type : new Class<?>[] { SettingDBUtil.class, UserDBUtil.class, CacheDBUtil.class }) {
            for (java.lang.reflect.Field f : type.getDeclaredFields()) {
                if (f.getType() == type) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            c.pause().stop().destroy();
        }
    }

    @Test
    public void emptyQueryDoesNothing() throws Exception {
        Activity s = search("00000011010");
        int stored = SearchHistoryDBUtil.getSearchHistoryList().size();
        s.findViewById(R.id.search_btn).performClick();
        idle(300);
        assertTrue(s.findViewById(R.id.search_history_box).isShown());
        assertNull(s.findViewById(R.id.load_data_view));
        assertEquals(stored, SearchHistoryDBUtil.getSearchHistoryList().size());
    }

    @Test
    public void queryListsTwentyPerPageThenPullUpAddsTheNext() throws Exception {
        Activity s = search("00000011010");
        ListView list = query(s, "健康");
        assertEquals(20, list.getCount());
        assertTrue(!s.findViewById(R.id.search_history_box).isShown());
        pullUp(s.findViewById(R.id.list_view));
        waitFor(() -> list.getCount() > 20);
        assertEquals(26, list.getCount());
    }

    @Test
    public void noMatchShowsTheEmptyView() throws Exception {
        Activity s = search("00000011010");
        type(s, "zzzz");
        waitFor(() -> s.getString(R.string.search_no_data).equals(tips(s)));
        assertEquals(s.getString(R.string.search_no_data), tips(s));
    }

    @Test
    public void queryIsStoredAndTheLastTwelveShowNextVisitWhereATapSearchesAgain() throws Exception {
        Activity s = search("00000011015");
        for (int i = 0; i < 12; i++) {
            SearchHistoryModel old = new SearchHistoryModel();
            old.setSearchWord("旧" + i);
            old.setTime(i);
            old.save();
        }
        query(s, "护理");
        query(s, "护理");
        assertEquals(1, SearchHistoryDBUtil.getSearchModel("护理").getCount());

        home.findViewById(R.id.search_btn).performClick();
        Activity next = open(shadowOf(app).getNextStartedActivity());
        ListView list = list(next);
        android.widget.GridView grid = (android.widget.GridView) next.findViewById(R.id.history_grid_view);
        assertEquals(12, grid.getChildCount());
        TextView first = (TextView) grid.getChildAt(0).findViewById(R.id.theme_type_text);
        assertEquals("护理", first.getText().toString());
        first.performClick();
        waitFor(() -> list.getCount() > 0);
        assertTrue(titles(list).contains("口腔护理"));
        assertEquals(2, SearchHistoryDBUtil.getSearchModel("护理").getCount());
    }

    @Test
    public void serverHistorySeedsAnEmptyLocalHistory() throws Exception {
        Activity s = search("00000011010");
        android.widget.GridView grid = (android.widget.GridView) s.findViewById(R.id.history_grid_view);
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            words.add(((TextView) grid.getChildAt(i).findViewById(R.id.theme_type_text)).getText().toString());
        }
        assertTrue(words.toString(), words.containsAll(Arrays.asList("感冒", "早餐")));
        assertTrue(s.findViewById(R.id.search_title).isShown());
    }

    @Test
    public void filterPanelOpensAndClosesWithArrowAndMask() throws Exception {
        Activity s = search("00000011010");
        View arrowBox = s.findViewById(R.id.collect_btn_box), mask = s.findViewById(R.id.list_touch_box);
        View listBox = s.findViewById(R.id.list_view_box), panel = s.findViewById(R.id.theme_type_box);
        assertEquals("[健康, 育儿, 饮食]", cells(s, R.id.theme_grid_view).toString());
        arrowBox.performClick();
        idle(400);
        assertTrue(mask.isShown());
        assertTrue(s.findViewById(R.id.collect_theme_type_img).getAnimation() instanceof RotateAnimation);
        assertTrue(panel.getHeight() > 0);
        assertEquals(-panel.getHeight(), listBox.getScrollY());
        long t = SystemClock.uptimeMillis();
        mask.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        idle(400);
        assertTrue(!mask.isShown());
        assertEquals(0, listBox.getScrollY());
    }

    @Test
    public void choosingAThemeOrATypeReloadsPageOne() throws Exception {
        Activity s = search("00000011010");
        ListView list = query(s, "健康");
        pullUp(s.findViewById(R.id.list_view));
        waitFor(() -> list.getCount() > 20);
        s.findViewById(R.id.collect_btn_box).performClick();
        idle(400);
        cell(s, R.id.theme_grid_view, "育儿").performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals("[专题：家庭健康]", titles(list).toString());
        cell(s, R.id.theme_grid_view, "育儿").performClick();
        waitFor(() -> list.getCount() == 20);
        cell(s, R.id.type_grid_view, "PDF").performClick();
        waitFor(() -> list.getCount() == 2);
        assertEquals(new HashSet<String>(Arrays.asList("睡眠与健康", "健康早餐搭配")), new HashSet<String>(titles(list)));
    }

    @Test
    public void resultRowOpensTheDetailOrTheSubject() throws Exception {
        Activity s = search("00000011010");
        ListView list = query(s, "健康");
        List<String> titles = titles(list);
        list.performItemClick(null, titles.indexOf("睡眠与健康"), 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ContentDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d0102", detail.getStringExtra("docId"));
        list.performItemClick(null, titles.indexOf("专题：家庭健康"), 0);
        Intent subject = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonBackActivity.class.getName(), subject.getComponent().getClassName());
        assertEquals(CommonBackActivity.IntentType.SUBJECT, subject.getSerializableExtra("intent_type"));
        assertEquals("d0202", subject.getStringExtra("docId"));
    }

    @Test
    public void favouritesShowTheCachedFirstPageThenTheServersList() throws Exception {
        String no = "00000011011";
        favour(no, "d0103", true);
        ListView list = favourites(home(no));
        waitFor(() -> titles(list).equals(Arrays.asList("春季过敏")));
        screens.get(0).pause();
        favour(no, "d0103", false);
        favour(no, "d0104", true);
        home = open(new Intent(app, HomeActivity.class));
        home.findViewById(R.id.menu_collection_text).performClick();
        ((FragmentActivity) home).getSupportFragmentManager().executePendingTransactions();
        ListView again = list(favouritesView());
        assertEquals(Arrays.asList("春季过敏"), titles(again));
        waitFor(() -> titles(again).equals(Arrays.asList("每天喝多少水")));
        assertEquals(Arrays.asList("每天喝多少水"), titles(again));
    }

    @Test
    public void favouritesPageByTwentyAndFilterByType() throws Exception {
        String no = "00000011012";
        for (int i = 1; i <= 21; i++) {
            favour(no, String.format("d01%02d", i), true);
        }
        ListView list = favourites(home(no));
        waitFor(() -> list.getCount() == 20);
        pullUp(favouritesView().findViewById(R.id.list_view));
        waitFor(() -> list.getCount() == 21);
        assertEquals(21, list.getCount());
        favouritesView().findViewById(R.id.collect_btn_box).performClick();
        idle(400);
        cell(favouritesView(), R.id.type_grid_view, "PDF").performClick();
        waitFor(() -> list.getCount() == 2);
        assertEquals(new HashSet<String>(Arrays.asList("感冒的预防", "睡眠与健康")), new HashSet<String>(titles(list)));
    }

    @Test
    public void longPressAsksThenRemovesOnTheServerAndFromTheList() throws Exception {
        String no = "00000011013";
        favour(no, "d0105", true);
        favour(no, "d0106", true);
        ListView list = favourites(home(no));
        waitFor(() -> list.getCount() == 2);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.favor_delete_confirm), shadowOf(dialog).getMessage().toString());
        assertEquals(2, list.getCount());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals(Arrays.asList("正确洗手"), titles(list));
        String server = ask(h -> FavorListRestful.getListInfo(app, client, FavorListRestful.createParams(app, 1, 20, null, null), h));
        assertTrue(server, server.contains("d0105") && !server.contains("d0106"));
    }

    @Test
    public void favouringFromADetailShowsUpOnTheNextVisit() throws Exception {
        ListView list = favourites(home("00000011014"));
        waitFor(() -> home.getString(R.string.favor_no_data).equals(tips(favouritesView())));
        Intent intent = new Intent(app, ContentDetailActivity.class);
        intent.putExtra("docId", "d0501");
        intent.putExtra("docTitle", "如何缓解焦虑");
        intent.putExtra("docRealTime", "");
        Activity detail = open(intent);
        View favor = detail.findViewById(R.id.favor_btn);
        waitFor(() -> favor.isShown());
        favor.performClick();
        String server = ask(h -> FavorListRestful.getListInfo(app, client, FavorListRestful.createParams(app, 1, 20, null, null), h));
        assertTrue(server, server.contains("d0501"));
        home.findViewById(R.id.menu_home_text).performClick();
        idle(1100);
        home.findViewById(R.id.menu_collection_text).performClick();
        waitFor(() -> list.getCount() == 1);
        assertEquals(Arrays.asList("如何缓解焦虑"), titles(list));
    }

    /** Home for a stored user, once the search facets (searchHistory.jsp) are cached. */
    private Activity home(String no) throws Exception {
        new SettingDBUtil(app).aleadyInstall();
        logIn(no);
        home = open(new Intent(app, HomeActivity.class));
        waitFor(() -> !CacheDBUtil.getInstance(app).getSearchHistoryInfo().isEmpty());
        return home;
    }

    private Activity search(String no) throws Exception {
        home(no).findViewById(R.id.search_btn).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return open(intent);
    }

    private Activity open(Intent intent) throws Exception {
        ActivityController<? extends Activity> c = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        screens.add(0, c);
        return c.get();
    }

    private ListView favourites(Activity home) throws Exception {
        home.findViewById(R.id.menu_collection_text).performClick();
        idle(100);
        return list(favouritesView());
    }

    private View favouritesView() {
        return ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("GO_FAOR").getView();
    }

    private static ListView list(Activity a) {
        return list(a.getWindow().getDecorView());
    }

    private static ListView list(View root) {
        return ((PullToRefreshListView) root.findViewById(R.id.list_view)).getRefreshableView();
    }

    private ListView query(Activity s, String word) throws Exception {
        ListView list = list(s);
        list.setAdapter(list.getAdapter()); // no rows until the answer
        type(s, word);
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    private static void type(Activity s, String word) {
        ((EditText) s.findViewById(R.id.search_text)).setText(word);
        s.findViewById(R.id.search_btn).performClick();
    }

    private static String tips(Object root) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(R.id.load_data_view)
                : ((View) root).findViewById(R.id.load_data_view);
        return v == null || !v.isShown() ? null : ((TextView) ((android.view.ViewGroup) v).getChildAt(1)).getText().toString();
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((com.pelsavio.bravimex.baike.logic.model.ContentListDocModel) list.getAdapter().getItem(i)).getDocTitle());
        }
        return titles;
    }

    private static List<String> cells(Object root, int gridId) {
        List<String> texts = new ArrayList<String>();
        AdapterView<?> grid = (AdapterView<?>) (root instanceof Activity ? ((Activity) root).findViewById(gridId)
                : ((View) root).findViewById(gridId));
        for (int i = 0; i < grid.getChildCount(); i++) {
            texts.add(((TextView) grid.getChildAt(i).findViewById(R.id.theme_type_text)).getText().toString());
        }
        return texts;
    }

    private static View cell(Object root, int gridId, String text) {
        AdapterView<?> grid = (AdapterView<?>) (root instanceof Activity ? ((Activity) root).findViewById(gridId)
                : ((View) root).findViewById(gridId));
        return grid.getChildAt(cells(root, gridId).indexOf(text)).findViewById(R.id.theme_type_text);
    }

    /** A drag up from the end of the list, as a finger would. */
    private static void pullUp(View pullView) {
        ListView list = ((PullToRefreshListView) pullView).getRefreshableView();
        list.setSelection(list.getCount() - 1);
        idle(100);
        long t = SystemClock.uptimeMillis();
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 500, 0));
        for (int y = 480; y >= 0; y -= 40) {
            pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pullView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
    }

    private void logIn(String no) {
        UserModel user = new UserModel();
        user.setNo(no);
        user.setSex("01");
        UserDBUtil.getInstance(app).saveUserInfo(user);
    }

    private void favour(String no, String docId, boolean add) throws Exception {
        logIn(no);
        ask(h -> FavorEditRestful.getListInfo(app, client, FavorEditRestful.createParams(app, docId, add), h));
    }

    /** Sends a request through the app's restful class and returns the server's raw answer. */
    private String ask(java.util.function.Consumer<MyJsonHttpResponseHandler> request) throws Exception {
        final String[] body = { null };
        request.accept(new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int status, Header[] headers, String raw, Object parsed) {
                body[0] = raw;
            }

            @Override
            public void onFailure(int status, Header[] headers, Throwable t, String raw, Object parsed) {
                body[0] = "failed " + t;
            }

            @Override
            protected Object parseResponse(String raw) {
                return raw;
            }
        });
        waitFor(() -> body[0] != null);
        assertNotNull(body[0]);
        return body[0];
    }

    /** Runs the main looper while the server answers, for at most 10 s. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(10);
        }
        idle(50);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
