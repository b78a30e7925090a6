/*
 * Describes the push start-device call. It adds no parameters of its own, sends only the inherited
 * map packed under "p", and keeps the parent's method and gact.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioPushStartDevice extends BaseApi {

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/Push/PushStartDevice";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }
}
