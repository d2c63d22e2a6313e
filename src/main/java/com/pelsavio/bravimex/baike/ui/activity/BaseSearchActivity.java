/*
 * Gives swipe-back activities a lazily inflated status view for loading and empty states.
 * initViewStub should set the background before the first showLoadViewStub, which inflates
 * R.id.view_stub once and keeps the LoadDataView it finds. Each show method acts only when
 * isInitViews is true.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.view.ViewStub;

import com.pelsavio.bravimex.baike.ui.view.LoadDataView;

/**
 * 添加状态的界面类
 * 
 */
public abstract class BaseSearchActivity extends BaseSwipeBackActivity {

	protected LoadDataView loadDataView;
	protected ViewStub viewStub;
	private int bgRes;

	protected void initViewStub(int bgRes) {
		this.bgRes = bgRes;
	}
	
	protected void showLoadViewStub(boolean isInitViews) {
		if (isInitViews) {
			// Inflation happens once; later calls only make the view visible and refresh its
			// loading state.
			if (viewStub == null) {
				viewStub = (ViewStub) findViewById(R.id.view_stub);
				viewStub.inflate();
				loadDataView = (LoadDataView) findViewById(R.id.load_data_view);
				viewStubEvent(); // 加载viewstub 或 空界面点击事件监听
				loadDataView.setBackgroundResource(bgRes);
			}
			setVisible(viewStub);
			loadDataView.updateLoadView();
		}
	}

	/**
	 * Hook for subclasses, called once right after inflation.
	 */
	protected void viewStubEvent() {
	}

	protected void hideViewStub() {
		setGone(viewStub);
	}

	/**
	 * The empty variants never inflate, so the empty state updates only after showLoadViewStub has
	 * run once.
	 */
	protected void showEmptyViewStub(boolean isInitViews) {
		if (isInitViews) {
			setVisible(viewStub);
			if (loadDataView != null) {
				loadDataView.updateEmptyView();
			}
		}
	}

	protected void showEmptyViewStub(String emptyText, boolean isInitViews) {
		if (isInitViews) {
			setVisible(viewStub);
			if (loadDataView != null) {
				loadDataView.updateEmptyView(emptyText, null);
			}
		}
	}

	protected void showEmptyViewStub(LoadDataView.LoadViewCallback myCallback,
			boolean isInitViews) {
		if (isInitViews) {
			setVisible(viewStub);
			if (loadDataView != null) {
				loadDataView.updateEmptyView(myCallback);
			}
		}
	}
}
