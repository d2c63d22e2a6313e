/*
 * Base activity holding the login and logout logic for three sharing accounts: Sina Weibo through
 * SSO, Renren through RennClient, and QQ through Tencent and QQAuth. initData sets up each SDK
 * client. Each account has an auth method, an unAuth method, an Event method that toggles between
 * them, and an isAuth check. Whenever a login or logout finishes, authAllEvent runs: the base
 * version reloads the stored Sina token, and subclasses override it to refresh their views. SSO
 * results must come back through onActivityResult to reach AuthListener.
 */
package com.pelsavio.bravimex.baike.ui.activity;

import bravimex.baike.bri.com.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.pelsavio.bravimex.baike.logic.util.ToastUtil;
import com.calneren.android.utils.log.LogUtil;
import com.renn.rennsdk.RennClient;
import com.sina.weibo.sdk.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAuthActivity extends BaseSwipeBackActivity {

	/** 当前 Token 信息 */
	private Oauth2AccessToken mAccessToken;
	/** 新浪——Weibo 实例 */
	private WeiboAuth mWeiboAuth;
	/** 新浪——注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
	private SsoHandler mSsoHandler;
	/** 人人——实例 */
	private RennClient rennClient;

	/**
	 * Both QQ objects use the same app id: mTencent performs the login, while mQQAuth handles
	 * logout and the session check.
	 */
	private Tencent mTencent;
	private QQAuth mQQAuth;

	@Override
	protected void initData() {
		// 新浪——
		mWeiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY",
				"https://api.weibo.com/oauth2/default.html",
				"email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");

		// 人人
		rennClient = RennClient.getInstance(this);
		// The Renren client is initialised, given its scope and set to bearer tokens here, before
		// any login or isLogin call on it.
		rennClient.init("YOUR_RENREN_APP_ID", "YOUR_RENREN_API_KEY",
				"YOUR_RENREN_SECRET_KEY");
		rennClient.setScope("read_user_blog read_user_photo read_user_status read_user_album read_user_comment read_user_share publish_blog publish_share send_notification photo_upload status_update create_album publish_comment publish_feed");
		rennClient.setTokenType("bearer");

		// QQ
		mQQAuth = QQAuth.createInstance("YOUR_QQ_APP_ID", this);
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
	}

	protected void authSina() {
		// A new SsoHandler is made for each attempt and kept in a field so onActivityResult can
		// pass the SSO result to it.
		mSsoHandler = new SsoHandler(BaseAuthActivity.this, mWeiboAuth);
		mSsoHandler.authorize(new AuthListener());
	}

	protected void unAuthSina() {
		// Logs out with the token read from storage rather than the field; the outcome arrives in
		// LogOutRequestListener.
		new LogoutAPI(AccessTokenKeeper.readAccessToken(getApplicationContext()))
				.logout(new LogOutRequestListener());
	}

	protected void authSinaEvent() {
		if (isAuthSina()) {
			unAuthSina();
		} else {
			authSina();
		}
	}

	protected boolean isAuthSina() {
		// mAccessToken is first assigned in onResume or after a login, so this check relies on one
		// of those having run.
		return mAccessToken.isSessionValid();
	}

	/*******************************************************/

	protected void authRenren() {
		// The listener is set before login so a success can show a toast and call authAllEvent; a
		// canceled login changes nothing.
		rennClient.setLoginListener(new RennClient.LoginListener() {
			@Override
			public void onLoginSuccess() {
				ToastUtil.showToast(getApplicationContext(), getResources()
						.getString(R.string.weibosdk_demo_toast_auth_success));
				authAllEvent();
			}

			@Override
			public void onLoginCanceled() {
			}
		});
		rennClient.login(this);
	}

	protected void unAuthRenren() {
		// Logout is treated as immediate: the toast and refresh follow without waiting for a
		// callback.
		rennClient.logout();
		ToastUtil.showToast(getApplicationContext(), getString(R.string.share_renren) + getResources()
				.getString(R.string.weibosdk_demo_logout_success));
		authAllEvent();
	}


	protected void authRenrenEvent() {
		if (isAuthRenren()) {
			unAuthRenren();
		} else {
			authRenren();
		}
	}

	/** 获取授权状态 */
	protected boolean isAuthRenren() {
		return rennClient.isLogin();
	}

	/*****************************************************/

	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			ToastUtil.showToast(getApplicationContext(), getResources()
					.getString(R.string.weibosdk_demo_toast_auth_success));
			// The response is cast to JSONObject; doComplete is an empty hook that authQZone
			// overrides.
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			ToastUtil.showToast(getApplicationContext(), getResources()
					.getString(R.string.weibosdk_demo_toast_auth_failed));
		}

		@Override
		public void onCancel() {
		}
	}

	protected void authQZone() {
		IUiListener loginListener = new BaseUiListener() {
			@Override
			protected void doComplete(JSONObject values) {
				authAllEvent();
			}
		};
		// The result goes to loginListener: success shows a toast and then calls authAllEvent
		// through doComplete, an error only shows a toast, and cancel does nothing.
		mTencent.loginWithOEM(this, "all", loginListener, "10000144",
				"10000144", "xxxx");
	}

	protected void unAuthQZone() {
		mQQAuth.logout(this);
		ToastUtil.showToast(getApplicationContext(), (getString(R.string.share_qzone) + getResources()
				.getString(R.string.weibosdk_demo_logout_success)));
		authAllEvent();
	}

	protected void authQZoneEvent() {
		if (isAuthQZone()) {
			unAuthQZone();
		} else {
			authQZone();
		}
	}

	protected boolean isAuthQZone() {
		// Counts as bound only when the session is valid and an open id is present.
		return mQQAuth.isSessionValid()
				&& mQQAuth.getQQToken().getOpenId() != null;
	}

	/****************************************************************************************/

	@Override
	protected void onResume() {
		// Reloaded on each resume, so the Sina state matches whatever token storage now holds.
		super.onResume();
		// 新浪
		mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 新浪 SSO 授权回调
		// 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
		if (mSsoHandler != null) {
			// mSsoHandler stays null until authSina runs, so before a Sina login starts no result
			// is passed on.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	protected void authAllEvent() {
		// 新浪
		mAccessToken = AccessTokenKeeper.readAccessToken(getApplicationContext());
	}

	// sina
	/**
	 * 微博认证授权回调类。 1. SSO 授权时，需要在 {@link #onActivityResult} 中调用
	 * {@link SsoHandler#authorizeCallBack} 后， 该回调才会被执行。 2. 非 SSO
	 * 授权时，当授权结束后，该回调就会被执行。 当授权成功后，请保存该 access_token、expires_in、uid 等信息到
	 * SharedPreferences 中。
	 */
	class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			mAccessToken = Oauth2AccessToken.parseAccessToken(values);
			// A valid token is saved through AccessTokenKeeper, where onResume and authAllEvent
			// read it, and the views refresh. An invalid one only shows the failure text, followed
			// on a new line by "Obtained the code: " and the code when one is returned.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token 到 SharedPreferences
				AccessTokenKeeper.writeAccessToken(getApplicationContext(),
						mAccessToken);
				ToastUtil.showToast(getApplicationContext(), getResources()
						.getString(R.string.weibosdk_demo_toast_auth_success));
				authAllEvent();
			} else {
				// 以下几种情况，您会收到 Code：
				// 1. 当您未在平台上注册的应用程序的包名与签名时；
				// 2. 当您注册的应用程序包名与签名不正确时；
				// 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
				String code = values.getString("code");
				String message = getString(R.string.weibosdk_demo_toast_auth_failed);
				if (!TextUtils.isEmpty(code)) {
					message = message + "\nObtained the code: " + code;
				}
				ToastUtil.showToast(getApplicationContext(), message);
			}
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.showToast(getApplicationContext(), getResources()
					.getString(R.string.weibosdk_demo_toast_auth_failed));
		}
	}

	/**
	 * 退出登录界面
	 * 
	 */
	class LogOutRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			// An empty response is ignored. Only a result field equal to "true", in any letter
			// case, clears the stored token, and authAllEvent then reloads the cleared token. Any
			// other value changes nothing, while unparsable JSON or a missing result field shows
			// the logout failure toast.
			if (!TextUtils.isEmpty(response)) {
				LogUtil.e("", "LogOutRequestListener=" + response);
				try {
					JSONObject obj = new JSONObject(response);
					String value = obj.getString("result");
					if ("true".equalsIgnoreCase(value)) {
						AccessTokenKeeper.clear(getApplicationContext());
						ToastUtil.showToast(getApplicationContext(), (getString(R.string.share_sina) + getString(R.string.weibosdk_demo_logout_success)));
						authAllEvent();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.showToast(getApplicationContext(), getString(R.string.weibosdk_demo_logout_failed));
				}
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			ToastUtil.showToast(getApplicationContext(), getString(R.string.weibosdk_demo_logout_failed));
		}
	}

}
