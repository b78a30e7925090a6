/*
 * Requests recharge information with no parameters of its own. The explicit constructor only calls
 * super(), so the map holds just what the parent puts in it.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioRechargeInfo extends BaseApi {

    public EvrelioRechargeInfo() {
        super();
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/Order/RechargeInfo";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }
}
