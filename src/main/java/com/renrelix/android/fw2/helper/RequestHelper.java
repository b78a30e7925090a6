package com.renrelix.android.fw2.helper;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.renrelix.android.fw2.helper.encrypt.RenrelixEncryption;
import com.renrelix.android.fw2.utils.AppHelper;
import com.renrelix.android.fw2.utils.DebugLog;
import com.renrelix.android.fw2.utils.Helper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求帮助类(volley)。参数按RequestEntity的加密方式加密后发送，返回内容按首字符标识解密，
 * 结果在主线程回调ResponseListener
 */
public class RequestHelper {

    private static RequestQueue sRequestQueue;
    private static Context sQueueContext;

    /**
     * 请求队列，应用的Context变化时(如测试中新建Application)换新队列
     */
    public static synchronized RequestQueue getRequestQueue() {
        Context context = AppHelper.getContext();
        if (sRequestQueue == null || sQueueContext != context) {
            if (sRequestQueue != null) {
                sRequestQueue.stop();
            }
            sRequestQueue = Volley.newRequestQueue(context);
            sQueueContext = context;
        }
        return sRequestQueue;
    }

    public static Request<String> get(RequestEntity requestEntity, ResponseListener listener, Object... extras) {
        String url = requestEntity.getUrl();
        String params = requestEntity.getRequestParams();
        if (Helper.isNotNull(params) && Helper.isNotEmpty(requestEntity.getPostKey())) {
            String value = RenrelixEncryption.encryptImpl(requestEntity, params);
            url = Uri.parse(url).buildUpon().appendQueryParameter(requestEntity.getPostKey(), value).build().toString();
        }
        return send(Request.Method.GET, url, requestEntity, listener, extras);
    }

    public static Request<String> post(RequestEntity requestEntity, ResponseListener listener, Object... extras) {
        return send(Request.Method.POST, requestEntity.getUrl(), requestEntity, listener, extras);
    }

    private static Request<String> send(int method, String url, RequestEntity requestEntity,
                                        ResponseListener listener, Object... extras) {
        EntityRequest request = new EntityRequest(method, url, requestEntity, listener, extras);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(requestEntity.getTimeoutMs(), 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        DebugLog.d("request " + url + " gact=" + requestEntity.getGact());
        getRequestQueue().add(request);
        return request;
    }

    /**
     * 返回内容按响应头的字符集(默认UTF-8)转成文本
     */
    public static String getText(NetworkResponse response) {
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    private static class EntityRequest extends Request<String> {
        private final RequestEntity mEntity;
        private final ResponseListener mListener;
        private final Object[] mExtras;

        EntityRequest(int method, String url, final RequestEntity entity, final ResponseListener listener,
                      final Object... extras) {
            super(method, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    String message = error.getMessage();
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        message = new String(error.networkResponse.data);
                    }
                    DebugLog.e("request error gact=" + entity.getGact() + ": " + message);
                    if (listener != null) {
                        listener.onResponseError(entity.getGact(), message, error, extras);
                    }
                }
            });
            mEntity = entity;
            mListener = listener;
            mExtras = extras;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return mEntity.getRequestHeaderMap();
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            if (mEntity.isPostDirectly() && Helper.isNotNull(mEntity.getRequestParams())) {
                params.put(mEntity.getPostKey(), RenrelixEncryption.encryptImpl(mEntity, mEntity.getRequestParams()));
            }
            return params;
        }

        @Override
        public String getBodyContentType() {
            return mEntity.isPostDirectly() ? super.getBodyContentType() : "text/plain; charset=" + getParamsEncoding();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            if (getMethod() == Method.POST && !mEntity.isPostDirectly()) {
                String params = mEntity.getRequestParams();
                if (Helper.isNull(params)) {
                    return null;
                }
                try {
                    return RenrelixEncryption.encryptImpl(mEntity, params).getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException e) {
                    return null;
                }
            }
            return super.getBody();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            return Response.success(RenrelixEncryption.decryptImpl(mEntity, getText(response)),
                    HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            if (mListener != null) {
                mListener.onResponseSuccess(mEntity.getGact(), response, mExtras);
            }
        }
    }
}
