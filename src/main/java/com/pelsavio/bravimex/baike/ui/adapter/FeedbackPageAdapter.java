/*
 * Supplies a two-page feedback pager. Position 0 is a new publish fragment and every other
 * position is a new list fragment. updateData asks the list page held by the superclass to
 * refresh.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.pelsavio.bravimex.baike.ui.fragment.FeedbackListFragment;
import com.pelsavio.bravimex.baike.ui.fragment.FeedbackPublishFragment;

/**
 * 问题反馈页面的Adapter类
 *
 *
 */
public class FeedbackPageAdapter extends MyFragmentStatePagerAdapter {

    public FeedbackPageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return position==0?FeedbackPublishFragment.newInstance():FeedbackListFragment.newInstance();
    }
    
    @Override
    public int getCount() {
        return 2;
    }
    
    /**
     * /刷新数据
     * @param index
     */
    public void updateData(int index) {
        // Any failure in the lookup, the cast or the refresh call is caught and ignored, for
        // example an index whose entry is not a list page. The call then does nothing.
        try {
            ((FeedbackListFragment)this.mFragments.get(index)).updateData();
        }
        catch(Exception e) {}
        
    }

}
