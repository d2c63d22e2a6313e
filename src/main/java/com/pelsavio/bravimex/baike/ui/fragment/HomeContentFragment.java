/*
 * Builds the home screen: a horizontal channel strip bound to a paging view of channel content,
 * plus search and channel-management buttons. initData creates the channel list and pager adapter,
 * and initViews then binds that adapter to the pager, so initData must run first. After the views
 * are set up, two network requests run. One compares the server's version with the installed
 * version name, and the other counts unsent feedback items. Each result is stored through
 * SettingDBUtil and posted on the event bus. A bus event carrying new channel JSON rebuilds the
 * strip and pager, and when the view is destroyed the visible channel JSON is written to the
 * cache.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelsavio.bravimex.baike.logic.db.CacheDBUtil;
import com.pelsavio.bravimex.baike.logic.db.FeedbackDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.model.ChannelInfoModel;
import com.pelsavio.bravimex.baike.logic.model.FeedbackModel;
import com.pelsavio.bravimex.baike.logic.model.UpdateModel;
import com.pelsavio.bravimex.baike.logic.parse.ChannelParse;
import com.pelsavio.bravimex.baike.logic.parse.FeedbackListParse;
import com.pelsavio.bravimex.baike.logic.parse.UpdateParse;
import com.pelsavio.bravimex.baike.logic.restful.FeedbackListRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.restful.UpdateRestful;
import com.pelsavio.bravimex.baike.ui.activity.CommonBackActivity;
import com.pelsavio.bravimex.baike.ui.activity.SearchActivity;
import com.pelsavio.bravimex.baike.ui.adapter.HomeContentPagerAdapter;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.provider.event.MessageEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.UpdateChannelEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.UpgradeAppEvent;
import com.pelsavio.bravimex.baike.ui.view.HomeDirectionInterceptView;
import com.pelsavio.bravimex.baike.ui.view.HomeViewPager;
import com.pelsavio.bravimex.baike.ui.view.MyHorizontalScrollView;
import com.calneren.android.utils.app.AppUtil;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.squareup.otto.Subscribe;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class HomeContentFragment extends BaseChannelFragment {

    private LinearLayout homeCategoryBox;
    private HomeViewPager homeViewPager;

    private ImageButton navManageBtn;
    private LinearLayout scrollBox;

    private Button searchBtn;
    private HomeDirectionInterceptView homeDirectionInterceptView;

    /**
     * Time in milliseconds of the last accepted tap on the manage button. It starts at 0, so the
     * first tap always passes the 1000 ms check.
     */
    private long lastClick;

    /**
     * This Handler is created with the fragment, so the work it posts runs on the thread that
     * built the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * One loopj client serves both the update request and the feedback request. The arguments turn
     * off the NoHttpResponseException workaround and use ports 80 for http and 443 for https.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

    /**
     * The arguments bundle is empty; this fragment reads nothing from it.
     */
    public static HomeContentFragment newInstance() {
        HomeContentFragment fragment = new HomeContentFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        // The list starts empty, and the adapter holds this same instance. udpateChannelEvent
        // later swaps in a new list and hands it over through setChannelList.
        orderChanelList = new LinkedList<>();
        // 添加FragmentPagerAdapter
        pagerAdapter = new HomeContentPagerAdapter(getChildFragmentManager(), orderChanelList);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 第1步,先找到根布局
        View view = inflater.inflate(R.layout.fragment_home_content, container, false);

        // 第2步,找到各个子布局
        homeViewPager = (HomeViewPager) view.findViewById(R.id.home_view_pager);
        homeCategoryBox = (LinearLayout) view.findViewById(R.id.home_category_box);
        scrollBox = (LinearLayout) view.findViewById(R.id.scroll_box);

        // 第3步,给ViewPager绑定适配器
        homeViewPager.setAdapter(pagerAdapter);
        homeViewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);

        scrollView = (MyHorizontalScrollView) view.findViewById(R.id.scroll_view);

        navManageBtn = (ImageButton) view.findViewById(R.id.nav_manage_btn);

        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setViewPager(homeViewPager);// ViewPager绑定在ScrollView上

        searchBtn = (Button) view.findViewById(R.id.search_btn);

        homeDirectionInterceptView = (HomeDirectionInterceptView) view.findViewById(R.id.home_direction_box);
        // The stored "home read" flag decides whether the guide overlay covers the home screen.
        // Once it is set, the overlay stays gone on later launches.
        boolean isHomeRead = SettingDBUtil.getInstance(getApplicationContext()).isHomeRead();

        // 根据isHomeRead切换homeDirectionInterceptView的显示
        if (isHomeRead) {
            setGone(homeDirectionInterceptView);
        } else {
            setVisible(homeDirectionInterceptView);
        }
        super.initWidgetActions(view);
        // With a zero delay, the two requests are queued on the handler instead of running inline.
        // They start only after this method has returned the view and the current message has
        // finished.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadUpdateData();
                loadFeedbackData();
            }
        }, 0);

        super.initViews();
        return view;// 第x+1步,返回根布局
    }

    @Override
    protected void initWidgetActions() {
        // Each layout pass of the strip reports its height, and the category box is resized to
        // match. The null check skips boxes that have no layout params yet, which is the case when
        // they are not attached to a parent.
        scrollView.setGlobalLayoutListener(new MyHorizontalScrollView.GlobalLayoutListener() {
            @Override
            public void onGlobalLayout(int height) {
                ViewGroup.LayoutParams lp = homeCategoryBox.getLayoutParams();
                if (lp != null) {
                    lp.height = height;
                    homeCategoryBox.requestLayout();
                }
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
            }
        });

        navManageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are debounced: one counts only if more than 1000 ms have passed since the
                // last accepted tap. For example, taps at 5000 and 5600 ms open the screen only
                // once. lastClick is updated even when channelInfoModel is still null, so nothing
                // opens until channels are loaded.
                if (System.currentTimeMillis() - lastClick > 1000) {
                    lastClick = System.currentTimeMillis();
                    if (channelInfoModel != null) {
                        Intent intent = new Intent(getActivity(), CommonBackActivity.class);
                        intent.putExtra("intent_type", CommonBackActivity.IntentType.NAV_MANAGE);
                        intent.putExtra("back_str", getString(R.string.nav_title));
                        // The management screen receives the raw JSON string of the visible
                        // channels, not the parsed model.
                        intent.putExtra("jsonStr", visiableChannelInfo);
                        startActivity(intent);
                    }
                }
            }
        });

        loadChannelInfo();
    }

    /**
     * Bus handler for edited channel configurations. The JSON string is stored before parsing, so
     * saveEvent later persists it even if the parse does not yield a ChannelInfoModel; in that
     * case the strip and pager are left as they were.
     */
    @Subscribe
    public void udpateChannelEvent(UpdateChannelEvent event) {
        visiableChannelInfo = event.getJsonStr();
        Object object = ChannelParse.parse(getApplicationContext(), false, visiableChannelInfo);

        if (object != null && object instanceof ChannelInfoModel) {
            channelInfoModel = ((ChannelInfoModel) object);
            orderChanelList = channelInfoModel.getOrderChannelList();
            scrollView.resetViews(orderChanelList);

            if (pagerAdapter != null) {
                pagerAdapter.setChannelList(orderChanelList);
                // Setting the same adapter again makes the pager drop and rebuild its pages for
                // the new list. It then jumps to the first channel without a scroll animation.
                homeViewPager.setAdapter(pagerAdapter);
                homeViewPager.setCurrentItem(0, false);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The channel JSON is persisted before the stored update marker is cleared, and both
        // happen whenever the view is torn down.
        saveEvent();
        SettingDBUtil.getInstance(getApplicationContext()).clearUpdateNew();
    }

    /**
     * With no background channel copy, the visible JSON is written directly on the calling thread.
     * With one, both strings go to updateChannelInfo on a new thread. A null visible JSON writes
     * nothing in either case.
     */
    private void saveEvent() {
        if (backgroudChannelInfo == null) {
            if (visiableChannelInfo != null) {
                CacheDBUtil.getInstance(getApplicationContext()).setChannelInfo(visiableChannelInfo);
            }
        } else if (visiableChannelInfo != null) {
            new Thread() {
                public void run() {
                    CacheDBUtil.getInstance(getApplicationContext()).updateChannelInfo(visiableChannelInfo,
                            backgroudChannelInfo);
                };
            }.start();
        }
    }

    /**
     * parseResponse turns the body into an UpdateModel through UpdateParse, and onSuccess receives
     * that parsed object along with the raw string.
     */
    private void loadUpdateData() {
        RequestParams params = UpdateRestful.createParams(getApplicationContext());
        UpdateRestful.reqData(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            /**
             * 获得服务器数据
             * <p/>
             * 1.如果程序没有新版本，不予处理
             * 2.如果有新版本，则将Update数据存入DB之中，并发出事件
             */
            @Override
            public void onSuccess(int statusCode, Header[] headers, String result, Object obj) {
                if (obj != null && obj instanceof UpdateModel) {
                    UpdateModel updateModel = (UpdateModel) obj;
                    String model_version = updateModel.getVersion();
                    String current_version = AppUtil.getVersionName(getApplicationContext());
                    // Any difference in the version string counts as a new version, not only a
                    // higher one. For example, a server "2.1" against an installed "2.1.0" is
                    // marked new.
                    if (!model_version.equals(current_version)) {
                        updateModel.setNewApp(true);
                        // The raw JSON response is stored, not the parsed model.
                        SettingDBUtil.getInstance(getApplicationContext()).setUpdateNew(result);
                        BusProvider.getInstance().post(new UpgradeAppEvent(updateModel));
                        // Besides posting on the bus, a second event instance goes straight to
                        // this fragment's own upgradeEvent handler.
                        upgradeEvent(new UpgradeAppEvent(updateModel));
                    }
                }
            }

            // Failed requests are ignored: nothing is stored and no event is sent.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString,
                    Object errorResponse) {

            }

            @Override
            protected Object parseResponse(String response) throws Throwable {
                return UpdateParse.parse(response);// UpdateParse类就是一个解析类,专门解析response
            }
        });
    }

    /**
     * The docRelTime of the first cached feedback item is sent as a request parameter. With an
     * empty or null cache, null is passed to createParams instead.
     */
    private void loadFeedbackData() {
        String docRelTime = null;
        List<FeedbackModel> dbModels = FeedbackDBUtil.getFeedbackList(getApplicationContext());
        if (dbModels != null && !dbModels.isEmpty()) {
            docRelTime = dbModels.get(0).getDocRelTime();
        }

        RequestParams params = FeedbackListRestful.createParams(getApplicationContext(), docRelTime);
        FeedbackListRestful.getListInfo(getApplicationContext(), asyncHttpClient, params,
                new MyJsonHttpResponseHandler() {

                    @Override
                    protected Object parseResponse(String paramString) throws Throwable {
                        LogUtil.e("", "result= parseResponse " + paramString);
                        return FeedbackListParse.parse(getApplicationContext(), paramString);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            String responseString, Object errorResponse) {
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object response) {
                        // Only items whose isSend is 0 are counted. For example, three items with
                        // isSend 0, 1, 0 give msg = 2, which is stored and posted. A count of zero
                        // writes nothing, so any earlier stored count stays.
                        if (response != null && response instanceof List<?>) {
                            // The parser's result is cast without checking element types, so every
                            // element is assumed to be a FeedbackModel.
                            List<FeedbackModel> feedbackModels = (List<FeedbackModel>) response;
                            int msg = 0;
                            int n = feedbackModels.size();
                            for (int i = 0; i < n; i++) {
                                FeedbackModel feedbackModel = feedbackModels.get(i);
                                if (feedbackModel.getIsSend() == 0) {
                                    msg++;
                                }
                            }
                            if (msg > 0) {
                                SettingDBUtil.getInstance(getApplicationContext()).setMessageCount(msg);
                                BusProvider.getInstance().post(new MessageEvent(msg));
                                messageEvent(new MessageEvent(msg));
                            }
                        }
                    }
                });
    }
}
