/*
 * Sends a map as a UTF-8 url-encoded form POST and returns the reply body as a UTF-8 string.
 * Connect and read timeouts are in seconds, 15 by default. Any status other than 200, and any
 * network error, surfaces as an IOException.
 */
package cn.obvifen.sdk.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 向服务器 POST 表单参数, 返回应答正文; 失败时抛出异常, 从不返回 null
 */
public class GetDataImpl {

	private static final int DEFAULT_TIMEOUT_SECONDS = 15;

	public static String doRequest(String url, Map<String, String> params) throws IOException {
		return doRequestWithtime(url, params, DEFAULT_TIMEOUT_SECONDS);
	}

	/** timeout 单位为秒 */
	public static String doRequestWithtime(String url, Map<String, String> params, int timeout)
			throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Entries with a null key are skipped, and a null value is sent as an empty
				// string.
				if (entry.getKey() == null) {
					continue;
				}
				if (form.length() > 0) {
					form.append('&');
				}
				// Both parts are URL-encoded, so {"a":"x y"} becomes a=x+y, and entries are joined
				// with '&' in the map's iteration order.
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		}
		byte[] body = form.toString().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Seconds to milliseconds: the default 15 gives 15000 ms for each of connect and read.
			conn.setConnectTimeout(timeout * 1000);
			conn.setReadTimeout(timeout * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The body length is known up front, so it is streamed with a Content-Length header
			// instead of being buffered by the connection.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			// Non-200 replies never reach the caller as text; the status and URL go into the
			// exception message.
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " " + url);
			}
			return readAll(conn.getInputStream());
		} finally {
			// Runs on both return and throw, so each call releases its connection.
			conn.disconnect();
		}
	}

	/**
	 * Reads to end of stream before decoding, so a UTF-8 character split across two 4096-byte
	 * reads still decodes correctly. The stream is closed in any case.
	 */
	static String readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			return new String(buf.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
