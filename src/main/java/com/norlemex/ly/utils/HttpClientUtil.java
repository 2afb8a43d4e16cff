/*
 * Sends form-encoded POSTs on a new thread per request and hands the response text, or "" on any
 * failure, to the listener on the main thread. Each URL keeps only its path and query, while the
 * scheme, host and port come from the ly.server system property or a local default. PENDING counts
 * requests from postRequest until their callback, so isPending lets other code wait until every
 * started request has reported back. toPictureServer applies the same rewrite to image URLs on
 * hosts ending in .example.
 */
package com.norlemex.ly.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import android.os.Handler;
import android.os.Looper;

import com.norlemex.ly.interfaces.OnGetResponseData;

/**
 * 网络请求：以表单字段 POST 到后台，回调在主线程，失败时回调 ""。
 * 代码里写死的后台地址只保留路径，发往设置 ly.server 所指的后台（默认本机）。
 */
public class HttpClientUtil {
	/** 后台地址的设置名 */
	public static final String SERVER_PROPERTY = "ly.server";
	public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";

	/** 尚未回调的请求数 */
	private static final AtomicInteger PENDING = new AtomicInteger();

	private OnGetResponseData onGetResponseData;
	private Handler handler = new Handler(Looper.getMainLooper());

	public HttpClientUtil(OnGetResponseData onGetResponseData) {
		this.onGetResponseData = onGetResponseData;
	}

	/** 当前设置的后台地址 */
	public static String getServer() {
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	/** 是否还有请求未回调 */
	public static boolean isPending() {
		return PENDING.get() > 0;
	}

	/** 把 url 的协议、主机和端口换成设置的后台，路径和参数不变 */
	public static String toServer(String url) {
		// For a URL whose path and query are /api/x?y=1, the result is getServer() followed by
		// /api/x?y=1; with no slash after the host the result is just the server, and a string
		// without "://" comes back unchanged.
		int start = url.indexOf("://");
		if (start < 0) {
			return url;
		}
		int path = url.indexOf('/', start + 3);
		return getServer() + (path < 0 ? "" : url.substring(path));
	}

	/** 图片主机（*.example）上的图片也由设置的后台提供，其它地址不变 */
	public static String toPictureServer(String url) {
		return url.matches("https?://[^/]*\\.example/.*") ? toServer(url) : url;
	}

	/**
	 * The URL and body are built on the calling thread, so a malformed URL or encoding error
	 * throws here before PENDING is counted, and no callback follows.
	 */
	public void postRequest(String url, Map<String, String> params) throws Exception {
		final URL target = new URL(toServer(url));
		final byte[] body = formBody(params).getBytes("UTF-8");
		// Counted before the thread starts and uncounted on the main thread just before the
		// listener runs, so isPending stays true until the response has been delivered.
		PENDING.incrementAndGet();
		new Thread() {
			public void run() {
				String result = "";
				try {
					result = post(target, body);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final String response = result;
				handler.post(new Runnable() {
					public void run() {
						PENDING.decrementAndGet();
						onGetResponseData.OnGetData(response);
					}
				});
			}
		}.start();
	}

	/**
	 * Entries with a null key or value are skipped and each part is URL-encoded in UTF-8, e.g.
	 * {a="1 2", b=null} gives a=1+2; null or empty params give an empty body.
	 */
	private static String formBody(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (entry.getKey() == null || entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String post(URL url, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Any status outside 200–299 yields "" without reading the body; exceptions propagate
			// to postRequest, whose catch also leaves the result as "".
			if (conn.getResponseCode() / 100 != 2) {
				return "";
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
