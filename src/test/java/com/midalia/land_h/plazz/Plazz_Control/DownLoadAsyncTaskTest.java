package com.midalia.land_h.plazz.Plazz_Control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Lib_DF.DF;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.midalia.land_h.plazz.ClientPlazz;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownLoadAsyncTaskTest {

	/** Just the activity instance: no logo, frame or kernel. */
	public static class TestPlazz extends ClientPlazz {
		@Override protected void OnWelcome() {}
		@Override protected void OnLoadFram() {}
		@Override protected void OnStartApp() {}
		@Override public void wechatShare(int shareType) {}
	}

	@Test
	public void installsOnlyAnApkWhoseMd5Matches() throws Exception {
		final byte[] apk = "PK\u0003\u0004 not really an apk".getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				ex.sendResponseHeaders(200, apk.length);
				OutputStream out = ex.getResponseBody();
				out.write(apk);
				out.close();
			}
		});
		server.start();
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			TestPlazz plazz = Robolectric.buildActivity(TestPlazz.class).setup().get();
			File scratch = File.createTempFile("apk", null);
			FileOutputStream fo = new FileOutputStream(scratch);
			fo.write(apk);
			fo.close();
			String md5 = DF.fileMD5(scratch.getPath());
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/app/download/";
			File dir = new File(Environment.getExternalStorageDirectory(), plazz.GetSDCardSavePath());

			DownLoadAsyncTask good = new DownLoadAsyncTask();
			good.execute(base + "good.apk", md5);
			assertTrue(good.get(10, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
			Intent install = shadowOf(plazz).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(new File(dir, "good.apk").getPath(), install.getData().getPath());

			DownLoadAsyncTask bad = new DownLoadAsyncTask();
			bad.execute(base + "bad.apk", "0123456789abcdef0123456789abcdef");
			assertFalse(bad.get(10, TimeUnit.SECONDS));
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(plazz).getNextStartedActivity());
			assertFalse(new File(dir, "bad.apk").exists());
			assertEquals("更新下载失败", ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}
}
