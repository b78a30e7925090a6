/*
 * Posts with gact 1 and no parameters; since mParamsMap stays empty, getParamsMapString returns
 * null and the single p entry holds null.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioAutoAccount extends BaseApi {
    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/User/AutoAccount";
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("p", getParamsMapString());
        return paramMap;
    }

    @Override
    public int getRequestGact() {
        return 1;
    }
}
