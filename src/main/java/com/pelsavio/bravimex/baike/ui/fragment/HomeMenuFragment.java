/*
 * Builds the home screen's side menu: a user header filled from the locally stored user record,
 * six menu buttons, and small badge texts beside them. Five of the buttons post a ShowContentEvent
 * carrying one of the GO_ constants on the shared bus, and the share button opens ShareActivity
 * directly. updateMenuView keeps exactly one button marked selected. Between onResume and onPause
 * the fragment listens on the same bus: message and clear events update the feedback badge, and
 * upgrade events update the settings badge.
 */
package com.pelsavio.bravimex.baike.ui.fragment;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.db.SettingDBUtil;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.UpdateModel;
import com.pelsavio.bravimex.baike.logic.model.UserModel;
import com.pelsavio.bravimex.baike.ui.activity.ShareActivity;
import com.pelsavio.bravimex.baike.ui.provider.BusProvider;
import com.pelsavio.bravimex.baike.ui.provider.event.ClearMessageEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.MessageEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.ShowContentEvent;
import com.pelsavio.bravimex.baike.ui.provider.event.UpgradeAppEvent;
import com.squareup.otto.Subscribe;

/**
 * 描述:主页，侧滑菜单
 */
public class HomeMenuFragment extends BaseFragment {

	/**
	 * 首页
	 */
	public static final String GO_HOME = "GO_HOME";

	/**
	 * 下载管理
	 */
	public static final String GO_DOWNLOAD = "GO_DOWNLOAD";

	/**
	 * 我的收藏
	 */
	public static final String GO_FAOR = "GO_FAOR";

	/**
	 * 问题反馈
	 */
	public static final String GO_FEEDBACK = "GO_FEEDBACK";

	/**
	 * 设置
	 */
	public static final String GO_SETTING = "GO_SETTING";

	/**
	 * The six buttons are found in initViews and used by initWidgetActions and updateMenuView, so
	 * initViews has to run before either of them.
	 */
	private Button homeBtn;

	private Button downloadBtn;

	private Button favorBtn;

	private Button feedbackBtn;

	private Button setBtn;

	private Button shareBtn;

	/**
	 * Badge texts next to each button; this class writes only feedbackText and setText.
	 */
	private TextView homeText;

	private TextView downloadText;

	private TextView favorText;

	private TextView feedbackText;

	private TextView setText;

	private TextView shareText;

	/**
	 * Time in milliseconds of the last accepted click, shared by the five content buttons; it
	 * starts at 0, so the first click always passes.
	 */
	private long lastClick;

	private ImageView userIconImg;

	private TextView userNameText;

	private TextView userSexText;

	private TextView userNoText;

	@Override
	protected View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_menu, container, false);
		homeBtn = (Button) view.findViewById(R.id.menu_home_text);
		downloadBtn = (Button) view.findViewById(R.id.menu_download_text);
		favorBtn = (Button) view.findViewById(R.id.menu_collection_text);
		feedbackBtn = (Button) view.findViewById(R.id.menu_feedback_text);
		setBtn = (Button) view.findViewById(R.id.menu_set_text);
		shareBtn = (Button) view.findViewById(R.id.menu_share_text);

		homeText = (TextView) view.findViewById(R.id.menu_home_warn_text);
		downloadText = (TextView) view.findViewById(R.id.menu_download_warn_text);
		favorText = (TextView) view.findViewById(R.id.menu_collection_warn_text);
		feedbackText = (TextView) view.findViewById(R.id.menu_feedback_warn_text);
		setText = (TextView) view.findViewById(R.id.menu_set_warn_text);
		shareText = (TextView) view.findViewById(R.id.menu_share_warn_text);

		userIconImg = (ImageView) view.findViewById(R.id.user_icon_img);
		userNameText = (TextView) view.findViewById(R.id.user_name_text);
		userSexText = (TextView) view.findViewById(R.id.user_sex_text);
		userNoText = (TextView) view.findViewById(R.id.user_no_text);

		// With no stored user the header keeps the layout's defaults.
		UserModel userModel = UserDBUtil.getInstance(getApplicationContext()).getUserInfo();
		if (userModel != null) {
			// Sex "01" picks the male icon and label and "00" the female ones; any other value
			// leaves icon and label as laid out, while name and number are still set.
			if (userModel.getSex().equals("01")) {
				userIconImg.setImageResource(R.drawable.sidebar_user_man);
				userSexText.setText(getString(R.string.man));
			} else if (userModel.getSex().equals("00")) {
				userIconImg.setImageResource(R.drawable.sidebar_user_lady);
				userSexText.setText(getString(R.string.lady));
			}
			userNameText.setText(userModel.getUserName());
			userNoText.setText(userModel.getNo());
		}

		// Home starts as the selected item.
		updateMenuView(homeBtn);

		// Sets the initial feedback badge from the stored message count, with counts above 99
		// capped: 150 shows "99+" and 42 shows "42". A count of 0 leaves the badge as laid out.
		if (SettingDBUtil.getInstance(getApplicationContext()).getMessageCount() > 0) {
			if (feedbackText != null) {
				int count = SettingDBUtil.getInstance(getApplicationContext()).getMessageCount();
				if (count > 99)
					feedbackText.setText("99+");
				else
					feedbackText.setText(String.valueOf(count));
				setVisible(feedbackText);
			}
		}

		return view;
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initWidgetActions() {
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click counts only if more than 1000 ms have passed since the last accepted
				// click on any of the five content buttons. For example, after home at 5000 ms,
				// download at 5800 ms is dropped, but at 6001 ms it goes through.
				if (System.currentTimeMillis() - lastClick > 1000) {// 防止重复点击
					lastClick = System.currentTimeMillis();
					BusProvider.getInstance().post(new ShowContentEvent(GO_HOME));
					updateMenuView(homeBtn);
				}
			}
		});

		downloadBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 1000) {// 防止重复点击
					lastClick = System.currentTimeMillis();
					BusProvider.getInstance().post(new ShowContentEvent(GO_DOWNLOAD));
					updateMenuView(downloadBtn);
				}
			}
		});

		favorBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 1000) {// 防止重复点击
					lastClick = System.currentTimeMillis();
					BusProvider.getInstance().post(new ShowContentEvent(GO_FAOR));
					updateMenuView(favorBtn);
				}
			}
		});

		feedbackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 1000) {// 防止重复点击
					lastClick = System.currentTimeMillis();
					BusProvider.getInstance().post(new ShowContentEvent(GO_FEEDBACK));
					updateMenuView(feedbackBtn);
				}
			}
		});

		setBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - lastClick > 1000) {// 防止重复点击
					lastClick = System.currentTimeMillis();
					BusProvider.getInstance().post(new ShowContentEvent(GO_SETTING));
					updateMenuView(setBtn);
				}
			}
		});

		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Share skips the debounce and never touches lastClick, yet it still takes the
				// selection highlight while opening a separate activity.
				updateMenuView(shareBtn);
				// 分享
				Intent intent = new Intent(getActivity(), ShareActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 更新主菜单选择
	 */
	private void updateMenuView(View view) {
		// Clears all six buttons and then selects the given view, so the argument should be one of
		// these buttons for exactly one to stay highlighted.
		homeBtn.setSelected(false);
		downloadBtn.setSelected(false);
		favorBtn.setSelected(false);
		feedbackBtn.setSelected(false);
		setBtn.setSelected(false);
		shareBtn.setSelected(false);
		view.setSelected(true);
	}

	/**
	 * 清空消息数
	 */
	@Subscribe
	public void clearMessageEvent(ClearMessageEvent event) {
		// The null check skips the update if the badge view has not been found.
		if (feedbackText != null) {
			setGone(feedbackText);
		}
	}

	/**
	 * 消息数
	 */
	@Subscribe
	public void messageEvent(MessageEvent messageEvent) {
		if (feedbackText != null) {
			// Same 99+ cap as in initViews, but the count comes from the event instead of the
			// database.
			int count = messageEvent.getCount();
			if (count > 99)
				feedbackText.setText("99+");
			else
				feedbackText.setText(String.valueOf(count));
			setVisible(feedbackText);
		}
	}

	/**
	 * 升级提示
	 */
	@Subscribe
	public void upgradeEvent(UpgradeAppEvent upgradeAppEvent) {
		UpdateModel updateModel = upgradeAppEvent.getUpdateModel();
		// The settings badge, fixed at "1", appears only for a non-null model flagged as a new
		// app.
		if(updateModel != null && updateModel.isNewApp() && setText != null){
			setText.setText("1");
			setVisible(setText);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Because registration lasts only from onResume to onPause, bus events posted while the
		// menu is paused never reach it.
		BusProvider.getInstance().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Otto throws when asked to unregister an object it does not hold; the empty catch absorbs
		// that so onPause cannot fail on it.
		try {
			BusProvider.getInstance().unregister(this);
		} catch (Exception e) {
			//不做任何处理
		}
	}
}
