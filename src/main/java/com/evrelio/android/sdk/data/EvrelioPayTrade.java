/*
 * Asks for an order's return result by trade number. The constructor stores TradeNo, and the
 * request goes to Order/OrderReturnResult with gact 15 and the packed map under "p".
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioPayTrade extends BaseApi {

    public EvrelioPayTrade(String TradeNo) {
        super();
        mParamsMap.put("TradeNo", TradeNo);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/Order/OrderReturnResult";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }

    @Override
    public int getRequestGact() {
        return 15;
    }
}
