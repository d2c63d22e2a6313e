/*
 * Adds a loading and empty-state overlay to detail screens by lazily inflating a ViewStub that
 * holds a LoadDataView. Subclasses set the overlay background with initViewStub before it is first
 * shown. They may also override viewStubEvent, which runs once, right after inflation.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.view.ViewStub;

import com.pelsavio.bravimex.baike.ui.view.LoadDataView;

public abstract class BaseContentDetailActivity extends BaseShareActivity {
	protected ViewStub viewStub;// 视图分支
	protected LoadDataView loadDataView;// 视图分支加载布局
	protected int bgRes;

	protected void initViewStub(int mBgRes) {
		this.bgRes = mBgRes;
	}

	/**
	 * show加载
	 * 
	 * @param refreshVisibile
	 */
	protected void showLoadViewStub(boolean refreshVisibile) {
		if (refreshVisibile) {
			// Inflation happens only on the first call, so bgRes must be set before then; later
			// calls reuse viewStub and loadDataView.
			if (viewStub == null) {
				viewStub = (ViewStub) findViewById(R.id.view_stub);
				viewStub.inflate();
				loadDataView = (LoadDataView) findViewById(R.id.load_data_view);
				viewStubEvent();
				loadDataView.setBackgroundResource(bgRes);
			}
			setVisible(viewStub);
			loadDataView.updateLoadView();
		}
	}

	/**
	 * stubView事件
	 */
	protected void viewStubEvent() {

	}

	/**
	 * hide加载层
	 */
	protected void hideViewStub() {
		setGone(viewStub);
	}

	/**
	 * 空页面视图视图
	 */
	protected void showEmptyViewStub(boolean isNetRefreshDataEmpty) {
		if (isNetRefreshDataEmpty) {
			// This overload and the callback one never inflate; before an inflating call, viewStub
			// is still null and the empty view is skipped because loadDataView is null.
			setVisible(viewStub);
			if (loadDataView != null)
				loadDataView.updateEmptyView();
		}
	}

	/**
	 * 空页面视图视图
	 */
	protected void showEmptyViewStub(String tips, boolean isNetRefreshDataEmpty) {
		if (isNetRefreshDataEmpty) {
			if (viewStub == null) {
				viewStub = (ViewStub) findViewById(R.id.view_stub);
				viewStub.inflate();
				loadDataView = (LoadDataView) findViewById(R.id.load_data_view);
				viewStubEvent();
				loadDataView.setBackgroundResource(bgRes);
			}
			setVisible(viewStub);
			if (loadDataView != null)
				loadDataView.updateEmptyView(tips, null);
		}
	}

	/**
	 * 空页面视图视图
	 */
	protected void showEmptyViewStub(LoadDataView.LoadViewCallback myCallback,
			boolean isNetRefreshDataEmpty) {
		if (isNetRefreshDataEmpty) {
			setVisible(viewStub);
			if (loadDataView != null)
				loadDataView.updateEmptyView(myCallback);
		}
	}

	

}
