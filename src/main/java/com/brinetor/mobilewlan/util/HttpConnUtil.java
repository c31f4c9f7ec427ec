/*
 * Fetches a URL with a GET that waits at most 15 s to connect and 15 s between reads. It returns
 * the whole body decoded as UTF-8.
 */
package com.brinetor.mobilewlan.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * HTTP GET 工具：跟随重定向，返回响应正文
 */
public class HttpConnUtil {

	public static String get(String url) throws IOException, URISyntaxException {
		URI uri = new URI(url);
		if (uri.getRawPath().isEmpty()) {
			uri = uri.resolve("/");//与 Android 的 HttpURLConnection 一样，空路径按 "/" 请求
		}
		HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setInstanceFollowRedirects(true);
		try {
			// HttpURLConnection throws IOException here for HTTP error statuses, so only
			// successful bodies are returned; the finally block still disconnects.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
