/*
 * Stands in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib.SlidingMenu), which no
 * registry serves. Written from the app's calls only: a menu behind, the content above it, dragged
 * or moved horizontally to show the menu on the left. getAboveView() is the ViewGroup above.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends ViewGroup {

	/** Touch mode of the content: a drag anywhere on it opens the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	public interface OnOpenListener {
		void onOpen();
	}

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadow;
	private OnOpenListener mOnOpenListener;

	private boolean mMenuShowing;
	private float mAboveX;
	private ValueAnimator mAnimator;

	private final int mTouchSlop;
	private float mDownX, mDownY, mStartAboveX;
	private boolean mDragging;
	private VelocityTracker mVelocity;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind);
		addView(mAbove);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public ViewGroup getAboveView() {
		return mAbove;
	}

	/** Used by the activity base. */
	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	/** Used by the activity base. */
	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
		requestLayout();
	}

	/** Only for the fade, which the app turns off. */
	public void setFadeDegree(float degree) {
	}

	/** The app passes false: the menu is drawn without a fade. */
	public void setFadeEnabled(boolean enabled) {
	}

	/** The app passes 0: the menu stays still while the content slides over it. */
	public void setBehindScrollScale(float scale) {
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	/** The app passes TOUCHMODE_FULLSCREEN: a drag anywhere on the content opens the menu. */
	public void setTouchModeAbove(int mode) {
	}

	/** The app passes null: the menu is drawn untransformed. */
	public void setBehindCanvasTransformer(CanvasTransformer transformer) {
	}

	public void setOnOpenListener(OnOpenListener listener) {
		mOnOpenListener = listener;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		if (!mMenuShowing && mOnOpenListener != null)
			mOnOpenListener.onOpen();
		mMenuShowing = true;
		animateTo(menuWidth());
	}

	public void showContent() {
		mMenuShowing = false;
		animateTo(0);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - mBehindOffset);
	}

	private void animateTo(float x) {
		if (mAnimator != null)
			mAnimator.cancel();
		mAnimator = ValueAnimator.ofFloat(mAboveX, x);
		mAnimator.setDuration(250);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setAboveX((Float) a.getAnimatedValue());
			}
		});
		mAnimator.start();
	}

	private void setAboveX(float x) {
		mAboveX = Math.max(0, Math.min(x, menuWidth()));
		mAbove.setTranslationX(mAboveX);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		int hs = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
		mBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(0, w - mBehindOffset), MeasureSpec.EXACTLY), hs);
		mAbove.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), hs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		mBehind.layout(0, 0, mBehind.getMeasuredWidth(), b - t);
		mAbove.layout(0, 0, r - l, b - t);
		if (!mDragging && (mAnimator == null || !mAnimator.isRunning()))
			setAboveX(mMenuShowing ? menuWidth() : 0);
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		if (child != mBehind)
			return super.drawChild(canvas, child, drawingTime);
		if (mAboveX <= 0)
			return false;
		canvas.save();
		canvas.clipRect(0, 0, mAboveX, getHeight());
		boolean more = super.drawChild(canvas, child, drawingTime);
		canvas.restore();
		return more;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && mAboveX > 0) {
			mShadow.setBounds((int) mAboveX - mShadowWidth, 0, (int) mAboveX, getHeight());
			mShadow.draw(canvas);
		}
	}

	/** Horizontal drags are taken here, so a child's requestDisallowInterceptTouchEvent stops them. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// With the menu open, the content above takes no touches: a tap or drag there closes it.
			return mMenuShowing && mDownX >= mAboveX;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)
					&& (mMenuShowing ? dx < 0 : dx > 0))
				startDrag(ev);
			return mDragging;
		}
		return false;
	}

	private void startDrag(MotionEvent ev) {
		mDragging = true;
		mDownX = ev.getX();
		mStartAboveX = mAboveX;
		if (mAnimator != null)
			mAnimator.cancel();
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocity == null)
			mVelocity = VelocityTracker.obtain();
		mVelocity.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop)
				startDrag(ev);
			if (mDragging)
				setAboveX(mStartAboveX + ev.getX() - mDownX);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (mDragging) {
				mVelocity.computeCurrentVelocity(1000);
				float v = mVelocity.getXVelocity();
				if (up ? (Math.abs(v) > 1000 ? v > 0 : mAboveX > menuWidth() / 2) : mMenuShowing)
					showMenu();
				else
					showContent();
			} else if (up && mMenuShowing && ev.getX() >= mAboveX) {
				showContent();
			}
			mDragging = false;
			mVelocity.recycle();
			mVelocity = null;
			return true;
		}
		return true;
	}
}
