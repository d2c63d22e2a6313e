package com.pelsavio.bravimex.baike.logic.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneUtil {
	/** 设备号，取不到时用ANDROID_ID */
	public static String getIMEI(Context context) {
		String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		return imei != null ? imei : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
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
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		int statusBar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
		return context.getResources().getDisplayMetrics().heightPixels - statusBar;
	}
}
