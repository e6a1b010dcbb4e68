/*
 * Formats the current date as two-digit month and day, using the device clock and default time
 * zone.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/**
	 * 今天的日期，如 "06-18"（排行榜日期牌）
	 */
	public static String getTodayDay() {
		return new SimpleDateFormat("MM-dd", Locale.CHINA).format(new Date());
	}
}
