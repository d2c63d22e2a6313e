// Stands in for Tencent's open SDK class com.tencent.connect.auth.QQAuth (not served by any
// registry): no session is ever valid.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth();
	}

	public void logout(Context context) {
	}

	/** @return false: nobody is signed in */
	public boolean isSessionValid() {
		return false;
	}

	public QQToken getQQToken() {
		return new QQToken();
	}
}
