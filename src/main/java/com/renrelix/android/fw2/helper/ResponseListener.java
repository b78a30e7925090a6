package com.renrelix.android.fw2.helper;

import com.android.volley.VolleyError;

/**
 * 请求结果回调，在主线程执行
 */
public interface ResponseListener {

    boolean onResponseSuccess(int gact, String response, Object... extras);

    boolean onResponseError(int gact, String response, VolleyError error, Object... extras);
}
