// Stands in for the Sina Weibo SDK class com.sina.weibo.sdk.auth.WeiboAuth (not served by any
// registry): holds nothing.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
