/*
 * Pager that shares horizontal drags with an enclosing SlidingMenu. While a drag stays inside its
 * pages, it asks the menu's above view not to intercept. When the finger drags right past the
 * first page, or left past the end of the last page, it gives the gesture back to the menu.
 * mTouchState marks an active drag so that later moves are intercepted directly. A static
 * ScrollListener can hold back the last-page release; it is cleared on every down and on detach.
 */
package com.pelsavio.bravimex.baike.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class HomeViewPager extends ViewPager {

	private Resources resources;

	public final String TAG = HomeViewPager.class.getName();

	private float mLastMotionX;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	private int mTouchState = TOUCH_STATE_REST;

	/**
	 * Static, so every pager instance shares the one most recently set listener.
	 */
	private static ScrollListener scrollListener;

	public HomeViewPager(Context context) {
		super(context);
		resources = context.getApplicationContext().getResources();
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = context.getApplicationContext().getResources();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();

		// While a drag is in progress, keep intercepting move events.
		if (action == MotionEvent.ACTION_MOVE
				&& mTouchState != TOUCH_STATE_REST) {
			// Once a drag is marked, moves are claimed without asking ViewPager.
			return true;
		}

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			/*
			 * Remember location of down touch.
			 */
			final int pointerIndex = MotionEventCompat.getActionIndex(ev);
			mLastMotionX = MotionEventCompat.getX(ev, pointerIndex);

			disallowInterceptTouchEvent(true);
			// Any listener set earlier is dropped at each new gesture, so only one set after this
			// down can affect the moves that follow.
			setScrollListener(null);

			break;
		}
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		super.onTouchEvent(ev);

		final int action = ev.getAction();
		final float x = ev.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastMotionX = x;
			disallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves left; for example, last x 300 and new x 280 give
			// deltaX 20.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;

			// On the first page, unscrolled, with the finger moving right, the gesture goes to the
			// menu.
			if (getCurrentItem() == 0 && getScrollX() <= 0 && deltaX < 0) {
				// отправляем в SlideMenu
				if (scrollListener != null && scrollListener.getScroolX() > 0) {
					disallowInterceptTouchEvent(false);
					mTouchState = TOUCH_STATE_REST;
					return false;
				}
				disallowInterceptTouchEvent(false);
				mTouchState = TOUCH_STATE_REST;
				return false;

			} else if (getAdapter() != null
					&& getCurrentItem() >= getAdapter().getCount() - 1
					&& getScrollX() >= getCurrentItem() * getWidth()
					&& deltaX > 0) {
				// Reached on the last page scrolled to its end with the finger moving left (3
				// pages 480 wide: item 2, scrollX at least 960). It releases only when there is no
				// listener or the listener reports a positive offset; otherwise it falls through
				// and keeps the drag.
				if (scrollListener == null || scrollListener.getScroolX() > 0) {
					disallowInterceptTouchEvent(false);
					mTouchState = TOUCH_STATE_REST;
					return false;
				}
			}

			// отправляем в HomeViewPager
			disallowInterceptTouchEvent(true);
			// Every other move keeps the drag in the pager and marks it so interception claims the
			// moves that follow.
			mTouchState = TOUCH_STATE_SCROLLING;
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			disallowInterceptTouchEvent(false);
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		// Returning true keeps the rest of the gesture coming here; only the release branches
		// return false.
		return true;
	}

	private void disallowInterceptTouchEvent(boolean disallow) {
		int id = resources.getIdentifier("slidingmenumain", "id", getContext()
				.getPackageName());
		SlidingMenu sm = (SlidingMenu) getRootView().findViewById(id);
		// Requires a SlidingMenu with id slidingmenumain in the same root view, since there is no
		// null check here.
		sm.getAboveView().requestDisallowInterceptTouchEvent(disallow);
	}

	public static void setScrollListener(ScrollListener scrollListener) {
		if (HomeViewPager.scrollListener != null)
			HomeViewPager.scrollListener = null;
		HomeViewPager.scrollListener = scrollListener;
	}

	public interface ScrollListener {
		int getScroolX();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Detaching clears the static reference, so no listener stays held after the pager leaves
		// the window.
		setScrollListener(null);
	}
}
