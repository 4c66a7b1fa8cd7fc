/*
 * Sends form-encoded POSTs to the platform and hands the response body back on the main thread.
 * address() rewrites the scheme and host of every url to baseUrl when it is set, so one assignment
 * redirects all calls to another server. post() builds the form, runs the request on a new thread,
 * and posts exactly one of onSuccess or onFail to the main looper.
 */
package com.jalrolio.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalrolio.callback.ResultCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpClient {

	/** 平台地址（协议和主机），设置后替换每个 url 的协议和主机；为空时按原 url 请求 */
	public static String baseUrl;

	/** 当前生效的地址 */
	public static String address(String url) {
		return baseUrl == null ? url : url.replaceFirst("^\\w+://[^/]+", baseUrl);
	}

	/**
	 * 在后台线程以 UTF-8 表单 POST 请求，回调在主线程执行
	 */
	public static void post(Context context, final String url, final ResultCallback callback, final Map<String, String> params) {
		// Bound to the main looper, so callbacks run there whichever thread called post().
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Pairs are joined in the map's iteration order and both sides are
					// percent-encoded. A null value throws inside the thread and ends in onFail.
					if (form.length() > 0) form.append('&');
					form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
				HttpURLConnection conn = (HttpURLConnection) new URL(address(url)).openConnection();
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.toString().getBytes("UTF-8"));
				}
				int code = conn.getResponseCode();
				// Any status but 200 is a failure and the body is not read, so onFail gets only
				// "HTTP " plus the code, e.g. "HTTP 404".
				if (code != HttpURLConnection.HTTP_OK) {
					main.post(() -> callback.onFail("HTTP " + code));
					return;
				}
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				try (InputStream in = conn.getInputStream()) {
					byte[] buf = new byte[4096];
					// Reads to end of stream in 4 KB chunks and decodes only once the whole body
					// is in, so a multi-byte character split across chunks stays intact.
					for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
				}
				String result = body.toString("UTF-8");
				main.post(() -> callback.onSuccess(result));
			} catch (Exception e) {
				// A bad URL, a refused connection, a timeout or an encoding error all end here,
				// and onFail gets the exception's toString, class name included.
				main.post(() -> callback.onFail(e.toString()));
			}
		}).start();
	}
}
