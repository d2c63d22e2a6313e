package com.pelsavio.bravimex.baike.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Scroller;

/**
 * 收藏/搜索页的列表容器: scrolling its content to a negative y shows the filter panel laid out
 * behind it.
 */
public class FavFrameLayout extends FrameLayout {

	private Scroller mScroller;

	public FavFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	/**
	 * Scrolls the content to the absolute scrollY y in duration ms.
	 */
	public void smoothScrollTo(int y, int duration) {
		mScroller.forceFinished(true);
		mScroller.startScroll(getScrollX(), getScrollY(), 0, y - getScrollY(), duration);
		removeCallbacks(mStep);
		postOnAnimation(mStep);
	}

	// Stepped on animation frames, not from draw(): the scroll goes on where nothing draws the window.
	private final Runnable mStep = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postOnAnimation(this);
			}
		}
	};
}
