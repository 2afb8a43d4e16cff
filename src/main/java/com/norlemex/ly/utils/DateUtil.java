/*
 * Formats epoch milliseconds as year-month-day and hours:minutes:seconds in the default time zone,
 * with a new formatter on each call.
 */
package com.norlemex.ly.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/** 刷新时间的显示文字 */
	public static String getTimeByCurrentTime(long currentTime) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(currentTime));
	}
}
