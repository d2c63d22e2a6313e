/*
 * Shows the user's favourite documents in a pull-to-refresh list, first filled from a cached JSON
 * copy and then reloaded page by page from the server, optionally filtered by theme and type
 * choices taken from the cached search history. initData builds the list adapter and the two
 * filter-grid adapters, and initViews attaches them to the views, so initData has to run first.
 * initWidgetActions wires the panel toggle, item clicks, long-press delete and pull handlers, then
 * puts the list into its refreshing state. The pull handlers call loadContentData, which shares
 * the page counters and the isRefereshing flag with them. loadEditData deletes one favourite on
 * the server and drops its row locally.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.CacheDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.SearchModel;
import com.pelsavio.bravimex.baike.logic.parse.FavorEditParse;
import com.pelsavio.bravimex.baike.logic.parse.FavorListParse;
import com.pelsavio.bravimex.baike.logic.parse.SearchHistoryParse;
import com.pelsavio.bravimex.baike.logic.restful.FavorEditRestful;
import com.pelsavio.bravimex.baike.logic.restful.FavorListRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.util.MyDateUtil;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.activity.ContentDetailActivity;
import com.pelsavio.bravimex.baike.ui.adapter.FavorItemAdapter;
import com.pelsavio.bravimex.baike.ui.adapter.ThemeTypeItemAdapter;
import com.pelsavio.bravimex.baike.ui.provider.event.UpdateFavorEvent;
import com.pelsavio.bravimex.baike.ui.view.FavFrameLayout;
import com.pelsavio.bravimex.baike.ui.view.HomeDirectionInterceptView;
import com.pelsavio.bravimex.baike.ui.view.LoadDataView;
import com.calneren.android.utils.log.LogUtil;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.apache.http.Header;

public class FavorFragment extends BaseContentFragment {

    private HomeDirectionInterceptView favPrompt;
    private LinearLayout collectBox;
    private LinearLayout themeTypeBox;
    private ImageView themeTypeImg;
    private PullToRefreshListView pullView;
    /**
     * Container moved by smoothScrollTo when the filter panel is opened or closed.
     */
    private FavFrameLayout listViewBox;
    private ListView listView;

    private GridView themeGridView;
    private GridView typeGridView;
    private ThemeTypeItemAdapter typeAdapter;
    private ThemeTypeItemAdapter themeAdapter;

    private FavorItemAdapter adapter;
    private ImageLoader mImageLoader;
    /**
     * Overlay shown only while the filter panel is open, so that a touch on the list area closes
     * the panel.
     */
    private FrameLayout touchBox;

    /**
     * Page to request on the next load-more; it becomes tCurrPage + 1 after each successful list
     * reply and is reset to 1 when a filter selection changes.
     */
    private int currPage = 1;

    /**
     * The library's constructor arguments are the no-response workaround flag and the HTTP and
     * HTTPS ports; one client serves both list and delete requests.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

    /**
     * Arguments are an empty Bundle; the fragment reads no arguments in the code shown.
     */
    public static FavorFragment newInstance() {
        FavorFragment fragment = new FavorFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
            /*默认加载，无需触发后台获取数据*/
        mImageLoader = ImageLoader.getInstance();
        ContentListInfoModel contentListInfoModel;
        List<ContentListDocModel> dbList = null;
        // This cache holds the raw reply of the last unfiltered first page, saved in
        // loadContentData, so rows can show before any network reply.
        String dbJsonStr = CacheDBUtil.getInstance(getApplicationContext()).getFavorDBInfo();
        // Any parse or cast exception is swallowed, leaving dbList null, and the adapter is built
        // with that null list.
        try {
            contentListInfoModel = (ContentListInfoModel) FavorListParse.parse(dbJsonStr);
            dbList = contentListInfoModel.getDocList();
        } catch (Exception e) {
        }
        adapter = new FavorItemAdapter(context, mImageLoader, dbList);
        // Whenever a change leaves the adapter with no rows, for example after loadEditData
        // removes the last favourite, the "no favourites" stub is shown.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                if(adapter.getCount() <= 0){
                    showEmptyViewStub(getString(R.string.favor_no_data), true);
                }
            }

            @Override
            public void onInvalidated() {
                super.onInvalidated();
                if(adapter.getCount() <= 0){
                    showEmptyViewStub(getString(R.string.favor_no_data), true);
                }
            }
        });

        // The cached search history supplies the theme and type options; if it does not parse to a
        // SearchModel, searchModel stays null, both grids get null lists and initViews hides the
        // filter controls.
        String jsonStr = CacheDBUtil.getInstance(getApplicationContext()).getSearchHistoryInfo();
        Object object = SearchHistoryParse.parse(getApplicationContext(), jsonStr, false);
        if(object != null && object instanceof SearchModel){
            searchModel = (SearchModel)object;
        }

        // The callback reads isRefereshing each time it is called, so the adapter sees the current
        // load state rather than a copy.
        themeAdapter = new ThemeTypeItemAdapter(getApplicationContext(), searchModel == null ? null : searchModel.getSearchThemeList(), new ThemeTypeItemAdapter.CheckIsRefresh() {
            @Override
            public boolean isRefreshing() {
                return isRefereshing;
            }
        });
        // A new theme selection replaces themeStrs, restarts paging at 1 and sets isHandRefresh so
        // that onPullDownToRefresh takes the branch that shows the loading stub.
        themeAdapter.setOnItemClickListener(new ThemeTypeItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<String> selectedStrs) {
                themeStrs = selectedStrs;
                currPage = 1;
                isHandRefresh = true;
                pullView.handlePullDownRefreshing();
            }
        });
        // Type options mirror the theme grid; their selection goes to typeStrs and triggers the
        // same kind of reload.
        typeAdapter = new ThemeTypeItemAdapter(getApplicationContext(), searchModel == null ? null : searchModel.getSearchTypeList(), new ThemeTypeItemAdapter.CheckIsRefresh() {
            @Override
            public boolean isRefreshing() {
                return isRefereshing;
            }
        });
        typeAdapter.setOnItemClickListener(new ThemeTypeItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(List<String> selectedStrs) {
                typeStrs = selectedStrs;
                currPage = 1;
                isHandRefresh = true;
                pullView.handlePullDownRefreshing();
            }
        });
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favor, container, false);
        super.initWidgetActions(view);
        favPrompt = (HomeDirectionInterceptView)view.findViewById(R.id.fav_direction_box);
        // The guide view is hidden once the settings record it as read.
        if(SettingDBUtil.getInstance(getApplicationContext()).isFavRead()){
            setGone(favPrompt);
        }else{
            setVisible(favPrompt);
        }
        collectBox = (LinearLayout)view.findViewById(R.id.collect_btn_box);
        themeTypeBox = (LinearLayout)view.findViewById(R.id.theme_type_box);
        themeTypeImg = (ImageView)view.findViewById(R.id.collect_theme_type_img);
        pullView = (PullToRefreshListView)view.findViewById(R.id.list_view);
        listViewBox = (FavFrameLayout)view.findViewById(R.id.list_view_box);
        touchBox = (FrameLayout)view.findViewById(R.id.list_touch_box);
        // The panel starts closed (collectBox is unselected below), so the overlay starts hidden.
        setGone(touchBox);

        // The pull-to-refresh widget wraps a plain ListView; image loading is paused both while
        // scrolling and while flinging.
        listView = pullView.getRefreshableView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));
        listView.setAdapter(adapter);

        themeGridView = (GridView)view.findViewById(R.id.theme_grid_view);
        themeGridView.setAdapter(themeAdapter);
        themeGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        typeGridView = (GridView)view.findViewById(R.id.type_grid_view);
        typeGridView.setAdapter(typeAdapter);
        typeGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        super.initViewStub(view, R.color.white);
        View line2View = view.findViewById(R.id.line_view2);
        RelativeLayout themeTypAllBox = (RelativeLayout)view.findViewById(R.id.theme_type_all_box);
        // Without a SearchModel there are no filter options, so the toggle button, its divider and
        // the whole filter area are hidden.
        if(searchModel == null){
            setGone(collectBox);
            setGone(line2View);
            setGone(themeTypAllBox);
        }else{
            setVisible(collectBox);
            setVisible(line2View);
            setVisible(themeTypAllBox);
        }
        // The listener removes itself on the first layout pass and does nothing else.
        collectBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                collectBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // The selected state of collectBox is the open/closed flag of the filter panel, read by
        // every touch handler below.
        collectBox.setSelected(false);
        super.initViews();

        return view;
    }

    @Override
    protected void viewStubEvent() {
        // A touch on the load or empty stub closes an open panel; returning false leaves the touch
        // to the stub as well.
        loadDataView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(collectBox.isSelected()){
                    collectBox.performClick();
                }
                return false;
            }
        });
    }

    @Override
    protected void initWidgetActions() {
        // When the panel is open, the arrow rotates back from 180 to 0 degrees, the overlay is
        // hidden and listViewBox scrolls to 0. When it is closed, the arrow turns to 180, the
        // overlay appears and listViewBox scrolls to minus the panel height, e.g. -300 for a
        // 300-pixel panel.
        collectBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(collectBox.isSelected()){
                    collectBox.setSelected(false);
                    rotateAnim(180, 0, 300);
                    setGone(touchBox);
                    listViewBox.smoothScrollTo(0, 250);
                }else{
                    rotateAnim(0, 180, 300);
                    collectBox.setSelected(true);
                    setVisible(touchBox);
                    listViewBox.smoothScrollTo(-themeTypeBox.getHeight(), 250);
                }
            }
        });
        // Setting a listener makes the panel clickable, so taps on its empty space are consumed
        // there.
        themeTypeBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Returning true consumes every touch on the overlay, so the list beneath gets none while
        // the panel is open; the first event closes the panel and hides the overlay.
        touchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(collectBox.isSelected()){
                    collectBox.performClick();
                }
                return true;
            }
        });

        pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With one header view, list position 1 maps to adapter index 0.
                ContentListDocModel docModel = adapter.getItem(position - pullView.getRefreshableView().getHeaderViewsCount());
                // The detail screen receives the document id, image, title and release time under
                // these extra keys.
                Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
                intent.putExtra("docId", docModel.getDocId());
                intent.putExtra("docImage", docModel.getImage());
                intent.putExtra("docTitle", docModel.getDocTitle());
                intent.putExtra("docRealTime", docModel.getDocRelTime());
                startActivity(intent);
            }
        });

        pullView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // List positions include the pull-to-refresh header views, so the header count is
                // subtracted to get the adapter index. The delete reply removes the row by its
                // docId, as the list may have changed meanwhile.
                final ContentListDocModel docModel = adapter.getItem(position - pullView.getRefreshableView().getHeaderViewsCount());
                // The confirm action sits on the negative button and cancel on the positive one;
                // only confirm sends the delete request.
                new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.tips))
						.setMessage(getString(R.string.favor_delete_confirm))
						.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
                                loadEditData(docModel.getDocId());
							}
						}).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {// 取消按钮

                    public void onClick(DialogInterface dialog, int which) {

                    }

                }).create().show();
                return true;
            }
        });

        // On each pull event, the last-updated label is rebuilt from the time stored under the
        // "favor" key, which onPullDownToRefresh updates.
        pullView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> pullToRefreshBase, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
                long tag = SettingDBUtil.getInstance(getApplicationContext()).getRefreshTAG("favor");
                ILoadingLayout startLabels = pullToRefreshBase.getLoadingLayoutProxy(true, false);
                startLabels.setLastUpdatedLabel(new StringBuilder(String.valueOf(MyDateUtil.convertTime(getApplicationContext(), tag))).append(getString(R.string.update_str)).toString());
            }
        });

        // Both directions do nothing while a load is running. With rows present and no filter
        // change pending, a load runs without the loading stub. Otherwise it shows the stub and
        // clears isHandRefresh. Pull-down always asks for page 1 and pull-up for currPage.
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if(!isRefereshing){
                    if(adapter.getCount() > 0 && !isHandRefresh){
                        loadContentData(false, true);
                    }else{
                        loadContentData(true, true);
                        isHandRefresh = false;
                    }
                    // The refresh time is stored only when a pull-down actually starts a load.
                    SettingDBUtil.getInstance(getApplicationContext()).setRefreshTAG("favor");
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                if(!isRefereshing){
                    if(adapter.getCount() > 0 && !isHandRefresh){
                        loadContentData(false, false);
                    }else{
                        isHandRefresh = false;
                        loadContentData(true, false);
                    }
                }
            }
        });
        // Puts the list into its refreshing state without scrolling the header, which hands
        // control to the refresh listener above for the first load.
        pullView.setRefreshing(false);
    }

    @Subscribe
    public void updateFavorEvent(UpdateFavorEvent event){
        pullView.setRefreshing(false);
    }

    /**
     * Slides the filter panel vertically from startY to toY at a constant speed and keeps the end
     * position. It is made visible before a show starts and set to gone only after a hide ends.
     */
    private void showThemeTypeBox(final boolean isVisible, float startY, float toY, int time){
        TranslateAnimation headerAnim = new TranslateAnimation(0, 0, startY, toY);
        headerAnim.setInterpolator(new LinearInterpolator());
        headerAnim.setDuration(time);
        headerAnim.setFillAfter(true);
        headerAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!isVisible){
                    setGone(themeTypeBox);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if(isVisible){
            setVisible(themeTypeBox);
        }
        themeTypeBox.startAnimation(headerAnim);
    }

    /**
     * Rotates the arrow about its own centre; fillAfter keeps the final angle, so the arrow stays
     * at 180 degrees while the panel is open.
     */
    private void rotateAnim(float startAngle, float toAngle, int time){
        RotateAnimation rotate = new RotateAnimation(startAngle, toAngle, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setDuration(time);
        rotate.setFillAfter(true);
        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        themeTypeImg.startAnimation(rotate);
    }

    /**
     * Page number of the request in flight; currPage moves on from it only after a successful
     * reply.
     */
    private int tCurrPage = 0;
    /**
     * Set when a list request is built and cleared in its success and failure callbacks; the pull
     * handlers skip loading while it is true.
     */
    private boolean isRefereshing;
    /**
     * Set by a filter change so the next pull-down takes the stub-showing branch, then cleared
     * there.
     */
    private boolean isHandRefresh = false;
    /**
     * Any message posted here ends the pull-to-refresh animation.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            pullView.onRefreshComplete();
        }
    };
    /**
     * Null or empty filter lists mean no filter; only then is the first page written to the cache.
     */
    private SearchModel searchModel = null;
    private List<String> themeStrs = null;
    private List<String> typeStrs = null;
    /**
     * 加载数据
     */
    private void loadContentData(final boolean isInitViews, final boolean isRefresh){
        // isInitViews decides whether the loading stub is shown and is passed on to the error
        // stubs; isRefresh chooses page 1 or currPage. Example: after page 1 succeeds currPage is
        // 2; a pull-up then requests page 2, and on success currPage becomes 3 and the rows are
        // appended.
        isRefereshing = true;
        RequestParams params;
        if(isRefresh){
            tCurrPage = 1;
            params = FavorListRestful.createParams(context, 1, CommonConstant.PAGE_SIZE, themeStrs, typeStrs);
        }else{
            tCurrPage = currPage;
            params = FavorListRestful.createParams(context, tCurrPage, CommonConstant.PAGE_SIZE, themeStrs, typeStrs);
        }
        FavorListRestful.getListInfo(context, asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if(isInitViews){
                    showLoadViewStub(isInitViews);
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object response) {
                // If the fragment has no activity or the activity is finishing, the reply is
                // dropped before any view is touched, so isRefereshing is left as it was.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                isRefereshing = false;
                pullView.onRefreshComplete();
                // A null parse result shows a toast and a retry stub whose callback reloads page 1
                // with the loading stub.
                if(response == null){
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                    showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                        @Override
                        public void callback() {
                            loadContentData(true, true);
                        }
                    }, isInitViews);
                }else if(response instanceof ErrorModel){
                    ErrorModel error = (ErrorModel) response;
                    ToastUtil.showToast(getApplicationContext(), error.getResultDesc());
                    showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                        @Override
                        public void callback() {
                            loadContentData(true, true);
                        }
                    }, isInitViews);
                }else if(response instanceof ContentListInfoModel){
                    ContentListInfoModel listInfoModel = (ContentListInfoModel) response;
                    // currPage moves on even when the reply holds no document list.
                    currPage = tCurrPage + 1;
                    if(listInfoModel.getDocList() != null){
                        // A first-page reply replaces all rows; later pages are appended.
                        if(tCurrPage == 1){
                            adapter.resetContentListDocList(listInfoModel.getDocList());
                        }else{
                            adapter.addContentListDocList(listInfoModel.getDocList());
                        }
                        hideViewStub();
                        adapter.notifyDataSetChanged();
                    }else{
                        showEmptyViewStub(getString(R.string.favor_no_data), isInitViews);
                    }
                    // When the rows held reach the server's total, load-more is turned off; e.g. a
                    // total of 25 with 25 rows held gives pull-down only, while 20 held keeps both
                    // directions.
                    if(adapter.getCount() >= listInfoModel.getCountSize()){
                        pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }else{
                        pullView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    // Only an unfiltered first page is cached, so the seed read in initData always
                    // matches the unfiltered list.
                    if((tCurrPage == 1 && (themeStrs == null || themeStrs.isEmpty())&& (typeStrs == null || typeStrs.isEmpty()))){
                        CacheDBUtil.getInstance(getApplicationContext()).setFavorDBInfo(rawJsonData);
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                isRefereshing = false;
                pullView.onRefreshComplete();
                // A failed request shows a toast and the retry stub, whose callback reloads page
                // 1.
                showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                    @Override
                    public void callback() {
                        loadContentData(true, true);
                    }
                }, isInitViews);
                ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
            }

            @Override
            protected Object parseResponse(String rawJsonData) throws Throwable {
                // The parsed object becomes the response in onSuccess; null, ErrorModel and
                // ContentListInfoModel are the cases handled there.
                LogUtil.e("", "result=" + rawJsonData);
                return FavorListParse.parse(rawJsonData);
            }
        });
    }

    private void loadEditData(final String docId){
        RequestParams params = FavorEditRestful.createParams(context, docId, false);
        FavorEditRestful.getListInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object response) {
                // A String from FavorEditParse marks a successful delete; only the first row with
                // a matching docId is removed. The change notice lets the observer show the empty
                // stub once no rows remain.
                if(response != null && response instanceof String){
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (docId.equals(adapter.getItem(i).getDocId())) {
                            adapter.removeItemPosition(i);
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
            }

            @Override
            protected Object parseResponse(String result) throws Throwable {
                // The parse result decides in onSuccess whether the row is removed.
                return FavorEditParse.parse(result);
            }
        });
    }

    /**
     * Exposes the same in-flight flag that the pull handlers and the filter adapters check.
     */
    public boolean isRefereshing() {
        return isRefereshing;
    }

    public void setRefereshing(boolean isRefereshing) {
        this.isRefereshing = isRefereshing;
    }


}
