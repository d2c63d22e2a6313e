// Stands in for the Renren SDK class com.renn.rennsdk.RennClient (not served by any registry):
// signs nobody in; a login attempt ends in the listener's onLoginCanceled.
package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;

public class RennClient {
	private LoginListener mLoginListener;

	public interface LoginListener {
		void onLoginSuccess();

		void onLoginCanceled();
	}

	public static RennClient getInstance(Context context) {
		return new RennClient();
	}

	public void init(String appId, String apiKey, String secretKey) {
	}

	public void setScope(String scope) {
	}

	public void setTokenType(String tokenType) {
	}

	public void setLoginListener(LoginListener listener) {
		mLoginListener = listener;
	}

	public void login(Activity activity) {
		mLoginListener.onLoginCanceled();
	}

	public void logout() {
	}

	/** @return false: nobody is signed in */
	public boolean isLogin() {
		return false;
	}
}
