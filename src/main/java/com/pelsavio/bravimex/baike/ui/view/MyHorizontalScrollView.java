/*
 * Horizontal tab strip tied to a ViewPager. updateViews inflates one fixed-width tab per channel
 * into the single LinearLayout child, and tapping a tab jumps the pager to that index. When a page
 * is selected, the underline moves and the strip scrolls so that tab sits mid-screen. A one-shot
 * layout listener captures the tab width and the strip width, and onScrollChanged tracks the
 * visible left and right edges; onPageSelected uses both to compute the scroll. Each dispatched
 * touch asks the sliding menu not to intercept, so the strip can scroll by itself.
 */
package com.pelsavio.bravimex.baike.ui.view;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.model.ChannelModel;
import com.pelsavio.bravimex.baike.logic.util.PhoneUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.List;

public class MyHorizontalScrollView extends HorizontalScrollView {
	private LinearLayout childView;
	private int currIndex = 0;// 当前页卡编号
	/**
	 * Taken from the first tab; every tab gets the same dimen width, so index times width locates
	 * any tab.
	 */
	private int width = 0; // child宽度
	private ViewPager viewPager;
	/**
	 * Visible content range, updated on each scroll; right stays equal to left until scrollWidth
	 * is known.
	 */
	private int left;
	private int right;
	private int scrollWidth;
	/**
	 * Tab whose underline is currently shown, hidden on the next updateLineView.
	 */
	private int lastIndex = 0;
	private LayoutInflater mInflater;
	private Resources resources;
	private GlobalLayoutListener globalLayoutListener;

	public MyHorizontalScrollView(Context context) {
		super(context);
		initViews(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		resources = context.getResources();
		mInflater = LayoutInflater.from(context);
		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The strip expects its first child to be the LinearLayout holding the
						// tabs.
						if (childView == null)
							childView = (LinearLayout) getChildAt(0);

						// The listener stays registered until at least one tab exists, then
						// removes itself after reading both widths once.
						if (childView.getChildCount() > 0) {
							width = childView.getChildAt(0).getWidth();
							scrollWidth = MyHorizontalScrollView.this
									.getWidth();
							getViewTreeObserver().removeGlobalOnLayoutListener(
									this);
						}
					}
				});
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		// ViewPager keeps a single listener here, so this replaces any set earlier on that pager.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				int scollX = 0;
				// Example: width 120 and position 3 give centre 420; with left 100, l is 320; on a
				// 720-wide display half_width is 360, so scollX is -40 and the strip scrolls 40 px
				// left.
				int centre = width * position + width / 2;
				int l = centre - left;
				int r = right - centre;
				int screenWidth = PhoneUtil
						.getDisplayWidth(MyHorizontalScrollView.this
								.getContext());
				int half_width = screenWidth / 2;
				// scroll so that the selected tab ends up in the middle of the screen
				scollX = l - half_width;

				// currIndex must change before updateLineView so the underline moves from
				// lastIndex to the new tab.
				currIndex = position;
				updateLineView();

				smoothScrollBy(scollX, 0);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Sent on every event, because ViewGroup clears the flag at each ACTION_DOWN.
		disallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	private void disallowInterceptTouchEvent(boolean disallow) {
		int id = resources.getIdentifier("slidingmenumain", "id", getContext()
				.getPackageName());
		SlidingMenu sm = (SlidingMenu) getRootView().findViewById(id);
		// Requires a SlidingMenu with id slidingmenumain in the root view; no null check is made.
		sm.getAboveView().requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		left = l;
		// scrollWidth is 0 until the first layout callback, so right equals left before that.
		right = left + scrollWidth;
	}

	public void resetViews(List<ChannelModel> list) {
		// With lastIndex at 0, the following rebuild hides and then shows the same first-tab
		// underline, and the strip returns to its start.
		lastIndex = 0;
		smoothScrollTo(0, getScrollY());
		updateViews(list);
	}

	public void updateViews(List<ChannelModel> list) {
		// A null or empty list keeps the current tabs as they are.
		if (list == null || list.isEmpty())
			return;
		if (childView == null)
			childView = (LinearLayout) getChildAt(0);
		childView.removeAllViews();
		int len = list.size();
		for (int i = 0; i < len; i++) {
			final ChannelModel model = list.get(i);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(resources.getDimensionPixelSize(R.dimen.home_category_item_width),
						LayoutParams.WRAP_CONTENT);
			final View view = mInflater.inflate(R.layout.fragment_home_category, null);
			final TextView textView = (TextView) view.findViewById(R.id.header_text);
			final View line = view.findViewById(R.id.header_line);
			textView.setText(model.getText());
			// The tag holds the channel id, while the view id is the list index passed to
			// setCurrentItem, so tab order must match the pager's page order.
			view.setTag(model.getId());
			view.setId(i);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(v.getId(), false);
				}
			});

			// One-shot per tab: it stores the text's left offset within the strip and its width in
			// the model, and sizes the underline to the text width.
			textView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Example: tab at left 240 with text offset 10 stores left 250.
							model.setLeft(view.getLeft() + textView.getLeft());
							model.setWidth(textView.getWidth());

							LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) line.getLayoutParams();
							lp.width = textView.getWidth();
							line.requestLayout();
							
							if (globalLayoutListener != null) {
								// Fires once per tab, so the listener gets a height for each tab.
								globalLayoutListener.onGlobalLayout(view.getHeight());
							}

							getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
					});

			childView.addView(view, lp);
		}
		// The first tab is marked selected; the pager's current page is not changed.
		currIndex = 0;
		updateLineView();
	}

	private void updateLineView() {
		// A stale or out-of-range index fails silently, and lastIndex is still moved to currIndex.
		try {
			childView.getChildAt(lastIndex).findViewById(R.id.header_line).setVisibility(View.INVISIBLE);
			childView.getChildAt(currIndex).findViewById(R.id.header_line).setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
		lastIndex = currIndex;
	}

	public GlobalLayoutListener getGlobalLayoutListener() {
		return globalLayoutListener;
	}

	public void setGlobalLayoutListener(
			GlobalLayoutListener globalLayoutListener) {
		this.globalLayoutListener = globalLayoutListener;
	}

	public interface GlobalLayoutListener {
		void onGlobalLayout(int height);
	}
}
