/*
 * Sends a BaseApi request through RequestHelper. Callers chain setRequestQT, setResponseListener
 * and setExtras, then call commit. commit takes the API's cached builder, refreshes its parameter
 * string, picks GET or POST from getRequestMethod and wraps the caller's listener. The wrapper
 * checks, when the response arrives rather than at commit, whether the listener can still take the
 * result, and returns false itself when it cannot.
 */
package com.evrelio.android.sdk.data;

import android.app.Activity;
import android.view.View;

import com.android.volley.VolleyError;
import com.renrelix.android.fw2.helper.RequestHelper;
import com.renrelix.android.fw2.helper.ResponseListener;
import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.base.BaseFragmentActivity;

import java.util.Map;

public class DataRequestCreator {
    /**
     * Passed unchanged to RequestHelper with the request.
     */
    private Object[] mExtras;
    private BaseApi mBaseApi;
    private ResponseListener mResponseListener;

    public DataRequestCreator setRequestQT(BaseApi request) {
        mBaseApi = request;
        return this;
    }


    public DataRequestCreator setResponseListener(ResponseListener listener) {
        mResponseListener = listener;
        return this;
    }

    public DataRequestCreator setExtras(Object... params) {
        mExtras = params;
        return this;
    }

    public void commit() {
        // setRequestQT is the only required setter; the listener and extras may stay null.
        if (Helper.isNull(mBaseApi))
            throw new IllegalStateException("Request operate can not without params");

        com.renrelix.android.fw2.helper.RequestEntity.Builder builder = mBaseApi.getRequestBuilder();

        Map<String, String> requestParamsMap = mBaseApi.getRequestParams();
        // The map's contents are not read: a non-null map only triggers another
        // getParamsMapString, which re-puts VerNo and signs again before the string replaces the
        // builder's parameters.
        if (Helper.isNotNull(requestParamsMap)) {
            builder.setRequestParams(mBaseApi.getParamsMapString());
        }
        int requestType = mBaseApi.getRequestMethod();
        // 0 sends GET and 1 POST; any other value sends nothing.
        switch (requestType) {
            case 0:
                RequestHelper.get(builder.getRequestEntity(), new ResponseListener() {
                    @Override
                    public boolean onResponseSuccess(int gact, String responseString, Object... objects) {
                        // When the listener is missing or not ready, the wrapper returns false
                        // instead of calling it.
                        return isListenerReady() ? mResponseListener.onResponseSuccess(gact, responseString, objects) : false;
                    }

                    @Override
                    public boolean onResponseError(int gact, String errorMsg, VolleyError error, Object... objects) {
                        return isListenerReady() ? mResponseListener.onResponseError(gact, errorMsg, error, objects) : false;
                    }
                }, mExtras);
                break;
            case 1:
                RequestHelper.post(builder.getRequestEntity(), new ResponseListener() {
                    @Override
                    public boolean onResponseSuccess(int gact, String responseString, Object... objects) {
                        return isListenerReady() ? mResponseListener.onResponseSuccess(gact, responseString, objects) : false;
                    }

                    @Override
                    public boolean onResponseError(int gact, String errorMsg, VolleyError error, Object... objects) {
                        return isListenerReady() ? mResponseListener.onResponseError(gact, errorMsg, error, objects) : false;
                    }
                }, mExtras);
                break;
        }
    }

    /**
     * A null listener gives false, as does a BaseFragment with no activity or no view, or a
     * finishing BaseFragmentActivity. Every other case, including listeners of neither type,
     * reaches the final assignment and gives true.
     */
    private boolean isListenerReady() {
        boolean isReady = false;
        if (Helper.isNull(mResponseListener)) {
            return isReady;
        } else {
            if (mResponseListener instanceof BaseFragment) {
                Activity activity = ((BaseFragment) mResponseListener).getActivity();
                if (Helper.isNull(activity)) {
                    return isReady;
                } else {
                    View view = ((BaseFragment) mResponseListener).getView();
                    if (Helper.isNull(view)) {
                        return isReady;
                    } else {
                        isReady = true;
                    }
                }
            }
            if (mResponseListener instanceof BaseFragmentActivity) {
                BaseFragmentActivity baseActivity = (BaseFragmentActivity) mResponseListener;
                if (baseActivity.isFinishing()) {
                    return isReady;
                } else {
                    isReady = true;
                }
            }
            isReady = true;
        }
        return isReady;
    }
}
