/*
 * Describes the start-up request: it supplies only the endpoint URL and adds no parameters, so
 * getParamsMapString returns null unless callers fill the public mParamsMap.
 */
package com.welmerix.sdk.data;

import com.renrelix.android.fw2.helper.RequestEntity;

import java.util.HashMap;
import java.util.Map;

public class WELMERIXPushStartDevice extends BaseApi {
    
    @Override
    public String getRequestUrl() {
        return "https://api.game-sdk.example/Config/StartSdk";
    }
    
    @Override
    protected Map<String, String> getRequestUrlParams(RequestEntity.Builder builder) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("p", getParamsMapString());
        return super.getRequestUrlParams(builder);
    }
}
