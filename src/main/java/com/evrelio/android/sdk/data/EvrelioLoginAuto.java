/*
 * Builds the automatic login request from a user ID and an auto code. Both go into the inherited
 * map, which getRequestParams packs under "p" for the LoginAuto URL with gact 5.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioLoginAuto extends BaseApi {

    public EvrelioLoginAuto(String userID, String autoCode) {
        super();
        mParamsMap.put("UserID", userID);
        mParamsMap.put("AutoCode", autoCode);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/User/LoginAuto";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }

    @Override
    public int getRequestGact() {
        return 5;
    }
}
