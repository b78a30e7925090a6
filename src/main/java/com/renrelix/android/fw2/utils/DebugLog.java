package com.renrelix.android.fw2.utils;

import android.util.Log;

/**
 * 日志输出，调试开关关闭时只输出错误日志
 */
public class DebugLog {

    private static final String TAG = "Renrelix";
    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void d(String msg) {
        if (sDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
