/*
 * Loads the channel list shown in the horizontal menu and the pager, first from locally cached
 * channel JSON and then from the network, and afterwards requests search-history data.
 * loadChannelInfo parses the cache with ChannelParse and, if that yields a ChannelInfoModel,
 * pushes its ordered list into scrollView and pagerAdapter at once. The isChache flag it sets
 * decides whether the network reply replaces the display or is only kept aside. Both requests
 * share asyncHttpClient. Subclasses must assign scrollView before calling loadChannelInfo;
 * pagerAdapter may stay null.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import com.pelsavio.bravimex.baike.logic.db.CacheDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SearchHistoryDBUtil;
import com.pelsavio.bravimex.baike.logic.model.ChannelInfoModel;
import com.pelsavio.bravimex.baike.logic.model.ChannelModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.SearchHistoryModel;
import com.pelsavio.bravimex.baike.logic.model.SearchModel;
import com.pelsavio.bravimex.baike.logic.parse.ChannelParse;
import com.pelsavio.bravimex.baike.logic.parse.SearchHistoryParse;
import com.pelsavio.bravimex.baike.logic.restful.ChannelRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.restful.SearchHistoryRestful;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.adapter.HomeContentPagerAdapter;
import com.pelsavio.bravimex.baike.ui.view.MyHorizontalScrollView;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 带频道信息的 Fragment
 */
public abstract class BaseChannelFragment extends BaseContentFragment {
    /**
     * 显示菜单更新
     */
    protected MyHorizontalScrollView scrollView;
    /**
     * Ordered channels on screen, replaced from the cache, or from a network reply only when no
     * cache was shown.
     */
    protected List<ChannelModel> orderChanelList;
    protected HomeContentPagerAdapter pagerAdapter;
    /**
     * 请求网络
     */
    protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
    /**
     * Raw channel JSON behind the list on screen, taken from the cache or, when there was no
     * cache, from the first network reply.
     */
    protected String visiableChannelInfo;
    /**
     * Raw JSON of a network reply that arrived while cached channels were on screen; it is kept
     * only here, not shown and not written to the cache.
     */
    protected String backgroudChannelInfo;
    /**
     * Parsed model of the latest channel data; a successful network reply overwrites it even when
     * the displayed list stays the cached one.
     */
    protected ChannelInfoModel channelInfoModel;
    /**
     * 是否有缓存
     */
    protected boolean isChache = false;

    /**
     * 请求频道信息 输出到 MyHorizontalScrollView
     */
    protected void loadChannelInfo() {
        // Cached JSON is parsed the same way as a network reply, with the same false flag, so an
        // empty or unparsable cache yields no ChannelInfoModel and isChache stays false.
        visiableChannelInfo = CacheDBUtil.getInstance(getApplicationContext()).getChannelInfo();
        LogUtil.e("", "saveEvent visiableChannelInfo=" + visiableChannelInfo);
        Object obj = ChannelParse.parse(getApplicationContext(), false, visiableChannelInfo);
        if (obj != null && obj instanceof ChannelInfoModel) {
            isChache = true;
            channelInfoModel = (ChannelInfoModel) obj;
            orderChanelList = channelInfoModel.getOrderChannelList();
            // scrollView is dereferenced without a null check, so a subclass must have set it
            // before a cache hit reaches this line.
            scrollView.updateViews(orderChanelList);
            if (pagerAdapter != null) {
                pagerAdapter.setChannelList(orderChanelList);
                pagerAdapter.notifyDataSetChanged();
            }
        } else {
            // With isChache false, the request below shows the loading dialog and its reply
            // becomes the displayed list.
            isChache = false;
        }
        RequestParams params = ChannelRestful.createParams(getApplicationContext());
        // The request runs asynchronously, so this method returns right after starting it and the
        // callbacks run later.
        ChannelRestful.getChannel(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Only a cold start blocks with the dialog; with cached channels on screen the
                // refresh runs silently.
                if (!isChache) {
                    showDialog();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, Object obj) {
                // hideDialog is called in every case, which does no harm when no dialog was shown.
                hideDialog();
                // The fragment may be detached or its activity finishing by the time the reply
                // arrives; the toast is skipped then.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                }
            }

            @Override
            protected Object parseResponse(String responseData) throws Throwable {
                LogUtil.e("", "result=" + responseData);
                // onSuccess below branches on three kinds of parse result: null, ErrorModel and
                // ChannelInfoModel.
                return ChannelParse.parse(getApplicationContext(), false, responseData);
            }

            @Override
            public void onSuccess(int statusCode, Header[] arg1, String responseData, Object obj) {
                hideDialog();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    // Empty replies and errors are reported only when nothing came from the cache;
                    // otherwise the cached list stays and the user sees no message.
                    if (obj == null) {
                        if (!isChache) {
                            ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                        }
                    } else if (obj instanceof ErrorModel) {
                        if (!isChache) {
                            ErrorModel model = (ErrorModel) obj;
                            ToastUtil.showToast(getApplicationContext(), model.getResultDesc());
                        }
                    } else if (obj instanceof ChannelInfoModel) {
                        channelInfoModel = (ChannelInfoModel) obj;
                        // Without a cache, the reply becomes the display and is saved, so the next
                        // call to loadChannelInfo starts from it.
                        if (!isChache) {
                            visiableChannelInfo = responseData;
                            orderChanelList = channelInfoModel.getOrderChannelList();
                            scrollView.updateViews(orderChanelList);
                            if (pagerAdapter != null) {
                                pagerAdapter.setChannelList(orderChanelList);
                                pagerAdapter.notifyDataSetChanged();
                            }
                            CacheDBUtil.getInstance(getApplicationContext()).setChannelInfo(responseData);
                        } else {
                            // With a cache shown, the fresh reply goes only into this field; the
                            // display and the stored cache keep the older data.
                            backgroudChannelInfo = responseData;
                        }
                    }
                }
            }

        });
        // Started right after the channel request, not after it completes, so both run in parallel
        // on the shared client.
        loadSearchInfo();
    }

    /**
     * Fetches search-history data and stores the raw reply in the cache when it parses into a
     * SearchModel.
     */
    protected void loadSearchInfo() {
        RequestParams params = SearchHistoryRestful.createParams(getApplicationContext());
        SearchHistoryRestful.getListInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            // Failures are ignored; this request shows no dialog, so there is nothing to hide.
            @Override
            public void onFailure(int arg0, Header[] arg1, Throwable arg2, String arg3, Object obj) {

            }

            @Override
            protected Object parseResponse(String responseData) throws Throwable {
                LogUtil.e("", "result=" + responseData);
                // The parse flag depends on local history: true when SearchHistoryDBUtil returns
                // null or an empty list, false otherwise.
                List<SearchHistoryModel> modelList = SearchHistoryDBUtil.getSearchHistoryList();
                if (modelList == null || modelList.isEmpty()) {
                    return SearchHistoryParse.parse(getApplicationContext(), responseData, true);
                } else {
                    return SearchHistoryParse.parse(getApplicationContext(), responseData, false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] arg1, String responseData, Object obj) {
                // Only a reply that parses into a SearchModel is cached; null or other results
                // leave the stored search info untouched.
                if (obj != null && obj instanceof SearchModel) {
                    CacheDBUtil.getInstance(getApplicationContext()).setSearchHistoryInfo(responseData);
                }
            }
        });
    }
}
