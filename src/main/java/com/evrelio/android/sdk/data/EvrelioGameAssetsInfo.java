/*
 * Posts a price with gact 10 under PayPrice; the double becomes text through String.valueOf, so
 * 12.5 is sent as 12.5 and 12 as 12.0.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioGameAssetsInfo extends BaseApi {
    public EvrelioGameAssetsInfo(double totalPrice) {
        mParamsMap.put("PayPrice", String.valueOf(totalPrice));
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/Order/GameAssetsInfo";
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("p", getParamsMapString());
        return paramMap;
    }

    @Override
    public int getRequestGact() {
        return 10;
    }
}
