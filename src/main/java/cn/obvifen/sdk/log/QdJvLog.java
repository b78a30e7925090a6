/*
 * Logs to logcat always, and also appends timestamped lines to files/qdlog/qdsdk.log between
 * Initial and Destroy. The writer is shared static state, and all file access is synchronized on
 * the class.
 */
package cn.obvifen.sdk.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 运行日志: 写入 logcat, Initial 之后也写入应用目录下的 qdlog/qdsdk.log
 */
public class QdJvLog {

	private static final String TAG = "QdJvLog";
	private static Writer writer;

	/**
	 * Repeated calls keep the open writer. On failure the writer stays null and only logcat is
	 * written.
	 */
	public static synchronized boolean Initial(Context context) {
		if (writer != null) {
			return true;
		}
		try {
			File dir = new File(context.getFilesDir(), "qdlog");
			if (!dir.exists() && !dir.mkdirs()) {
				return false;
			}
			// The true flag opens the file in append mode, so earlier runs' lines are kept.
			writer = new OutputStreamWriter(new FileOutputStream(new File(dir, "qdsdk.log"), true), "UTF-8");
			return true;
		} catch (Exception e) {
			Log.e(TAG, "Initial failed: " + e);
			writer = null;
			return false;
		}
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
		write("I", tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
		write("E", tag, msg);
	}

	/**
	 * After this, logging is logcat-only until Initial is called again.
	 */
	public static synchronized void Destroy() {
		if (writer != null) {
			try {
				writer.close();
			} catch (Exception e) {
				Log.e(TAG, "Destroy: " + e);
			}
			writer = null;
		}
	}

	/**
	 * Does nothing before Initial. Each line is flushed at once so it reaches the file even if the
	 * process dies.
	 */
	private static synchronized void write(String level, String tag, String msg) {
		if (writer == null) {
			return;
		}
		try {
			// A new formatter per call, since SimpleDateFormat instances are not thread-safe.
			// Lines look like "2020-01-01 12:00:00.000 E/tag: msg".
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
			writer.flush();
		} catch (Exception e) {
			Log.e(TAG, "write failed: " + e);
		}
	}
}
