/*
 * Shows one channel's content list under a swipeable banner header, fed by paged list requests and
 * by a cached copy of the first page. When the fragment is created, initData parses any cached
 * JSON for the channel so the list and banners appear before a network reply arrives. initViews
 * builds the header and indicator dots from that cache. initWidgetActions then wires the pull,
 * click and page listeners and starts a refresh. Each pull calls loadContentData, and its reply
 * lands in onMySuccess, which rebuilds banners only for page 1, resets or appends the list,
 * switches pull modes and writes page 1 back to the cache; the isRefereshing flag and the two page
 * counters are shared between the pull listeners and these reply handlers.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.ContentInfoDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.ChannelModel;
import com.pelsavio.bravimex.baike.logic.model.ContentInfoDBModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListBannerModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ContentListInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.parse.ContentListParse;
import com.pelsavio.bravimex.baike.logic.restful.ContentListRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.util.MyDateUtil;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.activity.CommonBackActivity;
import com.pelsavio.bravimex.baike.ui.activity.ContentDetailActivity;
import com.pelsavio.bravimex.baike.ui.adapter.HomeContentHeaderPagerAdapter;
import com.pelsavio.bravimex.baike.ui.adapter.HomeContentItemAdapter;
import com.pelsavio.bravimex.baike.ui.view.HomeHeaderViewPager;
import com.pelsavio.bravimex.baike.ui.view.LoadDataView;
import com.calneren.android.utils.log.LogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

/**
 * 首页内容
 */
public class HomeContentItemFragment extends BaseContentFragment {
    //频道的model
    public static final String CHANNEL_MODEL = "model";
    /**
     * Argument key for the tab position; newInstance stores it as a serializable value and
     * initData reads it back with getInt.
     */
    public static final String POSITION = "position";

    /**
     * Copied from the arguments in initData, and 0 when there are no arguments.
     */
    private int position;
    /**
     * Set to true when a request is issued and set back to false when a reply is handled on a live
     * activity; while it is true, both pull listeners ignore new pulls.
     */
    private boolean isRefereshing;

    private LinearLayout indicator;
    /**
     * Holds one dot per banner, in the same order as the dots inside indicator, so
     * updateIndicatorViews can select a dot by index; it is emptied and refilled only when there
     * are two or more banners.
     */
    private List<ImageView> indicatorImgs;
    private TextView descText;
    private RelativeLayout headerBox;
    private HomeHeaderViewPager headerViewPager;
    private PullToRefreshListView pullView;
    private ListView listView;
    private HomeContentHeaderPagerAdapter headerPagerAdapter;
    private HomeContentItemAdapter adapter;
    private ImageLoader mImageLoader;
    /**
     * Banners from the cached page read in initData; null when nothing is cached or the cache did
     * not parse to a list model, and read only by initViews.
     */
    private List<ContentListBannerModel> dbBannerList;
    private ChannelModel channelModel;

    /**
     * Message code for the delayed, unanimated jump the banner pager makes after it lands on an
     * edge page.
     */
    private final int CIRCLE_INTENT = 199;
    /**
     * Besides CIRCLE_INTENT messages, this handler also runs the delayed hideViewStub posted by
     * onMySuccess; the null check covers a message that arrives before the pager exists.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CIRCLE_INTENT:
                    if (headerViewPager != null) {
                        headerViewPager.setCurrentItem(msg.arg1, false);
                    }
                    break;
            }
        }
    };

    /**
     * Channel and position travel as fragment arguments rather than constructor fields, and
     * initData reads them back from there.
     */
    public static HomeContentItemFragment newInstance(int position, ChannelModel model) {
        HomeContentItemFragment fragment = new HomeContentItemFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(POSITION, position);
        bundle.putSerializable(CHANNEL_MODEL, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Client owned by this fragment for its list requests, built with ports 80 and 443 for HTTP
     * and HTTPS.
     */
    private AsyncHttpClient asyncHttpClient =
            new AsyncHttpClient(false, 80, 443);

    /**
     * Page the next pull-up asks for; it starts at 1 and only a successful list reply moves it, to
     * the loaded page plus one.
     */
    private int currPage = 1;
    /**
     * Page of the request in flight, read by onMySuccess to choose reset or append; for example, a
     * refresh sets it to 1, success makes currPage 2, the next pull-up requests 2 and its success
     * makes currPage 3.
     */
    private int tCurrPage = 0;

    @Override
    protected void initData() {
        indicatorImgs = new LinkedList<ImageView>();
        mImageLoader = ImageLoader.getInstance();

        // Without arguments the channel is null, so the cache below is looked up under an empty
        // id, and the position falls back to 0.
        channelModel = (getArguments() != null) ? (ChannelModel) getArguments().getSerializable(CHANNEL_MODEL) : null;
        position = (getArguments() != null) ? getArguments().getInt(POSITION) : 0;

//		获取数据库数据
        ContentInfoDBModel infoDBModel = ContentInfoDBUtil.getModel(getApplicationContext(), channelModel == null ? "" : channelModel.getId());
        // The cache is used only if it parses to a list model; a null row or any other parse
        // result falls through to an empty adapter, and the early return skips that fallback.
        if (infoDBModel != null) {
            String jsonStr = infoDBModel.getJsonStr();
            Object object = ContentListParse.parse(jsonStr);
            if (object != null && object instanceof ContentListInfoModel) {
				ContentListInfoModel infoModel = (ContentListInfoModel) object;
				adapter = new HomeContentItemAdapter(context, mImageLoader, infoModel.getDocList());
				dbBannerList = infoModel.getBannerList();
				// The header adapter starts without banners; initViews hands it the cached banners
				// once the pager exists.
				headerPagerAdapter = new HomeContentHeaderPagerAdapter(getChildFragmentManager());
				return;
			}
        }

        adapter = new HomeContentItemAdapter(context, mImageLoader, null);
        headerPagerAdapter = new HomeContentHeaderPagerAdapter(getChildFragmentManager());
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_content_item, container, false);

        View headerView = inflater.inflate(R.layout.fragment_home_content_item_header, listView, false);
        headerViewPager = (HomeHeaderViewPager) headerView.findViewById(R.id.header_view_pager);
        // Keeps two pages on each side of the current one attached to the pager.
        headerViewPager.setOffscreenPageLimit(2);
        headerViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        headerBox = (RelativeLayout) headerView.findViewById(R.id.header_box);
        descText = (TextView) headerView.findViewById(R.id.desc_text);
        indicator = (LinearLayout) headerView.findViewById(R.id.indicator);
        headerViewPager.setAdapter(headerPagerAdapter);
        // Hides the whole header box whenever the pager has no pages and shows it otherwise;
        // invalidation is handled the same way.
        headerPagerAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                if (headerPagerAdapter.getCount() <= 0) {
                    setGone(headerBox);
                } else {
                    setVisible(headerBox);
                }
            }

            @Override
            public void onInvalidated() {
                onChanged();
            }
        });
        // Fires the observer once right away, so the box starts hidden until banners are set.
        headerPagerAdapter.notifyDataSetChanged();

        pullView = (PullToRefreshListView) view.findViewById(R.id.list_view);
        listView = pullView.getRefreshableView();
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        // Pauses image loading while the list scrolls and while it flings.
        listView.setOnScrollListener(new PauseOnScrollListener(mImageLoader, true, true));
        listView.setAdapter(adapter);
        super.initViewStub(view, R.color.content_bg_color);

        // Builds the header from the cached banners, using the same steps onMySuccess applies to a
        // fresh page 1.
        if (dbBannerList != null && !dbBannerList.isEmpty()) {
            int realCount = dbBannerList.size();
            String title = dbBannerList.get(0).getDocTitle();
            // Dots are made only for two or more banners; a single banner shows no dots.
            if (realCount > 1) {
                indicator.removeAllViews();
                indicatorImgs.clear();
                for (int i = 0; i < realCount; i++) {
                    ImageView img = new ImageView(getApplicationContext());
                    img.setImageResource(R.drawable.point);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Every dot after the first gets a left margin, so the dots are spaced without
                    // a gap before the first one.
                    if (indicator.getChildCount() > 0) {
                        lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.indicator_circle_margin);
                    }
                    indicator.addView(img, lp);
                    indicatorImgs.add(img);
                }
                updateIndicatorViews(0);
            }
            headerPagerAdapter.setContentListBannerList(dbBannerList);
            headerPagerAdapter.notifyDataSetChanged();

            // With two or more banners the pager starts on page 1, which onPageSelected maps to
            // dot 0; a single banner starts on page 0.
            if (dbBannerList.size() > 1) {
                headerViewPager.setCurrentItem(1, false);
            } else {
                headerViewPager.setCurrentItem(0, false);
            }
            descText.setText(title);
        } else {
            // With no cached banners the adapter is cleared, so the observer hides the header box.
            headerPagerAdapter.setContentListBannerList(null);
            headerPagerAdapter.notifyDataSetChanged();
        }
        return view;
    }

    @Override
    protected void initWidgetActions() {
        // While pulling, the label shows the time of the channel's last stored refresh, read from
        // SettingDBUtil by channel id.
        pullView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                long refreshTime = SettingDBUtil.getInstance(getApplicationContext()).getRefreshTAG(HomeContentItemFragment.this.channelModel.getId());
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(new StringBuilder(String.valueOf(MyDateUtil.convertTime(getApplicationContext(), refreshTime))).append(getString(R.string.update_str)).toString());
            }
        });
        pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label is set to the current time as soon as a pull-down refresh fires, even
                // when it is then ignored.
                refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(new StringBuilder(String.valueOf(MyDateUtil.convertTime(getApplicationContext(), System.currentTimeMillis()))).append(getString(R.string.update_str)).toString());
                if (isRefereshing) {
                    return;
                }
                // An empty list counts as a first load: isInitViews true shows the full loading
                // stub, otherwise the list stays visible; a pull-down always asks for page 1.
                if (adapter.getCount() <= 0) {
                    loadContentData(true, true);
                } else {
                    loadContentData(false, true);
                }
                // The refresh time is stored when the request is issued, not when it succeeds.
                SettingDBUtil.getInstance(getApplicationContext()).setRefreshTAG(channelModel.getId());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                if (isRefereshing) {
                    return;
                }
                // A pull-up asks for currPage, and its items are appended on success.
                if (adapter.getCount() <= 0) {
                    loadContentData(true, false);
                } else {
                    loadContentData(false, false);
                }
            }
        });

        pullView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has a header view, so the click position is shifted by the header count
                // before indexing the adapter. A tap on the header itself opens nothing.
                int index = position - listView.getHeaderViewsCount();
                if (index < 0 || index >= adapter.getCount()) {
                    return;
                }
                ContentListDocModel model = adapter.getItem(index);
                // Subject items open CommonBackActivity in subject mode with a back label string,
                // id and title; all other items open the detail screen with id, title, time and
                // image.
                if (model.getFileType().equals(CommonConstant.SUBJECT_FILE_TYPE)) {
                    Intent intent = new Intent(getActivity(), CommonBackActivity.class);
                    intent.putExtra("intent_type", CommonBackActivity.IntentType.SUBJECT);
                    intent.putExtra("back_str", getString(R.string.subject_title));
                    intent.putExtra("docId", model.getDocId());
                    intent.putExtra("docTitle", model.getDocTitle());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
                    intent.putExtra("docId", model.getDocId());
                    intent.putExtra("docTitle", model.getDocTitle());
                    intent.putExtra("docRealTime", model.getDocRelTime());
                    intent.putExtra("docImage", model.getImage());
                    startActivity(intent);
                }
            }
        });

        headerViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                int pageIndex = position;
                // Page 0 maps to page count-2 and the last page maps to page 1, and the jump is
                // made 500 ms later through mHandler; for example, with 5 pages, selecting page 0
                // jumps to 3 and selecting page 4 jumps to 1.
                if (position == 0) {
                    pageIndex = headerPagerAdapter.getCount() - 2;
                } else if (position == headerPagerAdapter.getCount() - 1) {
                    pageIndex = 1;
                }
                if (pageIndex != position) {
                    Message msg = mHandler.obtainMessage();
                    msg.what = CIRCLE_INTENT;
                    msg.arg1 = pageIndex;
                    mHandler.sendMessageDelayed(msg, 500l);
                }
                // The title is looked up with the raw position, not the mapped one; a null model
                // leaves the previous title in place.
                ContentListBannerModel model = headerPagerAdapter.getContentListBannerModel(position);
                if (model != null) {
                    descText.setText(model.getDocTitle());
                }
                // Inner pages map to dot position-1, page 0 maps to the last dot and the last page
                // maps to dot 0; with 5 pages (three dots), page 0 selects dot 2, page 4 dot 0 and
                // page 2 dot 1.
                if (position == 0) {
                    updateIndicatorViews(headerPagerAdapter.getCount() - 3);
                } else if (position == headerPagerAdapter.getCount() - 1) {
                    updateIndicatorViews(0);
                } else {
                    updateIndicatorViews(position - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Enters the refreshing state without the scroll animation, so the first load goes through
        // the refresh listener set above.
        pullView.setRefreshing(false);
    }

    /**
     * Selects the dot at item and deselects the rest; an item outside the list's range leaves
     * every dot deselected.
     */
    protected void updateIndicatorViews(int item) {
        if (indicatorImgs != null) {
            int size = indicatorImgs.size();
            for (int i = 0; i < size; i++) {
                if (item == i) {
                    indicatorImgs.get(i).setSelected(true);
                } else {
                    indicatorImgs.get(i).setSelected(false);
                }
            }
        }
    }

    /**
     * isInitViews chooses whether the full-screen stub appears while loading and on an empty or
     * failed reply; isRefresh chooses page 1 or currPage, and both ask for PAGE_SIZE items.
     */
    private void loadContentData(final boolean isInitViews, boolean isRefresh) {
        isRefereshing = true;

        RequestParams params = null;
        if (isRefresh) {
            tCurrPage = 1;
            params = ContentListRestful.createParams(context, channelModel.getId(), 1, CommonConstant.PAGE_SIZE);
        } else {
            tCurrPage = currPage;
            params = ContentListRestful.createParams(context, channelModel.getId(), tCurrPage, CommonConstant.PAGE_SIZE);
        }

        ContentListRestful.getListInfo(context, asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The loading stub is shown only for a first load.
                showLoadViewStub(isInitViews);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object obj) {
                onMySuccess(rawJsonData, obj, isInitViews);
            }

            @Override
            public Object parseResponse(String result) throws Throwable {
                // Logs the raw body, then parses it with the same ContentListParse used on the
                // cached copy in initData.
                LogUtil.e("", "result=" + result);
                return ContentListParse.parse(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object errorResponse) {
                // A reply that arrives after the activity is gone or finishing touches no views.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                isRefereshing = false;
                pullView.onRefreshComplete();
                ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                // Retrying from the empty view calls setRefreshing, so the retry goes back through
                // the pull-down listener.
                showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                    @Override
                    public void callback() {
                        pullView.setRefreshing();
                    }
                }, isInitViews);
            }
        });
    }

    /**
     * obj is expected to be null, an ErrorModel or a ContentListInfoModel; any other value only
     * clears the refresh state and finishes the pull.
     */
    private void onMySuccess(final String rawJsonData, Object obj, final boolean isInitViews) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        isRefereshing = false;
        pullView.onRefreshComplete();
        // A null parse result is handled like a network failure, with a toast and a retryable
        // empty view.
        if (obj == null) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
            showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                @Override
                public void callback() {
                    pullView.setRefreshing();
                }
            }, isInitViews);
        } else if (obj instanceof ErrorModel) {
            ErrorModel model = (ErrorModel) obj;
            ToastUtil.showToast(getApplicationContext(), model.getResultDesc());
            showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                @Override
                public void callback() {
                    pullView.setRefreshing();
                }
            }, isInitViews);
        } else if (obj instanceof ContentListInfoModel) {
            final ContentListInfoModel contentListInfoModel = (ContentListInfoModel) obj;
            // currPage changes only here, so a failed pull-up leaves it unchanged and the same
            // page is asked for again.
            currPage = tCurrPage + 1;
            // Banners are rebuilt only on page 1; pull-up pages leave the header as it is.
            if (tCurrPage == 1) {
                if ((contentListInfoModel.getBannerList() != null) && (!contentListInfoModel.getBannerList().isEmpty())) {
                    String title = contentListInfoModel.getBannerList().get(0).getDocTitle();
                    int realCount = ((contentListInfoModel.getBannerList() == null) || (contentListInfoModel.getBannerList().isEmpty())) ? 0 : contentListInfoModel.getBannerList().size();
                    if (realCount > 1) {
                        indicator.removeAllViews();
                        indicatorImgs.clear();
                        for (int i = 0; i < realCount; i++) {
                            ImageView img = new ImageView(getApplicationContext());
                            img.setImageResource(R.drawable.point);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            if (indicator.getChildCount() > 0) {
                                lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.indicator_circle_margin);
                            }
                            indicator.addView(img, lp);
                            indicatorImgs.add(img);
                        }
                        updateIndicatorViews(0);
                    }
                    headerPagerAdapter.setContentListBannerList(contentListInfoModel.getBannerList());
                    headerPagerAdapter.notifyDataSetChanged();
                    if (contentListInfoModel.getBannerList().size() > 1) {
                        headerViewPager.setCurrentItem(1, false);
                    } else {
                        headerViewPager.setCurrentItem(0, false);
                    }
                    descText.setText(title);
                } else {
                    headerPagerAdapter.setContentListBannerList(null);
                    headerPagerAdapter.notifyDataSetChanged();
                }
            }
            // Page 1 replaces the list and later pages append to it; the stub is hidden 300 ms
            // after the adapter is notified.
            if ((contentListInfoModel.getDocList() != null) && (!contentListInfoModel.getDocList().isEmpty())) {
                if (tCurrPage == 1) {
                    adapter.resetContentListDocList(contentListInfoModel.getDocList());
                } else {
                    adapter.addContentListDocList(contentListInfoModel.getDocList());
                }
                adapter.notifyDataSetChanged();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideViewStub();
                    }
                }, 300l);
            } else {
                // An empty doc list shows the empty stub without a retry callback, and the adapter
                // keeps whatever items it already had.
                showEmptyViewStub(isInitViews);
            }

            // Pull-up is disabled once the list holds the server's total; for example, with a
            // total of 45 and three pages of 15 loaded, only pull-down remains.
            if (adapter.getCount() >= contentListInfoModel.getCountSize()) {
                pullView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            } else {
                pullView.setMode(PullToRefreshBase.Mode.BOTH);
            }

            // Page 1's raw JSON is saved on a background thread under the channel id and the
            // current user id, and initData reads this cache on the next start.
            if (tCurrPage == 1) {
                new Thread() {
                    @Override
                    public void run() {
                        ContentInfoDBModel model = new ContentInfoDBModel();
                        model.setClassId(HomeContentItemFragment.this.channelModel.getId());
                        model.setJsonStr(rawJsonData);
                        model.setUserId(UserDBUtil.getInstance(context).getUserId());
                        model.save();
                    }
                }.start();
            }
        }
    }
}
