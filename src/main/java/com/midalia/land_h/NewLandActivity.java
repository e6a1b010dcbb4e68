/*
 * Game activity on top of ClientPlazz. When the app starts it registers with WeChat, initialises
 * SDKApi, starts the background sound and asks PDF to switch the main view to home. wechatShare
 * later reuses the wxApi created there, so OnStartApp must have run before any share.
 */
package com.midalia.land_h;

import android.graphics.BitmapFactory;

import com.fentenix.mpay.ifmgr.SDKApi;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.df.PDF;
import com.midalia.new_land.R;

public class NewLandActivity extends ClientPlazz {

	private IWXAPI wxApi;

	@Override
	protected void OnStartApp() {
		// 初始化微信
		wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID");
		wxApi.registerApp("WECHAT_APP_ID");

		// 初始化SDK
		SDKApi.init(this, 1, "FENTENIX_APP_ID");//对应在管理后台添加的appid

		// 添加背景音乐
		m_GlobalUnitsInstance.PlayBackGroundSound(R.raw.background, true);

		PDF.SendMainMessage(MM_CHANGE_VIEW, MS_HOME, null);

	}

	@Override
	public void wechatShare(int flag) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = getApplicationContext().getString(
				R.string.activity_url);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = getApplicationContext()
				.getString(R.string.activity_title);
		msg.description = getApplicationContext().getString(
				R.string.activity_content);
		msg.setThumbImage(BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds gives each request a distinct transaction string.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// In the WeChat SDK, scene 0 shares to a chat and scene 1 to the timeline. Flag 0 picks
		// the chat, and any other value, e.g. 2, picks the timeline.
		req.scene = flag == 0 ? 0 : 1;
		wxApi.sendReq(req);
	}

}
