/*
 * Builds one content-list fragment per channel for a pager, passing each fragment its position and
 * channel. The channel list is held by reference, and a null list gives zero pages. setChannelList
 * swaps it without calling notifyDataSetChanged.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.pelsavio.bravimex.baike.logic.model.ChannelModel;
import com.pelsavio.bravimex.baike.ui.fragment.HomeContentItemFragment;

import java.util.List;

/**
 * 首页各内容列表页的viewpage的Adapter类
 *
 *
 */
public class HomeContentPagerAdapter extends FragmentStatePagerAdapter {
    
    private List<ChannelModel> channelList;

    public HomeContentPagerAdapter(FragmentManager fm,List<ChannelModel> channelList) {
        super(fm);
        this.channelList = channelList;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built on each call, with position used both as the fragment's index
        // and to pick its channel.
        return HomeContentItemFragment.newInstance(position,channelList.get(position));
    }
    
    @Override
    public int getCount() {
        return channelList==null?0:channelList.size();
    }
    
    public List<ChannelModel> getChannelList() {
        return channelList;
    }
    
    public void setChannelList(List<ChannelModel> channelList) {
        this.channelList = channelList;
    }

}
