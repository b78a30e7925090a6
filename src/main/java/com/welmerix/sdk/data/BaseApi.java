/*
 * Base for request descriptions: subclasses fill mParamsMap and supply a URL. getRequestBuilder
 * turns these into one cached builder that carries the signed parameter string, a DeviceInfo
 * header and a long timeout, and DataRequestCreator then sends it.
 */
package com.welmerix.sdk.data;

import com.renrelix.android.fw2.helper.RequestEntity;
import com.renrelix.android.fw2.utils.Helper;
import com.welmerix.sdk.helper.ParamsHelper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseApi {
    
    private RequestEntity.Builder mBuilder = null;
    // Parameters ordered by key, ignoring case
    public Map<String, String> mParamsMap = new TreeMap<>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            // Keys that are equal ignoring case count as one key, so putting "phone" after "Phone"
            // replaces its value. "Account" always sorts before "ChannelUID", whatever the
            // insertion order.
            return obj1.toLowerCase().compareTo(obj2.toLowerCase());
        }
    });

    protected RequestEntity.Builder getBaseRequestBuilder() {
        RequestEntity.Builder builder = new RequestEntity.Builder();
        builder.setUrl(getRequestUrl());
        builder.setRequestParams(getParamsMapString());
        builder.setGact(getRequestGact());
        builder.setIsPostDirectly(true, "p");
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("DeviceInfo", ParamsHelper.getHttpHeader());
        headMap.put("Connection", "Close");
        builder.setRequestHeaderMap(headMap);
        // 300000 ms is five minutes.
        builder.setTimeoutMs(300000);
        return builder;
    }

    public String getUserAgent1(){
        return "";
    }

    public abstract String getRequestUrl();

    public int getRequestGact() {
        return 0;
    }

    protected Map<String, String> getRequestUrlParams(RequestEntity.Builder builder) {
        return null;
    }

    public int getRequestMethod() {
        return 1;
    }

    public Map<String, String> getRequestParams() {
        return null;
    }

    public RequestEntity.Builder getRequestBuilder() {
        // Built once, from mParamsMap as it is at that moment; later changes to the map reach it
        // only if commit resets the params.
        if (Helper.isNull(mBuilder)) {
            mBuilder = getBaseRequestBuilder();
        }
        return mBuilder;
    }

    public String getParamsMapString() {
        String result = null;
        if (!mParamsMap.isEmpty()) {
            // The signature is taken over the key-sorted map; an empty map skips both steps and
            // returns null.
            String sign = ParamsHelper.getSignatureMD5(mParamsMap);
            result = ParamsHelper.getRequestParams(mParamsMap, sign);
        }
        return result;
    }
}
