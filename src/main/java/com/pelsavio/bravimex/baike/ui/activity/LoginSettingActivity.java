/*
 * Lets the user of a couples account pick which of two users is logging in, using the
 * UserInfoModel that LoginActivity passes in. The first button is labeled with the first user's
 * name and the second button with the second user's name. Each click sends the first user's number
 * with the chosen sex to the log endpoint. A true reply, plus a listed user with that sex who then
 * gets saved, opens HomeActivity; any other reply reopens LoginActivity. In both cases this
 * activity finishes after DELAY_ACIVITY_FINISH.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.UserInfoModel;
import com.pelsavio.bravimex.baike.logic.model.UserModel;
import com.pelsavio.bravimex.baike.logic.parse.UserParse;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.restful.UserRestful;
import com.pelsavio.bravimex.baike.ui.widget.LoadingDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 男女朋友切换对话框
 */
public class LoginSettingActivity extends BaseFragmentActivity implements
		CommonConstant {
	/**
	 * Extra key under which LoginActivity stores the serialized UserInfoModel.
	 */
	public static final String INTENT_KEY = "intent_key";

	private Button manBtn;
	private Button ladyBtn;

	private LoadingDialog dialog;
	private AsyncHttpClient asyncHttpClient;
	private UserInfoModel userInfoModel;
	private List<UserModel> userList;

	@Override
	protected void initData() {
		// userList is taken here because both initViews and saveUserInfo read it.
		userInfoModel = (UserInfoModel) getIntent().getSerializableExtra(
				INTENT_KEY);
		userList = userInfoModel.getUserList();

		dialog = new LoadingDialog(this, R.style.dialog_style);
		asyncHttpClient = new AsyncHttpClient(false, 80, 443);
	}

	@Override
	protected void initViews() {

		setContentView(R.layout.activity_login_setting);
		manBtn = (Button) findViewById(R.id.man_btn);
		// The labels follow list order: index 0 goes on the man button and index 1 on the lady
		// button. A missing entry leaves the layout's own text.
		if (userList != null && !userList.isEmpty()) {
			manBtn.setText(userList.get(0).getUserName()
					+ getResources().getString(R.string.login_man));
		}

		ladyBtn = (Button) findViewById(R.id.lady_btn);
		if (userList != null && userList.size() > 1) {
			ladyBtn.setText(userList.get(1).getUserName()
					+ getResources().getString(R.string.login_lady));
		}
	}

	@Override
	protected void initWidgetActions() {
		manBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendLoginLog(SEX_M);
			}
		});
		ladyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendLoginLog(SEX_W);
			}
		});
	}

	/**
	 * The user number always comes from the first list entry, whichever button was pressed; only
	 * the sex that is sent differs.
	 */
	private void sendLoginLog(final String usersex) {
		final UserInfoModel info_model = userInfoModel;
		if (info_model.getUserList().size() > 0) {
			final String userid = info_model.getUserList().get(0).getNo();
			RequestParams log_params = UserRestful.createLogParams(
					getApplicationContext(), userid, usersex);
			UserRestful.send_sex(getApplicationContext(), asyncHttpClient,
					log_params, new MyJsonHttpResponseHandler() {

						@Override
						public void onStart() {
							super.onStart();
							dialog.show(getString(R.string.login_ing));
						}

						@Override
						protected Object parseResponse(String paramString)
								throws Throwable {
							return UserParse.parseLog(paramString);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, Object object) {
							dialog.cancel();
							// HomeActivity opens only when both hold: the log reply equals true,
							// and saveUserInfo found and stored a user with the chosen sex.
							// Otherwise the login form is reopened.
							if (object.equals(true) && saveUserInfo(usersex)) {
								Intent intent = new Intent(
										LoginSettingActivity.this,
										HomeActivity.class);
								startActivity(intent);
							} else {
								Intent intent = new Intent(
										LoginSettingActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}

							// The finish is posted as a Runnable, so it runs on the main thread
							// after the delay instead of through handleMessage.
							mHandler.postDelayed(new Runnable() {
								public void run() {
									finish();
								}
							}, DELAY_ACIVITY_FINISH);
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, Object arg4) {
							// On failure only the dialog is closed; this screen stays open, so a
							// button can be pressed again.
							dialog.cancel();
						}
					});
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// Returning false without calling super skips the default back handling, so the back key
		// does not leave this screen; other keys still go to super.
		case KeyEvent.KEYCODE_BACK:
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			finish();
		};
	};

	/**
	 * Saves the first list entry whose sex equals the chosen value and returns true. For example,
	 * with two entries where only the second matches, index 0 is skipped, then index 1 is saved
	 * and true is returned. No match, or a null list, returns false.
	 */
	private boolean saveUserInfo(final String sex) {
		if (userList != null) {
			int size = userList.size();
			for (int i = 0; i < size; i++) {
				if (sex.equals(userList.get(i).getSex())) {
					UserDBUtil.getInstance(getApplicationContext())
							.saveUserInfo(userList.get(i));
					return true;
				}
			}
		}
		return false;
	}

}
