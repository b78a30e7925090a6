/*
 * Stand-in for com.switfpass.pay.activity.PayPlugin (SwiftPass pay SDK, not available here). A billing service:
 * it keeps the request it was given and pays nothing; it answers "not paid" by posting the result code
 * RESULT_NOT_PAID to the handler registered under key 9, unless a test sets nextResult to RESULT_PAID.
 */
package com.switfpass.pay.activity;

import android.app.Activity;
import android.os.Handler;

import com.switfpass.pay.bean.RequestMsg;
import com.switfpass.pay.handle.PayHandlerManager;

public class PayPlugin {
    public static final int RESULT_PAID = 1;
    public static final int RESULT_NOT_PAID = 0;
    public static int nextResult = RESULT_NOT_PAID;
    public static RequestMsg lastRequest;

    public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
        lastRequest = msg;
        Handler handler = PayHandlerManager.getHandler(9);
        if (handler != null) {
            handler.sendEmptyMessage(nextResult);
        }
    }
}
