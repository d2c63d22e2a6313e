package com.pelsavio.bravimex.baike.ui.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 可拖动排序的分页网格. Pages sit side by side, one grid width each, and a horizontal swipe snaps
 * to a page. A cell that is long-clicked (its listener calls {@link #onLongClick(View)}) follows
 * the finger, and moving it over another cell of the page swaps the two.
 */
public class NavPagedDragDropGrid extends ViewGroup {

	private NavPagedDragDropGridAdapter adapter;
	/** 每页的格子, in the order shown */
	private List<List<View>> pages = new ArrayList<List<View>>();
	private int columns = 1;
	private int cellH;
	private int currentPage;

	private View dragged;
	private int dragIndex;
	private boolean swiping;
	private float downX;
	private float lastX;
	private int touchSlop;
	private Scroller scroller;

	public NavPagedDragDropGrid(Context context) {
		super(context);
		init();
	}

	public NavPagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		scroller = new Scroller(getContext());
		setChildrenDrawingOrderEnabled(true);
	}

	public void setAdapter(NavPagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		notifyDataSetChanged();
	}

	/**
	 * Rebuilds every cell from the adapter.
	 */
	public void notifyDataSetChanged() {
		dragged = null;
		removeAllViews();
		pages.clear();
		if (adapter != null) {
			for (int p = 0; p < adapter.pageCount(); p++) {
				List<View> cells = new ArrayList<View>();
				for (int i = 0; i < adapter.itemCountInPage(p); i++) {
					View v = adapter.view(p, i);
					cells.add(v);
					addView(v);
				}
				pages.add(cells);
			}
		}
		if (currentPage >= pages.size()) {
			currentPage = Math.max(0, pages.size() - 1);
			scrollTo(currentPage * getWidth(), 0);
		}
	}

	/**
	 * Starts dragging v, a cell of the page shown.
	 */
	public boolean onLongClick(View v) {
		if (dragged != null || pages.isEmpty()) {
			return false;
		}
		dragIndex = pages.get(currentPage).indexOf(v);
		if (dragIndex < 0) {
			return false;
		}
		dragged = v;
		getParent().requestDisallowInterceptTouchEvent(true);
		invalidate();
		return true;
	}

	private void endDrag() {
		dragged = null;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellW = 0;
		cellH = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			cellW = Math.max(cellW, child.getMeasuredWidth());
			cellH = Math.max(cellH, child.getMeasuredHeight());
		}
		int maxCount = 0;
		for (List<View> cells : pages) {
			maxCount = Math.max(maxCount, cells.size());
		}
		int rows = 0;
		if (adapter != null) {
			columns = adapter.columnCount();
			if (columns == NavPagedDragDropGridAdapter.AUTOMATIC) {
				columns = cellW > 0 ? width / cellW : 1;
			}
			columns = Math.max(1, columns);
			rows = adapter.rowCount();
		}
		rows = Math.max(rows, (maxCount + columns - 1) / columns);
		setMeasuredDimension(width, resolveSize(rows * cellH, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int slotW = width / columns;
		for (int p = 0; p < pages.size(); p++) {
			List<View> cells = pages.get(p);
			for (int i = 0; i < cells.size(); i++) {
				View v = cells.get(i);
				if (v == dragged) {
					continue;
				}
				int x = p * width + (i % columns) * slotW + (slotW - v.getMeasuredWidth()) / 2;
				int y = (i / columns) * cellH;
				v.layout(x, y, x + v.getMeasuredWidth(), y + v.getMeasuredHeight());
			}
		}
	}

	/**
	 * Index of the cell of the page shown under (x, y) in view coordinates, or -1.
	 */
	private int indexAt(float x, float y) {
		int slotW = getWidth() / columns;
		float px = x + getScrollX() - currentPage * getWidth();
		if (px < 0 || y < 0 || slotW == 0 || cellH == 0) {
			return -1;
		}
		int col = (int) (px / slotW);
		int index = (int) (y / cellH) * columns + col;
		return col < columns && index < pages.get(currentPage).size() ? index : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		if (dragged != null) {
			// A release with no move after the long click ends here, not in onTouchEvent.
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				endDrag();
			}
			return true;
		}
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			swiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pages.size() > 1 && Math.abs(ev.getX() - downX) > touchSlop) {
				swiping = true;
				lastX = ev.getX();
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return swiping;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragged != null) {
				int left = (int) x + getScrollX() - dragged.getWidth() / 2;
				int top = (int) y - dragged.getHeight() / 2;
				dragged.layout(left, top, left + dragged.getWidth(), top + dragged.getHeight());
				int target = indexAt(x, y);
				if (target >= 0 && target != dragIndex) {
					adapter.swapItems(currentPage, dragIndex, target);
					Collections.swap(pages.get(currentPage), dragIndex, target);
					dragIndex = target;
					requestLayout();
				}
			} else {
				if (pages.size() > 1 && Math.abs(x - downX) > touchSlop) {
					swiping = true;
				}
				if (swiping) {
					int max = (pages.size() - 1) * getWidth();
					scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - x))), 0);
				}
				lastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragged != null) {
				endDrag();
			} else if (swiping && getWidth() > 0) {
				currentPage = Math.max(0, Math.min(pages.size() - 1, Math.round(getScrollX() / (float) getWidth())));
				scroller.startScroll(getScrollX(), 0, currentPage * getWidth() - getScrollX(), 0, 300);
				invalidate();
			}
			swiping = false;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * The dragged cell is drawn last, over the others.
	 */
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int d = dragged == null ? -1 : indexOfChild(dragged);
		if (d < 0) {
			return i;
		}
		if (i == childCount - 1) {
			return d;
		}
		return i < d ? i : i + 1;
	}
}
