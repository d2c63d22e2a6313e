package com.pelsavio.bravimex.baike.ui.view.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 分页网格. Nothing in the app creates one (channel management uses DraggableGridView); it holds
 * the two calls that OrderGridAdapter makes on its grid.
 */
public class NavPagedDragDropGrid extends FrameLayout {

	public NavPagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The adapter's cells changed: lay the grid out again.
	 */
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	/**
	 * A cell was long-clicked; the grid starts no drag, so the click is not consumed.
	 */
	public boolean onLongClick(View v) {
		return false;
	}
}
