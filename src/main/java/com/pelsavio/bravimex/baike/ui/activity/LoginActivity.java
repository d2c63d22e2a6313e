/*
 * Shows a login form for a staff number and a password, keeps each field's clear button and the
 * submit button's selected state in step with what is typed, and submits through UserRestful. The
 * server reply is parsed into null, an ErrorModel or a UserInfoModel. Errors become toasts, and a
 * couples account is handed on to LoginSettingActivity. Any other account triggers a second
 * request that logs the first user's number and sex. Only when that second request answers true is
 * the first user saved through UserDBUtil and HomeActivity opened.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelsavio.bravimex.baike.logic.constant.CommonConstant;
import com.pelsavio.bravimex.baike.logic.db.UserDBUtil;
import com.pelsavio.bravimex.baike.logic.model.ErrorModel;
import com.pelsavio.bravimex.baike.logic.model.UserInfoModel;
import com.pelsavio.bravimex.baike.logic.model.UserModel;
import com.pelsavio.bravimex.baike.logic.parse.UserParse;
import com.pelsavio.bravimex.baike.logic.restful.MyJsonHttpResponseHandler;
import com.pelsavio.bravimex.baike.logic.restful.UserRestful;
import com.pelsavio.bravimex.baike.logic.util.KeyBoardUtil;
import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.pelsavio.bravimex.baike.ui.widget.LoadingDialog;
import com.calneren.android.utils.log.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;

/**
 * 登录页面UI创建
 */
public class LoginActivity extends BaseFragmentActivity implements CommonConstant {

	private ScrollView contentScrollView;

	private LinearLayout contentBox;
	private Button okBtn;
	private TextView forgetPwdBtn;

	private EditText noText;
	private EditText pwdText;

	private ImageButton noClearBtn;
	private ImageButton pwdClearBtn;

	/**
	 * Shared by both requests: it is shown when the login request starts and cancelled by
	 * whichever callback ends the flow, and again in onDestroy.
	 */
	private LoadingDialog dialog;
	/**
	 * One client serves both the login call and the follow-up log call; the last two arguments are
	 * the HTTP and HTTPS ports 80 and 443.
	 */
	private AsyncHttpClient asyncHttpClient;

	/**
	 * Runs delayed work on the main thread: the keyboard pop-up in initViews and the delayed
	 * finish after LoginSettingActivity is opened.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Height of contentBox after its first layout, used as the scroll target when the password
	 * field gains focus; it stays 0 until that layout has happened.
	 */
	private int contentHeight;
	/**
	 * Time in milliseconds of the last accepted tap on the forgot-password link, used to ignore
	 * repeat taps within one second.
	 */
	private long lastClick;// 最后一次点击时间

	@Override
	protected boolean isFinishAnim() {
		return false;
	}

	@Override
	protected void initData() {
		dialog = new LoadingDialog(this, R.style.dialog_style);
		asyncHttpClient = new AsyncHttpClient(false, 80, 443);
	}

	@Override
	protected void initViews() {

		setContentView(R.layout.activity_login);

		contentScrollView = (ScrollView) findViewById(R.id.content_scrollview);
		contentBox = (LinearLayout) findViewById(R.id.content_box);

		okBtn = (Button) findViewById(R.id.ok_btn);
		forgetPwdBtn = (TextView) findViewById(R.id.forget_pwd_btn);

		noText = (EditText) findViewById(R.id.no_text);
		pwdText = (EditText) findViewById(R.id.pwd_text);

		noClearBtn = (ImageButton) findViewById(R.id.no_clear_btn);
		setGone(noClearBtn);

		pwdClearBtn = (ImageButton) findViewById(R.id.pwd_clear_btn);
		setGone(pwdClearBtn);
		
		
		//初始化弹出软键盘
		mHandler.postDelayed(new Runnable() {
			public void run() {
				KeyBoardUtil.showSoftKeyboard(noText, LoginActivity.this);
			}
		}, 300);

	}

	@Override
	protected void initWidgetActions() {
		//跳转到忘记密码页面
		forgetPwdBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a tap more than 1000 ms after the last accepted one opens the page, so a
				// quick double tap does not start CommonBackActivity twice.
				if (System.currentTimeMillis() - lastClick > 1000) {
					lastClick = System.currentTimeMillis();
					Intent intent = new Intent(LoginActivity.this,
							CommonBackActivity.class);
					intent.putExtra("intent_type",
							CommonBackActivity.IntentType.FORGET_PWD);
					intent.putExtra("back_str",
							getString(R.string.forget_title));
					startActivity(intent);
				}
			}
		});

		contentBox.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Measured only once: the listener removes itself after the first
						// callback, so later layout passes do not change contentHeight.
						contentHeight = contentBox.getHeight();
						contentBox.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		//清除保工号EditText上的内容
		noClearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				noText.setText("");
			}
		});
		//EditText已经获取到得焦点，显示清除按钮
		noText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The clear button shows only while the field has focus and holds text. Here the
				// length is trimmed, so whitespace-only text hides the button on focus, while the
				// text watcher, which does not trim, shows it during typing.
				if (!hasFocus) {
					setGone(noClearBtn);
				} else {
					int len = noText.getText().toString().trim().length();
					if (len > 0) {
						setVisible(noClearBtn);
					} else {
						setGone(noClearBtn);
					}
				}
			}
		});
		//清除密码EdetText上的内容
		pwdClearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pwdText.setText("");
			}
		});
		//EditText已经获取到得焦点，显示清除按钮
		pwdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					setGone(pwdClearBtn);
				} else {
					// Scrolls vertically to contentHeight and keeps the current horizontal offset;
					// before the first layout this target is 0, the top of the view.
					contentScrollView.smoothScrollTo(
							contentScrollView.getScrollX(), contentHeight);
					int len = pwdText.getText().toString().trim().length();
					if (len > 0) {
						setVisible(pwdClearBtn);
					} else {
						setGone(pwdClearBtn);
					}
				}
			}
		});

		noText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Both watchers recompute both lengths because okBtn's state depends on both
				// fields. The selected state acts as the enable flag that okBtn's click handler
				// checks.
				int noLen = noText.getText().toString().length();
				if (noLen > 0) {
					setVisible(noClearBtn);
				} else {
					setGone(noClearBtn);
				}

				int pwdLen = pwdText.getText().toString().length();
				if (pwdLen > 0 && noLen > 0) {
					okBtn.setSelected(true);
				} else {
					okBtn.setSelected(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		pwdText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int pwdLen = pwdText.getText().toString().length();
				if (pwdLen > 0) {
					setVisible(pwdClearBtn);
				} else {
					setGone(pwdClearBtn);
				}

				int noLen = noText.getText().toString().length();
				if (pwdLen > 0 && noLen > 0) {
					okBtn.setSelected(true);
				} else {
					okBtn.setSelected(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		pwdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isGo = false;
				// Treats both Go and Done from the soft keyboard as submit. It returns true,
				// consuming the action, only for these two; other actions fall through to default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_GO
						|| actionId == EditorInfo.IME_ACTION_DONE) {
					isGo = true;
					// performClick runs okBtn's own listener, so the same selected check and zero
					// padding apply as for a tap.
					okBtn.performClick();   
				}
				return isGo;
			}
		});

		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing until both fields are non-empty, as tracked by the two text
				// watchers.
				if (okBtn.isSelected()) {
					String noStr = noText.getText().toString();
					int noLen = noStr.length();
					// Left-pads the number with zeros up to NO_LEN characters. A number three
					// characters short gets three zeros in front, so "123" becomes "000123". A
					// number that is already NO_LEN long or longer is sent unchanged.
					if (noLen < NO_LEN) {
						int size = NO_LEN - noLen;
						for (int i = 0; i < size; i++) {
							noStr = "0" + noStr;
						}
					}
					String pwdStr = pwdText.getText().toString();

					if (!TextUtils.isEmpty(noStr) && !TextUtils.isEmpty(pwdStr)) {
						loadContentData(noStr, pwdStr);
					}
				}
			}
		});
	}

	/**
	 * noStr is final because the response handler passes it, along with the raw reply, to
	 * UserParse.parse.
	 */
	private void loadContentData(final String noStr, String pwdStr) {
		RequestParams params = UserRestful.createParams(
				getApplicationContext(), noStr, pwdStr);

		UserRestful.login(getApplicationContext(), asyncHttpClient, params,
				new MyJsonHttpResponseHandler() {

					@Override
					public void onStart() {
						super.onStart();
						// Hides the keyboard and shows the loading dialog as the request starts.
						// Each later branch cancels the dialog, except the hand-off to
						// sendLoginLog, whose own callbacks cancel it.
						KeyBoardUtil.hideSoftKeyboard(LoginActivity.this);
						dialog.show(getString(R.string.login_ing));
					};

					@Override
					protected Object parseResponse(String rawJsonData)
							throws Throwable {
						LogUtil.e("", "result=" + rawJsonData);
						return UserParse.parse(rawJsonData, noStr);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, String rawJsonData,
							Object errorResponse) {
						ToastUtil.showToast(getApplicationContext(),
								getString(R.string.data_load_fail));
						dialog.cancel();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String rawJsonData, Object response) {
						// Three outcomes are handled. Null is treated as a load failure, an
						// ErrorModel shows its result text, and a UserInfoModel goes on only if
						// its user list is non-empty.
						if (response == null) {
							dialog.cancel();
							ToastUtil.showToast(getApplicationContext(),getString(R.string.data_load_fail));
						} else if (response instanceof ErrorModel) {
							dialog.cancel();
							ErrorModel model = (ErrorModel) response;
							ToastUtil.showToast(getApplicationContext(),model.getResultDesc());

						} else if (response instanceof UserInfoModel) {
							final UserInfoModel model = (UserInfoModel) response;
							LogUtil.e("login_result", "parse="+model.toString());
							
							if (model.getUserList() != null&& !model.getUserList().isEmpty()) {
								// For a couples account, the choice of user moves to
								// LoginSettingActivity, which receives the whole model as a
								// serializable extra. This activity finishes DELAY_ACIVITY_FINISH
								// later, after the next one has been started.
								if (model.isCouples()) {
									dialog.cancel();
									Intent intent = new Intent(LoginActivity.this,LoginSettingActivity.class);
									intent.putExtra(LoginSettingActivity.INTENT_KEY, model);
									startActivity(intent);
									
									mHandler.postDelayed(new Runnable() {
										public void run() {
											finish();
										}
									}, DELAY_ACIVITY_FINISH);

								} else {
									sendLoginLog(model);
								}

							} else {
								dialog.cancel();
								ToastUtil.showToast(getApplicationContext(),model.getResultDesc());
							 }
						}
					}
				});
	}

	/**
	 * Sends the first user's number and sex to the log endpoint. On a true reply it saves that
	 * user and opens HomeActivity. loadContentData calls it only with a non-empty list, so the
	 * size check passes on that path.
	 */
	private void sendLoginLog(final UserInfoModel info_model) {

		if (info_model.getUserList().size() > 0) {

			List<UserModel> user_list = info_model.getUserList();
			final String userid = user_list.get(0).getNo();
			final String usersex = user_list.get(0).getSex();
			RequestParams log_params = UserRestful.createLogParams(
					getApplicationContext(), userid, usersex);
			UserRestful.send_sex(getApplicationContext(), asyncHttpClient,
					log_params, new MyJsonHttpResponseHandler() {
						@Override
						protected Object parseResponse(String paramString)
								throws Throwable {
							return UserParse.parseLog(paramString);
						}

						@Override
						public void onSuccess(int arg0, Header[] arg1,
								String arg2, Object object) {
							dialog.cancel();
							// parseLog's result is compared with Boolean true; any other value
							// only closes the dialog and leaves the login form showing.
							if (object.equals(true)) {

								UserDBUtil.getInstance(getApplicationContext()).saveUserInfo(info_model.getUserList().get(0));
								Intent intent = new Intent(LoginActivity.this,HomeActivity.class);
								startActivity(intent);
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								Throwable arg2, String arg3, Object arg4) {
							dialog.cancel();
						}
					});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Before the default back handling, broadcasts an action named by the fixed prefix
			// plus the package name, so receivers registered for that exact action can react;
			// super then handles the key as usual.
			Intent intent = new Intent("finish_action_name" + getPackageName());
			sendBroadcast(intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the dialog so that it is not left showing over a destroyed activity if a request
		// is still running.
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
