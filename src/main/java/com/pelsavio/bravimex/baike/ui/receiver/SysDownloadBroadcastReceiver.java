/*
 * Updates the stored download record of an app when a download-manager broadcast arrives. The
 * download id from the intent is looked up in the download table, its URI is mapped to an app id,
 * and that app's record is loaded. A finished download marks the record done, rebroadcasts it
 * under a package-prefixed action, shows a toast and then requests the details through loadData. A
 * failed download only marks the record failed. Any throwable in this path is caught and printed,
 * so nothing escapes onReceive.
 */
package com.pelsavio.bravimex.baike.ui.receiver;

import bravimex.baike.bri.com.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mozillaonline.providers.DownloadManager;
import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.DownloadDBUtil;
import com.pelsavio.bravimex.baike.logic.helper.DownloadHelper;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;
import com.pelsavio.bravimex.baike.logic.restful.DownloadRestful;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class SysDownloadBroadcastReceiver extends BroadcastReceiver {
	public static final String SYS_DOWNLOADED_KEY_INTENT = "sys_downloaded_key_intent";
	public static final String SYS_DOWNLOADED_COMPLETEED_INTENT = "sys_downloaded_completed_intent";

	/**
	 * One client per receiver instance, created with 80 and 443 as its HTTP and HTTPS ports.
	 */
	protected AsyncHttpClient asyncHttpClient = new AsyncHttpClient(false, 80, 443);

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			try {
				// A missing extra gives 0, which is still used as the filter; when no row matches,
				// the cursor is empty and nothing changes.
				long mDownloadId = intent.getLongExtra("extra_download_id", 0);
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(mDownloadId);
				DownloadManager mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
				Cursor cursor = null;
				try {
					cursor = mDownloadManager.query(query);
					// The filter holds a single id, so only the first row is read; an empty cursor
					// skips all handling.
					if (cursor != null && cursor.moveToFirst()) {
						int status = cursor.getInt(cursor.getColumnIndex("status"));
						String uri = cursor.getString(cursor.getColumnIndex("uri"));
						String description = cursor.getString(cursor.getColumnIndex("description"));
						// The record key comes from the download URI, so a URI that DownloadHelper
						// cannot map, or a null model, leaves every status unhandled.
						String objectId = DownloadHelper.getAppIdByUrl(uri);
						DetailAppendIndexModel model = DownloadDBUtil.getModel(objectId);
						if (model != null) {
							// Any status other than 8 or 16 matches no case and leaves the record
							// untouched.
							switch (status) {
							case 8:// 下载完成
								
								model.setStatus(CommonConstant.DOWNLOAD_FINISH);
								model.setTime(System.currentTimeMillis());
								// Saving before the broadcast means the model sent in the intent
								// already carries the finished status and time.
								model.save();

								// Listeners must register for the package name joined to this
								// constant; putExtra accepts the model only because it is
								// Parcelable or Serializable.
								Intent intentCompleted = new Intent(context.getPackageName() + SYS_DOWNLOADED_COMPLETEED_INTENT);
								intentCompleted.putExtra(SYS_DOWNLOADED_KEY_INTENT, model);
								context.sendBroadcast(intentCompleted);

								// 提示下载完成
								ToastUtil.showToast(context, "\"" + description + "\""
										+ context.getString(R.string.downloading_succ));

								// 下载完成后，再次请求详情
                                loadData(context,objectId);

								break;
							case 16:// 下载失败

								model.setStatus(CommonConstant.DOWNLOAD_FAIL);
								model.setTime(System.currentTimeMillis());
								model.save();
								break;
							}
						}
					}
				} finally {
					// Runs even when a column lookup throws, so the cursor is closed on every
					// path.
					if (null != cursor) {
						cursor.close();
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

    /**
     * Builds the request parameters for the app id and sends them asynchronously on the shared
     * client; the result is handled only inside the callbacks below.
     */
    protected void loadData(final Context context, String requestAppId) {
        final RequestParams params = DownloadRestful.createParams(context, requestAppId);

        DownloadRestful.reqData(context, asyncHttpClient, params, new MyJsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Object response) {
                // 请求成功
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String responseBody, Object errorResponse) {
                // 请求失败
            }

            @Override
            protected Object parseResponse(String rawJsonData) throws Throwable {
                // The raw body is only logged, and returning null means onSuccess gets a null
                // parsed response.
                LogUtil.e("","result="+rawJsonData);
                return null;
            }
        });
    }
}
