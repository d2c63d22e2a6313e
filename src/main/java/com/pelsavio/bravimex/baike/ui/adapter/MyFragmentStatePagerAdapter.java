package com.pelsavio.bravimex.baike.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * FragmentStatePagerAdapter whose live page fragments subclasses can reach: mFragments holds the
 * fragment at each position, null where the page is not instantiated.
 */
public abstract class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    protected ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    public MyFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        mFragments.set(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.set(position, null);
        super.destroyItem(container, position, object);
    }
}
