/*
 * Stands in for the pull-to-refresh library's PullToRefreshBase (com.handmark.pulltorefresh.library),
 * which no registry serves in the form the app needs. Written from the app's calls only: a vertical
 * LinearLayout of a header, the refreshable view and a footer. A drag down at the top (or up at the
 * end) past the header's height starts a refresh; setRefreshing() and handlePullDownRefreshing()
 * start one at once. Starting a refresh calls the OnRefreshListener2 for its direction.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public enum State {
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnPullEventListener<V extends View> {
		void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
	}

	private final T mRefreshableView;
	private final LoadingLayout mHeader;
	private final LoadingLayout mFooter;
	private final int mTouchSlop;
	private final int mLoadingHeight;
	/**
	 * Mode comes only from setMode here; the library also reads it from the ptrMode XML attribute.
	 */
	private Mode mMode = Mode.PULL_FROM_START;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private State mState = State.RESET;
	private OnRefreshListener2<T> mOnRefreshListener;
	private OnPullEventListener<T> mOnPullEventListener;
	private float mDownX, mDownY;
	private boolean mDragging;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mLoadingHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
		mHeader = new LoadingLayout(context, "下拉刷新");
		mFooter = new LoadingLayout(context, "上拉加载更多");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	public void setOnPullEventListener(OnPullEventListener<T> listener) {
		mOnPullEventListener = listener;
	}

	/** The app asks for the header's only (true, false). */
	public ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		return mHeader;
	}

	public void setRefreshing() {
		setRefreshing(true);
	}

	/** Starts a refresh from the start and calls onPullDownToRefresh. */
	public void setRefreshing(boolean doScroll) {
		// doScroll is ignored, and a call during a refresh starts another and calls the listener
		// again; the library skips the call while refreshing and, with doScroll false, does not
		// scroll the header in.
		startRefreshing(Mode.PULL_FROM_START);
	}

	/** Starts a pull-down refresh, also after a pull-up one, and calls onPullDownToRefresh. */
	public void handlePullDownRefreshing() {
		startRefreshing(Mode.PULL_FROM_START);
	}

	public void onRefreshComplete() {
		if (mState != State.RESET) {
			// The header or footer collapses at once, whereas the library scrolls it back.
			setLoadingHeight(0);
			setState(State.RESET);
		}
	}

	private void startRefreshing(Mode direction) {
		mCurrentMode = direction;
		setLoadingHeight(mLoadingHeight);
		setState(State.REFRESHING);
		if (mOnRefreshListener != null) {
			if (direction == Mode.PULL_FROM_START)
				mOnRefreshListener.onPullDownToRefresh(this);
			else
				mOnRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void setState(State state) {
		mState = state;
		(mCurrentMode == Mode.PULL_FROM_START ? mHeader : mFooter).setState(state);
		if (mOnPullEventListener != null)
			mOnPullEventListener.onPullEvent(this, state, mCurrentMode);
	}

	private void setLoadingHeight(int height) {
		mHeader.getLayoutParams().height = mCurrentMode == Mode.PULL_FROM_START ? height : 0;
		mFooter.getLayoutParams().height = mCurrentMode == Mode.PULL_FROM_START ? 0 : height;
		requestLayout();
	}

	/** The direction a drag of dy may pull in now, or null. */
	private Mode pullDirection(float dx, float dy) {
		if (mState == State.REFRESHING || Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(dx))
			return null;
		// A pull down is allowed in every mode, PULL_FROM_END included, which in the library pulls
		// from the end only.
		if (dy > 0 && isReadyForPullStart())
			return Mode.PULL_FROM_START;
		if (dy < 0 && mMode != Mode.PULL_FROM_START && isReadyForPullEnd())
			return Mode.PULL_FROM_END;
		return null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging)
				startDrag(pullDirection(ev.getX() - mDownX, ev.getY() - mDownY), ev);
			break;
		}
		return mDragging;
	}

	private void startDrag(Mode direction, MotionEvent ev) {
		if (direction == null)
			return;
		mDragging = true;
		mCurrentMode = direction;
		mDownY = ev.getY();
		setState(State.PULL_TO_REFRESH);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			return mState != State.REFRESHING;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging)
				startDrag(pullDirection(ev.getX() - mDownX, ev.getY() - mDownY), ev);
			if (mDragging) {
				float dy = ev.getY() - mDownY;
				int pulled = (int) Math.max(0, (mCurrentMode == Mode.PULL_FROM_START ? dy : -dy) / 2);
				setLoadingHeight(pulled);
				State state = pulled >= mLoadingHeight ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH;
				if (state != mState)
					setState(state);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				if (mState == State.RELEASE_TO_REFRESH) {
					startRefreshing(mCurrentMode);
				} else {
					setLoadingHeight(0);
					setState(State.RESET);
				}
			}
			return true;
		}
		return false;
	}

	/** The header (or footer): what the pull does now; the header also shows the last-updated label. */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private final String mPullLabel;
		private final TextView mText;
		private final TextView mSubText;

		LoadingLayout(Context context, String pullLabel) {
			super(context);
			mPullLabel = pullLabel;
			setOrientation(VERTICAL);
			setGravity(Gravity.CENTER);
			mText = new TextView(context);
			mSubText = new TextView(context);
			mSubText.setVisibility(GONE);
			addView(mText);
			addView(mSubText);
			setState(State.RESET);
		}

		void setState(State state) {
			mText.setText(state == State.REFRESHING ? "正在载入…"
					: state == State.RELEASE_TO_REFRESH ? "松开刷新" : mPullLabel);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mSubText.setText(label);
			// The label shows even when empty, whereas the library hides the sub-header for an
			// empty label.
			mSubText.setVisibility(VISIBLE);
		}
	}
}
