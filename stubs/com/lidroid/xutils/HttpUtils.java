// Stand-in for xUtils 2's HttpUtils: send(...) makes a GET or POST request and download(...) saves
// a URL to a file, both with HttpURLConnection on a worker thread; the RequestCallBack is called on
// the main thread. configCurrentHttpCacheExpiry keeps GET answers for the given time.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
	/** GET 的缓存：url -> {到期时间(elapsedRealtime), 内容} */
	private static final Map<String, Object[]> cache = new HashMap<String, Object[]>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private long cacheExpiry = 0;

	public HttpUtils configCurrentHttpCacheExpiry(long expiryMillis) {
		this.cacheExpiry = expiryMillis;
		return this;
	}

	/**
	 * The params argument is ignored in this stub, so nothing it holds reaches the request,
	 * whereas xUtils sends the parameters of the RequestParams it is given.
	 */
	public HttpHandler<String> send(final HttpRequest.HttpMethod method, final String url,
			RequestParams params, final RequestCallBack<String> callBack) {
		final HttpHandler<String> handler = new HttpHandler<String>();
		final long expiry = cacheExpiry;
		post(handler, new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			public void run() {
				try {
					String body = method == HttpRequest.HttpMethod.GET ? cached(url) : null;
					if (body == null) {
						HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
						try {
							conn.setConnectTimeout(10000);
							conn.setReadTimeout(20000);
							conn.setRequestMethod(method.name());
							int code = conn.getResponseCode();
							if (code / 100 != 2) {
								fail(handler, callBack, new HttpException("HTTP " + code + " " + conn.getResponseMessage()));
								return;
							}
							body = new String(readAll(conn.getInputStream()), "UTF-8");
						} finally {
							conn.disconnect();
						}
						if (method == HttpRequest.HttpMethod.GET && expiry > 0) {
							synchronized (cache) {
								cache.put(url, new Object[] { SystemClock.elapsedRealtime() + expiry, body });
							}
						}
					}
					final ResponseInfo<String> info = new ResponseInfo<String>(body);
					post(handler, new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					fail(handler, callBack, new HttpException(e));
				}
			}
		}.start();
		return handler;
	}

	/**
	 * 下载 url 到 target，总是从头下（应用传的 autoResume 都是 false）。autoRename：回应的
	 * Content-Disposition 带文件名时，下完改用这个名字。
	 */
	public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callBack) {
		final HttpHandler<File> handler = new HttpHandler<File>();
		post(handler, new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		new Thread() {
			public void run() {
				try {
					File file = new File(target);
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(20000);
						int code = conn.getResponseCode();
						if (code / 100 != 2) {
							fail(handler, callBack, new HttpException("HTTP " + code + " " + conn.getResponseMessage()));
							return;
						}
						long current = 0;
						long total = conn.getContentLengthLong();
						if (file.getParentFile() != null) {
							file.getParentFile().mkdirs();
						}
						InputStream in = conn.getInputStream();
						OutputStream out = new FileOutputStream(file);
						try {
							byte[] buf = new byte[8192];
							long lastReport = 0;
							int n;
							while ((n = in.read(buf)) != -1) {
								if (handler.isCancelled()) {
									return;
								}
								out.write(buf, 0, n);
								current += n;
								long now = SystemClock.elapsedRealtime();
								if (now - lastReport >= 100 || current == total) {
									lastReport = now;
									loading(handler, callBack, total, current);
								}
							}
						} finally {
							out.close();
							in.close();
						}
						if (autoRename) {
							String name = fileName(conn.getHeaderField("Content-Disposition"));
							if (name != null && !name.equals(file.getName())) {
								File renamed = new File(file.getParentFile(), name);
								if (file.renameTo(renamed)) {
									file = renamed;
								}
							}
						}
					} finally {
						conn.disconnect();
					}
					final ResponseInfo<File> info = new ResponseInfo<File>(file);
					post(handler, new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					fail(handler, callBack, new HttpException(e));
				}
			}
		}.start();
		return handler;
	}

	private void loading(HttpHandler<?> handler, final RequestCallBack<?> callBack, final long total,
			final long current) {
		if (total == 0) {
			return;
		}
		post(handler, new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(HttpHandler<?> handler, final RequestCallBack<?> callBack, final HttpException error) {
		post(handler, new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	/** 在主线程执行，请求取消后不再回调 */
	private void post(final HttpHandler<?> handler, final Runnable r) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (!handler.isCancelled()) {
					r.run();
				}
			}
		});
	}

	private static String cached(String url) {
		synchronized (cache) {
			Object[] entry = cache.get(url);
			if (entry == null) {
				return null;
			}
			if ((Long) entry[0] < SystemClock.elapsedRealtime()) {
				cache.remove(url);
				return null;
			}
			return (String) entry[1];
		}
	}

	/** Content-Disposition 里的 filename，没有就是 null */
	private static String fileName(String disposition) {
		if (disposition == null) {
			return null;
		}
		int i = disposition.indexOf("filename=");
		if (i < 0) {
			return null;
		}
		String name = disposition.substring(i + "filename=".length()).trim();
		int end = name.indexOf(';');
		if (end >= 0) {
			name = name.substring(0, end).trim();
		}
		name = name.replace("\"", "");
		name = new File(name).getName();
		return name.length() == 0 ? null : name;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}
}
