/*
 * Hosts one fragment, chosen by the IntentType extra, under a bar with a back button and label and
 * a right-hand praise button with a count. initData reads the type and optional back label, and
 * initViews uses both to build a new fragment or recover the restored one in content_box. The
 * right controls start hidden and are only shown by a PraiseEvent from the bus. They, the event
 * and the back key act on the hosted fragment only when it is a HomeContentDetailFragment or
 * ForgetPwdFragment. The bus registration made in onCreate is released in onDestroy.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.ui.fragment.AboutFragment;
import com.pelsavio.bravimex.baike.ui.fragment.ForgetPwdFragment;
import com.pelsavio.bravimex.baike.ui.fragment.HomeContentDetailFragment;
import com.pelsavio.bravimex.baike.ui.fragment.HomeSubjectFragment;
import com.pelsavio.bravimex.baike.ui.fragment.NavManageFragment;
import com.pelsavio.bravimex.baike.ui.fragment.ShareSettingFragment;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.provider.event.PraiseEvent;
import com.calneren.android.utils.ui.TouchUtil;
import com.squareup.otto.Subscribe;

import java.io.Serializable;

public class CommonBackActivity extends BaseSwipeBackActivity {
	// fragment的类型
	public static final String INTENT_TYPE = "intent_type";

	/**
	 * Intent key for the back label text; when the extra is missing or empty, the layout's own
	 * label text stays.
	 */
	public static final String BACK_STR = "back_str";

	/**
	 * Serializable so a constant can travel in the intent under INTENT_TYPE; each constant maps to
	 * exactly one fragment class in initViews.
	 */
	public static enum IntentType implements Serializable {
		ABOUT, SHARE_SETTING, FORGET_PWD, NAV_MANAGE, SUBJECT, DETAIL
		// 关于,分享设置,忘记密码,管理选图页,通用专题页,详情页
	}

	private ImageButton backBtn;

	private TextView backText;

	/**
	 * Either newly built or recovered from content_box; the click, event and key handlers test its
	 * runtime type before acting.
	 */
	private Fragment fragment;

	private TextView rightText;

	/**
	 * Assigned before super.onCreate so the field is already set before any init hook can read it;
	 * initViews uses it to tell a fresh start from a restore.
	 */
	private Bundle savedInstanceState;

	private String backTxt;

	private IntentType intentType;

	private ImageButton rightBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.savedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
		// Needed for praiseEvent to receive PraiseEvent posts; onDestroy undoes it.
		BusProvider.getInstance().register(this);
	}

	@Override
	protected void initData() {
		intentType = (IntentType) getIntent().getSerializableExtra(INTENT_TYPE);
		backTxt = getIntent().getStringExtra(BACK_STR);
	}

	@Override
	protected void initViews() {
		setContentView(R.layout.activity_common_back);
		backBtn = (ImageButton) findViewById(R.id.back_btn);
		backText = (TextView) findViewById(R.id.back_text);
		TouchUtil.createTouchDelegate(backBtn, 50); // 点击区域扩大到50,防止太小
		TouchUtil.createTouchDelegate(backText, 50); // 点击区域扩大到50,防止太小
		rightText = (TextView) findViewById(R.id.right_num_text);
		rightBtn = (ImageButton) findViewById(R.id.right_num_btn);
		TouchUtil.createTouchDelegate(rightBtn, 50); // 点击区域扩大到50,防止太小
		TouchUtil.createTouchDelegate(rightText, 50); // 点击区域扩大到50,防止太小
		setGone(rightBtn); // 初始化时隐藏
		setGone(rightText);
		if (!TextUtils.isEmpty(backTxt)) {
			backText.setText(backTxt);
		}
		// A new fragment is built only on a fresh start or when nothing was restored into
		// content_box. After a restore, `fragment` is the restored one, so the detail and
		// forget-password checks below still match.
		if (savedInstanceState == null
				|| getSupportFragmentManager().findFragmentById(
						R.id.content_box) == null) {
			// A missing or unknown type leaves fragment null, so nothing is committed and the else
			// branch below only looks up content_box.
			if (intentType != null) {
				switch (intentType) {
				case ABOUT:
					fragment = AboutFragment.newInstance();
					break;
				case SHARE_SETTING:
					fragment = ShareSettingFragment.newInstance();
					break;
				case FORGET_PWD:
					fragment = ForgetPwdFragment.newInstance();
					break;
				case NAV_MANAGE:
					fragment = NavManageFragment.newInstance();
					break;
				case SUBJECT:
					fragment = HomeSubjectFragment.newInstance();
					break;
				case DETAIL:
					fragment = HomeContentDetailFragment.newInstance();
					break;
				default:
					break;
				}
			}
		}
		// Only a newly built fragment reaches this branch, since the restore path never assigns
		// the field before this point.
		if (fragment != null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_box, fragment);
			ft.commit();
		} else { // 恢复时取回已有的fragment
			fragment = getSupportFragmentManager().findFragmentById(R.id.content_box);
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
				backBtn.performClick();
			}
		});
		rightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rightBtn.performClick();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any other hosted fragment makes the praise button do nothing.
				if ((fragment != null && fragment instanceof HomeContentDetailFragment)) {
					// If the count text is not an integer, for example empty, parseInt throws
					// before the text, selection or fragment is touched, and the exception is only
					// printed.
					try {
						// Unselected means not yet praised: "12" becomes "13", the button is
						// selected and the fragment is told true. Otherwise the count drops but is
						// floored at zero, so "1" and "0" both become "0", and the fragment is
						// told false.
						if (!rightBtn.isSelected()) {
							int count = Integer.parseInt(rightText.getText()
									.toString());
							rightText.setText(new StringBuilder().append(
									count + 1).toString());
							rightBtn.setSelected(true);
							((HomeContentDetailFragment) fragment)
									.praiseOnClick(true);
						} else {
							int count = Integer.parseInt(rightText.getText()
									.toString());
							if (count - 1 <= 0) {
								count = 0;
							} else {
								count--;
							}
							rightText.setText(new StringBuilder()
									.append(count).toString());
							rightBtn.setSelected(false);
							((HomeContentDetailFragment) fragment)
									.praiseOnClick(false);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@Subscribe
	public void praiseEvent(PraiseEvent event) { 	// 刷新点赞数和点赞状态
		// The first matching event reveals the hidden count and button, then the displayed count
		// and selected state are overwritten from the event.
		if ((fragment != null && fragment instanceof HomeContentDetailFragment)) {
			setVisible(rightBtn);
			setVisible(rightText);
			rightText.setText(new StringBuilder().append(event.getCount())
					.toString());
			if (event.isPraise()) {
				rightBtn.setSelected(true);
			} else {
				rightBtn.setSelected(false);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// A ForgetPwdFragment gets the back key first; if goBack returns false the key
				// falls through to the default handling and the screen closes.
				if (fragment != null && fragment instanceof ForgetPwdFragment) {
					if (((ForgetPwdFragment) fragment).goBack()) { // 返回键已由fragment处理
						return true;
					}
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception from unregistering is swallowed so destruction always completes.
		try {
			BusProvider.getInstance().unregister(this);
		} catch (Exception e) {

		}
	}
}
