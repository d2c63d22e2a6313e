/*
 * Hosts the home screen's content area, switching menu fragments inside R.id.content_frame and
 * checking an online config for a newer app version. dispatchMenu turns a menu tag into a fragment
 * and keeps currTAG and currContentFragment matched to what the last commit showed.
 * onSaveInstanceState stores currTAG and onCreate reads it back, so a recreated activity takes the
 * recovery path. At creation the Umeng online config is refreshed; its listener posts the received
 * JSON through mHandler one second later, and updateActions compares version codes and broadcasts
 * an upgrade intent.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.pelsavio.bravimex.baike.ui.fragment.BaseContentFragment;
import com.pelsavio.bravimex.baike.ui.fragment.DownloadFragment;
import com.pelsavio.bravimex.baike.ui.fragment.FavorFragment;
import com.pelsavio.bravimex.baike.ui.fragment.FeedbackFragment;
import com.pelsavio.bravimex.baike.ui.fragment.HomeContentFragment;
import com.pelsavio.bravimex.baike.ui.fragment.SettingFragment;
import com.calneren.android.utils.app.AppUtil;
import com.calneren.android.utils.log.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public abstract class BaseHomeActivity extends BaseSlidingFragmentActivity {

	/**
	 * Fragment shown in the content frame; null until a dispatch commits.
	 */
	protected BaseContentFragment currContentFragment = null;
	/**
	 * Tag of the shown fragment; empty means nothing was dispatched yet, while a value restored in
	 * onCreate marks a recreated activity.
	 */
	private String currTAG = "";
	private static final String CURR_TAG = "currTag";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			currTAG = savedInstanceState.getString(CURR_TAG);
		checkAppUpdated(); // 检测版本更新
	}

	protected void resetFragmentTransaction() {
		// 清空回退栈并移除当前内容界面
		FragmentManager fm = getSupportFragmentManager();
		// The count is read once before the loop, so popping entries does not change how many
		// times the loop runs.
		int count = fm.getBackStackEntryCount();
		for (int i = 0; i < count; ++i) {
			int stackId = fm.getBackStackEntryAt(i).getId();
			fm.popBackStack(stackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}

		// After a restart the fragment manager can re-attach the old content fragment, so it is
		// removed before a new one is placed.
		if (fm.findFragmentById(R.id.content_frame) != null) { // 进程杀死后重启管理
			FragmentTransaction t = getSupportFragmentManager().beginTransaction();
			t.remove(fm.findFragmentById(R.id.content_frame));
			t.commit();
		}
	}

	/**
	 * Example: with "GO_HOME" shown, choosing "GO_DOWNLOAD" finds no fragment by that tag, so a
	 * new one is added and home is hidden; choosing "GO_HOME" again finds it by tag and only hide
	 * and show run, so earlier fragments stay alive.
	 */
	protected void dispatchMenu(boolean isInitViews, String TAG) {
		// 左侧菜单添加调度机制
		if (!TextUtils.isEmpty(currTAG)
				&& currContentFragment != null
				&& TAG.equals(currTAG)) { // 当前正处于该界面
			LogUtil.i("", "dispatchMenu  " + TAG);
		} else {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// A non-empty currTAG while views are first built only happens when onCreate restored
			// it from saved state.
			if (isInitViews && !TextUtils.isEmpty(currTAG)) { // 如果当前进程被杀死导致onCreate重新执行，则恢复操作
				LogUtil.i("", "dispatchMenu onSaveInstanceState " + TAG);
				resetFragmentTransaction();
				BaseContentFragment contentFragment = firstLoadFragment(TAG);
				if (contentFragment != null) {
					ft.replace(R.id.content_frame, contentFragment, TAG);
					currTAG = TAG;
					currContentFragment = contentFragment;
					ft.commit();
				}
			} else if (currContentFragment != null
					&& !TextUtils.isEmpty(currTAG)) { // 左侧菜单切换判断
				BaseContentFragment contentFragment = (BaseContentFragment) getSupportFragmentManager()
						.findFragmentByTag(TAG);
				if (contentFragment != null) { // 界面已缓存时直接切换
					LogUtil.i("", "dispatchMenu hide exist " + TAG);
					ft.hide(currContentFragment);
					ft.show(contentFragment);
					currTAG = TAG;
					currContentFragment = contentFragment;
					ft.commit();
				} else {
					BaseContentFragment contentFragmentNew = firstLoadFragment(TAG);
					if (contentFragmentNew != null) {
						LogUtil.i("", "dispatchMenu add no exist " + TAG);
						ft.hide(currContentFragment);
						ft.add(R.id.content_frame, contentFragmentNew, TAG);
						currTAG = TAG;
						currContentFragment = contentFragmentNew;
						ft.commit();
					}
				}
			} else { // 多次进入初始化
				// Reached when no fragment is current yet, so replace puts the first one in place.
				BaseContentFragment contentFragmentReplace = firstLoadFragment(TAG);
				if (contentFragmentReplace != null) {
					LogUtil.i("", "dispatchMenu init " + TAG);
					ft.replace(R.id.content_frame, contentFragmentReplace, TAG);
					currTAG = TAG;
					currContentFragment = contentFragmentReplace;
					ft.commit();
				}
			}
		}
	}

	/**
	 * Builds a new fragment for one of five tags and returns null for any other value; callers
	 * then skip the commit and leave currTAG and currContentFragment unchanged.
	 */
	private BaseContentFragment firstLoadFragment(String goType) {
		BaseContentFragment contentFragment = null;
		if (goType == "GO_HOME") {
			contentFragment = HomeContentFragment.newInstance();
		} else if (goType == "GO_DOWNLOAD") {
			contentFragment = DownloadFragment.newInstance();
		} else if (goType == "GO_FAOR") {
			contentFragment = FavorFragment.newInstance();
		} else if (goType == "GO_FEEDBACK") {
			contentFragment = FeedbackFragment.newInstance();
		} else if (goType == "GO_SETTING") {
			contentFragment = SettingFragment.newInstance();
		}
		return contentFragment;
	}

	/**
	 * 防止进程被杀掉的时候保存当前界面
	 * 
	 * @param outState
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving the tag lets onCreate recover which menu entry was showing.
		outState.putString(CURR_TAG, currTAG);
	}

	// 检查更新
	private void checkAppUpdated() {
		MobclickAgent.updateOnlineConfig(this);
		MobclickAgent.setOnlineConfigureListener(new UmengOnlineConfigureListener() {

			@Override
			public void onDataReceived(JSONObject data) {
				Message msg = mHandler.obtainMessage();
				msg.what = GO_UPDATE;
				msg.obj = data;
				// The received config is handed to mHandler as GO_UPDATE with a 1000 ms delay.
				mHandler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	public static final int GO_UPDATE = -101;

	/**
	 * A no-argument Handler is bound to the looper of the thread constructing the activity, so
	 * updateActions runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_UPDATE:
				updateActions(msg);
				break;
			}
		}
	};

	/**
	 * With JSON data the keys are read from it; with null data the cached config values are read
	 * by the same keys. Either way a broadcast goes out only when the remote code is higher, e.g.
	 * installed 12 and last_ver_code "13".
	 */
	private void updateActions(Message msg) {
		String apkUrl = "";
		String updateDesc = "";
		String versionCode = "";
		JSONObject data = (JSONObject) msg.obj;
		if (data != null) {
			versionCode = data.optString("last_ver_code");
			int currentVersionCode = AppUtil.getVersionCode(getApplicationContext());
			if (!TextUtils.isEmpty(versionCode)) {
				int lastVersionCode = Integer.parseInt(versionCode);
				if (currentVersionCode < lastVersionCode) {
					apkUrl = data.optString("apk_url");
					updateDesc = data.optString("update_desc");
					// The action string includes the package name, so a receiver must register for
					// this same name.
					Intent intent = new Intent("UpgradeApp_" + getPackageName());
					intent.putExtra("apk_url", apkUrl);
					intent.putExtra("update_desc", updateDesc);
					sendBroadcast(intent);
				}
			}
		} else {
			versionCode = MobclickAgent.getConfigParams(getApplicationContext(), "last_ver_code"); // 获取友盟线上最新版本号
			int currentVersionCode = AppUtil.getVersionCode(getApplicationContext());
			if (versionCode != null && !"".equals(versionCode)) {
				int lastVersionCode = Integer.parseInt(versionCode);
				if (currentVersionCode < lastVersionCode) {
					apkUrl = MobclickAgent.getConfigParams(getApplicationContext(), "apk_url");
					updateDesc = MobclickAgent.getConfigParams(getApplicationContext(), "update_desc");
					Intent intent = new Intent("UpgradeApp_" + getPackageName());
					intent.putExtra("apk_url", apkUrl);
					intent.putExtra("update_desc", updateDesc);
					sendBroadcast(intent);
				}
			}
		}
	}
}
