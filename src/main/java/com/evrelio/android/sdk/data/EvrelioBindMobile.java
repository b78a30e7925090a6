/*
 * Posts a phone number and SMS code as Phone and CaptchaNo with gact 6; getRequestParams wraps the
 * signed string under the single key p.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioBindMobile extends BaseApi {

    public EvrelioBindMobile(String mobilenumber, String smscode) {
        // A null argument is stored as a null value, since the TreeMap compares only keys.
        mParamsMap.put("Phone", mobilenumber);
        mParamsMap.put("CaptchaNo", smscode);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/User/BindPhone";
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("p", getParamsMapString());
        return paramMap;
    }

    @Override
    public int getRequestGact() {
        return 6;
    }
}
