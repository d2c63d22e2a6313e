package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;

/**
 * The order is fixed: initData, initViews, initWidgetActions, as in BaseFragment. The screen
 * closes when another screen broadcasts FINISH_ACTION_NAME plus the package name.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
	private FinishReceiver finishReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finishReceiver = new FinishReceiver();
		registerReceiver(finishReceiver, new IntentFilter(CommonConstant.FINISH_ACTION_NAME + getPackageName()));
		initData();
		initViews();
		initWidgetActions();
	}

	/**
	 * 初始化数据
	 */
	protected abstract void initData();

	/**
	 * 初始化显示布局
	 */
	protected abstract void initViews();

	/**
	 * 初始化布局控件响应事件
	 */
	protected abstract void initWidgetActions();

	protected void setGone(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	protected void setVisible(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Screens that do not slide in from the right return false, so finish plays no slide-out.
	 */
	protected boolean isFinishAnim() {
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		if (isFinishAnim()) {
			overridePendingTransition(R.anim.no_anim, android.R.anim.slide_out_right);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
	}

	final class FinishReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	}
}
