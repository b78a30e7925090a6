/*
 * Stand-in for com.switfpass.pay.handle.PayHandlerManager (SwiftPass pay SDK, not available here): keeps the
 * handlers the app registers under a key, for the plugin to post its pay result to.
 */
package com.switfpass.pay.handle;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class PayHandlerManager {
    private static final Map<Integer, Handler> HANDLERS = new HashMap<>();

    public static void registerHandler(int key, Handler handler) {
        HANDLERS.put(key, handler);
    }

    public static Handler getHandler(int key) {
        return HANDLERS.get(key);
    }
}
