/*
 * Posts the old and new password under OldPassword and NewPassword, signed together with VerNo
 * through BaseApi.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioChangePasswd extends BaseApi {


    public EvrelioChangePasswd(String password, String newpassword) {
        mParamsMap.put("OldPassword", password);
        mParamsMap.put("NewPassword", newpassword);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/User/ChangePassword";
    }

    /**
     * There is no getRequestGact override, so the request carries BaseApi's default gact 0.
     */
    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("p", getParamsMapString());
        return paramMap;
    }
}
