package com.pelsavio.bravimex.baike.ui.view;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中 / 空数据 / 加载失败 的全屏提示层(ViewStub 加载的布局根)。
 * The children are built here, so the layout only needs this view as its root. Only the failure
 * state keeps a callback; a tap then shows loading again and calls it.
 */
public class LoadDataView extends LinearLayout implements View.OnClickListener {

	private ProgressBar progressBar;
	private TextView tipsText;
	private LoadViewCallback callback;

	public LoadDataView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(getContext());
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		tipsText = new TextView(getContext());
		tipsText.setGravity(Gravity.CENTER);
		tipsText.setTextColor(Color.GRAY);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
		addView(tipsText, lp);
		// Clickable in every state, so touches never reach the list it covers.
		setOnClickListener(this);
	}

	/**
	 * 加载中
	 */
	public void updateLoadView() {
		callback = null;
		progressBar.setVisibility(VISIBLE);
		tipsText.setText(R.string.loading);
	}

	/**
	 * 无数据,不可重试
	 */
	public void updateEmptyView() {
		updateEmptyView(getResources().getString(R.string.load_no_data), null);
	}

	/**
	 * 提示文字; a non-null callback is called when the view is tapped.
	 */
	public void updateEmptyView(String message, LoadViewCallback cb) {
		callback = cb;
		progressBar.setVisibility(GONE);
		tipsText.setText(message);
	}

	/**
	 * 加载失败,点击重试
	 */
	public void updateEmptyView(LoadViewCallback cb) {
		updateEmptyView(getResources().getString(R.string.data_load_fail) + "\n"
				+ getResources().getString(R.string.load_retry), cb);
	}

	@Override
	public void onClick(View v) {
		if (callback != null) {
			LoadViewCallback cb = callback;
			updateLoadView();
			cb.callback();
		}
	}

	public interface LoadViewCallback {
		public void callback();
	}
}
