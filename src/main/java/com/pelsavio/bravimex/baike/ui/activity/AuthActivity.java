/*
 * Settings screen that shows and toggles the binding state of three sharing accounts, Sina Weibo,
 * QZone and Renren, using the login logic in BaseAuthActivity. Each share button calls the base
 * toggle for its account. Both onResume and authAllEvent repaint the three buttons from the base
 * isAuth checks, so the labels follow each login or logout that ends in authAllEvent.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calneren.android.utils.ui.TouchUtil;

public class AuthActivity extends BaseAuthActivity {

	private ImageButton backBtn;// 返回按钮
	private TextView backText;// 返回按钮
	private TextView rightText;// 右上角完成按钮
	private ImageButton rightBtn;// 右上角完成按钮

	private Button shareSinaBtn;
	private Button shareQZoneBtn ;
	private Button shareRenRenBtn;


	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_auth);
		// 设置actionBar
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backText = (TextView) findViewById(R.id.back_text);
		// Enlarges the touch area of each control by 40 through TouchUtil's touch delegate.
		TouchUtil.createTouchDelegate(backBtn, 40);
		TouchUtil.createTouchDelegate(backText, 40);

		rightText = (TextView) findViewById(R.id.right_num_text);
		rightBtn = (ImageButton) findViewById(R.id.right_num_btn);
		TouchUtil.createTouchDelegate(rightBtn, 40);
		TouchUtil.createTouchDelegate(rightText, 40);
		// The right-hand button and text are not used on this screen, so both are hidden.
		setGone(rightBtn);
		setGone(rightText);

		shareSinaBtn = (Button) findViewById(R.id.share_sina_btn);
		TouchUtil.createTouchDelegate(shareSinaBtn, 40);

		shareQZoneBtn = (Button) findViewById(R.id.share_qzone_btn);
		TouchUtil.createTouchDelegate(shareQZoneBtn, 40);

		shareRenRenBtn = (Button) findViewById(R.id.share_renren_btn);
		TouchUtil.createTouchDelegate(shareRenRenBtn, 40);
	}

	@Override
	protected void onResume() {
		// super.onResume runs first because it reloads the stored Sina token that isAuthSina
		// reads.
		super.onResume();
		updateSinaViews(isAuthSina());
		updateRenrenViews(isAuthRenren());
		updateQZoneViews(isAuthQZone());
	}

	@Override
	protected void authAllEvent() {
		// Calling super first reloads the Sina token, so the Sina button shows the state just
		// reached.
		super.authAllEvent();
		updateSinaViews(isAuthSina());
		updateRenrenViews(isAuthRenren());
		updateQZoneViews(isAuthQZone());
	}

	protected void updateSinaViews(boolean isAuth) {
		// A bound account shows the selected state with the unbind text, an unbound one the bind
		// text, so the label always names the action a tap will take.
		if (isAuth) {
			shareSinaBtn.setSelected(true);
			shareSinaBtn.setText(getString(R.string.share_unbundle));
		} else {
			shareSinaBtn.setSelected(false);
			shareSinaBtn.setText(getString(R.string.share_bundle));
		}
	}

	protected void updateRenrenViews(boolean isAuth) {
		if (isAuth) {
			shareRenRenBtn.setSelected(true);
			shareRenRenBtn.setText(getString(R.string.share_unbundle));
		} else {
			shareRenRenBtn.setSelected(false);
			shareRenRenBtn.setText(getString(R.string.share_bundle));
		}
	}

	protected void updateQZoneViews(boolean isAuth) {
		if (isAuth) {
			shareQZoneBtn.setSelected(true);
			shareQZoneBtn.setText(getString(R.string.share_unbundle));
		} else {
			shareQZoneBtn.setSelected(false);
			shareQZoneBtn.setText(getString(R.string.share_bundle));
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
				// Delegates to the back button so both controls share one finish path.
				backBtn.performClick();
			}
		});
		shareSinaBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logs out if already bound, otherwise starts a login; the label changes once the
				// base class calls authAllEvent.
				authSinaEvent();
			}
		});
		shareQZoneBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				authQZoneEvent();
			}
		});

		shareRenRenBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				authRenrenEvent();
			}
		});
	}
}
