/*
 * Builds the account login request from a user type, account and password that the caller
 * supplies. EvrelioRegisterAccount instead fixes UserType itself.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioLoginAccount extends BaseApi {

    public EvrelioLoginAccount(String userType, String accout, String passwd) {
        super();
        // The three keys are put into the parent's mParamsMap only after super() has run, so a key
        // of the same name set by the parent is replaced.
        mParamsMap.put("UserType", userType);
        mParamsMap.put("Account", accout);
        mParamsMap.put("Password", passwd);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/User/LoginAccount";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }

    /**
     * Overrides the parent's request method with 1, which EvrelioPhoneShort and
     * EvrelioRegisterAccount also return.
     */
    @Override
    public int getRequestMethod() {
        return 1;
    }

    @Override
    public int getRequestGact() {
        return 13;
    }
}
