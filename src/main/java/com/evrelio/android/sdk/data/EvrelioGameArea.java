/*
 * Posts the role level, already passed in as text, under RoleLevel with gact 12; getRequestParams
 * wraps the signed string as p.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioGameArea extends BaseApi {


    public EvrelioGameArea(String roleLevel) {
        mParamsMap.put("RoleLevel", roleLevel);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/Push/PushGameArea";
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("p", getParamsMapString());
        return paramMap;
    }

    @Override
    public int getRequestGact() {
        return 12;
    }
}
