package com.pelsavio.bravimex.baike.ui.view;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下载进度圆环: a grey rim with an arc of the percent, coloured by the download state. The
 * adapter re-binds it on every change, so a call that repeats the current state does nothing.
 */
public class ProgressWheel extends View {

	private int progress;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Resources res = getResources();
		float stroke = 3 * res.getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(stroke);
		rimPaint.setColor(0xFFDDDDDD);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(stroke);
	}

	private void setState(int colorId, int progress) {
		progress = Math.max(0, Math.min(100, progress));
		int color = getResources().getColor(colorId);
		if (barPaint.getColor() != color || this.progress != progress) {
			barPaint.setColor(color);
			this.progress = progress;
			invalidate();
		}
	}

	/** 等待中 */
	public void waitProgress() {
		setState(R.color.download_wait_color, 0);
	}

	/** 下载中, percent 0..100 */
	public void handleSetProgress(int percent) {
		setState(R.color.download_bg_color, percent);
	}

	/** 暂停, keeps the percent reached */
	public void pauseProgress(int percent) {
		setState(R.color.download_pause_color, percent);
	}

	/** 失败: a full ring in the failure colour */
	public void failProgress() {
		setState(R.color.download_fail_color, 100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = rimPaint.getStrokeWidth() / 2;
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		oval.set(left + half, top + half, left + size - half, top + size - half);
		canvas.drawArc(oval, 0, 360, false, rimPaint);
		if (progress > 0) {
			canvas.drawArc(oval, -90, progress * 360f / 100, false, barPaint);
		}
	}
}
