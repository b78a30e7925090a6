/*
 * Posts a phone number, password and SMS code with gact 4 under Phone, Password and CaptchaNo,
 * which the sorted map orders CaptchaNo, Password, Phone, VerNo.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioForgotPassword extends BaseApi {

    public EvrelioForgotPassword(String mobilenumber, String password, String smscode) {
        mParamsMap.put("Phone", mobilenumber);
        mParamsMap.put("Password", password);
        mParamsMap.put("CaptchaNo", smscode);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/User/ForgotPassword";
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("p", getParamsMapString());
        return paramMap;
    }

    @Override
    public int getRequestGact() {
        return 4;
    }
}
