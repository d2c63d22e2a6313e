/*
 * Runs a two-tab feedback screen: a ViewPager fed by FeedbackPageAdapter, two tab buttons, and an
 * arrow image in a HorizontalScrollView that slides to mark the current tab. initData must run
 * before initViews, because initViews uses both the adapter and the screen width that initData
 * sets. A tab button click sets isHandleSetCurrentItem so that onPageSelected animates the arrow.
 * A finger swipe instead moves the arrow frame by frame in onPageSelected's sibling,
 * onPageScrolled. Selecting any page other than 0 hides the keyboard over the bus, refreshes that
 * page and clears the stored message count, then announces the clear.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.Intent;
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
import com.pelsavio.bravimex.baike.logic.util.PhoneUtil;
import com.pelsavio.bravimex.baike.ui.adapter.FeedbackPageAdapter;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.provider.event.ClearMessageEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.HideKeyBoardFeedbackEvent;
import com.calneren.android.utils.log.LogUtil;

public class FeedbackFragment extends BaseContentFragment {

    private ViewPager viewPager;

    private Button feedbackToBtn;
    private Button feedbackListBtn;

    private RelativeLayout feedbackToBox;
    private RelativeLayout feedbackListBox;

    private ImageView feedbackArrowImg;

    private HorizontalScrollView scrollView;

    private FeedbackPageAdapter pageAdapter;

    /**
     * Display width in pixels, read once in initData; every tab width and arrow offset comes from
     * it, so it must be set before initViews sizes the tabs.
     */
    private int screenW;

    /**
     * Only a tab button click sets this, and smoothscrollTo resets it, so onPageSelected animates
     * just click-driven changes; swipes leave it false because onPageScrolled already tracks them.
     */
    private boolean isHandleSetCurrentItem = false;


    public static FeedbackFragment newInstance() {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
        pageAdapter = new FeedbackPageAdapter(getChildFragmentManager());
        screenW = PhoneUtil.getDisplayWidth(getApplicationContext());
    }

    @Override
    protected View initViews(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedback, container, false);
        super.initWidgetActions(view);

        viewPager = (ViewPager) view.findViewById(R.id.view_paper);
        viewPager.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOffscreenPageLimit(2);

        feedbackToBtn = (Button) view.findViewById(R.id.feedback_to_btn);
        feedbackListBtn = (Button) view.findViewById(R.id.feedback_list_btn);
        feedbackToBox = (RelativeLayout) view.findViewById(R.id.feedback_to_box);
        feedbackListBox = (RelativeLayout) view.findViewById(R.id.feedback_list_box);
        feedbackArrowImg = (ImageView) view.findViewById(R.id.feedback_arrow_img);

        scrollView = (HorizontalScrollView) view.findViewById(R.id.arrow_scroll_view);

        // Each of the three tab views gets half the screen width; the arrow offsets used below are
        // screenW / 2 for page 0 and 0 for page 1.
        LinearLayout.LayoutParams tabLp = new LinearLayout.LayoutParams(screenW / 2,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.tab_view1).setLayoutParams(tabLp);
        view.findViewById(R.id.tab_view2).setLayoutParams(tabLp);
        view.findViewById(R.id.tab_view3).setLayoutParams(tabLp);

        super.initViews();
        return view;
    }

    @Override
    protected void initWidgetActions() {
        // Both buttons mark the change as a click before switching pages, so onPageSelected takes
        // the smooth-scroll path.
        feedbackToBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHandleSetCurrentItem = true;
                viewPager.setCurrentItem(0);
            }
        });

        feedbackListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHandleSetCurrentItem = true;
                viewPager.setCurrentItem(1);
            }
        });

        // This runs after a layout pass, when the button has a measured width. It resizes the
        // arrow to that width, places the strip at the page-0 offset, then removes itself so it
        // runs once. The listener below does the same with the other button, so whichever runs
        // later sets the final arrow width.
        feedbackToBox.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = feedbackToBtn.getWidth();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) feedbackArrowImg
                                .getLayoutParams();
                        if (lp != null) {
                            lp.width = width;
                        }
                        feedbackArrowImg.requestLayout();
                        scrollTo(screenW / 2);
                        feedbackToBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        feedbackListBox.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int width = feedbackListBtn.getWidth();
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) feedbackArrowImg
                                .getLayoutParams();
                        if (lp != null) {
                            lp.width = width;
                        }
                        feedbackArrowImg.requestLayout();
                        scrollTo(screenW / 2);
                        feedbackListBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Leaving page 0 posts HideKeyBoardFeedbackEvent, which FeedbackPublishFragment
                // handles by closing the soft keyboard if it is open.
                if (position != 0) {
                    BusProvider.getInstance().post(new HideKeyBoardFeedbackEvent());
                }

                if (position == 0) {
                    if (isHandleSetCurrentItem) {
                        smoothscrollTo(screenW / 2);
                    }
                } else {
                    if (isHandleSetCurrentItem) {
                        smoothscrollTo(0);
                    }

                    // The adapter refreshes the page at the current index. The stored message
                    // count is then cleared before ClearMessageEvent and the broadcast are sent;
                    // the broadcast's action name ends with the package name.
                    pageAdapter.updateData(viewPager.getCurrentItem());

                    //清除消息记录
                    SettingDBUtil.getInstance(getApplicationContext()).clearMessaegCount();
                    //otto通知清除消息记录
                    BusProvider.getInstance().post(new ClearMessageEvent());

                    LogUtil.e("", "send onReceive=" + this.toString());
                    //发送一个清除消息通知动作 
                    Intent intent = new Intent("clear_message_action_name"
                            + getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // When the pager has settled on page 1 the offset is 0, so the formula below would
                // give screenW / 2, the page-0 position; returning here keeps the arrow at 0.
                if (position == 1 && positionOffsetPixels <= 0) {
                    return;
                }
                // The arrow moves half as far as the pager: on position 0 with screenW = 1080,
                // offsets of 0 and 540 give 540 and 270, and it nears 0 as the offset nears 1080.
                scrollTo(screenW / 2 - positionOffsetPixels / 2);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void scrollTo(int scrollX) {
        scrollView.scrollTo(scrollX, scrollView.getScrollY());
    }

    /**
     * Clearing the flag here means each click animates at most one page selection.
     */
    private void smoothscrollTo(int scrollX) {
        scrollView.smoothScrollTo(scrollX, scrollView.getScrollY());
        isHandleSetCurrentItem = false;
    }

}
