package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.os.Bundle;

import com.calneren.android.swipeback.lib.SwipeBackLayout;

/**
 * Swiping the screen to the right closes it. The SwipeBackLayout carries the id "swipe", by which
 * SwipeBackView and HomeDirectionInterceptView find it.
 */
public abstract class BaseSwipeBackActivity extends BaseFragmentActivity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		SwipeBackLayout swipeBackLayout = new SwipeBackLayout(this);
		swipeBackLayout.setId(R.id.swipe);
		swipeBackLayout.attachToActivity(this);
	}
}
