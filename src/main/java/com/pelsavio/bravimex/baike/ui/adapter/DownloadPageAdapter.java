/*
 * Supplies the two pages of a download ViewPager: position 0 creates a DownloadedFragment and
 * every other position a DownloadingFragment. getCount fixes the page count at two.
 */
package com.pelsavio.bravimex.baike.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelsavio.bravimex.baike.ui.fragment.DownloadedFragment;
import com.pelsavio.bravimex.baike.ui.fragment.DownloadingFragment;

public class DownloadPageAdapter extends FragmentPagerAdapter {

	public DownloadPageAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (position == 0) {
			return DownloadedFragment.newInstance();
		}
		return DownloadingFragment.newInstance();
	}

	@Override
	public int getCount() {
		return 2;
	}

}
