/*
 * Decodes a Base64 string into a Bitmap, for example an image sent as text.
 */
package cn.obvifen.sdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class VcodeUtil {

	/** Base64 编码的图片转为 Bitmap, 无法解码时为 null */
	public static Bitmap string2Bitmap(String src) {
		// Bytes that are valid Base64 but not an image also give null, because BitmapFactory
		// returns null for them.
		try {
			byte[] bytes = Base64.decode(src, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			// Malformed Base64 makes decode throw IllegalArgumentException, which becomes null
			// here.
			return null;
		}
	}
}
