/*
 * Main screen, with HomeMenuFragment in a sliding menu behind the content frame. Content pages are
 * swapped through dispatchMenu when a ShowContentEvent arrives, and a ShowMenuEvent toggles the
 * menu. Bus events are only received between onResume and onPause. onCreate starts
 * OpenPromptService and records the open through setOpenRecently, which onDestroy records again.
 * The back key first opens the menu, and with the menu open a second press within two seconds
 * broadcasts a finish action and closes the screen.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.fragment.FeedbackFragment;
import com.pelsavio.bravimex.baike.ui.fragment.HomeMenuFragment;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.provider.event.HideKeyBoardFeedbackEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.ShowContentEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.ShowMenuEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.UpdateFavorEvent;
import com.pelsavio.bravimex.baike.ui.view.HomeDirectionInterceptView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.solrerel.bravimex.baike.service.OpenPromptService;
import com.squareup.otto.Subscribe;

public class HomeActivity extends BaseHomeActivity {
    private Fragment menuFragment;
    /**
     * Static, so the prompt views last looked up by showPromptBg can be read without an instance;
     * every call to showPromptBg replaces them.
     */
    public static HomeDirectionInterceptView menuDirectionInterceptView;
    public static HomeDirectionInterceptView menuPrompt;
    private Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLogic(savedInstanceState);
        startPromptService(); // 开启提示服务
        SettingDBUtil.getInstance(getApplicationContext())
                .setOpenRecently();
    }

    @Override
    protected void initData() {}

    private void initLogic(Bundle savedInstanceState) {
        initMenuViews(savedInstanceState);
        initContentViews();
    }

    private void initMenuViews(Bundle savedInstanceState) {
        setBehindContentView(R.layout.activity_home_menu_frame);
        // On a fresh start the menu fragment is created; after a restore the fragment manager has
        // already put one back in menu_frame, so it is looked up instead of adding a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction t = this.getSupportFragmentManager()
                    .beginTransaction();
            menuFragment = new HomeMenuFragment();
            t.replace(R.id.menu_frame, menuFragment);
            t.commit();
        } else {
            menuFragment = this.getSupportFragmentManager()
                    .findFragmentById(R.id.menu_frame);
        }
        // customize the SlidingMenu
        SlidingMenu sm = getSlidingMenu();
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset); // 偏移设置
        sm.setFadeDegree(0.35f); // 淡入淡出效果时不同
        // A scale of 0 keeps the menu still while the content slides off it.
        sm.setBehindScrollScale(0f);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.sliding_menu_shadow);
        sm.setFadeEnabled(false); // 设置淡入淡出效果
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN); // 菜单划出
        sm.setBehindCanvasTransformer(null);
        sm.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				// When the menu opens over the feedback page, an event is posted so the feedback
				// page can hide the keyboard.
				if ((currContentFragment != null && currContentFragment instanceof FeedbackFragment)) {
					BusProvider.getInstance().post( new HideKeyBoardFeedbackEvent() );	//隐藏键盘
				}
			}
		});
    }

    private void initContentViews() {
        setContentView(R.layout.activity_home_content_frame);
        // The content tagged GO_HOME is the first page shown.
        dispatchMenu(true, "GO_HOME");
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initWidgetActions() {

    }
    
    @Subscribe
    public void showMenuEvent(ShowMenuEvent event) { 	// 切换菜单的显示
    	showPromptBg();
        if (!getSlidingMenu().isMenuShowing()) {
            getSlidingMenu().showMenu();
        } else {
            getSlidingMenu().showContent();
        }
    }
    
    @Subscribe
    public void showContentEvent(ShowContentEvent event) { 	// 切换内容页并收起菜单
    	// The check runs before dispatching. If a favourites fragment already existed,
    	// UpdateFavorEvent is posted afterwards so it refreshes its data.
    	boolean hasFavor = getSupportFragmentManager().findFragmentByTag(
                "GO_FAOR") != null; // 判断是否存在该fragment,如果存在传递一次eventbus，更新收藏数据
        dispatchMenu(false, event.getGoType()); // 调度Fragment的显示
        if(hasFavor){
            BusProvider.getInstance().post(new UpdateFavorEvent());
        }
        // The menu closes 100 ms after the content is swapped, not at the same moment.
        mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getSlidingMenu().showContent();
			}
		}, 100);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed, so menu and content events posted while paused
        // are not delivered here.
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // onDestroy unregisters again after this, so both calls swallow the exception a second
            // unregister can raise.
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {}
    }

    /**
     * Starting at 0 means the first back press with the menu open always shows the warning.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getSlidingMenu().isMenuShowing()) {
                // For example, a warning at time t followed by a press at t+1500 ms exits, while a
                // press at t+2500 ms warns again and restarts the two-second window.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    ToastUtil
                            .showToast(getApplicationContext(), getString(R.string.exit_warn));
                    exitTime = System.currentTimeMillis();
                    return true;
                } else {
                    // The action is "finish_action_name" followed by the package name. The key
                    // then still goes through super.onKeyDown.
                    Intent intent = new Intent("finish_action_name" + getPackageName());
                    sendBroadcast(intent);
                    finish();
                }
            } else {
                // While content is showing, back opens the menu instead of leaving.
                getSlidingMenu().showMenu();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return onMyKeyUp(keyCode, event);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public boolean onMyKeyUp(int keyCode, KeyEvent event) {
        // Only a back release that was tracked and not canceled triggers onBackPressed; every
        // other key up returns false here.
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.ECLAIR && keyCode == KeyEvent.KEYCODE_BACK
                && event.isTracking() && !event.isCanceled()) {
            onBackPressed();
            return true;
        }
        return false;
    }

    protected void setGone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    protected void setVisible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
    	// The open is recorded before super.onDestroy runs.
    	SettingDBUtil.getInstance(getApplicationContext()).setOpenRecently();
    	super.onDestroy();
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {}
    }
    
    private void showPromptBg(){
        // The prompt views are looked up on every menu toggle. They are hidden once isMenuRead
        // reports true and shown otherwise, and setGone and setVisible skip a null view.
        FrameLayout rootLayout = (FrameLayout) (findViewById(R.id.content_frame));
        FrameLayout menuLayout = (FrameLayout) (findViewById(R.id.menu_frame));
        menuDirectionInterceptView = (HomeDirectionInterceptView) rootLayout
                .findViewById(R.id.setting_home_direction_box);
        menuPrompt = (HomeDirectionInterceptView) menuLayout
                .findViewById(R.id.setting_direction_box);
        if(SettingDBUtil.getInstance(getApplicationContext()).isMenuRead()){
            setGone(menuDirectionInterceptView);
            setGone(menuPrompt);
        } else {
            setVisible(menuDirectionInterceptView);
            setVisible(menuPrompt);
        }
    }
    
    private void startPromptService(){
        Intent intent = new Intent(HomeActivity.this, OpenPromptService.class);
        // Started on every onCreate, including recreation after a restore.
        startService(intent);
    }

}
