/*
 * Shows the feedback list. Cached FeedbackModel items from FeedbackDBUtil fill the adapter at
 * once, then a FeedbackListRestful request fetches more, and any non-empty result is appended.
 * dbTime holds the release time of the first item, from the cache or from the latest non-empty
 * response, and goes into the next request's parameters. Loading, empty and error states go
 * through the base class view stub; null or error responses offer a retry that calls
 * loadContentData again.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelsavio.bravimex.baike.logic.db.FeedbackDBUtil;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.FeedbackModel;
import com.pelsavio.bravimex.baike.logic.parse.FeedbackListParse;
import com.pelsavio.bravimex.baike.logic.restful.FeedbackListRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.ui.adapter.FeedbackItemAdapter;
import com.pelsavio.bravimex.baike.ui.view.LoadDataView;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 问题反馈列表Fragment
 */

public class FeedbackListFragment extends BaseContentFragment {

    /**
     * Client for this fragment's requests, using the standard HTTP and HTTPS ports 80 and 443.
     */
    protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

    private Handler mHandler = new Handler();

    private FeedbackItemAdapter adapter;
    private ListView listView;
    private List<FeedbackModel> dbFeedbackList;
    /**
     * Stays null when the cache is null or empty, so the first request is then built with a null
     * time.
     */
    private String dbTime = null;


    public static FeedbackListFragment newInstance() {
        FeedbackListFragment fragment = new FeedbackListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        dbFeedbackList = FeedbackDBUtil.getFeedbackList(getApplicationContext());

        adapter = new FeedbackItemAdapter(getApplicationContext(), dbFeedbackList);

        if (dbFeedbackList != null && !dbFeedbackList.isEmpty()) {
            dbTime = dbFeedbackList.get(0).getDocRelTime();
        }
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback_list, container, false);
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
        super.initViewStub(view, R.color.content_bg_color);

        // The request starts as soon as the view is built, so cached rows are already on screen
        // while the network load runs.
        loadContentData();

        return view;
    }

    /**
     * Reissues the request with the current dbTime; the adapter is not cleared, so returned rows
     * are added to those already shown.
     */
    public void updateData() {
        loadContentData();
    }

    @Override
    protected void initWidgetActions() {

    }

    private void loadContentData() {
        // Captured once per request as true when the adapter holds no rows. Every callback of this
        // request sees the same value even after rows are added, and each retry recomputes it.
        final boolean tIsInitViews = adapter.getCount() <= 0 ? true : false;

        RequestParams params = FeedbackListRestful.createParams(getApplicationContext(), dbTime);
        FeedbackListRestful.getListInfo(getApplicationContext(), asyncHttpClient, params,
                new MyJsonHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoadViewStub(tIsInitViews);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String rawJsonData,
                            Object obj) {

                        // The response can arrive after the user has left, so the stub calls are
                        // skipped when there is no activity or it is finishing.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }

                        // A null result and an ErrorModel both show the empty state with a retry
                        // callback; an empty list, handled below, shows it without one.
                        if (obj == null) {
                            showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                                @Override
                                public void callback() {
                                    loadContentData();
                                }
                            }, tIsInitViews);
                        } else {
                            if (obj instanceof ErrorModel) {
                                showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                                    @Override
                                    public void callback() {
                                        loadContentData();
                                    }
                                }, tIsInitViews);
                            } else if (obj instanceof List) {
                                List<FeedbackModel> list = (List<FeedbackModel>) obj;
                                if (list.isEmpty()) {
                                    showEmptyViewStub(tIsInitViews);
                                } else {
                                    adapter.addFeedbackList(list);

                                    adapter.notifyDataSetChanged();

                                    // The first item of the new batch replaces dbTime, so a
                                    // following updateData sends that value instead of the cached
                                    // one.
                                    dbTime = list.get(0).getDocRelTime();

                                    // The stub is hidden 300 ms later rather than at once, after
                                    // the list has been told its data changed.
                                    mHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideViewStub();
                                        }
                                    }, 300);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            String rawJsonData, Object obj) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                            @Override
                            public void callback() {
                                loadContentData();
                            }
                        }, tIsInitViews);
                    }

                    @Override
                    protected Object parseResponse(String result) throws Throwable {
                        // The raw body is logged and handed to FeedbackListParse; onSuccess above
                        // handles a null, an ErrorModel or a List of FeedbackModel from it.
                        LogUtil.e("", "result=" + result);
                        return FeedbackListParse.parse(getApplicationContext(), result);
                    }
                });
    }
}
