/*
 * Runs a keyword search screen: a text box with a grid of past searches, a pull-to-refresh result
 * list fetched page by page from a remote service, and a slide-down panel of theme and type filter
 * grids. initData builds the adapters from cached search info and the search-history database,
 * initViews binds them to views, and initWidgetActions wires the search button, filter panel, list
 * clicks and pull gestures. Every search, filter change and pull ends in loadContentData, whose
 * callbacks fill the list and move the paging state. The fields searchKeyWord, themeStrs,
 * typeStrs, currPage, tCurrPage, isHandRefresh and isRefereshing are shared between those handlers
 * and the request callbacks. initViews reads adapters created in initData, so initData must run
 * before it.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.CacheDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SearchHistoryDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.SearchHistoryModel;
import com.pelsavio.bravimex.baike.logic.model.SearchModel;
import com.pelsavio.bravimex.baike.logic.parse.SearchHistoryParse;
import com.pelsavio.bravimex.baike.logic.parse.SearchParse;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.restful.SearchRestful;
import com.pelsavio.bravimex.baike.logic.util.KeyBoardUtil;
import com.pelsavio.bravimex.baike.logic.util.MyDateUtil;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.adapter.FavorItemAdapter;
import com.pelsavio.bravimex.baike.ui.adapter.SearchHistoryItemAdapter;
import com.pelsavio.bravimex.baike.ui.adapter.ThemeTypeItemAdapter;
import com.pelsavio.bravimex.baike.ui.view.FavFrameLayout;
import com.pelsavio.bravimex.baike.ui.view.LoadDataView;
import com.calneren.android.utils.log.LogUtil;
import com.calneren.android.utils.ui.TouchUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.apache.http.Header;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseSearchActivity {
    private EditText searchText;
    private TextView cancelText;
    private ImageButton searchBtn;
    private LinearLayout searchHistoryBox;
    private GridView searchGridView;
    private SearchHistoryItemAdapter historyadapter;
    private TextView searchTitle;
    /**
     * Used only to delay showing the soft keyboard until the screen has been laid out.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays null when no cached search info parses to a SearchModel; then the filter adapters get
     * null lists and the filter bar is hidden.
     */
    private SearchModel searchModel = null;
    private ImageLoader mImageLoader;

    // listview
    private PullToRefreshListView pullView;
    private ListView listView;
    private FavorItemAdapter adapter;
    /**
     * Next page to request on pull-up; after a successful response it becomes tCurrPage + 1, so
     * loading page 1 sets it to 2.
     */
    private int currPage = 1;
    /**
     * A single shared client, so the search button can cancel whatever request is still running
     * for the previous keyword.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

    private LinearLayout collectBox;
    private ImageView themeTypeImg;
    private FrameLayout touchBox;

    private LinearLayout themeTypeBox;
    private GridView themeGridView;
    private GridView typeGridView;
    private ThemeTypeItemAdapter themeAdapter;
    private ThemeTypeItemAdapter typeAdapter;
    // 是否是手动刷新（滑动状态）
    private boolean isHandRefresh = false;
    // 请求网络的页数
    private int tCurrPage = 0;
    // 刷新状态
    private boolean isRefereshing;
    // 查询内容
    private String searchKeyWord;
    // 主题list
    private List<String> themeStrs = null;
    // 查询的类型list
    private List<String> typeStrs = null;
    /**
     * Scrolled sideways by the filter toggle to uncover or cover the theme/type panel.
     */
    private FavFrameLayout listViewBox;

    /**
     * Builds every adapter before any view exists; views are only found in initViews, which is why
     * the listeners here reach views through fields.
     */
    @Override
    protected void initData() {
        // 初始化历史轨迹
        String jsonStr = CacheDBUtil.getInstance(getApplicationContext()).getSearchHistoryInfo();
        // Anything other than a SearchModel, including null, is ignored and searchModel stays
        // null.
        Object object = SearchHistoryParse.parse(getApplicationContext(), jsonStr, false);
        if (object != null && object instanceof SearchModel) {
            searchModel = (SearchModel)object;
        }
        // The history grid is filled from the search-history database, separate from the cached
        // theme and type lists above.
        historyadapter = new SearchHistoryItemAdapter(getApplicationContext(),  SearchHistoryDBUtil.getSearchHistoryList());
        // 查询历史
        historyadapter.setOnItemClickListener(new SearchHistoryItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(SearchHistoryModel historyModel) {
                // Tapping a history entry puts its word in the box, moves the cursor to the end
                // and reuses the normal search path through the button's click handler.
                searchText.setText(historyModel.getSearchWord());
                searchText.setSelection(searchText.getText().toString().length());
                searchBtn.performClick();
            }
        });
        // Hides the "history" title whenever the history grid is empty; it needs searchTitle,
        // which is only set in initViews.
        historyadapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (historyadapter.getCount() <= 0) {
                    setGone(searchTitle);
                } else {
                    setVisible(searchTitle);
                }

            }
        });
        mImageLoader = ImageLoader.getInstance();
        // Starts with no documents; the list is filled later by loadContentData.
        adapter = new FavorItemAdapter(getApplicationContext(), mImageLoader, null);
        // Any change or invalidation that leaves the result list empty replaces it with the "no
        // data" placeholder.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if (adapter.getCount() <= 0) {
                    showEmptyViewStub(getString(R.string.search_no_data), true);
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                if (adapter.getCount() <= 0) {
                    showEmptyViewStub(getString(R.string.search_no_data), true);
                }
            }
        });

        // Shares the activity's isRefereshing flag with the adapter through the CheckIsRefresh
        // callback.
        themeAdapter = new ThemeTypeItemAdapter(getApplicationContext(), searchModel == null
            ? null : searchModel.getSearchThemeList(), new ThemeTypeItemAdapter.CheckIsRefresh() {
            @Override
            public boolean isRefreshing() {
                return isRefereshing;
            }
        });
        // Picking theme filters keeps the chosen list for the next request, rewinds paging to page
        // 1 and sets isHandRefresh so the pull-down handler takes its full-reload branch.
        themeAdapter.setOnItemClickListener(new ThemeTypeItemAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(List<String> themeStr) {
                themeStrs = themeStr;
                // 要调用刷新方法
                currPage = 1;
                isHandRefresh = true;
                pullView.handlePullDownRefreshing();
            }
        });
        typeAdapter = new ThemeTypeItemAdapter(getApplicationContext(), searchModel == null
            ? null : searchModel.getSearchTypeList(), new ThemeTypeItemAdapter.CheckIsRefresh() {
            @Override
            public boolean isRefreshing() {
                return isRefereshing;
            }
        });
        // Same as the theme filter above, but stores the chosen types; both lists are sent
        // together with every request.
        typeAdapter.setOnItemClickListener(new ThemeTypeItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<String> themeStr) {
                typeStrs = themeStr;
                // 要调用刷新方法
                currPage = 1;
                isHandRefresh = true;
                pullView.handlePullDownRefreshing();
            }
        });
    }

    /**
     * Finds and sets up all views; initData must already have created historyadapter, adapter,
     * themeAdapter and typeAdapter.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_search);
        searchText = (EditText)findViewById(R.id.search_text);
        cancelText = (TextView)findViewById(R.id.cancel_text);
        searchBtn = (ImageButton)findViewById(R.id.search_btn);
        TouchUtil.createTouchDelegate(searchBtn, 30);
        searchHistoryBox = (LinearLayout)findViewById(R.id.search_history_box);
        searchTitle = (TextView)findViewById(R.id.search_title);
        searchGridView = (GridView)findViewById(R.id.history_grid_view);
        // notifyDataSetChanged fires the observer from initData once, so the history title is
        // shown or hidden to match the history loaded at startup.
        searchGridView.setAdapter(historyadapter);
        historyadapter.notifyDataSetChanged();
        searchGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        // Delayed by 300 ms so the keyboard is requested after the EditText is on screen.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 弹出键盘
                KeyBoardUtil.showSoftKeyboard(searchText, SearchActivity.this);
            }
        }, 300);

        // 人气主题栏
        collectBox = (LinearLayout)findViewById(R.id.collect_btn_box);
        themeTypeBox = (LinearLayout)findViewById(R.id.theme_type_box);
        themeTypeImg = (ImageView)findViewById(R.id.collect_theme_type_img);

        pullView = (PullToRefreshListView)findViewById(R.id.list_view);
        listViewBox = (FavFrameLayout)findViewById(R.id.list_view_box);
        touchBox = (FrameLayout)findViewById(R.id.list_touch_box);
        // 默认隐藏触摸遮罩
        setGone(touchBox);

        // The inner ListView gets the adapter and scroll settings; pullView itself handles the
        // refresh gestures and item clicks.
        listView = pullView.getRefreshableView();
        // listview去掉滚动过度效果
        listView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);
        // 滑动时暂停加载图片
        listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));
        listView.setAdapter(adapter);

        themeGridView = (GridView)findViewById(R.id.theme_grid_view);
        themeGridView.setAdapter(themeAdapter);
        themeGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);

        typeGridView = (GridView)findViewById(R.id.type_grid_view);
        typeGridView.setAdapter(typeAdapter);
        typeGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);

        super.initViewStub(R.color.content_bg_color);
        View line2View = findViewById(R.id.line_view2);
        RelativeLayout themeTypAllBox = (RelativeLayout)findViewById(R.id.theme_type_all_box);
        // 从来没有存过信息，那么隐藏人气主题栏
        if (searchModel == null) {
            setGone(collectBox);
            setGone(line2View);
            setGone(themeTypAllBox);
        } else {
            setVisible(collectBox);
            setVisible(line2View);
            setVisible(themeTypAllBox);
        }
        collectBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                collectBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        // collectBox's selected state doubles as the open/closed flag of the filter panel; it
        // starts closed.
        collectBox.setSelected(false);
    }

    /**
     * Touching the loading or empty placeholder closes an open filter panel; returning false lets
     * the placeholder still handle the touch.
     */
    @Override
    protected void viewStubEvent() {
        loadDataView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // 收起人气主题栏
                if (collectBox.isSelected()) {
                    collectBox.performClick();
                }
                return false;
            }
        });
    }

    @Override
    protected void initWidgetActions() {
        // 取消搜索
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyBoardUtil.hideSoftKeyboard(SearchActivity.this);
                finish();
            }
        });
        // 搜索
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box does nothing; text is not trimmed, so a box of spaces is still
                // searched.
                String word = searchText.getText().toString();
                if (word.length() != 0) {
                    KeyBoardUtil.hideSoftKeyboard(SearchActivity.this);
                    setGone(searchHistoryBox);
                    searchKeyWord = word;
                    // Closes the filter panel before the new search so the list is uncovered.
                    if (collectBox.isSelected()) {
                        collectBox.performClick();
                    }
                    // 重置列表、主题和类型
                    adapter.resetContentListDocList(null);
                    adapter.notifyDataSetChanged();
                    // Jumps back to the top so the new results are not shown from the old scroll
                    // position.
                    pullView.getRefreshableView().setSelection(0);
                    themeAdapter.resetList();
                    typeAdapter.resetList();
                    themeStrs = null;
                    typeStrs = null;

                    // 将搜索历史保存至数据库中
                    SearchHistoryModel model = SearchHistoryDBUtil.getSearchModel(searchKeyWord);
                    if (model == null) {
                        model = new SearchHistoryModel();
                        model.setCount(0);
                        model.setTime(System.currentTimeMillis());
                        String userId = UserDBUtil.getInstance(getApplicationContext()).getUserId();
                        model.setUserId(userId);
                        model.setSearchWord(searchKeyWord);
                        model.save();
                    } else {
                        model.setCount(model.getCount() + 1);
                        model.setTime(System.currentTimeMillis());
                        model.save();
                    }
                    // 取消上一个词仍在进行的请求，以免其结果混入新的搜索
                    asyncHttpClient.cancelRequests(getApplicationContext(), true);
                    // A brand-new keyword always loads page 1 with the full-screen loading view.
                    loadContentData(true, true);
                }
            }
        });
        // 点击键盘搜索
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean res = false;
                // Only the keyboard's Go key triggers a search; other actions return false so the
                // system handles them.
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    searchBtn.performClick();
                    res = true;
                }
                return res;
            }
        });

        // Toggles the filter panel: opening flips the arrow from 0 to 180 degrees, shows the touch
        // mask and scrolls listViewBox by the panel's negative height; closing reverses each step.
        collectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectBox.isSelected()) {
                    collectBox.setSelected(false);
                    rotateAnim(180, 0, 300);
                    setGone(touchBox);
                    listViewBox.smoothScrollTo(0, 250);
                } else {
                    rotateAnim(0, 180, 300);
                    collectBox.setSelected(true);
                    setVisible(touchBox);
                    listViewBox.smoothScrollTo(-themeTypeBox.getHeight(), 250);
                }

            }
        });
        // A click listener, even an empty one, makes the panel clickable, so taps on it are
        // consumed rather than reaching the list underneath.
        themeTypeBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {             
            }
        });
        // While visible, the mask eats every touch on the list (returns true) and the first one
        // closes the panel.
        touchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (collectBox.isSelected()) {
                    collectBox.performClick();
                }
                return true;
            }
        });

        collectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectBox.isSelected()) {
                    collectBox.setSelected(false);
                    rotateAnim(180, 0, 300);
                    setGone(touchBox);
                    listViewBox.smoothScrollTo(0, 250);
                } else {
                    rotateAnim(0, 180, 300);
                    collectBox.setSelected(true);
                    setVisible(touchBox);
                    listViewBox.smoothScrollTo(-themeTypeBox.getHeight(), 250);
                }

            }
        });
        themeTypeBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {             
            }
        });
        touchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {
                if (collectBox.isSelected()) {
                    collectBox.performClick();
                }
                return true;
            }
        });

        pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Pull-to-refresh adds header views to the ListView, so they are subtracted; with
                // one header, a tap at position 3 opens item 2.
                ContentListDocModel docModel = adapter.getItem(position
                    - pullView.getRefreshableView().getHeaderViewsCount());
                // Subject documents open a back-titled subject screen; any other file type opens
                // the detail screen with the image and an empty real-time value.
                if (docModel.getFileType().equals(CommonConstant.SUBJECT_FILE_TYPE)) {
                    Intent intent = new Intent(SearchActivity.this, CommonBackActivity.class);
                    intent.putExtra("intent_type", CommonBackActivity.IntentType.SUBJECT);
                    intent.putExtra("back_str", getString(R.string.subject_title));
                    intent.putExtra("docId", docModel.getDocId());
                    intent.putExtra("docTitle", docModel.getDocTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchActivity.this, ContentDetailActivity.class);
                    intent.putExtra("docId", docModel.getDocId());
                    intent.putExtra("docTitle", docModel.getDocTitle());
                    intent.putExtra("docImage", docModel.getImage());
                    intent.putExtra("docRealTime", "");
                    startActivity(intent);
                }
            }
        });
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Gestures during a running request are ignored, leaving that request's callbacks
                // to finish the refresh.
                if (!isRefereshing) {
                    refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(
                        String.valueOf(MyDateUtil.convertTime(getApplicationContext(), System.currentTimeMillis()))
                                + getString(R.string.update_str));
                    // With results already shown and no filter change, page 1 is reloaded quietly
                    // without the full-screen loader; otherwise the flag is cleared and page 1
                    // loads with it.
                    if (adapter.getCount() > 0 && !isHandRefresh) {
                        loadContentData(false, true);
                    } else {
                        isHandRefresh = false;
                        loadContentData(true, true);
                    }
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up asks for currPage; after a filter click currPage is 1, so the else
                // branch effectively restarts from page 1 with the full-screen loader.
                if (!isRefereshing) {
                    if (adapter.getCount() > 0 && !isHandRefresh) {
                        loadContentData(false, false);
                    } else {
                        isHandRefresh = false;
                        loadContentData(true, false);
                    }
                }
            }
        });

    }

    /**
     * Rotates the arrow image around its own centre; setFillAfter keeps the final angle, so the
     * arrow stays flipped while the panel is open.
     */
    private void rotateAnim(float fromDegrees, float toDegrees, int duration) {

        RotateAnimation rotateAnimation =
            new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(duration);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        themeTypeImg.startAnimation(rotateAnimation);
    }

    /**
     * 加载搜索结果
     */
    private void loadContentData(final boolean isInitViews, final boolean isRefresh) {
        // Set before sending so repeated gestures are blocked until a callback clears it.
        isRefereshing = true;
        RequestParams params = null;
        // A refresh always asks for page 1; otherwise the stored next page is used. The keyword
        // and both filter lists are sent in either case.
        if (isRefresh) {
            tCurrPage = 1;
            params =
                SearchRestful.createParams(getApplicationContext(), searchKeyWord, 1, CommonConstant.PAGE_SIZE, themeStrs, typeStrs);
        } else {
            tCurrPage = currPage;
            params =
                SearchRestful.createParams(getApplicationContext(), searchKeyWord, tCurrPage, CommonConstant.PAGE_SIZE, themeStrs,
                    typeStrs);
        }
        SearchRestful.getListInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // isInitViews picks whether the loading view covers the whole content area or the
                // list stays visible.
                showLoadViewStub(isInitViews);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
                // Callbacks arriving after the activity started finishing are dropped so no views
                // are touched.
                if (!isFinishing()) {
                    isRefereshing = false;
                    pullView.onRefreshComplete();
                    // 失败
                    if (response == null) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                        showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                            @Override
                            public void callback() {
                                loadContentData(true, true);
                            }
                        }, isInitViews);
                    } else if (response instanceof ErrorModel) {
                        ErrorModel model = (ErrorModel)response;
                        ToastUtil.showToast(getApplicationContext(), model.getResultDesc());
                        showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                            @Override
                            public void callback() {
                                loadContentData(true, true);
                            }
                        }, isInitViews);
                    } else if (response instanceof ContentListInfoModel) {
                        ContentListInfoModel listModel = (ContentListInfoModel)response;
                        // Paging advances even when the page holds no documents.
                        currPage = tCurrPage + 1;
                        if (listModel.getDocList() != null) {
                            // Page 1 replaces the list; later pages are appended.
                            if (tCurrPage == 1) {
                                adapter.resetContentListDocList(listModel.getDocList());
                            } else {
                                adapter.addContentListDocList(listModel.getDocList());
                            }
                            hideViewStub();
                            adapter.notifyDataSetChanged();
                        } else {
                            showEmptyViewStub(getString(R.string.search_no_data), isInitViews);
                        }
                        // When the list holds as many items as the server's total, pull-up is
                        // switched off; for example 45 items of a total of 45 leaves only
                        // pull-down, while 20 of 45 keeps both.
                        if (adapter.getCount() >= listModel.getCountSize()) {
                            pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            pullView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String resultString,
                Object response) {
                // Network or server failure: stops the spinner, shows a retry placeholder that
                // restarts from page 1, and shows a toast.
                if (!isFinishing()) {
                    isRefereshing = false;
                    pullView.onRefreshComplete();
                    showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                        @Override
                        public void callback() {
                            loadContentData(true, true);
                        }
                    }, isInitViews);
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                }
            }

            @Override
            protected Object parseResponse(String result) throws Throwable {
                LogUtil.e("", "result=" + result);
                return SearchParse.parse(result);
            }
        });

    }

    /**
     * Exposes the in-flight flag to other classes.
     */
    public boolean isRefereshing() {
        return isRefereshing;
    }

    public void setRefereshing(boolean isRefereshing) {
        this.isRefereshing = isRefereshing;
    }

}
