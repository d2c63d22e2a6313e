/*
 * Stands in for the SlidingMenu library's activity base
 * (com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity), which no registry serves.
 * Written from the app's calls only: the window holds a SlidingMenu carrying the id resource
 * "slidingmenumain"; setContentView fills the view above, setBehindContentView the menu behind.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {

	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// The app's views find the menu by this name (R of the app is generated, so it is looked up).
		mSlidingMenu.setId(getResources().getIdentifier("slidingmenumain", "id", getPackageName()));
		super.setContentView(mSlidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getAboveView(), false));
	}

	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu.getAboveView(), false));
	}
}
