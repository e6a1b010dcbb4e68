/*
 * Builds an order number from the current time to the millisecond (17 digits) plus a random number
 * below 10000, 21 digits in total. Two calls in the same millisecond share the time part.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ExordernoUtils {

	private static final Random mRandom = new Random();

	/**
	 * 生成外部订单号：时间（精确到毫秒）+ 4 位随机数，如 "201306181230450124837"
	 */
	public static String createExorderno() {
		String time = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
		// %04d pads the random part, so 37 becomes 0037 and the length stays 21.
		return time + String.format(Locale.US, "%04d", mRandom.nextInt(10000));
	}
}
