/*
 * Reads this app's own version name and code, each through one package manager lookup of the app's
 * own package name.
 */
package com.calneren.android.utils.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用版本信息
 */
public class AppUtil {

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The checked exception is wrapped in an unchecked one, so callers of both getters
			// need no try/catch.
			throw new IllegalStateException(e);
		}
	}
}
