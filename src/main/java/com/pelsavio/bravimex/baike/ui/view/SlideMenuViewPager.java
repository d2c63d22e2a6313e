/*
 * Pager that shares horizontal drags with an enclosing SlidingMenu. Dragging right on an
 * unscrolled first page, or left at the end of the last page, releases the gesture to the menu's
 * above view. Any other move claims the gesture for the pager. mTouchState marks an active drag so
 * moves are intercepted directly.
 */
package com.pelsavio.bravimex.baike.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlideMenuViewPager extends ViewPager {

	private Resources resources;
	
	private float mLastMotionX;

    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    
    private int mTouchState = TOUCH_STATE_REST;
	
	public SlideMenuViewPager(Context context) {
		super(context);
		resources = context.getApplicationContext().getResources();
	}

	public SlideMenuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		resources = context.getApplicationContext().getResources();
	}
	
	@Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        
        // While a drag is in progress, keep intercepting move events.
        if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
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
            	
            	// ViewGroup clears the disallow flag at each ACTION_DOWN, so it is requested again
            	// here.
            	disallowInterceptTouchEvent(true);
                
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
		
		switch(action) {
    	case MotionEvent.ACTION_DOWN:
    		mLastMotionX = x;
	    	disallowInterceptTouchEvent(true);
    		break;
	        
    	case MotionEvent.ACTION_MOVE:
    		// Positive when the finger moves left; last x 300 and new x 320 give -20.
    		int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			
			// First page, unscrolled, finger moving right: the menu gets the gesture.
			if (getCurrentItem() == 0 && getScrollX() <= 0 && deltaX < 0) {
				// отправляем в SlideMenu
				disallowInterceptTouchEvent(false);
		    	mTouchState = TOUCH_STATE_REST;
		    	return false;
				
			} else if (getAdapter() != null && getCurrentItem() >= getAdapter().getCount() - 1
				    && getScrollX() >= getCurrentItem() * getWidth() && deltaX > 0) {
				// Last page scrolled to its end with the finger moving left also releases; for 4
				// pages 400 wide, that means item 3 with scrollX at least 1200.
				disallowInterceptTouchEvent(false);
				mTouchState = TOUCH_STATE_REST;
		    	return false;
			}
	      	// отправляем в HomeViewPager
	    	disallowInterceptTouchEvent(true);
	    	// Marks the drag so onInterceptTouchEvent claims the moves that follow.
	    	mTouchState = TOUCH_STATE_SCROLLING;
	      	break;
	       
    	case MotionEvent.ACTION_CANCEL:
    	case MotionEvent.ACTION_UP:
	       disallowInterceptTouchEvent(false);
	       // Up or cancel lets the menu intercept again and ends the drag state.
	       mTouchState = TOUCH_STATE_REST;
    	}
		
		// Only the two edge branches return false; otherwise the rest of the gesture keeps coming
		// here.
		return true;
	}
	
	private void  disallowInterceptTouchEvent(boolean disallow){
		int id = resources.getIdentifier("slidingmenumain", "id", getContext().getPackageName());
		SlidingMenu sm = (SlidingMenu)getRootView().findViewById(id);
	    // Requires a SlidingMenu with id slidingmenumain in the same root view; no null check is
	    // made.
	    sm.getAboveView().requestDisallowInterceptTouchEvent(disallow);
	}
}
