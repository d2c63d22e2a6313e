/*
 * Reads a string meta-data value declared on the application in the manifest.
 */
package com.pelsavio.bravimex.baike.logic.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushUtils {
	/** 读取AndroidManifest中application的meta-data */
	public static String getMetaValue(Context context, String metaKey) {
		try {
			// A key missing from the meta-data gives null.
			return context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString(metaKey);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
