/*
 * Stands in for the DraggableGridView library (com.animoto.android.views.DraggableGridView), which no
 * registry serves. Written from the app's calls only: children in 4 columns; a tap reports the child
 * and its index; a long press lifts a child, which follows the finger and is put back where it is
 * dropped, so that getChildAt(i) follows the order on screen.
 */
package com.animoto.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class DraggableGridView extends ViewGroup {

	/**
	 * Four columns whatever the width, whereas DraggableGridView itself works the column count out
	 * from the view's width.
	 */
	private static final int COLUMNS = 4;

	private final int mGap;
	private final int mTouchSlop;
	private int mColWidth, mRowHeight;
	private AdapterView.OnItemClickListener mOnItemClickListener;

	private int mTouched = -1;
	private boolean mMoved;
	private float mDownX, mDownY;
	private View mDragged;
	private int mDropIndex;

	private final Runnable mLongPress = new Runnable() {
		@Override
		public void run() {
			mDragged = getChildAt(mTouched);
			mDropIndex = mTouched;
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
		}
	};

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGap = (int) (4 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setChildrenDrawingOrderEnabled(true);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		mColWidth = (width - getPaddingLeft() - getPaddingRight()) / COLUMNS;
		int tileSpec = MeasureSpec.makeMeasureSpec(Math.max(0, mColWidth - 2 * mGap), MeasureSpec.EXACTLY);
		int tileHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(tileSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			tileHeight = Math.max(tileHeight, child.getMeasuredHeight());
		}
		mRowHeight = tileHeight + 2 * mGap;
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		setMeasuredDimension(width,
				resolveSize(rows * mRowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	/** While a child is dragged, the others make room at the index it would be dropped at. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int dragged = mDragged == null ? -1 : indexOfChild(mDragged);
		for (int i = 0; i < getChildCount(); i++) {
			int slot = i;
			if (dragged >= 0 && i != dragged) {
				if (i > dragged)
					slot--;
				if (slot >= mDropIndex)
					slot++;
			}
			int left = getPaddingLeft() + slot % COLUMNS * mColWidth + mGap;
			int top = getPaddingTop() + slot / COLUMNS * mRowHeight + mGap;
			View child = getChildAt(i);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int dragged = mDragged == null ? -1 : indexOfChild(mDragged);
		if (dragged < 0 || i < dragged)
			return i;
		return i == childCount - 1 ? dragged : i + 1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX(), y = ev.getY();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mTouched = childIndexAt(x, y);
			if (mTouched < 0)
				return false;
			mDownX = x;
			mDownY = y;
			mMoved = false;
			postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mDragged != null) {
				mDragged.setTranslationX(x - mDownX);
				mDragged.setTranslationY(y - mDownY);
				int index = dropIndexAt(x, y);
				if (index != mDropIndex) {
					mDropIndex = index;
					requestLayout();
				}
			} else if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
				mMoved = true;
				removeCallbacks(mLongPress);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(mLongPress);
			if (mDragged != null) {
				drop();
			} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !mMoved) {
				mOnItemClickListener.onItemClick(null, getChildAt(mTouched), mTouched, mTouched);
			}
			mTouched = -1;
			return true;
		}
		return false;
	}

	private void drop() {
		View child = mDragged;
		mDragged = null;
		child.setTranslationX(0);
		child.setTranslationY(0);
		removeView(child);
		addView(child, mDropIndex);
	}

	private int childIndexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom())
				return i;
		}
		return -1;
	}

	private int dropIndexAt(float x, float y) {
		int col = Math.max(0, Math.min(COLUMNS - 1, (int) (x - getPaddingLeft()) / Math.max(1, mColWidth)));
		int row = Math.max(0, (int) (y - getPaddingTop()) / Math.max(1, mRowHeight));
		return Math.min(row * COLUMNS + col, getChildCount() - 1);
	}
}
