/*
 * Layout that, each time a touch passes its interception step, asks the enclosing swipe-back
 * container not to intercept, then intercepts as a plain RelativeLayout would.
 */
package com.pelsavio.bravimex.baike.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.calneren.android.swipeback.lib.SwipeBackLayout;

public class SwipeBackView extends RelativeLayout{

	public SwipeBackView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SwipeBackView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipeBackView(Context context) {
		super(context);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Requested on every call, since ViewGroup resets the flag at each ACTION_DOWN.
		disallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
		
	private void  disallowInterceptTouchEvent(boolean disallow){
		int id = getContext().getResources().getIdentifier("swipe", "id", getContext().getPackageName());
		SwipeBackLayout sm = (SwipeBackLayout)getRootView().findViewById(id);
        // Without a view named swipe in the root, this does nothing.
        if (sm != null)
        	sm.requestDisallowInterceptTouchEvent(disallow);
	}
}
