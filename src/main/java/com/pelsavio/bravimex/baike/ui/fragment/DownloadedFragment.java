/*
 * Lists finished downloads from DownloadDBUtil in a ListView. A broadcast receiver, alive from
 * onCreate to onDestroy, appends each model sent with the package-prefixed completion action. A
 * tap resolves the item's local file through DownloadHelper and opens it in a viewer chosen by the
 * model's type string. A long press asks for confirmation, then removes the download through
 * DownloadManager and saves the model as not downloaded. The adapter reports when it becomes empty
 * or non-empty, and the fragment shows or hides the empty view stub to match.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mozillaonline.providers.DownloadManager;
import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.DownloadDBUtil;
import com.pelsavio.bravimex.baike.logic.helper.DownloadHelper;
import com.pelsavio.bravimex.baike.logic.model.DetailAppendIndexModel;
import com.pelsavio.bravimex.baike.logic.util.MyStringUtil;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.activity.AudioPlayerActivity;
import com.pelsavio.bravimex.baike.ui.activity.VideoViewActivity;
import com.pelsavio.bravimex.baike.ui.adapter.DownloadedItemAdapter;
import com.calneren.android.utils.file.IOUtil;

import java.io.File;

import org.vudroid.pdfdroid.PdfViewerActivity;

public class DownloadedFragment extends BaseContentFragment {

	public static Handler handler = null;
	public static int START = 1;
	public static int PAUSE = 0;
	public static int STOP = -1;
	private ListView listView;
	private DownloadedItemAdapter adapter;
	/**
	 * The receiver is registered once per fragment instance here and released in onDestroy.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerReceiver();
	}
	public static DownloadedFragment newInstance() {
		DownloadedFragment fragment = new DownloadedFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initData() {
		adapter = new DownloadedItemAdapter(getApplicationContext());
		// The adapter calls this with whether its list is empty: true shows the "no data" stub,
		// false hides it.
		adapter.setNotifyDataSetListener(new DownloadedItemAdapter.NotifyDataSetListener() {

			@Override
			public void notifyData(boolean isEmpty) {
				if (isEmpty) {
					showEmptyViewStub(getString(R.string.download_no_data),
							true);
				} else {
					hideViewStub();
				}
			}
		});
		// Used by the long-press deletion; built from the app's content resolver and package name.
		mDownloadManager = new DownloadManager(getApplicationContext()
				.getContentResolver(), getApplicationContext()
				.getPackageName());
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_downloaded, container,
				false);
		listView = (ListView) view.findViewById(R.id.list_view);
		listView.setAdapter(adapter);
		// The stub toggled by the adapter's empty listener is set up before the list is loaded.
		super.initViewStub(view, R.color.content_bg_color);
		adapter.notifyDataSetChanged();
		loadContentData();
		return view;
	}

	@Override
	protected void initWidgetActions() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// ListView positions count header views, so these are subtracted to get the
				// adapter index; e.g. with one header, position 3 maps to item 2.
				int beginPosition = position
						- listView.getHeaderViewsCount();
				DetailAppendIndexModel model = adapter
						.getItem(beginPosition);

				try {
					String filePath = DownloadHelper.getDownloadFilePath(
							context, model.getAppUrl(), model.getAppId(),
							model.getAppDesc());

					// A missing file only shows a toast and starts no viewer.
					if (!IOUtil.isFileExist(filePath)) {
						ToastUtil.showToast(getApplicationContext(),
								getString(R.string.file_no_exist));
					}else if (model.getAppType().equals(context.getString(R.string.download_type_PDF))) {
						// System.loadLibrary throws if the vudroid native library can't be loaded;
						// that Throwable is caught and the file is offered to any external PDF
						// viewer instead.
						try {
							System.loadLibrary("vudroid");
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.fromFile(new File(filePath)));
							intent.setClass(getActivity(), PdfViewerActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivity().startActivity(intent);
						} catch (Throwable t) {
							t.printStackTrace();
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.addCategory(Intent.CATEGORY_DEFAULT);
								Uri uri = Uri.fromFile(new File(filePath));
								intent.setDataAndType(uri, "application/pdf");
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
								getActivity().startActivity(intent);
							} catch (Throwable t1) {
								// If no external viewer opens either, this exception hands control
								// to the outer catch, which shows the office_app_no toast.
								throw new Exception();
							}
						}
					} else if (model.getAppType().equals(context.getString(R.string.download_type_VIDEO))) {
						// The built-in players take the path as an extra ("videoUrl" for video;
						// "PATH" plus a display "NAME" for audio) rather than as a URI.
						Intent intent = new Intent(getActivity(), VideoViewActivity.class);
						intent.putExtra("videoUrl", filePath);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					} else if (model.getAppType().equals(context.getString(R.string.download_type_TXT))) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(new File(filePath)), "text/plain");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivity().startActivity(intent);
					} else if (model.getAppType().equals(context.getString(R.string.download_type_AUDIO))) {
						Intent intent = new Intent(getActivity(), AudioPlayerActivity.class);
						intent.putExtra("PATH", filePath);
						intent.putExtra("NAME", model.getAppDesc());
						getActivity().startActivity(intent);
					} else {
						// Other types go to an external app through ACTION_VIEW; PPT and Word
						// files get their Office MIME types, and the intent grants read access to
						// the file URI.
						Intent intent = new Intent(Intent.ACTION_VIEW);  
						intent.addCategory(Intent.CATEGORY_DEFAULT);

						if (model.getAppType().equals(context.getString(R.string.download_type_PPT))) {
							intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/vnd.ms-powerpoint");
						} else if (model.getAppType().equals(context.getString(R.string.download_type_Word))) {
							intent.setDataAndType(Uri.fromFile(new File(filePath)),"application/msword");
						}
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(intent);
					}
				} catch (Throwable e) {
					// Any failure above, such as ActivityNotFoundException when no app handles the
					// intent, lands here and shows office_app_no formatted with the model's type.
					ToastUtil.showToast(
							getApplicationContext(),
							MyStringUtil.convert(
									getResources().getString(
											R.string.office_app_no),
									model.getAppType()));
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				int beginPosition = position
						- listView.getHeaderViewsCount();

				final DetailAppendIndexModel model = adapter
						.getItem(beginPosition);
				new AlertDialog.Builder(getActivity())
						.setTitle(getString(R.string.tips))
						.setMessage(getString(R.string.downloaded_confirm))
						.setPositiveButton(R.string.sure,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Rows with status 8 or 16 and a URL get markRowDeleted
										// before remove; all other rows go straight to remove.
										if (model.getStatus() == 8
												|| model.getStatus() == 16) {
											if (model.getAppUrl() != null) {
												mDownloadManager
														.markRowDeleted(model
																.getDownId());
											}
										}
										mDownloadManager.remove(model
												.getDownId());
										// The model is kept but reset to DOWNLOAD_NONE with the
										// current time and saved, then dropped from this list
										// only.
										model.setStatus(CommonConstant.DOWNLOAD_NONE);
										model.setTime(System.currentTimeMillis());
										model.save();
										adapter.removeList(model);
										adapter.notifyDataSetChanged();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// ignore
									}
								}).create().show();

				// Returning true consumes the long press so the item click doesn't also fire.
				return true;
			}
		});
	}

	private void loadContentData() {
		// Replaces the adapter contents with the database's downloaded list.
		adapter.resetList(DownloadDBUtil.getDownloadedList());
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
	}

	private String getDataAndType(long downId) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downId);
		DownloadManager mDownloadManager = new DownloadManager(context.getContentResolver(),
				context.getPackageName());
		Cursor c = null;
		try {
			c = mDownloadManager.query(query);
			if (c != null && c.moveToFirst()) {
				return c.getString(c
						.getColumnIndex("media_type"));
			}
			return "text/plain";
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// SYSTEM
	private DownloadedBroadcastReceiver downloadedBroadcastReceiver;
	private DownloadManager mDownloadManager;

	/**
	 * One receiver instance is reused. The action is the package name followed by
	 * "sys_downloaded_completed_intent", so only broadcasts with that exact action arrive.
	 */
	private void registerReceiver() {
		if (downloadedBroadcastReceiver == null) {
			downloadedBroadcastReceiver = new DownloadedBroadcastReceiver();
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(new StringBuilder(String.valueOf(getActivity()
				.getPackageName())).append(
				"sys_downloaded_completed_intent").toString());
		getActivity().registerReceiver(downloadedBroadcastReceiver,
				intentFilter);
	}

	private void unRegisterReceiver() {
		// Exceptions from unregistering, such as for a receiver that was never registered, are
		// swallowed so they don't escape onDestroy.
		try {
			if (downloadedBroadcastReceiver != null) {
				getActivity().unregisterReceiver(downloadedBroadcastReceiver);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Appends the DetailAppendIndexModel carried in the "sys_downloaded_key_intent" extra; a null
	 * intent or missing extra leaves the list unchanged.
	 */
	final class DownloadedBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				DetailAppendIndexModel model = (DetailAppendIndexModel) intent
						.getSerializableExtra("sys_downloaded_key_intent");
				if (model != null) {
					adapter.addList(model);
					adapter.notifyDataSetChanged();
				}
			}
		}
	}
}
