// Stand-in for the Qiniu upload client's UploadManager: put(...) sends the bytes to the backend
// stand-in (POST <ly.server>/qiniu/upload?key=..&token=..), which stores them under the key and
// answers {"key":...}; complete(...) is called on the main thread.
package com.qiniu.android.storage;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

public class UploadManager {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** key 为 null 时不带 key，由后台定一个并在回答里给出 */
	public void put(final byte[] data, final String key, final String token,
			final UpCompletionHandler completionHandler, UploadOptions options) {
		// The options argument is ignored in this stub, so no progress report, cancellation or
		// extra upload parameters take effect, whereas the Qiniu client uses the UploadOptions it
		// is given.
		new Thread() {
			public void run() {
				int status = -1;
				JSONObject response = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(uploadUrl(key, token)).openConnection();
					try {
						conn.setConnectTimeout(10000);
						conn.setReadTimeout(60000);
						conn.setDoOutput(true);
						conn.setRequestMethod("POST");
						conn.setRequestProperty("Content-Type", "application/octet-stream");
						OutputStream out = conn.getOutputStream();
						out.write(data);
						out.close();
						status = conn.getResponseCode();
						InputStream in = status / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
						String body = in == null ? "" : readAll(in);
						try {
							response = new JSONObject(body);
						} catch (Exception e) {
							response = null;
						}
					} finally {
						conn.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final ResponseInfo info = new ResponseInfo(status);
				final JSONObject res = response;
				final String storedKey = res != null && res.has("key") ? res.optString("key") : key;
				mainHandler.post(new Runnable() {
					public void run() {
						completionHandler.complete(storedKey, info, res);
					}
				});
			}
		}.start();
	}

	private static String uploadUrl(String key, String token) throws Exception {
		StringBuilder sb = new StringBuilder(System.getProperty("ly.server", "http://127.0.0.1:8080"));
		sb.append("/qiniu/upload");
		char sep = '?';
		if (key != null) {
			sb.append(sep).append("key=").append(URLEncoder.encode(key, "UTF-8"));
			sep = '&';
		}
		if (token != null) {
			sb.append(sep).append("token=").append(URLEncoder.encode(token, "UTF-8"));
		}
		return sb.toString();
	}

	private static String readAll(InputStream in) throws Exception {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
