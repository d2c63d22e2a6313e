// Stands in for the Sina Weibo SDK helper com.sina.weibo.sdk.AccessTokenKeeper (not served by any
// registry): keeps no token; the one it reads is never null and never valid.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class AccessTokenKeeper {

	public static Oauth2AccessToken readAccessToken(Context context) {
		return new Oauth2AccessToken();
	}

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
	}

	public static void clear(Context context) {
	}
}
