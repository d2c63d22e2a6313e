package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Handler;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;

/**
 * Launcher. A new install (or a higher version code) opens the intro, otherwise Home when a user
 * is stored, else Login. This screen finishes DELAY_ACIVITY_FINISH ms after the next one starts.
 */
public class SplashScreenActivity extends BaseFragmentActivity {
	private Handler mHandler = new Handler();

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_splash);
	}

	@Override
	protected void initWidgetActions() {
		if (SettingDBUtil.getInstance(getApplicationContext()).isNewInstall()) {
			startActivity(new Intent(this, DirectionActivity.class));
		} else if (UserDBUtil.getInstance(getApplicationContext()).getUserInfo() != null) {
			startActivity(new Intent(this, HomeActivity.class));
		} else {
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim);
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, CommonConstant.DELAY_ACIVITY_FINISH);
	}
}
