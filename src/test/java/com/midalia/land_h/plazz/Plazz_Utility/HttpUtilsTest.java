/*
 * Runs the JDK's HttpServer on a loopback port with one handler. The handler records the last
 * request's method, content type and body, and answers " 0\r\n" with status 200, or an empty 404
 * for /missing. The tests use it to check how HttpUtils.doPost and doGet encode forms, trim
 * replies, report errors and bound their wait. The recorded fields are set on the server's thread
 * and read by the test once the call returns.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpUtilsTest {

	private HttpServer server;
	private String base;
	private String method, contentType, body;

	@Before
	public void setUp() throws IOException {
		// Port 0 takes any free port, and base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				method = ex.getRequestMethod();
				contentType = ex.getRequestHeaders().getFirst("Content-Type");
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				int b;
				while ((b = in.read()) != -1) data.write(b);
				body = data.toString("UTF-8");
				// The personal screen runs Integer.valueOf on this reply, so it must come back trimmed.
				byte[] reply = (ex.getRequestURI().getPath().equals("/missing") ? "" : " 0\r\n").getBytes("UTF-8");
				// For the empty reply the length is -1, which HttpServer takes as no body. A
				// length of 0 would mean a chunked body instead.
				ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, reply.length == 0 ? -1 : reply.length);
				OutputStream out = ex.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void postSendsUtf8FormAndReturnsTrimmedBody() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("sessionId", "a&b=c"));
		params.add(new BasicNameValuePair("nickName", "玩家 一"));
		params.add(new BasicNameValuePair("method", "1"));
		String result = HttpUtils.doPost(params, base + "/accounts/modify");
		assertEquals("0", result);
		assertEquals(0, Integer.valueOf(result).intValue());
		assertEquals("POST", method);
		assertTrue(contentType, contentType.startsWith("application/x-www-form-urlencoded"));
		// Form encoding turns & into %26 and = into %3D inside a value, the space into +, and each
		// Chinese character into its three UTF-8 bytes.
		assertEquals("sessionId=a%26b%3Dc&nickName=%E7%8E%A9%E5%AE%B6+%E4%B8%80&method=1", body);

		// The rank request has no parameters: an empty POST.
		assertEquals("0", HttpUtils.doPost(new ArrayList<NameValuePair>(), base + "/top/experience"));
		assertEquals("", body);
	}

	@Test
	public void getAndErrors() throws Exception {
		// doGet trims the padded 200 reply as well.
		assertEquals("0", HttpUtils.doGet(base + "/lottery/winner"));
		assertEquals("GET", method);
		// doGet declares no checked exception (its caller catches only JSONException): failure is null.
		assertNull(HttpUtils.doGet(base + "/missing"));
		// Unlike doGet, doPost lets the 404 reach its caller as an IOException.
		try {
			HttpUtils.doPost(new ArrayList<NameValuePair>(), base + "/missing");
			fail("an HTTP error must reach doPost's caller");
		} catch (IOException expected) {
		}
	}

	@Test
	public void silentServerGivesTimeOutWithinBound() throws Exception {
		// The socket has backlog 1 and is never accepted, so the connection can queue but nothing
		// reads or answers it. Only HttpUtils' own time-out ends the call.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			long start = System.currentTimeMillis();
			String result = HttpUtils.doPost(new ArrayList<NameValuePair>(), "http://127.0.0.1:" + silent.getLocalPort() + "/");
			long spent = System.currentTimeMillis() - start;
			// On a time-out doPost returns the TIME_OUT constant rather than throwing.
			assertEquals(HttpUtils.TIME_OUT, result);
			// Callers wait on the UI thread: the wait stays under Android's 5 s input time-out.
			assertTrue("waited " + spent + " ms", spent < 5000);
		} finally {
			silent.close();
		}
	}
}
