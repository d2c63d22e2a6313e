/*
 * Lists downloads from the download provider and lets the user act on them: a tap pauses, resumes
 * or restarts a download, and a long press deletes it after confirmation. loadContentData queries
 * every provider row and converts the raw status to a CommonConstant code. It also works out a
 * percentage and a readable size, then passes each row to the adapter. A ContentObserver on
 * Downloads.CONTENT_URI is registered in onCreate and unregistered in onDestroy, and it reruns
 * that load on each provider change. The adapter reports when it is empty, which switches the
 * empty-view stub on or off.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mozillaonline.providers.DownloadManager;
import com.mozillaonline.providers.downloads.Downloads;
import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.constant.DownloadlistConstant;
import com.pelsavio.bravimex.baike.logic.helper.DownloadHelper;
import com.pelsavio.bravimex.baike.logic.helper.StorageHelper;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;
import com.pelsavio.bravimex.baike.ui.adapter.DownloadingItemAdapter;
import com.calneren.android.utils.log.LogUtil;

import java.io.File;

/**
 * 下载中APP
 */
public class DownloadingFragment extends BaseContentFragment {
	private ListView listView;
	private DownloadingItemAdapter adapter;
	/**
	 * Built in initData from the host context's ContentResolver and package name, so the click
	 * handlers depend on initData having run.
	 */
	private DownloadManager mDownloadManager;
	/**
	 * Created on first registration only, so the same instance is later unregistered.
	 */
	private DownloadChangeObserver downloadObserver;
	private boolean isMobileDownload=false;//是否手机流量下载
	/**
	 * The arguments Bundle is empty; it is attached so the fragment always has arguments to read.
	 */
	public static DownloadingFragment newInstance() {
		DownloadingFragment fragment = new DownloadingFragment();
		Bundle bundle = new Bundle();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses getActivity(), which is already attached by the time onCreate runs, so the observer
		// exists before any view is built.
		registerObserver();
	}

	@Override
	protected void initData() {
		adapter = new DownloadingItemAdapter(getApplicationContext());
		// A row's own button and a list-row tap (see initWidgetActions) run the same status
		// switch. Any status other than fail, in progress or paused is ignored.
		adapter.setOnItemClickListener(new DownloadingItemAdapter.OnMyItemClickListener() {
			@Override
			public void onClick(DetailAppendIndexModel item) {

				if (item.getStatus() == CommonConstant.DOWNLOAD_FAIL) {//重下
					mDownloadManager.restartDownload(item.getDownId());
				} else if (item.getStatus() == CommonConstant.DOWNLOAD_ING) {//暂停
					mDownloadManager.pauseDownload(item.getDownId());
				} else if (item.getStatus() == CommonConstant.DOWNLOAD_PAUSE) {//继续下载
					mDownloadManager.resumeDownload(item.getDownId());			
				} 
			}           
		});
		// The adapter calls this after its data changes. Emptiness shows the "no data" stub;
		// otherwise the stub is hidden.
		adapter.setNotifyDataSetListener(new DownloadingItemAdapter.NotifyDataSetListener() {
			@Override
			public void notifyData(boolean isEmpty) {
				if (isEmpty) {
					showEmptyViewStub(getString(R.string.download_no_data), true);
				} else {
					hideViewStub();
				}
			}
		});
		
		mDownloadManager = new DownloadManager(context.getContentResolver(),
                context.getPackageName());
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Relies on adapter from initData; the stub must be set up before loadContentData, whose
		// adapter updates may show or hide it.
		View v = inflater.inflate(R.layout.fragment_downloading, container, false);
		listView = (ListView) v.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		super.initViewStub(v,R.color.content_bg_color);
		adapter.notifyDataSetChanged();
		loadContentData();
		return v;
	}

	@Override
	protected void initWidgetActions() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {	
				// Subtracting the header count turns the ListView position into an adapter index.
				// With no headers the count is 0 and the two match.
				DetailAppendIndexModel model=adapter.getItem(position - listView.getHeaderViewsCount());
				if(model.getStatus()==CommonConstant.DOWNLOAD_FAIL){//重下
					mDownloadManager.restartDownload(model.getDownId());
				}else if (model.getStatus()==CommonConstant.DOWNLOAD_ING){//暂停
					mDownloadManager.pauseDownload(model.getDownId());
				}else if (model.getStatus()==CommonConstant.DOWNLOAD_PAUSE){//继续下载
					mDownloadManager.resumeDownload(model.getDownId());			
				} 	
							
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,long id) {
				// The model is final so the dialog's button callback can use it after this method
				// has returned.
				final DetailAppendIndexModel model=adapter.getItem(position - listView.getHeaderViewsCount());				
				new AlertDialog.Builder(getActivity()).setTitle(getString(R.string.tips))
                        .setMessage(getString(R.string.downloaded_confirm))
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            	deleteDownload(model,model.getDownId(),model.getStatus(),model.getAppUrl());	
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                             
                            }
                        }).create().show();
                // Returning true consumes the long press, so no normal item click fires after it.
                return true;
			}
			
		});

	}	
    /**
     * The file path is the attachment directory followed by the item's description, which serves
     * as the file name. The file is deleted first, then the provider row. Finally the model is
     * reset to DOWNLOAD_NONE with the current time and saved, and dropped from the adapter. The
     * localUri parameter receives the item's app URL.
     */
    private void deleteDownload(DetailAppendIndexModel td, long downloadId,int status,String localUri){
       String appDesc=td.getAppDesc();
       String subPath = StorageHelper.getAttachmentDir(context);
       String filePath=subPath+appDesc;
       File f=new File(filePath);
	   DownloadlistConstant.deleteFile(f);
        // item codes (see loadContentData): 100 = successful, -1 = failed
        boolean downloadCompletedStatus = status == CommonConstant.DOWNLOAD_FINISH || status == CommonConstant.DOWNLOAD_FAIL;
        // Only rows that finished or failed, and that have a URL, are marked deleted before
        // removal. Rows still running or paused go straight to remove().
        if (downloadCompletedStatus && localUri != null) {
            mDownloadManager.markRowDeleted(downloadId);
        }
        mDownloadManager.remove(downloadId);
       td.setStatus(CommonConstant.DOWNLOAD_NONE);
       td.setTime(System.currentTimeMillis());
       td.save();
       adapter.removeList(td);
    }


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances registerObserver from onCreate, so no callbacks reach a destroyed fragment.
		unregisterObserver();
	}
	private void registerObserver() {   
	   if (downloadObserver == null) {
		   // The handler argument is ignored by the constructor (see DownloadChangeObserver), so
		   // passing null is harmless.
		   downloadObserver = new DownloadChangeObserver(null);
	   }
		getActivity().getContentResolver().registerContentObserver(Downloads.CONTENT_URI, true,downloadObserver);
	}
	
    private void unregisterObserver() {
    	getActivity().getContentResolver().unregisterContentObserver(downloadObserver);
    }
	
    private void loadContentData(){
    	  // An empty Query applies no filter, so every download in the provider is read on each
    	  // call.
    	  DownloadManager.Query query = new DownloadManager.Query();   	  
  	  	  Cursor c = null;  	
  	  	  try{
  	  		  c=mDownloadManager.query(query);
  	  		  while(c!=null&&c.moveToNext()){	  			
  	  			  int status=c.getInt(c.getColumnIndex("status"));
  	  			  String appUrl=c.getString(c.getColumnIndex("uri"));
  	  			  String subject=c.getString(c.getColumnIndex("title"));
  	  			  String appDesc=c.getString(c.getColumnIndex("description"));
  	  			  long downId=c.getLong(c.getColumnIndex("_id"));  	  				
  	  			  // The app id is derived from the download URL rather than stored in the row.
  	  			  String appId=DownloadHelper.getAppIdByUrl(appUrl);		
  	  			  
  				  long currentBytes=c.getLong(c.getColumnIndex("bytes_so_far"));
  				  long totalBytes=c.getLong(c.getColumnIndex("total_size"));
  				  long time=c.getLong(c.getColumnIndex("last_modified_timestamp"));
  				  String appType=c.getString(c.getColumnIndex("media_type"));
  				  // Percentage comes from bytes so far over total size. For example, 50 of 200
  				  // bytes gives 25.
  				  int progress=getProgressValue(totalBytes, currentBytes);
  				  String appFileSize=getSizeText(totalBytes);
	  			  LogUtil.e("", "appId="+appId+"status="+status+",url="+appUrl+",subject="+subject+",desc="+appDesc+",downId="+downId+",progress="+progress+",appFileSize="+appFileSize);
	  			// The provider's raw status codes are translated into the app's CommonConstant
	  			// codes. Any code not listed passes through unchanged.
	  			switch (status) {
					case 16:
						status=CommonConstant.DOWNLOAD_FAIL;//下载失败
						break;
					case 4:
						status=CommonConstant.DOWNLOAD_PAUSE;//下载暂停
						break;
					case 1:
						status=CommonConstant.DOWNLOAD_WAIT;//准备下载
						break;
					case 2:
						status=CommonConstant.DOWNLOAD_ING;//正在下载
						break;
					case 8:
						status=CommonConstant.DOWNLOAD_FINISH;//下载完成
						break;
					default:
						break;
					}	  			 
  			  adapter.addList(appId,appDesc,appUrl,appFileSize,appType,status,progress,time,subject,downId);  	 					
  	  		  }  	  		
  	  	}finally{
  	  		// The cursor is closed in finally so it is released even if reading a column or adding
  	  		// to the adapter throws.
  	  		if (c != null) {
  	  			c.close();	  
  	  		};
  	  		}
    	
    }
	/**
     * 获取文件大小的描述
     * @param totalBtyes
     */
    private String getSizeText(long totalBtyes) {
        String sizeText = "";
        // A negative total yields an empty string instead of a formatted size.
        if (totalBtyes >= 0) {
         	sizeText = Formatter.formatFileSize(getApplicationContext(), totalBtyes);
        }

        return sizeText;
    }
    /**
     * 获取进度值
     * @param totalBtyes
     * @param currentBytes
     * @return
     */
    public int getProgressValue(long totalBtyes, long currentBytes) {
        // Multiplying before dividing keeps precision in long arithmetic. For example, 1 of 3
        // bytes gives 100/3 = 33, where 1/3*100 would give 0. A total of zero or less returns 0
        // and avoids division by zero.
        return totalBtyes <= 0 ? 0 : (int) (currentBytes * 100 / totalBtyes);
    }
	/**
	 * Reloads the whole list on every change under the downloads URI, including changes to
	 * descendant URIs.
	 */
	final class DownloadChangeObserver extends ContentObserver {

		public DownloadChangeObserver(Handler handler) {
			// The Handler is created on the thread constructing the observer (the main thread via
			// onCreate), so onChange and its adapter updates run there.
			super(new Handler());
		}
		@Override
		public void onChange(boolean selfChange) {
			loadContentData();
		}
		
	}
	 /**
     * 判断当前网络是否为移动网络
     * @return
     */
    private boolean isMobileNet(){
    	 ConnectivityManager connectMgr = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE); 
    	 NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();
    	 String typeName="";
    	 // Without an active, available network the type name stays empty, so the method returns
    	 // false.
    	 if (mobNetInfo != null && mobNetInfo.isAvailable()) { 
    			   typeName=mobNetInfo.getTypeName();
    			   }
    	 System.out.println("网络类型："+typeName);
    	return typeName.equals("MOBILE");
    	

    }
    /**
     * 判断WiFi是否可用
     * @param c
     * @return
     */
	private boolean isWifiConnected(Context c) {
		// Checks only that the Wi-Fi network is available, not that it is connected. A null
		// context gives false.
		boolean isWifiConnected = false;
		if (c != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWiFiNetworkInfo = mConnectivityManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mWiFiNetworkInfo != null)
				isWifiConnected = mWiFiNetworkInfo.isAvailable();
		}
		return isWifiConnected;
	}
	/**
	 * 判断是否有网络连接
	 * @param c
	 * @return
	 */
	private boolean isNetworkConnected(Context c) {
		// Reports availability of the active network; a null context or no active network gives
		// false.
		boolean isNetConnected = false;
		if (c != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) c
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null)
				isNetConnected = mNetworkInfo.isAvailable();
		}
		return isNetConnected;
	}
	/**
	 * 提示WIfi网络的状况
	 */
	private void showNetDialog(final long...ids){
		new AlertDialog.Builder(getActivity()).
		setTitle("提示").
		setMessage("非WIFI连接，是否下载？").
		setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// Confirming records consent to download over mobile data before resuming.
            	// Cancelling clears that flag.
            	isMobileDownload = true;
            	mDownloadManager.resumeDownload(ids);
            }
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	isMobileDownload = false;
                dialog.dismiss();
            }
        }).show();
	}

}
