/*
 * Shows the app-recommendation screen: initViews inflates the layout, keeps the views and shows
 * the share guide only while SettingDBUtil reports it unread. initWidgetActions then wires those
 * views: the back button and title both finish the screen, and the share button hands the app's
 * share text to the inherited shareEvent. The listeners use the fields assigned in initViews, so
 * that method has to run first.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.ui.view.HomeDirectionInterceptView;

/**
 * Recommends the app: the share box offers SMS instead of e-mail. The share guide stays on top
 * until it is tapped once.
 */
public class ShareActivity extends BaseShareActivity {
	private View backBtn;
	private TextView backText;
	private View shareBtn;
	private HomeDirectionInterceptView sharePrompt;

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_share);
		backBtn = findViewById(R.id.back_btn);
		backText = (TextView) findViewById(R.id.back_text);
		backText.setText(R.string.menu_share);
		shareBtn = findViewById(R.id.share_app_btn);
		sharePrompt = (HomeDirectionInterceptView) findViewById(R.id.share_direction_box);
		// The flag is read once per screen creation, so a change made while the screen is open
		// shows only the next time it opens.
		if (SettingDBUtil.getInstance(getApplicationContext()).isShareRead()) {
			setGone(sharePrompt);
		} else {
			setVisible(sharePrompt);
		}
	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		backText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareEvent(getString(R.string.share_app_text), true);
			}
		});
	}

	/**
	 * Back closes an open share box first.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// touchBox is null-checked because it may not exist yet; in that case, or while it is
		// hidden, back falls through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && touchBox != null && touchBox.getVisibility() == View.VISIBLE) {
			hideAnimBox();
			// Returning true consumes the key, so this press only hides the box and does not close
			// the screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
