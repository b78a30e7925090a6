package com.obvifen.service;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;

/**
 * Sign, query string and GET request of the service's calls.
 */
public class QdHttpReq {

	private static String TAG = QdHttpReq.class.getSimpleName();

	/** Lowercase hex md5 of the text's UTF-8 bytes. */
	public static String md5(String content) {
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] b = md5.digest(content.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (int i = 0; i < b.length; i++) {
				// OR with 0x100 forces three hex digits and substring(1) keeps the last two, e.g.
				// 0x0a gives "10a", then "0a".
				hex.append(Integer.toHexString((b[i] & 0xFF) | 0x100).substring(1));
			}
			return hex.toString();
		} catch (Exception e) {
			QdMakeLog.e(TAG, "md5 failed: " + e);
			return "";
		}
	}

	/** "k=v&k=v", keys and values URL-encoded; entries with a null key or value are left out. */
	public static String genUrlString(Map<String, String> map) {
		StringBuilder buffer = new StringBuilder();
		try {
			for (Map.Entry<String, String> element : map.entrySet()) {
				if (element.getKey() == null || element.getValue() == null) {
					continue;
				}
				if (buffer.length() > 0) {
					buffer.append("&");
				}
				// URLEncoder writes a space as "+", not "%20".
				buffer.append(URLEncoder.encode(element.getKey(), "UTF-8"));
				buffer.append("=");
				buffer.append(URLEncoder.encode(element.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			QdMakeLog.e(TAG, "genUrlString failed: " + e);
		}
		return buffer.toString();
	}

	/** GETs the url and returns the answer's text, or null when the call fails. Not for the UI thread. */
	public static String doGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Each limit is 10 seconds, so a call can take about 20 seconds.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				QdMakeLog.e(TAG, "http " + conn.getResponseCode() + " from " + url);
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8, whatever charset the answer declares.
			return out.toString("UTF-8");
		} catch (Exception e) {
			QdMakeLog.e(TAG, "request failed: " + e);
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
