/*
 * Feeds banner pages to a pager. setContentListBannerList stores and pads the caller's list, and
 * getCount and getItem then read that padded list, building a new banner fragment per position.
 * The getters expose that same padded list.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelsavio.bravimex.baike.logic.model.ContentListBannerModel;
import com.pelsavio.bravimex.baike.ui.fragment.HomeContentHeaderFragment;

import java.util.List;

/**
 * 首页Banner的viewpage的Adapter类
 *
 *
 */
public class HomeContentHeaderPagerAdapter extends FragmentStatePagerAdapter {
    
    private List<ContentListBannerModel> contentListBannerList;

    public HomeContentHeaderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return HomeContentHeaderFragment.newInstance(contentListBannerList.get(position));
    }

    @Override
    public int getCount() {
        // Null and empty both give zero pages, so the pager asks for no banner fragment then.
        return contentListBannerList!=null&&!contentListBannerList.isEmpty()?contentListBannerList.size():0;
    }
    
    /**
     * 获取指定位置点的ContentListBannerModel对象
     * @param position
     * @return
     */
    public ContentListBannerModel getContentListBannerModel(int position) {
        return contentListBannerList!=null?contentListBannerList.get(position):null;
    }
    
    /**
     * 获取ContentListBannerModel列表
     * @return
     */
    public List<ContentListBannerModel> getContentListBannerList() {
        return contentListBannerList;
    }
    
    /**
     * 设置ContentListBannerModel列表
     * @param contentListBannerList
     * @return
     */
    public int setContentListBannerList(List<ContentListBannerModel> contentListBannerList) {
        // The list is kept by reference, so the padding below also changes the caller's own list.
        this.contentListBannerList = contentListBannerList;
        if(contentListBannerList!=null&&!contentListBannerList.isEmpty()) {
            // With more than one banner, the last item is put in front and the first is appended:
            // [A, B, C] becomes [C, A, B, C, A] and 5 is returned. A single banner is left as is
            // and returns 1; null or empty returns 0.
            if(contentListBannerList.size()>1) {
                ContentListBannerModel firstModel = contentListBannerList.get(0);
                ContentListBannerModel endModel = contentListBannerList.get(contentListBannerList.size()-1);
                this.contentListBannerList.add(0,endModel);
                this.contentListBannerList.add(firstModel);
            }
            return contentListBannerList.size();
        }
        return 0;
    }

}
