package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's SendMessageToWX: the share request.
 */
public final class SendMessageToWX {

	private SendMessageToWX() {
	}

	public static class Req extends BaseReq {

		public static final int TYPE = 2;

		public WXMediaMessage message;
		/** 0 a chat, 1 the timeline */
		public int scene;

		@Override
		public int getType() {
			return TYPE;
		}

		@Override
		boolean checkArgs() {
			return message != null && message.checkArgs();
		}
	}
}
