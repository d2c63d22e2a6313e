/*
 * Full-area overlay that swallows every touch, keeps the sliding menu and the swipe-back container
 * from taking gestures, and on a tap hides itself. It also saves a read flag chosen by its own
 * layout id. The flag is written through SettingDBUtil. For the two menu ids it also hides the
 * static menu prompt views on HomeActivity.
 */
package com.pelsavio.bravimex.baike.ui.view;

import bravimex.baike.bri.com.R;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.ui.activity.HomeActivity;
import com.calneren.android.swipeback.lib.SwipeBackLayout;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class HomeDirectionInterceptView extends RelativeLayout implements android.view.View.OnClickListener{

	private Context context;
	private Resources resources;
	
	public HomeDirectionInterceptView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public HomeDirectionInterceptView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public HomeDirectionInterceptView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context){
		this.context = context;
		// Application resources are kept so view ids can be resolved by name on every touch.
		this.resources = context.getApplicationContext().getResources();
		// The listener is this view itself, so v in onClick is always this overlay and the switch
		// tests the id set in the layout.
		this.setOnClickListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still get the event, but returning true below marks it consumed whatever they
		// did, so views under the overlay never receive it.
		super.dispatchTouchEvent(ev);
		// ViewGroup clears the disallow flag on each ACTION_DOWN, so it is requested again for
		// every event.
		disallowInterceptTouchEvent(true);
		return true;
	}
	
	
	private void  disallowInterceptTouchEvent(boolean disallow){
		// The ids are looked up by name in the root view; when either container is absent its null
		// check makes that part a no-op.
		int id = resources.getIdentifier("slidingmenumain", "id", getContext().getPackageName());
		SlidingMenu sm = (SlidingMenu)getRootView().findViewById(id);
        if (sm != null)
        	sm.getAboveView().requestDisallowInterceptTouchEvent(disallow);
		id = resources.getIdentifier("swipe", "id", getContext().getPackageName());
		SwipeBackLayout sb = (SwipeBackLayout)getRootView().findViewById(id);
        if (sb != null)
        	sb.requestDisallowInterceptTouchEvent(disallow);
	}

	@Override
	public void onClick(View v) {
		// The overlay hides first for any id; an id with no case below is only hidden and sets no
		// flag.
		this.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.home_direction_box:
			SettingDBUtil.getInstance(context).setHomeRead();
			break;
		case R.id.fav_direction_box:
			SettingDBUtil.getInstance(context).setFavRead();
			break;
		case R.id.share_direction_box:
			SettingDBUtil.getInstance(context).setShareRead();
			break;
		case R.id.detail_direction_box:
			SettingDBUtil.getInstance(context).setDetailRead();
			break;
		case R.id.setting_direction_box:
		case R.id.setting_home_direction_box:
			SettingDBUtil.getInstance(context).setMenuRead();
            // By this point the menu-read flag is saved; any exception from the two static
            // HomeActivity views, such as one being unset, is printed and ignored.
            try{
			    HomeActivity.menuDirectionInterceptView.setVisibility(View.GONE);
			    HomeActivity.menuPrompt.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
			break;
		}
	}
}
