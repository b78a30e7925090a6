/*
 * Stand-in for com.ulopay.android.h5_library.manager.WebViewManager (ULOPAY H5 pay library, not available here):
 * opens the WeChat H5 pay address for the user. Only the members the app calls.
 */
package com.ulopay.android.h5_library.manager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class WebViewManager {
    private final Activity activity;

    public WebViewManager(Activity activity, boolean debug) {
        this.activity = activity;
    }

    public void showWeiXinView(String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
