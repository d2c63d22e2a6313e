/*
 * Guide screen showing four swipeable DirectionFragment pages with a circle indicator. initData
 * builds the adapter first so initViews can attach it to the pager, then binds the indicator to
 * that pager. The back key is swallowed the same way as on the other guide screen.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.ui.fragment.DirectionFragment;
import com.pelsavio.bravimex.baike.ui.widget.CirclePageIndicator;

public class DirectionActivity2 extends BaseFragmentActivity implements
        CommonConstant {

    private CirclePageIndicator circlePageIndicator;
    private ViewPager viewPager; // 可滑动的view
    private DirectionPageAdapter pageAdapter;

    @Override
    protected void initData() {
        pageAdapter = new DirectionPageAdapter(getSupportFragmentManager());
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_direction2);
        viewPager = (ViewPager) findViewById(R.id.content_view_pager);
        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(pageAdapter);
        // With four pages, a limit of 4 covers more than the three neighbours any page has, so
        // once created no page is destroyed while swiping.
        viewPager.setOffscreenPageLimit(4);
        circlePageIndicator.setViewPager(viewPager);
    }

    @Override
    protected void initWidgetActions() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    public class DirectionPageAdapter extends FragmentPagerAdapter {


        public DirectionPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position runs from 0 to 3. FragmentPagerAdapter only calls this when the manager
            // holds no fragment for that position yet.
            return DirectionFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            // Fixes the number of pages and indicator dots; DirectionFragment must handle every
            // position below it.
            return 4;
        }

    }

}
