/*
 * Formats milliseconds as minutes and seconds.
 */
package com.pelsavio.bravimex.baike.logic.util;

public class CommonUtils {
	/** 毫秒转为 分:秒，如 125000 -> 02:05 */
	public static String timeTransform(int ms) {
		// Integer division drops leftover milliseconds: 1999 gives 00:01.
		int seconds = ms / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}
}
