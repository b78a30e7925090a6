/*
 * Logs every message under the fixed tag Webus with the caller's TAG in brackets; for example,
 * d("QdChatPage", "start") logs "[QdChatPage] start".
 */
package com.obvifen.service;

import android.util.Log;

class QdMakeLog {
	
	static void d(String TAG, String message) { Log.d("Webus", "[" + TAG + "] " + message); }
	
	static void w(String TAG, String message) { Log.w("Webus", "[" + TAG + "] " + message); }
	
	static void e(String TAG, String message) { Log.e("Webus", "[" + TAG + "] " + message); }
	
	static void i(String TAG, String message) { Log.i("Webus", "[" + TAG + "] " + message); }
	
	static void v(String TAG, String message) { Log.v("Webus", "[" + TAG + "] " + message); }
}
