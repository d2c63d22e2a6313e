/*
 * Shows the list of documents under one subject, taking the subject's id and title from the
 * hosting activity's intent rather than from the fragment arguments. initData builds the adapter
 * and reads those extras. initViews attaches the adapter, sets the title and starts loading, and
 * initWidgetActions opens ContentDetailActivity for a tapped row. loadContentData fetches the list
 * over HTTP, parses it with ContentSubjectParse, and switches between a loading box, the base
 * class's empty or retry view stub, and the filled list.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.model.ContentListDocModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.parse.ContentSubjectParse;
import com.pelsavio.bravimex.baike.logic.restful.ContentSubjectRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.activity.ContentDetailActivity;
import com.pelsavio.bravimex.baike.ui.adapter.HomeContentItemAdapter;
import com.pelsavio.bravimex.baike.ui.adapter.HomeSubjectItemAdapter;
import com.pelsavio.bravimex.baike.ui.view.LoadDataView;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.apache.http.Header;

/**
 * 描述:首页内容主题
 */
public class HomeSubjectFragment extends BaseContentFragment {

    /**
     * 主题ID
     */
    public static final String DOC_ID = "docId";

    /**
     * 主题标题
     */
    public static final String DOC_TITLE = "docTitle";

    //异步请求框架
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

    //加载进度框
    private RelativeLayout loadingBox;

    /**
     * Shows docTitle when the intent carries a non-empty one; otherwise the layout's text stays.
     */
    private TextView titleText;

    //列表
    private ListView listView;

    //列表适配器
    private HomeContentItemAdapter adapter;

    //图片加载器
    private ImageLoader mImageLoader;

    /**
     * Subject id sent with each request; it is read once in initData and passed to createParams as
     * it is, null included.
     */
    private String docId;

    private String docTitle;

    /**
     * The arguments bundle stays empty because everything this fragment needs comes from the
     * activity intent.
     */
    public static HomeSubjectFragment newInstance() {
        HomeSubjectFragment fragment = new HomeSubjectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        mImageLoader = ImageLoader.getInstance();
        // HomeSubjectItemAdapter goes into a HomeContentItemAdapter field, so it must extend that
        // class. initViews sets this adapter on the list, so initData has to run first.
        adapter = new HomeSubjectItemAdapter(context, mImageLoader);

        docId = getActivity().getIntent().getStringExtra(DOC_ID);
        docTitle = getActivity().getIntent().getStringExtra(DOC_TITLE);
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View superView = inflater.inflate(R.layout.fragment_home_subject, container, false);

        titleText = (TextView) superView.findViewById(R.id.title_text);
        loadingBox = (RelativeLayout) superView.findViewById(R.id.loading_box);
        listView = (ListView) superView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);

        if(!TextUtils.isEmpty(docTitle)){
            titleText.setText(docTitle);
        }

        // Prepares the base class's view stub with the content background; the load callbacks
        // below use it for their loading, empty and retry states.
        super.initViewStub(superView,R.color.content_bg_color);

        // Loads at once with isInitViews true, the same flag every retry callback passes.
        loadContentData(true);

        return superView;
    }

    @Override
    protected void initWidgetActions() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ContentListDocModel model = adapter.getItem(position);

                Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
                // These keys are the same strings as DOC_ID and DOC_TITLE; docRealTime and
                // docImage are passed along as well.
                intent.putExtra("docId", model.getDocId());
                intent.putExtra("docTitle", model.getDocTitle());
                intent.putExtra("docRealTime", model.getDocRelTime());
                intent.putExtra("docImage", model.getImage());
                startActivity(intent);
            }
        });
    }

    /**
     * 获取内容
     */
    private void loadContentData(final boolean isInitViews) {
        // Params are built from the current docId on every call, so a retry asks for the same
        // subject.
        RequestParams params = ContentSubjectRestful.createParams(context,docId);
        System.out.println("参数："+params.toString());
        ContentSubjectRestful.getListInfo(context, asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Before the request runs, both the loading box and the base loading stub are
                // shown; every result path below hides the box first.
                setVisible(loadingBox);
                showLoadViewStub(isInitViews);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseString, Object errorResponse) {
                setGone(loadingBox);
                // When the activity is gone or finishing, nothing more is shown. Otherwise a retry
                // stub appears whose callback reloads as a first load, along with a load-failure
                // toast.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                        @Override
                        public void callback() {
                            loadContentData(true);
                        }
                    },isInitViews);
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString, Object response) {
                setGone(loadingBox);
                // After hiding the loading box, results for a closed or closing activity are
                // dropped.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // A null result and an ErrorModel both fall back to the same retry stub.
                if (response == null) {
                    showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                        @Override
                        public void callback() {
                            loadContentData(true);
                        }
                    },isInitViews);
                } else if (response instanceof ErrorModel) {
                    showEmptyViewStub(new LoadDataView.LoadViewCallback() {
                        @Override
                        public void callback() {
                            loadContentData(true);
                        }
                    },isInitViews);
                } else if (response instanceof List) {
                    // The cast is unchecked; the elements are used as ContentListDocModel by the
                    // adapter and the click handler.
                    List<ContentListDocModel> contentListDocList = (List<ContentListDocModel>) response;
                    // An empty list gets the no-subject message without a retry callback, while a
                    // non-empty one replaces the adapter's data, refreshes it and hides the stub.
                    // A result of any other type hides only the loading box.
                    if (contentListDocList == null || contentListDocList.isEmpty()) {
                        showEmptyViewStub(getResources().getString(R.string.data_no_subject),isInitViews);
                    } else {
                        System.out.println("主题个数："+contentListDocList.size());
                        adapter.resetContentListDocList(contentListDocList);
                        adapter.notifyDataSetChanged();
                        hideViewStub();
                    }
                }
            }

            @Override
            protected Object parseResponse(String result) throws Throwable {
                // Logs the whole raw body, then returns whatever ContentSubjectParse makes of it.
                LogUtil.e("", "result=" + result);
                return ContentSubjectParse.parse(result);
            }
        });
    }

}
