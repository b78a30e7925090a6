/*
 * Posts one SMS code under CaptchaNo with gact 9; the signed string then holds CaptchaNo and
 * VerNo, in that order.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioCheckChangePhone extends BaseApi {
    public EvrelioCheckChangePhone(String sms) {
        mParamsMap.put("CaptchaNo", sms);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/User/CheckChangePhone";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // The same single p wrapper as the other requests.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p", getParamsMapString());
        return paramsMap;
    }

    @Override
    public int getRequestGact() {
        return 9;
    }
}
