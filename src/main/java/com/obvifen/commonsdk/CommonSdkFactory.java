package com.obvifen.commonsdk;

import android.app.Activity;

/**
 * Gives the common SDK of this build, which drives the Qd SDK; one instance, answering the latest callback.
 */
public class CommonSdkFactory {

    private static QdCommonSdk sdk;

    public static synchronized QdCommonSdk getSdk(Activity activity, ICommonCallback callback) {
        if (sdk == null) {
            sdk = new QdCommonSdk();
        }
        // Every call replaces the activity and callback, so answers go to the latest caller.
        sdk.attach(activity, callback);
        return sdk;
    }
}
