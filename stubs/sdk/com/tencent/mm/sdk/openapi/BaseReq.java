package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's BaseReq: a request the app hands to WeChat through IWXAPI.sendReq.
 */
public abstract class BaseReq {

	/** The app's own id for the request; WeChat hands it back in the response. */
	public String transaction;

	public abstract int getType();

	/** Whether the request carries what WeChat needs; sendReq refuses it otherwise. */
	abstract boolean checkArgs();
}
