// Stands in for Umeng's analytics SDK class com.umeng.analytics.MobclickAgent (not served by any
// registry): reports nothing and has no online configuration values.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

public class MobclickAgent {

	/** Fetches nothing. */
	public static void updateOnlineConfig(Context context) {
	}

	/** The listener is never called: no online values arrive. */
	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
	}

	/** @return "" for every key */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
