package com.evrelio.android.sdk.listener;

/**
 * What a web page calls through the JavaScript bridge the web fragments add as "local_obj".
 */
public interface JsInterface {
    void onJSCallback(String data);
}
