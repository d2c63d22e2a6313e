/*
 * Reads the device id, the OS version and display metrics.
 */
package com.pelsavio.bravimex.baike.logic.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneUtil {
	/** 设备号 */
	public static String getIMEI(Context context) {
		// getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
		// telephony.
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	/** 系统版本，如 4.4.2 */
	public static String getSDKVersionName() {
		return Build.VERSION.RELEASE;
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDisplayDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	/** 屏幕高度减去状态栏高度 */
	public static int getDisplayVisibleHeight(Context context) {
		// Looked up by name in the android package; id 0 means not found, and the status bar then
		// counts as zero height.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
		// Example: heightPixels 1920 and a 72 px status bar give 1848.
		return context.getResources().getDisplayMetrics().heightPixels - statusBar;
	}
}
