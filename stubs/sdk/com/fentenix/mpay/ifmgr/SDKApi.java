package com.fentenix.mpay.ifmgr;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the pay SDK's SDKApi (only init, the one member the app calls): it registers the
 * app id and mode and logs them. Payment itself goes through the web server's stand-in (pay order
 * page and pay result), which answers unpaid unless a test marks an order paid.
 */
public final class SDKApi {

	private static String sAppId;
	private static int sMode;

	private SDKApi() {
	}

	public static void init(Context context, int mode, String appId) {
		sAppId = appId;
		sMode = mode;
		Log.i("SDKApi", context.getPackageName() + " registered as " + sAppId + ", mode " + sMode);
	}
}
