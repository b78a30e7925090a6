/*
 * Describes the GetUserPhone call with gact 8; it adds no parameters of its own and sends the
 * inherited map, packed by getParamsMapString, under the single key "p".
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioGetUserPhone extends BaseApi {

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/User/GetUserPhone";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }

    @Override
    public int getRequestGact() {
        return 8;
    }
}
