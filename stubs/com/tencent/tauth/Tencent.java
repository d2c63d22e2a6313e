// Stands in for Tencent's open SDK class com.tencent.tauth.Tencent (not served by any registry):
// signs nobody in; a login attempt ends in the listener's onError.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void loginWithOEM(Activity activity, String scope, IUiListener listener, String registerChannel,
			String installChannel, String businessId) {
		listener.onError(new UiError());
	}
}
