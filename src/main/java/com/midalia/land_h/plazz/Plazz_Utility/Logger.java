/*
 * Writes messages to the Android log under one fixed tag, and only in debug builds; in release
 * builds every method returns without logging.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import android.util.Log;

import com.midalia.new_land.BuildConfig;

/**
 * 日志：调试版输出到 android.util.Log，任何线程可用
 */
public final class Logger {

	private static final String TAG = "new_land";

	private Logger() {
	}

	public static void i(String msg) {
		// String.valueOf turns a null message into the text "null", so the log call always gets a
		// string.
		if (BuildConfig.DEBUG) Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		if (BuildConfig.DEBUG) Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (BuildConfig.DEBUG) Log.e(TAG, String.valueOf(msg));
	}
}
