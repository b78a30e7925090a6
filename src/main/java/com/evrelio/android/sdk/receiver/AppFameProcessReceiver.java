/*
 * Turns broadcasts into listener calls: when an intent's action equals the one given to the
 * constructor, its int extra KEY_ACTION_CODE and its whole extras bundle go to
 * OnProcessListener.finishProcess.
 */
package com.evrelio.android.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrelio.android.sdk.listener.OnProcessListener;

public class AppFameProcessReceiver extends BroadcastReceiver {

    private static final String TAG = AppFameProcessReceiver.class.getSimpleName();
    String action;
    OnProcessListener mOnProcessListener;

    public AppFameProcessReceiver(String action, OnProcessListener listener) {
        this.action = action;
        this.mOnProcessListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String curAction = intent.getAction();
        // Intents without an action or with another action are dropped, as is every intent when
        // the listener is null.
        if (curAction != null && curAction.equals(action) && mOnProcessListener != null) {
            // The code defaults to 0 when the extra is missing, and the bundle is null for an
            // intent without extras.
            int actionCode = intent.getIntExtra("KEY_ACTION_CODE", 0);
            Bundle bundle = intent.getExtras();
            mOnProcessListener.finishProcess(actionCode, bundle);
        }
    }
}
