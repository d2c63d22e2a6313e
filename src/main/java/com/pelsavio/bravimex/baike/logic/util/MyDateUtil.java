/*
 * Turns a millisecond timestamp into a short age label: a date when it is a day or more old,
 * otherwise hours or minutes before, or a just-now label.
 */
package com.pelsavio.bravimex.baike.logic.util;

import bravimex.baike.bri.com.R;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtil {
	/**  将数据库中的时间转换为现在距离的时间,即几个小时抑或几分钟之前*/
	public static String convertTime(Context context, long lastReplyDate) {
		if (lastReplyDate > 0) { // 有回复时间
			Date createdAt = new Date(lastReplyDate); // 本地时间
			Date now = new Date();

			long l_ds = now.getTime() - createdAt.getTime(); // 相差多少毫秒

			// For example, 5,400,000 ms gives day 0, hour 1 and min 30, so the result is "1"
			// followed by the hour_before string.
			long day = l_ds / (24 * 60 * 60 * 1000);
			long hour = (l_ds / (60 * 60 * 1000) - day * 24);
			long min = ((l_ds / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (l_ds / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
					- min * 60);

			if (day > 0) {
				return new SimpleDateFormat("yyyy-MM-dd").format(createdAt);
			} else if (hour > 0) {
				return hour + context.getString(R.string.hour_before);
			} else if (min > 0) {
				return min + context.getString(R.string.minute_before);
			} else if (s < 0) {
				return new SimpleDateFormat("yyyy-MM-dd").format(createdAt);
			} else {
				return context.getString(R.string.mill_before);
			}
		} else {
			// Zero or negative input returns this fixed text.
			return "1970-01-01";
		}
	}
}
