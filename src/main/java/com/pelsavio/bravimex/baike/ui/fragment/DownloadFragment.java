/*
 * Shows two download pages in a ViewPager under a tab strip, where a HorizontalScrollView slides
 * an arrow image between the "downloaded" and "download list" buttons. initData has to run before
 * initViews, because the adapter and screen width it sets are used to build the pager and size the
 * tabs. Swipes move the strip in step with the page offset. A tab tap sets a flag so that the next
 * page selection animates the strip to that page's resting scroll. An Otto upgrade event, or a
 * parsed stored update record, shows the inherited message image.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.model.UpdateModel;
import com.pelsavio.bravimex.baike.logic.parse.UpdateParse;
import com.pelsavio.bravimex.baike.logic.util.PhoneUtil;
import com.pelsavio.bravimex.baike.ui.adapter.DownloadPageAdapter;
import com.pelsavio.bravimex.baike.ui.provider.event.UpgradeAppEvent;
import com.squareup.otto.Subscribe;

public class DownloadFragment extends BaseContentFragment {

	private ViewPager viewPager; // 页面滑动控件对象
	private DownloadPageAdapter pageAdapter; // 页面适配器对象
	private Button downloadToBtn; //“已下载”按钮
	private Button downloadListBtn; //“下载列表”按钮
	private HorizontalScrollView scrollView; //菜单和箭头视图
	private ImageView downloadArrowImg; // 箭头图像
	private RelativeLayout downloadToBox; // download to view
	private RelativeLayout downloadListBox; // download list view
	private int screenW; // 屏幕宽度
	/**
	 * Set after a tab button calls setCurrentItem; smoothscrollTo clears it, so only one later
	 * onPageSelected animates the strip.
	 */
	private boolean isHandleSetCurrentItem = false;
	
	public static DownloadFragment newInstance() {
		DownloadFragment fragment = new DownloadFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void initData() {
		pageAdapter = new DownloadPageAdapter(getChildFragmentManager());
		screenW = PhoneUtil.getDisplayWidth(getApplicationContext());
	}

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download, container, false);
		super.initWidgetActions(view);
		viewPager = (ViewPager) view.findViewById(R.id.view_paper);
		viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
		viewPager.setAdapter(pageAdapter);
		
		downloadToBtn = (Button)view.findViewById(R.id.download_to_btn);
		downloadListBtn = (Button)view.findViewById(R.id.download_list_btn);
		downloadToBox = (RelativeLayout)view.findViewById(R.id.download_to_box);
		downloadListBox = (RelativeLayout)view.findViewById(R.id.download_list_box);
		downloadArrowImg = (ImageView)view.findViewById(R.id.download_arrow_img);
		scrollView = (HorizontalScrollView)view.findViewById(R.id.arrow_scroll_view);
		
		// Each of the three tab views gets half the screen width, so together they span 1.5
		// screens; e.g. screenW 720 gives 360-pixel tabs.
		LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(screenW / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		view.findViewById(R.id.tab_view1).setLayoutParams(tabLp);
		view.findViewById(R.id.tab_view2).setLayoutParams(tabLp);
		view.findViewById(R.id.tab_view3).setLayoutParams(tabLp);
		super.initViews();
		return view;
	}

	@Override
	protected void initWidgetActions() {
		downloadToBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(0);
				isHandleSetCurrentItem = true;
				
			}
		});
		
		downloadListBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewPager.setCurrentItem(1);
				isHandleSetCurrentItem = true;
			}
		});
		
		// Widths are only known after layout, so this waits for the first global layout. It sizes
		// the arrow to the button's width and parks the strip at screenW / 2, the page 0 position.
		// It then unregisters itself so later layouts don't reset the scroll.
		downloadToBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int w = downloadToBtn.getWidth();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) downloadArrowImg
						.getLayoutParams();
				if (lp != null) {
					lp.width = w;
				}
				downloadArrowImg.requestLayout();
				scrollTo(screenW / 2);
				downloadToBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		// Same one-shot sizing for the list button's box; whichever of the two listeners fires
		// last decides the arrow width.
		downloadListBox.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int w = downloadListBtn.getWidth();
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) downloadArrowImg
						.getLayoutParams();
				if (lp != null) {
					lp.width = w;
				}
				downloadArrowImg.requestLayout();
				scrollTo(screenW / 2);
				downloadListBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Page 0 rests at scroll screenW / 2 and page 1 at 0, the two ends of the
				// onPageScrolled formula; the animation only runs when a tab tap set the flag.
				if (position == 0) {
					if (isHandleSetCurrentItem) {
						smoothscrollTo(screenW / 2);
					}
				} else {
					if (isHandleSetCurrentItem) {
						smoothscrollTo(0);
					}
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Settled on page 1 the offset is 0, and the formula would snap back to screenW /
				// 2, so that case is skipped. Otherwise the strip moves half a pixel per page
				// pixel: with screenW 720, offset 0 gives 360, offset 360 gives 180.
				if (position == 1 && positionOffsetPixels <= 0) {
				} else {
					scrollTo(screenW / 2 - positionOffsetPixels / 2);
				}
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	private void scrollTo(int distance) {
		scrollView.scrollTo(distance, scrollView.getScrollY());
	}
	
	/**
	 * Animated scroll that also consumes the tab-tap flag, so swipe-driven selections afterwards
	 * don't animate.
	 */
	private void smoothscrollTo(int distance) {
		scrollView.smoothScrollTo(distance, scrollView.getScrollY());
		isHandleSetCurrentItem = false;
	}
	
	private void checkInfo() {
		checkUpgrade();
	}
	
	/**
	 * Shows the message image only when UpdateParse turns the stored update string into an
	 * UpdateModel and the image view exists.
	 */
	private void checkUpgrade() {
		String upgradeStr = SettingDBUtil.getInstance(getApplicationContext()).getUpdateNew();
		Object object = UpdateParse.parse(upgradeStr);
		if(object != null && object instanceof UpdateModel ) {
			if(messageImg != null) {
				setVisible(messageImg);
			}
		}
	}
	
	/**
	 * Otto calls this on an UpgradeAppEvent; the message image is shown only if the view exists.
	 */
	@Override
	@Subscribe
	public void upgradeEvent(UpgradeAppEvent upgradeAppEvent) {
		if(messageImg != null) {
			setVisible(messageImg);
		}
	}
}
