/*
 * Shows one knowledge document in detail. It reads the id, title and time from the hosting
 * activity's intent, then requests the detail over HTTP. A successful reply fills a WebView with
 * the returned HTML plus a bundled script, lists related documents and downloadable attachments,
 * sets the favor button, and posts the praise count on the event bus. Favor taps and external
 * praiseOnClick calls each send their own request through the same shared HTTP client. Attachment
 * taps check a saved download record, then enqueue through the download manager that
 * initDownloadData creates, and save the record.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.DownloadService;
import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.DownloadDBUtil;
import com.pelsavio.bravimex.baike.logic.helper.DownloadHelper;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;
import com.pelsavio.bravimex.baike.logic.model.DetailInfoModel;
import com.pelsavio.bravimex.baike.logic.model.DetailRelKnowledgeModel;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.parse.ContentDetailParse;
import com.pelsavio.bravimex.baike.logic.parse.FavorEditParse;
import com.pelsavio.bravimex.baike.logic.parse.PraiseParse;
import com.pelsavio.bravimex.baike.logic.restful.ContentDetailRestful;
import com.pelsavio.bravimex.baike.logic.restful.FavorEditRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.restful.PraiseRestful;
import com.pelsavio.bravimex.baike.logic.temp.MyHelper;
import com.pelsavio.bravimex.baike.logic.util.MyStringUtil;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.activity.ContentDetailActivity;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.provider.event.PraiseEvent;
import com.calneren.android.utils.file.IOUtil;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;

import org.apache.http.Header;

/**
 * Action rows start hidden and are revealed only once the detail response is applied, so the
 * buttons never act on a document that has not loaded.
 */
public class HomeContentDetailFragment extends BaseFragment{

    /**
     * Intent extra keys, read in initData and written again when a related document is opened, so
     * the new detail screen receives the same three values.
     */
    public static final String DOC_ID = "docId";
    public static final String DOC_TITLE = "docTitle";
    public static final String DOC_REAL_TIME = "docRealTime";


    private String docId;

    private String docTitle;

    private String docRealTime;

    private Button downloadBtn;
    private Button favorBtn;
    private Button shareBtn;

    private TextView titleText;
    private TextView timeText;

    private LinearLayout detailRelknowledgeBox;
    private LinearLayout detailAppendIndexBox;
    private LinearLayout detailContentAllBox;
    private WebView webView;
    /**
     * Height of the content box, captured after layout whenever attachments are shown; the
     * download button scrolls to this value minus a limit dimension.
     */
    private int scrollToY;
    private ScrollView rootScrollView;

    /**
     * The first argument false keeps the library's default SSL socket handling; 80 and 443 are the
     * HTTP and HTTPS ports. The detail, praise and favor requests all share this one client.
     */
    private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);





    /**
     * The arguments bundle stays empty; inputs come from the activity's intent in initData, not
     * from fragment arguments.
     */
    public static HomeContentDetailFragment newInstance() {
        HomeContentDetailFragment fragment = new HomeContentDetailFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy; the try there lets teardown finish even
        // if unregistering throws.
        BusProvider.getInstance().register(this);
    }


    @Override
    protected void initData() {
        // Missing extras give null, which the TextUtils.isEmpty checks in initViews tolerate,
        // leaving the layout's default text.
        docId = getActivity().getIntent().getStringExtra(DOC_ID);
        docTitle = getActivity().getIntent().getStringExtra(DOC_TITLE);
        docRealTime = getActivity().getIntent().getStringExtra(DOC_REAL_TIME);

        // Must run before any attachment tap, because startDownload uses the manager created here.
        initDownloadData();
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home_content_detail, container, false);
        titleText = (TextView) v.findViewById(R.id.detail_title_text);
        timeText = (TextView) v.findViewById(R.id.detail_time_text);
        // The title and time from the intent show at once; updateDetailBox later replaces the time
        // with the server's value if that one is non-empty.
        if(!TextUtils.isEmpty(docTitle)){
            titleText.setText(docTitle);
        }

        if(!TextUtils.isEmpty(docRealTime)){
            timeText.setText(docRealTime);
        }
        webView = (WebView) v.findViewById(R.id.detail_web_view);
        downloadBtn = (Button) v.findViewById(R.id.download_btn);
        favorBtn = (Button) v.findViewById(R.id.favor_btn);
        shareBtn = (Button) v.findViewById(R.id.share_btn);
        // Hiding each button's parent hides its whole row. updateDetailBox reveals the favor and
        // share rows, and updatedetailBox reveals the download row only when attachments exist.
        setGone((View)downloadBtn.getParent());
        setGone((View)favorBtn.getParent());
        setGone((View)shareBtn.getParent());
        detailRelknowledgeBox = (LinearLayout) v.findViewById(R.id.detail_relknowledge_box);
        detailAppendIndexBox = (LinearLayout) v.findViewById(R.id.detail_appendixs_box);
        detailContentAllBox = (LinearLayout) v.findViewById(R.id.content_all_box);
        rootScrollView = (ScrollView) v.findViewById(R.id.root_scroll_view);
        rootScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // The request starts as soon as the views exist; its reply drives updateDetailBox.
        loadContentData();



        return v;
    }

    @Override
    protected void initWidgetActions() {
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls so the attachment area comes into view. Example: scrollToY 1800 px and a
                // limit of 300 px give a target of 1500 px.
                int tScrollToY = scrollToY - getResources().getDimensionPixelSize(R.dimen.scroll_view_limit_height);
                rootScrollView.smoothScrollTo(rootScrollView.getScrollX(), tScrollToY);
            }
        });
        favorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button flips and relabels before the request is sent; loadFavor(true) adds
                // the favorite and loadFavor(false) removes it, and the reply never resets the
                // button.
                if(favorBtn.isSelected()){
                    favorBtn.setSelected(false);
                    favorBtn.setText(getString(R.string.detail_favor));
                    loadFavor(false);
                }else{
                    favorBtn.setSelected(true);
                    favorBtn.setText(getString(R.string.detail_favored));
                    loadFavor(true);
                }
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        //设置Web视图
        webView.getSettings().setJavaScriptEnabled(true);
        // JavaScript must be on because the page is the server HTML with the bundled js_manage
        // script appended in updateDetailBox.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.requestFocus(View.FOCUS_BACKWARD);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setHorizontalScrollBarEnabled(false);

        // Setting any WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to another app.
        webView.setWebViewClient(new MyWebViewClient());

        webView.getSettings().setDefaultTextEncodingName("utf-8");

        // Transparent, so the layout's background shows through the page.
        webView.setBackgroundColor(Color.TRANSPARENT);


        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onProgressChanged(WebView view, int newProgress) {

            }
        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            BusProvider.getInstance().unregister(this);
        }catch (Exception e){

        }
    }

    /**
     * Public entry for praise taps from outside this fragment; it only forwards the status, and no
     * view here changes on the reply.
     */
    public void praiseOnClick(boolean status){
        loadPraise(status);
    }

    private void loadContentData(){
        RequestParams params = ContentDetailRestful.createParams(getApplicationContext(), docId);
        ContentDetailRestful.getDetailInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {


            @Override
            public void onStart() {
                super.onStart();
                // The dialog shown here is hidden on both success and failure, so it does not
                // remain on screen after the request ends.
                showDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {

                hideDialog();

                // The reply can arrive after the activity has closed; toasts and view updates
                // happen only while it is alive.
                if(getActivity() != null && !getActivity().isFinishing()){
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.data_load_fail));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawResponse, Object response) {
                hideDialog();

                if(getActivity() != null && !getActivity().isFinishing()){

                    // The parse yields one of three outcomes: null gives a generic failure toast,
                    // ErrorModel shows the server's description, and DetailInfoModel fills the
                    // screen. Any other type is silently ignored.
                    if(response == null){
                        ToastUtil.showToast(getApplicationContext(),getString(R.string.data_load_fail));
                    }else if(response instanceof ErrorModel){
                        ErrorModel error = (ErrorModel) response;
                        ToastUtil.showToast(getApplicationContext(),error.getResultDesc());
                    }else if(response instanceof DetailInfoModel){
                        DetailInfoModel model = (DetailInfoModel) response;
                        updateDetailBox(model);
                    }
                }
            }

            @Override
            protected Object parseResponse(String rawJsonData) throws Throwable {
                // The raw JSON is logged, then ContentDetailParse turns it into the object
                // onSuccess tests.
                LogUtil.e("", "result="+rawJsonData);
                return ContentDetailParse.parse(rawJsonData);
            }
        });
    }

    private void loadPraise(boolean status){
        // Sends the praise status for this document; neither callback below changes any view.
        RequestParams params = PraiseRestful.createParams(getApplicationContext(), docId, status);
        PraiseRestful.getListInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object response) {
                if(response != null){
                    boolean reulst = response instanceof String;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
            }


            @Override
            protected Object parseResponse(String rawJsonData) throws Throwable {
                return PraiseParse.parse(rawJsonData);
            }
        });
    }

    private void loadFavor(boolean status){
        // Sends the new favor state; the caller has already switched the button, and neither
        // callback below changes it.
        RequestParams params = FavorEditRestful.createParams(getApplicationContext(), docId, status);
        FavorEditRestful.getListInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object response) {
                if(response != null){
                    boolean reulst = response instanceof String;
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object errorResponse) {
            }


            @Override
            protected Object parseResponse(String rawJsonData) throws Throwable {
                return FavorEditParse.parse(rawJsonData);
            }
        });
    }

    private void updateDetailBox(DetailInfoModel detailInfoModel){

        // Favor state comes from the server's isCollect, overriding whatever the button showed
        // before.
        if(detailInfoModel.isCollect()){
            favorBtn.setSelected(true);
            favorBtn.setText(getString(R.string.detail_favored));
        }else{
            favorBtn.setSelected(false);
            favorBtn.setText(getString(R.string.detail_favor));
        }

        updatedetailBox(detailInfoModel.getDetailAppendIndexList(), detailInfoModel.getDetailRelKnowledgeList());
        String content = detailInfoModel.getContent();
        // The script from raw resource js_manage is appended after the document HTML, so it comes
        // last in the loaded page.
        String js = MyHelper.getStr(getApplicationContext(), R.raw.js_manage);
        LogUtil.e("", "html=" + content + js);

        // The charset travels in the MIME type; passing null instead of "base64" makes WebView
        // read the string as plain, not base64-encoded, data.
        webView.loadData(content+js, "text/html; charset=UTF-8", null);

        if(!TextUtils.isEmpty(detailInfoModel.getDocRealTime())){
            timeText.setText(detailInfoModel.getDocRealTime());
        }

        // The download row is not shown here; updatedetailBox shows it only when attachments
        // exist.
        setVisible((View)favorBtn.getParent());
        setVisible((View)shareBtn.getParent());

        // Publishes the server's praise count and praised state for bus subscribers.
        BusProvider.getInstance().post(new PraiseEvent(detailInfoModel.getPraiseCount(), detailInfoModel.isPraise()));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the WebView with the view hierarchy; once destroy() runs, it must not be loaded
        // again.
        webView.destroyDrawingCache();
        webView.freeMemory();
        webView.destroy();
    }

    /**
     * 更新详情信息
     *
     * @param detailAppendIndexList
     * @param detailRelKnowledgeList
     */
    private void updatedetailBox(final List<DetailAppendIndexModel> detailAppendIndexList, List<DetailRelKnowledgeModel> detailRelKnowledgeList) {

        // The box is cleared and rebuilt only for a non-empty list; null or empty leaves it as
        // inflated.
        if (detailRelKnowledgeList != null && !detailRelKnowledgeList.isEmpty()) {
            detailRelknowledgeBox.removeAllViews();

            for(int i=0,len=detailRelKnowledgeList.size();i<len;i++) {
                final DetailRelKnowledgeModel model = detailRelKnowledgeList.get(i);
                // Inflating with a null parent ignores the root's layout attributes, so addView
                // applies the box's default LinearLayout params.
                View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_detail_reknowledge,null);
                TextView nameText = (TextView) convertView.findViewById(R.id.detail_rekownledge_text);
                nameText.setText(model.getDocTitle());
                nameText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens another detail screen for the related document; its time is passed
                        // empty, so that screen shows the server time once loaded.
                        Intent intent = new Intent(getActivity(), ContentDetailActivity.class);
                        intent.putExtra(DOC_ID, model.getDocId());
                        intent.putExtra(DOC_TITLE, model.getDocTitle());
                        intent.putExtra(DOC_REAL_TIME, "");
                        startActivity(intent);
                    }
                });
                detailRelknowledgeBox.addView(convertView);
            }
        }

        if (detailAppendIndexList != null && !detailAppendIndexList.isEmpty()) {

            // The download row becomes visible only here, so the download button works only when
            // attachments exist.
            setVisible((View)downloadBtn.getParent());

            detailAppendIndexBox.removeAllViews();
            for(int i=0,len=detailAppendIndexList.size();i<len;i++) {
                final DetailAppendIndexModel model = detailAppendIndexList.get(i);

                View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_detail_appendindex,null);
                TextView fileSizeText = null;
                TextView fileTitleText = (TextView) convertView.findViewById(R.id.file_title_text);
                LinearLayout fileTagBox = (LinearLayout) convertView.findViewById(R.id.app_type_tag_box);
                fileSizeText = (TextView) convertView.findViewById(R.id.file_size_text);

                fileSizeText.setText(model.getAppFileSize());
                fileTitleText.setText(model.getAppDesc());

                // appType holds comma-separated type names; each token adds one icon. Example: two
                // tokens equal to the PPT and PDF strings add two icons, the second with a left
                // margin.
                List<String> descTagStrs = MyStringUtil.getTokenizer(model.getAppType(), ",");

                if (descTagStrs != null) {

                    for (int m = 0, descLen = descTagStrs.size(); m < descLen; m++) {

                        ImageView img = new ImageView(context);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        // A token matching none of these strings still adds an ImageView, just
                        // with no image set.
                        if (descTagStrs.get(m).equals(context.getString(R.string.download_type_PPT))) {

                            img.setImageResource(R.drawable.fav_icon_ppt);

                        } else if (descTagStrs.get(m).equals(context.getString(R.string.download_type_VIDEO))) {

                            img.setImageResource(R.drawable.fav_icon_video);

                        } else if (descTagStrs.get(m).equals(context.getString(R.string.download_type_AUDIO))) {

                            img.setImageResource(R.drawable.home_icon_music);

                        } else if (descTagStrs.get(m).equals(context.getString(R.string.download_type_PDF))) {

                            img.setImageResource(R.drawable.home_icon_pdf);

                        } else if (descTagStrs.get(m).equals(context.getString(R.string.download_type_Word))) {

                            img.setImageResource(R.drawable.home_icon_word);

                        } else if (descTagStrs.get(m).equals(context.getString(R.string.download_type_TXT))) {

                            img.setImageResource(R.drawable.home_icon_book);

                        }

                        // The margin is applied from the second icon onward, so the first icon
                        // sits flush with the box edge.
                        if (fileTagBox.getChildCount() > 0) {
                            lp.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.home_content_desc_margin);
                        }
                        fileTagBox.addView(img, lp);
                    }

                }

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status comes from the saved record, or DOWNLOAD_NONE when none exists;
                        // checkDownload reports its decision through the callback below.
                        DetailAppendIndexModel savedModel = DownloadDBUtil.getModel(model.getAppId());
                        LogUtil.e("", "savedModel="+((savedModel==null)?"":savedModel.toString()));
                        int status = (savedModel==null) ? CommonConstant.DOWNLOAD_NONE : savedModel.getStatus();

                        DownloadHelper.checkDownload(context, status, model.getAppUrl(), model.getAppId(), "", new DownloadHelper.DownloadCallback(){
                            @Override
                            public void callback(DownloadHelper.DownloadStatus downloadStatus) {
                                // An existing file or a running download only shows a toast; any
                                // other status attempts a new download.
                                if(downloadStatus == DownloadHelper.DownloadStatus.FILE_EXIST){//下载完成
                                    ToastUtil.showToast(getApplicationContext(), getString(R.string.dongload_finish_warn));
                                }else if(downloadStatus == DownloadHelper.DownloadStatus.DOWNLOAD_ING){
                                    ToastUtil.showToast(getApplicationContext(), getString(R.string.dongload_ing_warn));
                                }else{
                                    // The download is enqueued only when external storage is
                                    // available.
                                    if(!IOUtil.getExternalStorageState()){
                                        ToastUtil.showToast(getApplicationContext(), getString(R.string.sd_no_exist));
                                    }else {
                                        //下载
                                        long downId = startDownload(model);

                                        // A non-negative id means the download was enqueued. The
                                        // record is saved with WAIT status and the current time so
                                        // that later taps find it through DownloadDBUtil.
                                        if (downId >= 0) {
                                            model.setDownId(downId);
                                            model.setStatus(CommonConstant.DOWNLOAD_WAIT);
                                            model.setTime(System.currentTimeMillis());
                                            model.save();
                                            LogUtil.e("", "model3 downId=" + model.toString());
                                            ToastUtil.showToast(getApplicationContext(), getString(R.string.dongload_prepare));
                                        } else {
                                            ToastUtil.showToast(getApplicationContext(), getString(R.string.dongload_fail_warn));
                                        }
                                    }

                                }
                            }
                        });



                    }
                });
                detailAppendIndexBox.addView(convertView);

            }

            // The listener runs on each later layout pass, keeping scrollToY equal to the content
            // box's current height.
            detailAppendIndexBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollToY = detailContentAllBox.getHeight();
                }
            });
        }
    }


    /**
     * Every override defers to WebViewClient, so page handling is the default within this WebView.
     */
    final class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The field webView and the view argument are the same WebView, since this client is
            // set only on it.
            return super.shouldOverrideUrlLoading(webView, url);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            super.onReceivedError(view, errorCode, description, failingUrl);

        }


    }


    /**
     * 多文件下载
     */
    private DownloadManager mDownloadManager;
    /**
     * Builds the download manager from the app's content resolver and package name, then starts
     * its service.
     */
    private void initDownloadData() {
        mDownloadManager = new DownloadManager(getApplicationContext().getContentResolver(),
                getApplicationContext().getPackageName());
        startDownloadService();

    }


    private long startDownload(DetailAppendIndexModel model) {

        // -1 stays the result when anything below throws; the caller treats a negative id as
        // failure.
        long downloadId = -1;

        try {

            // DownloadHelper builds both the source URL and the destination path from the
            // attachment's URL and id.
            Uri srcUri = Uri.parse(DownloadHelper.createDownloadUrl(model.getAppUrl(), model.getAppId()));

            DownloadManager.Request request = new DownloadManager.Request(srcUri);

            // mobile and Wi-Fi networks
            request.setAllowedNetworkTypes(3);

            // Shows the download in the downloads list with the subject as title and the
            // description as detail.
            request.setVisibleInDownloadsUi(true);

            request.setTitle(model.getSubject());

            request.setDescription(model.getAppDesc());

            String filePath = DownloadHelper.getDownloadFilePath(getApplicationContext(), model.getAppUrl(), model.getAppId(), "");
            request.setDestinationUri(Uri.fromFile(new File(filePath)));

            // enqueue returns the id used to track this download; it is stored on the model by the
            // caller.
            downloadId = mDownloadManager.enqueue(request);

        } catch (Throwable t) {

        }

        return downloadId;
    }

    private void startDownloadService() {

        try {

            Intent intent = new Intent();

            // If getActivity() returns null, the resulting NullPointerException is caught and no
            // service starts.
            intent.setClass(getActivity(), DownloadService.class);

            getActivity().startService(intent);

        } catch (Exception e) {

        }

    }

}
