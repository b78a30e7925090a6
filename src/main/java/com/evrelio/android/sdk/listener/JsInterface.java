package com.evrelio.android.sdk.listener;

/**
 * 网页通过JS调用的本地接口
 */
public interface JsInterface {
    void onJSCallback(String data);
}
