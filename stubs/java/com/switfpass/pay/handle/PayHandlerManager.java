/*
 * Stand-in for com.switfpass.pay.handle.PayHandlerManager (SwiftPass pay SDK, not available here): handlers that
 * hear each pay result (Message.what = the key registered, Message.obj = the result code).
 */
package com.switfpass.pay.handle;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class PayHandlerManager {
	private static final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();

	public static void registerHandler(int key, Handler handler) {
		handlers.put(key, handler);
	}

	/** 把支付结果发给登记的每个 Handler */
	public static void notifyResult(String resultCode) {
		for (Map.Entry<Integer, Handler> entry : handlers.entrySet()) {
			Handler handler = entry.getValue();
			if (handler != null) {
				handler.sendMessage(handler.obtainMessage(entry.getKey(), resultCode));
			}
		}
	}
}
