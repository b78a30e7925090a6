/*
 * MD5 helpers: a lowercase hex digest of a UTF-8 string, and a request signature built from sorted
 * parameters plus a key.
 */
package cn.obvifen.sdk.common.utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Md5 {

	/** 小写十六进制的 MD5 */
	public static String md5Digest(String src) {
		// A null input is hashed as if it were empty.
		if (src == null) {
			src = "";
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(src.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking with 0xff keeps negative bytes from printing as ffffffxx, so every byte
				// gives exactly two hex digits and the result has 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** 请求签名 (ticket): 参数按键名排序拼成 k=v&k=v, 末尾接上 key, 取 MD5 */
	public static String buildSign(Map<String, String> params, String key) {
		// Example: params {b=2, a=1} with key K hash the string "a=1&b=2&K". The trailing '&' of
		// the last pair comes before the key.
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			String v = params.get(k);
			// A null value contributes "k=&", so a null value and an empty value sign the same
			// way.
			sb.append(k).append('=').append(v == null ? "" : v).append('&');
		}
		sb.append(key);
		return md5Digest(sb.toString());
	}
}
