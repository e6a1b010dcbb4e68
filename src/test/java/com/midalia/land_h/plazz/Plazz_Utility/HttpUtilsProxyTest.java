/*
 * Starts a WebServer on a free port and points the JVM-wide http.proxyHost and http.proxyPort
 * properties at it. It then checks that HttpUtils.doPost to an outside host name and a plain URL
 * download both arrive at that server. The properties are cleared after each test, so later tests
 * in the same JVM don't send through a stopped server.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import static org.junit.Assert.assertEquals;

import Lib_DF.DF;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.Accounts;
import stubs.web.WebServer;

/** The app's HTTP calls name outside hosts; the proxy settings alone bring them to the web stand-in. */
public class HttpUtilsProxyTest {

	private WebServer web;

	@Before
	public void setUp() throws Exception {
		web = new WebServer(new Accounts());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(web.start(0)));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		web.stop();
	}

	@Test
	public void versionCheckAndDownloadGoThroughTheProxy() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("code", "1"));
		params.add(new BasicNameValuePair("packageName", "com.midalia.new_land"));
		params.add(new BasicNameValuePair("appName", "app"));
		JSONObject json = new JSONObject(HttpUtils.doPost(params, "http://update.server.example/app/version"));
		assertEquals(1, json.getInt("code"));

		// After setNewerVersion(2), the same request reports code 2 along with a download link and
		// the file's MD5.
		web.setNewerVersion(2);
		json = new JSONObject(HttpUtils.doPost(params, "http://update.server.example/app/version"));
		assertEquals(2, json.getInt("code"));
		// The update checks the downloaded file against fileMD5 with DF.fileMD5.
		File apk = File.createTempFile("update", ".apk");
		try {
			// URL.openStream also follows the proxy properties, so the file comes from the local
			// server, and its MD5 must match the reply's fileMD5.
			InputStream in = new URL(json.getString("download")).openStream();
			Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
			in.close();
			assertEquals(json.getString("fileMD5"), DF.fileMD5(apk.getPath()));
		} finally {
			apk.delete();
		}
	}
}
