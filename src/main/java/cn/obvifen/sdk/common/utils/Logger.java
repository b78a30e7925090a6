/*
 * Writes error-level logcat lines under the tag "qdsdk" or a caller's tag. String.valueOf makes a
 * null message print as "null".
 */
package cn.obvifen.sdk.common.utils;

import android.util.Log;

public class Logger {

	private static final String TAG = "qdsdk";

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		// A null tag falls back to "qdsdk".
		Log.e(tag == null ? TAG : tag, String.valueOf(msg));
	}

	public static void print_red(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}
}
