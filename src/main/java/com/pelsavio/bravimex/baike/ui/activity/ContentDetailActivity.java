/*
 * Shows the detail screen for one document: initData reads the document id, title, time and image
 * from the launching Intent, and initViews (which needs those fields already set) builds the
 * screen and requests the detail over HTTP. A successful response sets the favor, share and praise
 * controls, fills the related-document and attachment lists, and writes the HTML body with an
 * injected script to a temp file, which the WebView then loads. After every page load a script
 * makes each img call back into JavascriptInterface, so video placeholders open a player.
 * Attachment rows start downloads through DownloadManager and record them with DownloadDBUtil.
 * onDestroy releases the WebView and the share bitmap and deletes the temp files.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.DownloadService;
import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.DownloadDBUtil;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.helper.DownloadHelper;
import com.pelsavio.bravimex.baike.logic.helper.DownloadHelper.DownloadCallback;
import com.pelsavio.bravimex.baike.logic.helper.DownloadHelper.DownloadStatus;
import com.pelsavio.bravimex.baike.logic.helper.StorageHelper;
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
import com.pelsavio.bravimex.baike.logic.restful.ShareRestful;
import com.pelsavio.bravimex.baike.logic.temp.MyHelper;
import com.pelsavio.bravimex.baike.logic.util.BitmapUtil;
import com.pelsavio.bravimex.baike.logic.util.MyFileUtil;
import com.pelsavio.bravimex.baike.logic.util.MyStringUtil;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.view.HomeDirectionInterceptView;
import com.pelsavio.bravimex.baike.ui.view.LoadDataView.LoadViewCallback;
import com.calneren.android.utils.file.IOUtil;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class ContentDetailActivity extends BaseContentDetailActivity {
	
	/**
	 * Intent extra keys. initData reads them, and related-document rows write them when they open
	 * another instance of this screen.
	 */
	public static final String DOC_ID = "docId";
	public static final String DOC_TITLE = "docTitle";
	public static final String DOC_IMAGE = "docImage";
	public static final String DOC_REAL_TIME = "docRealTime";
	
	/**
	 * One client for every request on this screen (detail, praise, favor, share), with ports 80
	 * and 443 for plain and TLS connections.
	 */
	private AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);
	
	private WebView webView = null;
	private VideoView videoView;
	private RelativeLayout videoLayout;
	private ProgressBar videoProgressBar;
	private Button fullScreenBt;
	
	
	private LinearLayout appendixsTitleBox;
	
	private LinearLayout relknowledgeTitleBox;
	
	private LinearLayout detailRelknowledgeBox = null;
	private LinearLayout detailAppendIndexBox  = null;
	
	private LinearLayout detailContentAllBox = null;
	
	private ScrollView  rootScrollView = null;
	
	private String docId = "";
	private String docTitle = "";
	private String docRealTime = "";
	private String docImage = "";
	
	private TextView titleText = null;
	private TextView timeText  = null;
	
	private ImageButton backBtn = null;
	private TextView backText = null;
	private ImageButton rightBtn = null;
	private TextView rightText = null;
	
	private Button downloadBtn = null;
	private Button favorBtn = null;
	private Button shareBtn = null;
	
	private HomeDirectionInterceptView detailPrompt;
	
	/**
	 * Created on the main thread, so the detail worker thread posts the WebView load through it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Holds the last detail response that reached onSuccess; it is replaced each time a load
	 * succeeds.
	 */
	private DetailInfoModel model;
	private DownloadManager mDownloadManager;
	/**
	 * The height of the content box, refreshed by a layout listener once attachment rows exist;
	 * the download button scrolls to it.
	 */
	private int scrollToY;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy.
		BusProvider.getInstance().register(this);
	}
	
	
	@Override
	protected void initData() {
		super.initData();
		// Any extra that is absent becomes null, and the TextUtils.isEmpty checks in initViews
		// skip it.
		docId = getIntent().getStringExtra(DOC_ID);
		docTitle = getIntent().getStringExtra(DOC_TITLE);
		docRealTime = getIntent().getStringExtra(DOC_REAL_TIME);
		docImage = getIntent().getStringExtra(DOC_IMAGE);
		// The download service is started here so it is running before any attachment row calls
		// enqueue.
		initDownloadData();
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_content_detail);
		
		titleText = (TextView) findViewById(R.id.detail_title_text);
		timeText  = (TextView) findViewById(R.id.detail_time_text);
		
		if(!TextUtils.isEmpty(docTitle)) {
			titleText.setText(docTitle);
		}
		if(!TextUtils.isEmpty(docRealTime)) {
			timeText.setText(docRealTime);
		}
		
		detailPrompt = (HomeDirectionInterceptView)findViewById(R.id.detail_direction_box);
		// The direction prompt shows until the setting reports that the detail hint has been read.
		if(SettingDBUtil.getInstance(getApplicationContext()).isDetailRead()) {
			setGone(detailPrompt);
		} else {
			setVisible(detailPrompt);
		}
		
		webView = (WebView) findViewById(R.id.detail_web_view);
		webView.setBackgroundColor(getResources().getColor(R.color.content_bg_color));
		
		videoView = (VideoView) findViewById(R.id.webview_video);
        
        MediaController mController = new MediaController(this);   
        videoView.setMediaController(mController); // 与videoview关联  
        videoLayout = (RelativeLayout)findViewById(R.id.video_layout);
        videoProgressBar = (ProgressBar)findViewById(R.id.video_progress);
        fullScreenBt = (Button)findViewById(R.id.fullscreen_bt);
		
		downloadBtn = (Button) findViewById(R.id.download_btn);
		favorBtn = (Button) findViewById(R.id.favor_btn);
		shareBtn = (Button) findViewById(R.id.share_btn);
		
		relknowledgeTitleBox = (LinearLayout) findViewById(R.id.detail_relknowledge_title_box);
		appendixsTitleBox = (LinearLayout) findViewById(R.id.detail_appendixs_title_box);
		
		// The download, favor and share containers stay hidden until a detail loads;
		// updateDetailBox reveals favor and share, and updatedetailBox reveals download only when
		// there are attachments.
		setGone((View)downloadBtn.getParent());
		setGone((View)favorBtn.getParent());
		setGone((View)shareBtn.getParent());
		
		detailRelknowledgeBox = (LinearLayout) findViewById(R.id.detail_relknowledge_box);
		detailAppendIndexBox  = (LinearLayout) findViewById(R.id.detail_appendixs_box);
		
		detailContentAllBox = (LinearLayout) findViewById(R.id.content_all_box);
		
		rootScrollView = (ScrollView) findViewById(R.id.root_scroll_view);
		rootScrollView.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backText = (TextView) findViewById(R.id.back_text);
		
		rightText = (TextView) findViewById(R.id.right_num_text);
		rightBtn = (ImageButton) findViewById(R.id.right_num_btn);
		
		// The praise button and count stay hidden until updatePraiseView runs with the server's
		// count.
		setGone(rightBtn);
		setGone(rightText);
		
		super.initViewStub(R.color.login_bg_color);
		
		// The request is asynchronous, so the WebView settings below are applied before any
		// response can reach updateDetailBox.
		loadContentData(true);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.requestFocus(View.FOCUS_BACKWARD);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setHorizontalScrollBarEnabled(false);
		
		// The name "imagelistner" must match window.imagelistner in the script that piclistener
		// injects, or image clicks reach nothing.
		webView.addJavascriptInterface(new JavascriptInterface(this), "imagelistner");
		webView.setWebViewClient(new MyWebViewClient());
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色 
		
		webView.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
			
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Replaces the WebView's own alert with a native dialog. It cannot be cancelled,
				// so result.confirm is reached only through the button, and returning true tells
				// the WebView the alert is handled.
				AlertDialog.Builder b = new AlertDialog.Builder(ContentDetailActivity.this).setTitle("提示")
						.setMessage(message)
						.setPositiveButton("ok", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								result.confirm();
							}
						});
				b.setCancelable(false);
				b.create();
				b.show();
				return true;
			}
		});
		
	}
	
	

	@Override
	protected void initWidgetActions() {
		
		downloadBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 滚动到附件列表，只有一个附件时直接触发其点击
				int scrollToYValue = scrollToY - getResources().getDimensionPixelSize(R.dimen.scroll_view_limit_height);
				rootScrollView.smoothScrollTo(rootScrollView.getScrollX(),scrollToYValue);
				if(detailAppendIndexBox.getChildCount() == 1){
					detailAppendIndexBox.getChildAt(0).performClick();
				}else{
					ToastUtil.showToast(getApplicationContext(), getString(R.string.download_warn_str_more));
				}
				
			}
		});
		
		favorBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button flips its selected state and label before the request is sent.
				// loadFavor ignores the response, so nothing puts the button back if the server
				// call fails.
				if(favorBtn.isSelected()) {
					favorBtn.setSelected(false);
					favorBtn.setText(getString(R.string.detail_favor));
					
					loadFavor(false);
				} else {
					favorBtn.setSelected(true);
					favorBtn.setText(getString(R.string.detail_favored));
					
					loadFavor(true);
				}
			}
		});
		
		shareBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// shareEvent comes from the base class. The share request below is sent on every
				// tap, and what it returns is only logged.
				shareEvent(docTitle,false);
				
				loadShareData(getApplicationContext(),docId);
				
				try {
					File shareFile = new File(StorageHelper.getTmpDir(getApplicationContext())+"bravimex_baike_share_file.jpg");
					// Renders the WebView at its current size into shareBm. The JPEG write and the
					// list-image copy then run on separate threads, so the try here covers only
					// the work done on this thread.
					shareBm = BitmapUtil.loadBitmapFromView(webView,webView.getWidth(),webView.getHeight()); 
					new Thread() {
						@Override
						public void run() {
							IOUtil.saveImageFile(shareBm, Bitmap.CompressFormat.JPEG, "bravimex_baike_share_file.jpg", StorageHelper.getTmpDir(getApplicationContext()));
						};
					}.start();
					
					new Thread() {
						@Override
						public void run() {
							String imageSrc = StorageHelper.getTmpDir(getApplicationContext()) + "bravimex_baike_share_list_file.png";
							// Copies the image that ImageLoader cached on disk for docImage into
							// the temp directory as the list image for sharing.
							MyFileUtil.copyFile(ImageLoader.getInstance().getDiscCache().get(docImage).getAbsolutePath(), imageSrc);
						}
					}.start();
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		});
		
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ContentDetailActivity.this.finish();
			}
		});
		backText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				backBtn.performClick();
			}
		});
		
		rightText.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				rightBtn.performClick();
			}
		});
		
		rightBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					if(!rightBtn.isSelected()) {
						// The tag holds the praise count as an integer. The text shows the same
						// count, or stays empty when the count is zero. For example, tag 3
						// unselected becomes text "4" and tag 4.
						int count = Integer.parseInt(rightText.getTag().toString());
						
						rightText.setText((count+1)+"");
						rightText.setTag(count+1);
						
						rightBtn.setSelected(true);
						
						praiseOnClick(true);
					} else {
						int count = Integer.parseInt(rightText.getTag().toString());
						// Lowering the count never goes below zero. For example, tag 1 becomes 0
						// and the text is set to "".
						count = count-1<=0?0:count-1;

						rightText.setText(count>0?count+"":"");
						rightText.setTag(count);
						
						rightBtn.setSelected(false);
						
						praiseOnClick(false);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	public void praiseOnClick(boolean status){
		loadPraise(status);
	}
	
	/**
	 * isInitViews goes to the base-class stubs as a flag. A retry after a network failure reuses
	 * the caller's value, while retries after an empty or error response always pass true.
	 */
	private void loadContentData(final boolean isInitViews) {
		RequestParams params = ContentDetailRestful.createParams(getApplicationContext(), docId);
		ContentDetailRestful.getDetailInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
				
				showLoadViewStub(isInitViews);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object response) {
				// Callbacks that arrive after the activity has begun finishing are dropped, so no
				// view of a closing screen is touched.
				if(isFinishing()) return;
				
				showEmptyViewStub(new LoadViewCallback(){

					@Override
					public void callback() {
						loadContentData(isInitViews);
					}
				}, isInitViews);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonData, Object response) {
				if(isFinishing()) return;
				
				if(response == null){
					showEmptyViewStub(new LoadViewCallback(){

						@Override
						public void callback() {
							loadContentData(true);
						}
					}, isInitViews);
				}else if(response instanceof ErrorModel){
					showEmptyViewStub(new LoadViewCallback(){

						@Override
						public void callback() {
							loadContentData(true);
						}
					}, isInitViews);
				}else{
					// Only a DetailInfoModel fills the screen and hides the loading stub; any
					// other non-null result type leaves the stub as it is.
					if(response instanceof DetailInfoModel){
						model = (DetailInfoModel)response;
						updateDetailBox(model);
						hideViewStub();
					}
				}
				
			}

			@Override
			protected Object parseResponse(String rawJsonData)
					throws Throwable {
				LogUtil.e("","result="+rawJsonData);
				// Runs before onSuccess and turns the raw JSON into a model. The result arrives in
				// onSuccess as the response argument.
				return ContentDetailParse.parse(rawJsonData);
			}
			
		});
	}
	
	
	/**
	 * Sends the praise or unpraise for docId. Both callbacks do nothing with the result, so the
	 * count shown on screen stays the client's own value.
	 */
	private void loadPraise(boolean praise) {
		RequestParams params = PraiseRestful.createParams(getApplicationContext(), docId,praise);
		PraiseRestful.getListInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object response) {
				
				if(response != null) {
					if(response instanceof String){

					}
				}
			}

			@Override
			protected Object parseResponse(String raw) throws Throwable {
				return PraiseParse.parse(raw);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {

			}
		});
	}
	
	/**
	 * Sends collect or uncollect for docId. As with praise, the outcome does not change the
	 * button.
	 */
	private void loadFavor(boolean collect) {
		RequestParams params = FavorEditRestful.createParams(getApplicationContext(), docId,collect);
		FavorEditRestful.getListInfo(getApplicationContext(), asyncHttpClient, params, new MyJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object response) {
				
				if(response != null) {
					if(response instanceof String){

					}
				}
			}

			@Override
			protected Object parseResponse(String raw) throws Throwable {
				return FavorEditParse.parse(raw);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Object response) {

			}
		});
	}
	
	private void updateDetailBox(final DetailInfoModel model) {
		//收藏
		if(model.isCollect()) {
			favorBtn.setSelected(true);
			favorBtn.setText(getString(R.string.detail_favored));
		} else {
			favorBtn.setSelected(false);
			favorBtn.setText(getString(R.string.detail_favor));
		}
		
		// Sharing is enabled only when the server marks the document as shareable; the button is
		// still made visible further down.
		if(model.isShare()) {
			shareBtn.setEnabled(true);
		} else {
			shareBtn.setEnabled(false);
		}
		
		updatedetailBox(model.getDetailAppendIndexList(),model.getDetailRelKnowledgeList());
		
		//处理更新内容元素
		new Thread(){

			@Override
			public void run() {
				// This runs off the main thread: it reads the raw JS resource, builds the page and
				// writes the file. Only the WebView call is posted back through mHandler.
				String content = model.getContent();
				
				String jsStr = MyHelper.getStr(getApplicationContext(), R.raw.js_manage);
				content = "<body style=background-color:#F7F7F7>"+content+jsStr+"</body>";
				
				// Collects the src value of every source tag. Each value then replaces, in order,
				// the first <video> block still left, so the nth source src becomes the id of the
				// nth placeholder image. (?s) lets one block span several lines.
				List<String> matchList = match(content, "source", "src");
				int i = 0;
				for(i=0;i<matchList.size();i++){
					content = content.replaceFirst("(?s)<video(.*?)</video>","<div><img id='"+matchList.get(i)+"' src='file:///android_asset/video.jpg' /></div>");
				}
				
				// The page is written to the temp directory under a name built from docId, and
				// onDestroy deletes that same file.
				MyFileUtil.saveFileStr(StorageHelper.getTmpDir(getApplicationContext())+StorageHelper.getWebFile(docId), content);
				final String filePath = StorageHelper.getTmpDir(getApplicationContext())+StorageHelper.getWebFile(docId);
				
				// When the activity is finishing, the file is written but never loaded.
				if(isFinishing()) return;
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						webView.loadUrl("file:///"+filePath);
					}
				});
			}
		}.start();
		
		if(!TextUtils.isEmpty(model.getDocRealTime())) {
			timeText.setText(model.getDocRealTime());
		}
		
		setVisible((View)favorBtn.getParent());
		setVisible((View)shareBtn.getParent());
		
		// This reveals the praise button and count, which initViews hid.
		updatePraiseView(model.getPraiseCount(),model.isPraise());
	}
	
	private void initDownloadData() {
		mDownloadManager = new DownloadManager(getApplicationContext().getContentResolver(),getApplicationContext().getPackageName());
		startDownloadService();
	}
 
	/**
	 * Returns the id that DownloadManager gives the enqueued download, or -1 if building or
	 * enqueuing the request throws. Callers treat any value of 0 or more as success.
	 */
	private long startDownload(DetailAppendIndexModel model) {
		long downid = -1;
		try {
			Uri uri = Uri.parse(DownloadHelper.createDownloadUrl(model.getAppUrl(), model.getAppId()));
			
			DownloadManager.Request request = new DownloadManager.Request(uri);
			// 允许移动网络和 WiFi
			request.setAllowedNetworkTypes(3);
			request.setVisibleInDownloadsUi(true);
			request.setTitle(model.getSubject());
			request.setDescription(model.getAppDesc());
			// The destination path is built from the same url, id and description that
			// checkDownload receives, so a finished file lands where that check looks for it.
			String path = DownloadHelper.getDownloadFilePath(getApplicationContext(),model.getAppUrl(),model.getAppId(),model.getAppDesc());
			request.setDestinationUri(Uri.fromFile(new File(path)));
			
			// An existing file at the destination is deleted first, so the new download starts
			// from an empty file.
			if(IOUtil.isFileExist(path)) {
				new File(path).delete();
			}
			
			downid = mDownloadManager.enqueue(request);
		} catch (Throwable t) {
			t.printStackTrace();
			downid = -1;
		}
		return downid;
	}
	
	private void startDownloadService() {
		try {
			Intent intent = new Intent();
			intent.setClass(this, DownloadService.class);
			// Any failure to start the service is swallowed; downloads are still enqueued
			// afterwards.
			startService(intent);
		} catch(Exception e) { }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			BusProvider.getInstance().unregister(this);
		} catch(Exception e) {}
		// This runs after super.onDestroy. Each temp-file delete below has its own try, so an
		// error on one file does not stop the deletion of the others.
		webView.destroyDrawingCache();
		webView.freeMemory();
		webView.destroy();
		// The bitmap is recycled only if a share created it and it is not already recycled.
		if (null != shareBm && !shareBm.isRecycled()) {
			shareBm.recycle();
			shareBm = null;
		}
		try {
			File file = new File(StorageHelper
					.getTmpDir(getApplicationContext())
					+ "bravimex_baike_share_file.jpg");
			file.delete();
			
		} catch (Exception e) {
			
		}
		
		try {
			File file = new File(StorageHelper
					.getTmpDir(getApplicationContext())
					+ "bravimex_baike_share_list_file.png");
			file.delete();
			
		} catch (Exception e) {
			
		}
		
		try {
			File file = new File(StorageHelper
					.getTmpDir(getApplicationContext())
					+ StorageHelper.getWebFile(docId));
			file.delete();
			
		} catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Both lists are rebuilt from scratch. removeAllViews keeps a reload from stacking duplicate
	 * rows, and an empty or null list hides its section title.
	 */
	private void updatedetailBox(List<DetailAppendIndexModel> detailAppendIndexList, List<DetailRelKnowledgeModel> detailRelKnowledgeList) {
		if(detailRelKnowledgeList!=null&&!detailRelKnowledgeList.isEmpty()) {
			setVisible(relknowledgeTitleBox);
			detailRelknowledgeBox.removeAllViews();
			final int size = detailRelKnowledgeList.size();
			for(int i=0;i<size;i++) {
				final DetailRelKnowledgeModel model = detailRelKnowledgeList.get(i);
				
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_detail_reknowledge, null);
				
				TextView textView = (TextView)view.findViewById(R.id.detail_rekownledge_text);
				
				textView.setText(model.getDocTitle());
				
				textView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each related row opens a new instance of this screen for that document,
						// passing empty image and time extras.
						Intent intent = new Intent(ContentDetailActivity.this,ContentDetailActivity.class);
						intent.putExtra(DOC_ID, model.getDocId());
						intent.putExtra(DOC_TITLE, model.getDocTitle());
						intent.putExtra(DOC_IMAGE, "");
						intent.putExtra(DOC_REAL_TIME, "");
						startActivity(intent);
					}
				});
				
				detailRelknowledgeBox.addView(view);
			}
		} else {
			setGone(relknowledgeTitleBox);
		}
		
		if(detailAppendIndexList!=null&&!detailAppendIndexList.isEmpty()) {
			setVisible(appendixsTitleBox);
			setVisible((View)downloadBtn.getParent());
			detailAppendIndexBox.removeAllViews();
			final int size = detailAppendIndexList.size();
			for(int i=0;i<size;i++) {
				final DetailAppendIndexModel model = detailAppendIndexList.get(i);
				
				View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_detail_appendindex, null);
				
				TextView fileNameText = (TextView)view.findViewById(R.id.file_title_text);
				LinearLayout fileTagBox = (LinearLayout)view.findViewById(R.id.app_type_tag_box);
				TextView fileSizeText = (TextView)view.findViewById(R.id.file_size_text);
				fileSizeText.setText(model.getAppFileSize());
				fileNameText.setText(model.getAppDesc());
				
				// appType is a comma-separated list of tags. Each tag is compared with localized
				// string resources to pick an icon; a tag that matches none still adds an
				// ImageView with no image.
				List<String> descTagStrs = MyStringUtil.getTokenizer(model.getAppType(),",");
				if(descTagStrs!=null) {
					final int len = descTagStrs.size();
					for(int j=0;j<len;j++) {
						ImageView img = new ImageView(getApplicationContext()); 
						LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
						if(descTagStrs.get(j).equals(getString(R.string.download_type_PPT))) {
							img.setImageResource(R.drawable.fav_icon_ppt);
						} else if(descTagStrs.get(j).equals(getString(R.string.download_type_VIDEO))) {
							img.setImageResource(R.drawable.fav_icon_video);
						} else if(descTagStrs.get(j).equals(getString(R.string.download_type_AUDIO))) {
							img.setImageResource(R.drawable.home_icon_music);
						} else if(descTagStrs.get(j).equals(getString(R.string.download_type_PDF))) {
							img.setImageResource(R.drawable.home_icon_pdf);
						} else if(descTagStrs.get(j).equals(getString(R.string.download_type_Word))) {
							img.setImageResource(R.drawable.home_icon_word);
						} else if(descTagStrs.get(j).equals(getString(R.string.download_type_TXT))) {
							img.setImageResource(R.drawable.home_icon_book);
						}
						
						// Only icons after the first get a left margin, so the first icon sits
						// flush with the start of the box.
						if(fileTagBox.getChildCount()> 0) {
							lp.leftMargin = getResources().getDimensionPixelSize(R.dimen.home_content_desc_margin);
						}

						fileTagBox.addView(img, lp);
					}
				}
				
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Returns the active network type, or -1 when there is none. Only
						// TYPE_MOBILE asks for confirmation first; Wi-Fi, other types and -1 all
						// go straight to the download check.
						int type =getConnectedType(ContentDetailActivity.this);
						if(type==ConnectivityManager.TYPE_MOBILE){
							AlertDialog.Builder  builder = new AlertDialog.Builder(ContentDetailActivity.this);
							builder.setTitle("网络提醒").setMessage("当前您使用的是3G网络，请确认是否需要下载").setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									
									
									DetailAppendIndexModel savedModel = DownloadDBUtil.getModel(model.getAppId());
									LogUtil.e("","savedModel="+(savedModel==null?"":savedModel.toString()));
									// A document with no saved record is treated as DOWNLOAD_NONE.
									// checkDownload then reports whether the file already exists,
									// is downloading, or needs to be started.
									final int status =(savedModel==null?CommonConstant.DOWNLOAD_NONE:savedModel.getStatus());
									DownloadHelper.checkDownload(getApplicationContext(), status, model.getAppUrl(), model.getAppId(), model.getAppDesc(), new DownloadCallback() {
										
										@Override
										public void callback(DownloadStatus status) {
											if (status == DownloadHelper.DownloadStatus.FILE_EXIST) {
												ToastUtil.showToast(getApplicationContext(), "\"" + model.getAppDesc() + "\"" + getString(R.string.dongload_finish_warn));
											} else  if (status == DownloadHelper.DownloadStatus.DOWNLOAD_ING) {
												ToastUtil.showToast(getApplicationContext(), "\"" + model.getAppDesc() + "\"" + getString(R.string.dongload_ing_warn));
											} else {
												if(!IOUtil.getExternalStorageState()) {
													ToastUtil.showToast(getApplicationContext(),getString(R.string.sd_no_exist));
												} else {
													long id = startDownload(model);
													// On success the model is saved with its download
													// id, the DOWNLOAD_WAIT status and the current time,
													// so later taps see the saved status.
													if(id >= 0) {
														model.setDownId(id);
														model.setStatus(CommonConstant.DOWNLOAD_WAIT);
														model.setTime(System.currentTimeMillis());
														model.save();
														ToastUtil.showToast(getApplicationContext(), "\"" + model.getAppDesc() + "\"" + getString(R.string.dongload_prepare));
													} else {
														ToastUtil.showToast(getApplicationContext(), getString(R.string.dongload_fail_warn));
													}
												}
											}
										}
									});
									
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
							builder.show();
							
						}else{
							DetailAppendIndexModel savedModel = DownloadDBUtil.getModel(model.getAppId());
							LogUtil.e("","savedModel="+(savedModel==null?"":savedModel.toString()));
							// This is the same flow as the mobile-confirmation branch, reached
							// without the dialog.
							final int status = (savedModel==null?CommonConstant.DOWNLOAD_NONE:savedModel.getStatus());
							DownloadHelper.checkDownload(getApplicationContext(), status, model.getAppUrl(), model.getAppId(), model.getAppDesc(), new DownloadCallback() {
								
								@Override
								public void callback(DownloadStatus status) {
									if (status == DownloadHelper.DownloadStatus.FILE_EXIST) {
										ToastUtil.showToast(getApplicationContext(), "\"" + model.getAppDesc() + "\"" + getString(R.string.dongload_finish_warn));
									} else  if (status == DownloadHelper.DownloadStatus.DOWNLOAD_ING) {
										ToastUtil.showToast(getApplicationContext(), "\"" + model.getAppDesc() + "\"" + getString(R.string.dongload_ing_warn));
									} else {
										if(!IOUtil.getExternalStorageState()) {
											ToastUtil.showToast(getApplicationContext(),getString(R.string.sd_no_exist));
										} else {
											long id = startDownload(model);
											if(id >= 0) {
												model.setDownId(id);
												model.setStatus(CommonConstant.DOWNLOAD_WAIT);
												model.setTime(System.currentTimeMillis());
												model.save();
												ToastUtil.showToast(getApplicationContext(), "\"" + model.getAppDesc() + "\"" + getString(R.string.dongload_prepare));
											} else {
												ToastUtil.showToast(getApplicationContext(), getString(R.string.dongload_fail_warn));
											}
										}
									}
								}
							});
						}
					}
				});
				detailAppendIndexBox.addView(view);
			}
			
			// The listener is never removed, so scrollToY is refreshed on every layout pass and
			// follows the height of the content box.
			detailAppendIndexBox.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						
						@Override
						public void onGlobalLayout() {
							scrollToY =  detailContentAllBox.getHeight();
						}
					});
			
		} else {
			setGone(appendixsTitleBox);
		}
	}
	
	/**
	 * The tag stores the raw count for the praise click handler to parse, and the text hides a
	 * zero. For example, 0 shows "" and 5 shows "5".
	 */
	public void updatePraiseView(int count,boolean praise){
		setVisible(rightBtn);
		setVisible(rightText);
		rightText.setText(count>0?count+"":"");
		rightText.setTag(count);
		if(praise){
			rightBtn.setSelected(true);
		}else{
			rightBtn.setSelected(false);
		}
	}
	
	protected void loadShareData(Context context,String objId) {
		RequestParams params = ShareRestful.createParams(context,objId);
		ShareRestful.reqData(context, asyncHttpClient, params, new MyJsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String rawJsonData, Object response) {
			}

			@Override
			protected Object parseResponse(String rawJsonData) throws Throwable {
				
				LogUtil.e("", "result="+rawJsonData);
				return null;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, String rawJsonData, Object response) {
				
			}
		});
	}
	
	/**
	 * Returns each attr value of the given element in document order. For example, with "source"
	 * and "src", the input <source type='video/mp4' src='a.mp4'> yields "a.mp4". The attribute
	 * must be preceded by whitespace, and the capture stops at the first quote after it.
	 */
	public static List<String> match(String source,String element,String attr){
		
		List<String> list = new ArrayList<String>();
		String reg = "<"+element+"[^<>]*?\\s"+attr+"=['\"]?(.*?)['\"]";
		Matcher m = Pattern.compile(reg).matcher(source);
		
		while(m.find()){
			list.add(m.group(1));
		}
		return list;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// The back key is handled entirely here and never reaches super. An open video layout is
		// closed first and the screen goes back to portrait; next comes the base-class animation
		// box; only after that does the activity finish.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			if(videoLayout.getVisibility() == View.VISIBLE) {
				videoView.stopPlayback();
				videoLayout.setVisibility(View.GONE);
				if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				ret = false;
			} else {
				if(touchBox != null && touchBox.getVisibility() == View.VISIBLE) {
					hideAnimBox();
					ret = true;
				} else {
					finish();
					ret = false;
				}
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		
		
		return ret;
	}
	
	private void piclistener(){
	// Sets an onclick on every img on the current page that passes the element's id to
	// imagelistner.openImage. Video placeholders carry their source url as the id.
	webView.loadUrl("javascript:(function(){" +
	"var objs = document.getElementsByTagName(\"img\"); " +
	"for(var i=0;i<objs.length;i++)  " +
	"{" +
	"    objs[i].onclick=function()  " +
	"    {  " +
	"        window.imagelistner.openImage(this.id);  " +
	"    }  " +
	"}" +
	"})()");
	}
	public class JavascriptInterface{
        private Context context;
        public JavascriptInterface(Context context) {
            this.context = context;
        }
 
        /**
         * Runs on a WebView thread, not the main thread. Only an id ending in "mp4" starts
         * VideoViewActivity, with the id passed as the video url.
         */
        @android.webkit.JavascriptInterface
        public void openImage(String img){
        	if(img.endsWith("mp4")){
        		Intent intent = new Intent(ContentDetailActivity.this,VideoViewActivity.class);
        		intent.putExtra("videoUrl", img);
        		startActivity(intent);
        	}else if(img.endsWith("mp3")){
        		
        	}
        }
    }
	final class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(webView, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Handlers are reattached after each page finishes loading, because every load
			// replaces the DOM and its img elements.
			piclistener();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	};
	
	@Override
	protected void setGone(View view) {
		// Unlike a plain setVisibility call, this skips null views, so layouts without a given
		// view do not crash.
		if(view != null) {
			view.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void setVisible(View view) {
		if(view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Set by the share button and recycled in onDestroy.
	 */
	private Bitmap shareBm = null;
	
	/** * 网络类型 */
	
	public static int getConnectedType(Context context) {
		// A null context or no available active network gives -1; otherwise the result is the
		// ConnectivityManager type constant of the active network.
		if (null != context) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (null != mNetworkInfo && mNetworkInfo.isAvailable()) {
				return mNetworkInfo.getType();
			}
		}
		return -1;
	}
	
}
