/*
 * Receives results that the WeChat SDK delivers to this activity and shows a toast for denied,
 * cancelled or successful outcomes. On success, it also posts the logged-in user's id to a share
 * endpoint. Both onCreate and onNewIntent pass the current intent to the api, which calls back
 * onReq or onResp. onResp then closes the activity.
 */
package com.midalia.new_land.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Interface.IClientKernelEx;
import com.midalia.land_h.plazz.Plazz_Utility.HttpUtils;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	/**
	 * Created in onCreate; onNewIntent relies on it having been set there first.
	 */
	private IWXAPI api; 
	
	private static final String SHARE_URL = "http://api.example/wx/share";
	
	public void onCreate(Bundle savedInstanceState) {		
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);  
        api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newest intent rather than the
        // launching one.
        setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Every request type falls through to default, so incoming requests are ignored.
		switch (req.getType()) {
		default:
			break;
		}		
	}

	@Override
	public void onResp(BaseResp resp) {
		Logger.i(resp.errCode+ "");
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toast.makeText(ClientPlazz.GetInstance(), "分享拒绝", Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toast.makeText(ClientPlazz.GetInstance(), "分享取消", Toast.LENGTH_SHORT).show();
				break;
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(ClientPlazz.GetInstance(), "分享成功", Toast.LENGTH_LONG).show();
				// Only logged-in users are reported, since the uid is read from the kernel's
				// current user item.
				if(((ClientPlazz)ClientPlazz.GetInstance()).GetIsLogin()){
					IClientKernelEx kernel = (IClientKernelEx)ClientPlazz.GetKernel();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
		            BasicNameValuePair uid = new BasicNameValuePair("uid",kernel.GetMeUserItem().GetUserID()+"");    
		            BasicNameValuePair wxSignal = new BasicNameValuePair("wxSignal","");    
		            params.add(uid);
		            params.add(wxSignal);
					// Any exception from the post is printed and swallowed, so the activity still
					// closes afterwards.
					try {
						HttpUtils.doPost(params, SHARE_URL);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
		}
		// Reached for every result code, so the activity always finishes after handling one
		// response.
		onBackPressed();
	}
}
