package com.calneren.android.swipeback.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Swipe back: a drag from the left edge slides the activity's content to the right; let go past a
 * third of the width, the content slides out and the activity finishes, else it slides back.
 * The drag is taken in onInterceptTouchEvent, so a child's requestDisallowInterceptTouchEvent(true)
 * keeps the gesture for the child. The base activity gives it the id "swipe".
 */
public class SwipeBackLayout extends FrameLayout {

	private final int mEdge;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mFromEdge;
	private boolean mDragging;

	public SwipeBackLayout(Context context) {
		super(context);
		mEdge = (int) (20 * context.getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Puts this layout between the window's decor and the activity's content. */
	public void attachToActivity(Activity activity) {
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		View content = decor.getChildAt(0);
		decor.removeView(content);
		addView(content);
		decor.addView(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mFromEdge = mDownX < mEdge;
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			break;
		}
		return mDragging;
	}

	private void checkDrag(MotionEvent ev) {
		float dx = ev.getX() - mDownX;
		if (mFromEdge && !mDragging && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
			mDragging = true;
			mDownX = ev.getX();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View content = getChildAt(0);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return mFromEdge;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev);
			if (mDragging)
				content.setTranslationX(Math.max(0, ev.getX() - mDownX));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && content.getTranslationX() > getWidth() / 3) {
					content.animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
						@Override
						public void run() {
							Activity activity = (Activity) getContext();
							activity.finish();
							activity.overridePendingTransition(0, 0);
						}
					});
				} else {
					content.animate().translationX(0).setDuration(200);
				}
			}
			mDragging = false;
			mFromEdge = false;
			return true;
		}
		return false;
	}
}
