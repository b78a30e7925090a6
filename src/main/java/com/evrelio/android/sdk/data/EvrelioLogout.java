/*
 * Describes the logout call, whose URL path is LoginOut. It adds no parameters and keeps the
 * parent's request method and gact.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioLogout extends BaseApi {

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/User/LoginOut";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }
}
