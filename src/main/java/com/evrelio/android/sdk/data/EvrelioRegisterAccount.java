/*
 * Builds the registration request in one of two forms, chosen by constructor. With a code it sends
 * UserType "1" plus CaptchaNo; without one it sends UserType "2" and no CaptchaNo key.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioRegisterAccount extends BaseApi {

    public EvrelioRegisterAccount(String accout, String passwd, String smscode) {
        super();
        mParamsMap.put("UserType", "1");
        mParamsMap.put("Account", accout);
        mParamsMap.put("Password", passwd);
        // The smscode argument is sent under the key CaptchaNo.
        mParamsMap.put("CaptchaNo", smscode);
    }

    public EvrelioRegisterAccount(String accout, String passwd) {
        super();
        // Two-argument form: for example ("name", "pw") yields UserType=2, Account=name and
        // Password=pw, and nothing else beyond what the parent added.
        mParamsMap.put("UserType", "2");
        mParamsMap.put("Account", accout);
        mParamsMap.put("Password", passwd);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/User/RegisterAccount";

    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }

    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public int getRequestGact() {
        return 2;
    }
}
