// Stands in for the Sina Weibo SDK class com.sina.weibo.sdk.auth.Oauth2AccessToken (not served by
// any registry): a token whose session is never valid.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		return new Oauth2AccessToken();
	}

	/** @return false: nobody is signed in */
	public boolean isSessionValid() {
		return false;
	}
}
