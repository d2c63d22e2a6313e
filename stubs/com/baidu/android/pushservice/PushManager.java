// Stands in for Baidu's push SDK class com.baidu.android.pushservice.PushManager (not served by any
// registry): starts and stops nothing; no message is ever pushed.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

	public static void startWork(Context context, int loginType, String apiKey) {
	}

	public static void stopWork(Context context) {
	}
}
