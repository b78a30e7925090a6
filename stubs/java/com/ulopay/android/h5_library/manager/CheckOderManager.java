/*
 * Stand-in for com.ulopay.android.h5_library.manager.CheckOderManager (ULOPAY H5 pay library, not available here).
 * A billing service: the order state it reports for a prepay id is "NOTPAY" (not paid) unless a test sets
 * nextState; the answer comes on the main thread, like the library's.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class CheckOderManager {
    public static String nextState = "NOTPAY";

    public interface QueryPayListener {
        void getPayState(String payState);
    }

    public void checkState(Activity activity, String prepayUrl, String prepayId, final QueryPayListener listener) {
        final String state = nextState;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getPayState(state);
            }
        });
    }
}
