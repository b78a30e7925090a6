/*
 * Collects a request description, a listener and extras through chained setters; commit then sends
 * the request through RequestHelper as GET or POST, depending on getRequestMethod. Responses
 * arrive at anonymous listeners that forward to the caller's listener only if it is still usable
 * at that moment. Otherwise the result is dropped and the callback returns false. The setters may
 * be called in any order, but setRequestQT must come before commit.
 */
package com.welmerix.sdk.data;

import android.app.Activity;
import android.view.View;

import com.android.volley.VolleyError;
import com.renrelix.android.fw2.helper.RequestEntity;
import com.renrelix.android.fw2.helper.RequestHelper;
import com.renrelix.android.fw2.helper.ResponseListener;
import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.base.BaseFragment;
import com.evrelio.android.sdk.base.BaseFragmentActivity;

import java.util.Map;

public class DataRequestCreator {
    private Object[] mExtras;
    private ResponseListener mResponseListener;
    private BaseApi mBaseApi;

    public DataRequestCreator setRequestQT(BaseApi qt) {
        this.mBaseApi = qt;
        return this;
    }

    public DataRequestCreator setResponseListener(ResponseListener listener) {
        this.mResponseListener = listener;
        return this;
    }

    /**
     * Handed to RequestHelper along with the request; the callbacks forward whatever extras they
     * receive.
     */
    public DataRequestCreator setExtras(Object... extras) {
        this.mExtras = extras;
        return this;
    }

    public void commit() {
        if (Helper.isNull(mBaseApi)) {
            throw new IllegalStateException("Request operate can not without params");
        }
        RequestEntity.Builder builder = mBaseApi.getRequestBuilder();
        Map<String, String> reqMap = mBaseApi.getRequestParams();
        // getRequestParams returns null unless a subclass overrides it, and none shown here do, so
        // the params set by getBaseRequestBuilder normally stay. When it is overridden, the string
        // is rebuilt from the current mParamsMap.
        if(Helper.isNotNull(reqMap)){
            builder.setRequestParams(mBaseApi.getParamsMapString());
        }
        int requestType = mBaseApi.getRequestMethod();
        // getRequestMethod is 1 by default, so requests are posted. A value other than 0 or 1
        // matches no case: nothing is sent and the listener is never called.
        switch (requestType) {
            case 0:
                RequestHelper.get(builder.getRequestEntity(),new ResponseListener() {
                            @Override
                            public boolean onResponseSuccess(int gact, String response, Object... extras) {
                                // Readiness is checked when the response arrives, not at commit,
                                // so a screen closed in the meantime receives nothing.
                                return isListenerReady() ? mResponseListener.onResponseSuccess(gact,response,extras):false;
                            }
                            @Override
                            public boolean onResponseError(int gact, String error, VolleyError exception, Object... extras) {
                                return isListenerReady() ? mResponseListener.onResponseError(gact,error,exception,extras) : false;
                            }
                        }, mExtras);
                break;
            case 1:
                RequestHelper.post(builder.getRequestEntity(), new ResponseListener() {
                    @Override
                    public boolean onResponseSuccess(int gact, String response, Object... extras) {
                        return isListenerReady() ? mResponseListener.onResponseSuccess(gact,response,extras):false;
                    }
                    @Override
                    public boolean onResponseError(int gact, String error, VolleyError exception, Object... extras) {
                        return isListenerReady() ? mResponseListener.onResponseError(gact,error,exception,extras) : false;
                    }
                }, mExtras);
                break;
        }
    }

    /**
     * Whether the listener can still receive results: it must exist, and a fragment
     * must be attached with a view, an activity must not be finishing.
     */
    private boolean isListenerReady() {
        boolean isReady = false;
        // With no listener set, every response is dropped.
        if (Helper.isNull(mResponseListener)) {
            return isReady;
        }
        if (mResponseListener instanceof BaseFragment) {
            Activity activity = ((BaseFragment) mResponseListener)
                    .getActivity();
            if (Helper.isNull(activity)) {
                return isReady;
            }
            View currentView = ((BaseFragment) mResponseListener)
                    .getView();
            if (Helper.isNull(currentView)) {
                return isReady;
            }

        }
        // A non-null listener of neither type passes straight through and always counts as ready.
        if (mResponseListener instanceof BaseFragmentActivity) {
            BaseFragmentActivity activity = (BaseFragmentActivity) mResponseListener;
            if (activity.isFinishing()) {
                return isReady;
            }
        }
        return !isReady;
    }
}
