package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for WeChat itself, behind the SDK's IWXAPI: a share request is "answered" the way
 * WeChat answers it, by starting the app's {package}.wxapi.WXEntryActivity (by class name) with
 * the response in the intent's extras; handleIntent reads it back and calls onResp.
 * How the user answers is a setting of the stand-in, not of the app: the system property
 * stubs.wechat.answer = ok (default), cancel or deny.
 */
final class LocalWXAPI implements IWXAPI {

	private static final String TAG = "WeChat";
	static final String ANSWER_PROPERTY = "stubs.wechat.answer";
	private static final String EXTRA_ERR_CODE = "stubs.wechat.errCode";
	private static final String EXTRA_TRANSACTION = "stubs.wechat.transaction";

	private final Context context;
	private final String appId;
	private boolean registered;

	LocalWXAPI(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		registered = appId != null && appId.length() > 0;
		return registered;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		if (!registered || req == null || !req.checkArgs()) {
			Log.w(TAG, "request refused: " + (registered ? "bad arguments" : "app not registered"));
			return false;
		}
		int errCode = answer();
		if (req instanceof SendMessageToWX.Req) {
			SendMessageToWX.Req share = (SendMessageToWX.Req) req;
			Log.i(TAG, appId + " shares to " + (share.scene == 0 ? "a chat" : "the timeline") + ": "
					+ share.message.title + " " + share.message.mediaObject.webpageUrl + " -> " + errCode);
		}
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_ERR_CODE, errCode);
		intent.putExtra(EXTRA_TRANSACTION, req.transaction);
		context.startActivity(intent);
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
			return false;
		}
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}

	private static int answer() {
		String answer = System.getProperty(ANSWER_PROPERTY, "ok");
		if ("cancel".equals(answer)) {
			return BaseResp.ErrCode.ERR_USER_CANCEL;
		}
		if ("deny".equals(answer)) {
			return BaseResp.ErrCode.ERR_AUTH_DENIED;
		}
		return BaseResp.ErrCode.ERR_OK;
	}
}
