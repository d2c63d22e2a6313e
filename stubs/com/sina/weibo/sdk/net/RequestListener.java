// Stands in for the Sina Weibo SDK interface com.sina.weibo.sdk.net.RequestListener (not served by
// any registry).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
