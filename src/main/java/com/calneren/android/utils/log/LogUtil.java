/*
 * Thin passthroughs to android.util.Log at error and info levels.
 */
package com.calneren.android.utils.log;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
