/*
 * Builds a token check for a user and a game, stamped with the current time. The request is packed
 * by its own signing path: getParamsMapString1 uses ParamsHelper.getSignatureMD52 rather than the
 * parent's getParamsMapString.
 */
package com.evrelio.android.sdk.data;

import com.evrelio.android.sdk.helper.ParamsHelper;

import java.util.HashMap;
import java.util.Map;

public class EvrelioTokenCheck extends BaseApi {

    public EvrelioTokenCheck(long userId, String GameID, String UserToken) {
        super();

        // 获取当前时间（秒）
        long signatureStamp = System.currentTimeMillis() / 1000;

        // userId is a long and is sent as its decimal string.
        mParamsMap.put("UserID", String.valueOf(userId));
        mParamsMap.put("GameID", GameID);
        mParamsMap.put("UserToken", UserToken);
        // SignatureStamp is in whole seconds, because the integer division drops the milliseconds;
        // for example, 1,700,000,000,999 ms becomes 1700000000.
        mParamsMap.put("SignatureStamp", String.valueOf(signatureStamp));

    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/Game/TokenCheck";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString1());
        return mapParams;
    }

    public String getParamsMapString1() {
        String requestParams = null;
        // The constructor always puts four keys, so this branch runs. With an empty map the method
        // would return null.
        if (!mParamsMap.isEmpty()) {
            // The signature is worked out from the full map first, then passed with that same map
            // to ParamsHelper.getRequestParams to form the value sent under "p".
            String signatureMD5 = ParamsHelper.getSignatureMD52(mParamsMap);
            requestParams = ParamsHelper.getRequestParams(mParamsMap, signatureMD5);
        }
        return requestParams;
    }
}
