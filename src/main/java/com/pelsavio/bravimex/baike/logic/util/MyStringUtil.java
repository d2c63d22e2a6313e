/*
 * Splits delimited strings into lists and fills format templates with String.format.
 */
package com.pelsavio.bravimex.baike.logic.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class MyStringUtil {
	/** 分割字符串,成列表形式 */
	public static List<String> getTokenizer(String str, String split) {
		List<String> strs;
		if (TextUtils.isEmpty(str)) {
			strs = new ArrayList<String>();
		} else {
			strs = new ArrayList<String>();
			// Each character of split is a delimiter and empty tokens are dropped, so "a,,b" with
			// "," gives [a, b]; null or empty input gives an empty list.
			StringTokenizer strToken = new StringTokenizer(str, split);
			while (strToken.hasMoreTokens()) {
				strs.add(strToken.nextToken());
			}
		}
		return strs;
	}

	public static String convert(String res, String... replaces) {
		return String.format(res, replaces);
	}

	public static String convert(String res, Integer... replaces) {
		return String.format(res, replaces);
	}
}
