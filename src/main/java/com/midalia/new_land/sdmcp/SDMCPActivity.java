/*
 * Runs an exchange order page in a WebView and polls the server until the order is reported
 * complete. onStart creates a new order number and loads the order page for the user, session and
 * cId taken from the launching Intent. When the WebView navigates to a URL containing
 * orderList.jsp, a Timer starts sending messages to a Handler, which posts the order number to the
 * result endpoint. A response of 1 stops the timer, shows a toast and finishes the activity. Back
 * steps through page history before asking to leave.
 */
package com.midalia.new_land.sdmcp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.midalia.land_h.plazz.ClientPlazz;
import com.midalia.land_h.plazz.Plazz_Utility.ExordernoUtils;
import com.midalia.land_h.plazz.Plazz_Utility.HttpUtils;
import com.midalia.land_h.plazz.Plazz_Utility.Logger;
import com.midalia.new_land.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SDMCPActivity extends Activity {
	private static final String RESULT_URL = "/mfp/result";
	private static final String RESULT_ORDER_URL = "orderList.jsp";
	private WebView wv;
	private Timer timer;
	private String exorderno;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_window);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent=this.getIntent();
		// Missing numeric extras default to -1.
		long userId = intent.getLongExtra("userID", -1);
		Integer cId = intent.getIntExtra("cId", -1);
		String sessionId = intent.getStringExtra("sessionId");
		// A new order number is made on each onStart, so coming back to the activity starts a
		// fresh order, and later polling asks about that number.
		exorderno = ExordernoUtils.createExorderno();
		Logger.i(this.getResources().getString(R.string.api_url));
		String url = this.getResources().getString(R.string.api_url) + "mfp/order/"
				+ userId + "/" + sessionId + "/"
				+ exorderno + "/" + cId;
		loadurl(wv, url);
	}
	
	@SuppressLint("JavascriptInterface")
	public void init() {
		// The handler is bound to the thread that calls init, which is the main thread when called
		// from onCreate, so the result check and finish run there.
		final Handler handler = new Handler(){
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					try {
						List<NameValuePair> paramList = new ArrayList<NameValuePair>();
						paramList.add(new BasicNameValuePair("exorderno", exorderno));
						String doPost = HttpUtils.doPost(paramList,SDMCPActivity.this.getResources().getString(R.string.api_url)+RESULT_URL );
						// Only a response that parses to the integer 1 ends polling. An empty
						// body, the TIME_OUT marker or any other number lets the timer keep
						// firing. A non-numeric body throws, the error is printed, and polling
						// also continues.
						if (doPost != null && !"".equals(doPost)&&!HttpUtils.TIME_OUT.equals(doPost)&&Integer.valueOf(doPost)==1) {
							timer.cancel();
							Toast.makeText(ClientPlazz.GetInstance(), "兑换成功", Toast.LENGTH_LONG).show();
							finish();
							SDMCPActivity.this.onDestroy();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
		};
		wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.getSettings().setSupportZoom(false);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				loadurl(view, url);
				if (url.indexOf(RESULT_ORDER_URL)>-1) {
					// 进入订单页后轮询兑换结果（再次进入时先停掉上一次的轮询）
					if (timer != null) timer.cancel();
					timer = new Timer();
					// The first poll comes 1 s after reaching the order list page, then one every
					// 5 s.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = handler.sendMessage(msg);
						}
					}, 1000L, 5000L);
				}
				return true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// After each page load, this runs a script that wraps the page's html content in
				// head tags and passes it to showSource on a window.local_obj object.
				view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			}
		});

		wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return ret;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			ConfirmExit();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	public void ConfirmExit() {// 退出确定
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle("退出");
		ad.setMessage("是否结束本次兑换?");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int i) {
				SDMCPActivity.this.finish();
				SDMCPActivity.this.onDestroy();
			}
		});
		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				return;
			}
		});
		ad.show();
	}

	public void loadurl(WebView view, String url) {
		view.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 离开页面时停止轮询
		if (timer != null) timer.cancel();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

}
