// Stands in for the Sina Weibo SDK class com.sina.weibo.sdk.openapi.LogoutAPI (not served by any
// registry): there is no session to end, so a logout ends in the listener's onWeiboException.
package com.sina.weibo.sdk.openapi;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {

	public LogoutAPI(Oauth2AccessToken token) {
	}

	public void logout(RequestListener listener) {
		listener.onWeiboException(new WeiboException("Weibo sign-in is not available"));
	}
}
