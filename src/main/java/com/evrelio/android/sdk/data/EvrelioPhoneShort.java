/*
 * Sends a phone number to the PhoneShort endpoint with gact 3.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioPhoneShort extends BaseApi {

    public EvrelioPhoneShort(String phone) {
        super();
        // The number is stored exactly as given; no format or length check happens here.
        mParamsMap.put("Phone", phone);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/User/PhoneShort";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }

    /**
     * Request method 1, which EvrelioLoginAccount and EvrelioRegisterAccount also return.
     */
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public int getRequestGact() {
        return 3;
    }
}
