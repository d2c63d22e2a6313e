// Stands in for Baidu's push SDK class com.baidu.android.pushservice.PushManager (not served by any
// registry): starts and stops nothing; no message is ever pushed. It only records whether it was last
// asked to start or to stop.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	/** true after startWork, false after stopWork. */
	public static boolean working;

	public static void startWork(Context context, int loginType, String apiKey) {
		working = true;
	}

	public static void stopWork(Context context) {
		working = false;
	}
}
