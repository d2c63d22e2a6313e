package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.constant.UpdateConstant;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Same template as BaseFragmentActivity on a sliding menu. Also closes on the finish broadcast,
 * and shows the upgrade broadcast that SettingFragment sends ("UpgradeApp_" plus the package name)
 * as a dialog.
 */
public abstract class BaseSlidingFragmentActivity extends SlidingFragmentActivity {
	private BaseReceiver baseReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseReceiver = new BaseReceiver();
		IntentFilter filter = new IntentFilter(CommonConstant.FINISH_ACTION_NAME + getPackageName());
		filter.addAction(UpdateConstant.RECEIVER_NAME + getPackageName());
		registerReceiver(baseReceiver, filter);
		initData();
		initViews();
		initWidgetActions();
	}

	protected abstract void initData();

	protected abstract void initViews();

	protected abstract void initWidgetActions();

	/**
	 * As in the app's other dialogs, the negative button carries the confirm label: it opens
	 * apk_url in the browser to download the new version.
	 */
	private void showUpgradeDialog(String updateDesc, final String apkUrl) {
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.tips))
				.setMessage(updateDesc)
				.setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
					}
				})
				.setPositiveButton(R.string.cancel, null)
				.create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(baseReceiver);
	}

	final class BaseReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().startsWith(UpdateConstant.RECEIVER_NAME)) {
				showUpgradeDialog(intent.getStringExtra(UpdateConstant.UPDATE_DESC),
						intent.getStringExtra(UpdateConstant.APK_URL));
			} else {
				finish();
			}
		}
	}
}
