/*
 * Base for the SDK's HTTP requests. A subclass fills mParamsMap in its constructor and names its
 * URL, and getRequestBuilder turns that into a cached RequestEntity.Builder. The builder carries
 * the signed parameter string, the gact, a device header and the timeout. getParamsMapString adds
 * VerNo, signs the sorted map through ParamsHelper and serialises it; DataRequestCreator calls it
 * again at commit and uses getRequestMethod to choose POST or GET.
 */
package com.evrelio.android.sdk.data;

import com.renrelix.android.fw2.helper.RequestEntity;
import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.helper.ParamsHelper;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseApi {
    public static final String API_VER_NO = "1";

    private RequestEntity.Builder mBuilder = null;
    // Keys sorted case-insensitively
    public Map<String, String> mParamsMap = new TreeMap<String, String>(new Comparator<String>() {
        @Override
        public int compare(String obj1, String obj2) {
            return obj1.toLowerCase().compareTo(obj2.toLowerCase());
        }
    });

    protected com.renrelix.android.fw2.helper.RequestEntity.Builder getBaseRequestBuilder() {
        RequestEntity.Builder builder = new RequestEntity.Builder();
        builder.setUrl(getRequestUrl());
        builder.setRequestParams(getParamsMapString());
        builder.setGact(getRequestGact());
        builder.setIsPostDirectly(true, "p");
        HashMap<String, String> headMap = new HashMap<>();
        headMap.put("DeviceInfo", ParamsHelper.getHttpHeader());
        headMap.put("Connection", "Close");
        builder.setRequestHeaderMap(headMap);
        // 300 * 1000 ms is 300 seconds.
        builder.setTimeoutMs(300 * 1000);
        return builder;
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
        // Built once, so the URL, gact and headers are fixed by the first call.
        if (Helper.isNull(mBuilder)) {
            mBuilder = getBaseRequestBuilder();
        }
        return mBuilder;
    }

    public String getParamsMapString() {
        String s = null;
        // An empty map yields null and gets no VerNo entry.
        if (!mParamsMap.isEmpty()) {
            mParamsMap.put("VerNo", API_VER_NO);
            String signatureMD5 = ParamsHelper.getSignatureMD5(mParamsMap);
            s = ParamsHelper.getRequestParams(mParamsMap, signatureMD5);
        }
        return s;
    }

    public String getUserAgent1() {
        return "";
    }
}
