/*
 * Adds static helpers on top of DF. They send messages addressed to ACTIVITY_TAG, read phone
 * identity through TelephonyManager, format times and pack version numbers. The constructor is
 * protected, so only subclasses create instances.
 */
package com.midalia.land_h.plazz.df;

import Lib_DF.DF;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 广场公共定义：发给 Activity 自身的消息、手机信息、时间与版本
 */
public class PDF extends DF {

	protected PDF() {
	}

	/**
	 * 主消息：由 Activity 的 MainMessagedispatchEx 在 UI 线程上处理
	 */
	public static void SendMainMessage(int main, int sub, Object obj) {
		SendMainMessage(main, sub, ACTIVITY_TAG, obj);
	}

	public static void SendMainMessageDelayed(int main, int sub, Object obj, long ms) {
		// Delivered after ms milliseconds; in CActivityTest, a 1000 ms message arrives only after
		// the main looper advances that far.
		SendMainMessageDelayed(main, sub, ACTIVITY_TAG, obj, ms);
	}

	/**
	 * 异步消息：由 Activity 的 SubMessagedispatch 在工作线程上处理
	 */
	public static void SendSubMessage(int main, int sub, Object obj) {
		SendSubMessage(main, sub, ACTIVITY_TAG, obj);
	}

	/**
	 * 手机 IMEI，取不到时为 ""
	 */
	public static String GetPhoneIMEI() {
		// Any exception yields "", the same as a null id, so callers never need to handle a
		// failure.
		try {
			String s = GetTelephony().getDeviceId();
			return s == null ? "" : s;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 手机号码，取不到时为 ""
	 */
	public static String GetPhoneNum() {
		try {
			String s = GetTelephony().getLine1Number();
			return s == null ? "" : s;
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager GetTelephony() {
		return (TelephonyManager) GetContext().getSystemService(Context.TELEPHONY_SERVICE);
	}

	public static String GetTimeFromLongToString(long millis) {
		// A fresh SimpleDateFormat is created on each call because instances are not safe to share
		// between threads; the default time zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(millis));
	}

	public static String GetCurrentTime() {
		return GetTimeFromLongToString(System.currentTimeMillis());
	}

	/**
	 * 程序版本：主、次、编译版本各占一个字节
	 */
	public static long ProcesVersion(int main, int sub, int build) {
		// Each part is masked to one byte and shifted into place: (6, 0, 3) gives 0x060003, which
		// is 393219, and a part above 255 keeps only its low byte.
		return ((main & 0xFF) << 16) | ((sub & 0xFF) << 8) | (build & 0xFF);
	}
}
