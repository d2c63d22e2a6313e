/*
 * First-run guide screen that adds a DirectionFrameLayout to content_box. When its start listener
 * fires, it records the install, opens HomeActivity if stored user info exists, otherwise
 * LoginActivity with a slide-up animation, then finishes itself after DELAY_ACIVITY_FINISH. The
 * back key is swallowed so the guide cannot be left early.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.ui.view.DirectionFrameLayout;

public class DirectionActivity extends BaseFragmentActivity implements
		CommonConstant {
	private FrameLayout contentBox;
	private DirectionFrameLayout directionFrameLayout;
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finish();
		};
	};

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_direction);
		contentBox = (FrameLayout) findViewById(R.id.content_box);
		// Built with the application context and added by code, so the layout only has to supply
		// the empty content_box container.
		directionFrameLayout = new DirectionFrameLayout(getApplicationContext());
		directionFrameLayout
				.setStartListener(new DirectionFrameLayout.StartListener() {
					@Override
					public void listen() {
						//第一次登陆结束
						SettingDBUtil.getInstance(getApplicationContext()).aleadyInstall();
						if(UserDBUtil.getInstance(getApplicationContext()).getUserInfo()!=null){
							Intent intent = new Intent(DirectionActivity.this,
									HomeActivity.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent(DirectionActivity.this,
									LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_up_in, R.anim.no_anim);
						}
						// Finishing is deferred rather than immediate, so this screen stays in
						// place while the next activity starts.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, DELAY_ACIVITY_FINISH);
					}
				});
		contentBox.addView(directionFrameLayout);
	}

	@Override
	protected void initWidgetActions() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning false without calling super skips the default back handling, so the key
			// does not close the guide.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
