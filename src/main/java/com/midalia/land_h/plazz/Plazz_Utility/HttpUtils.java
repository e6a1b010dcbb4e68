/*
 * Runs blocking HTTP GET and form POST requests on a shared pool of daemon threads while the
 * caller waits up to WAIT_TIME. request submits connect to the pool and converts the outcome: a
 * wait time-out or a socket time-out both become TIME_OUT, an interrupt becomes
 * InterruptedIOException, and other failures are rethrown. connect writes a body only for POST and
 * reads the whole response as UTF-8.
 */
package com.midalia.land_h.plazz.Plazz_Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.http.NameValuePair;

/**
 * HTTP 请求工具：表单 POST 与 GET，UTF-8 编码，返回去掉首尾空白的响应内容。
 * Most callers run on the UI thread (click handlers, main messages, Handlers), where Android
 * forbids network I/O. The request therefore runs on a worker thread and the caller waits for it
 * at most WAIT_TIME, below Android's 5 s input time-out; past that it gets TIME_OUT.
 */
public final class HttpUtils {

	/** 请求超时时的返回值 */
	public static final String TIME_OUT = "TIME_OUT";

	private static final String CHARSET = "UTF-8";
	private static final int CONNECT_TIME_OUT = 3000;
	private static final int READ_TIME_OUT = 3000;
	/**
	 * A slow request can spend up to 3000 ms connecting and then 3000 ms per read, more than this
	 * wait, so the caller may get TIME_OUT before the worker's own time-outs fire.
	 */
	private static final long WAIT_TIME = 4000;

	/**
	 * The cached pool adds threads as needed, and daemon threads do not keep the process alive.
	 */
	private static final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils");
			thread.setDaemon(true);
			return thread;
		}
	});

	private HttpUtils() {
	}

	/**
	 * 表单 POST（application/x-www-form-urlencoded，UTF-8）
	 * @return 响应内容（已 trim），超时返回 TIME_OUT
	 */
	public static String doPost(List<NameValuePair> params, String url) throws IOException {
		// Pairs are joined as name=value with '&'. A null value leaves just the name and '=', so
		// a=1 and b=null give "a=1&b=".
		StringBuilder body = new StringBuilder();
		if (params != null) {
			for (NameValuePair pair : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(pair.getName(), CHARSET)).append('=');
				if (pair.getValue() != null) {
					body.append(URLEncoder.encode(pair.getValue(), CHARSET));
				}
			}
		}
		// The body is never null here, so even an empty parameter list is sent as a POST with an
		// empty body.
		return request(url, body.toString().getBytes(CHARSET));
	}

	/**
	 * GET 请求
	 * @return 响应内容（已 trim），超时返回 TIME_OUT，失败返回 null
	 */
	public static String doGet(String url) {
		try {
			return request(url, null);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String request(final String url, final byte[] body) throws IOException {
		Future<String> future = mExecutor.submit(new Callable<String>() {
			@Override
			public String call() throws IOException {
				return connect(url, body);
			}
		});
		try {
			return future.get(WAIT_TIME, TimeUnit.MILLISECONDS);
		} catch (TimeoutException e) {
			// cancel(true) interrupts the worker, but blocking socket I/O does not stop on
			// interrupt, so the connect and read time-outs are what end it.
			future.cancel(true);
			return TIME_OUT;
		} catch (InterruptedException e) {
			future.cancel(true);
			// The interrupt flag is restored so callers further up still see the interruption.
			Thread.currentThread().interrupt();
			throw new InterruptedIOException(url);
		} catch (ExecutionException e) {
			Throwable cause = e.getCause();
			// A socket time-out inside connect is reported the same way as the caller's wait
			// expiring.
			if (cause instanceof SocketTimeoutException) {
				return TIME_OUT;
			}
			if (cause instanceof IOException) {
				throw (IOException) cause;
			}
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			throw new IOException(cause);
		}
	}

	private static String connect(String url, byte[] body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			conn.setUseCaches(false);
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
				// Fixed-length streaming sends the exact Content-Length without buffering the body
				// again.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			// For an HTTP error status getInputStream throws, so error pages are never returned as
			// content.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				data.write(buffer, 0, len);
			}
			in.close();
			return new String(data.toByteArray(), CHARSET).trim();
		} finally {
			// Runs on every outcome, so the connection is released even when a read fails.
			conn.disconnect();
		}
	}
}
