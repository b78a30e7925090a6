/*
 * Posts an order with gact 16, whose amount field depends on createOrderMethod.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioCreateOrder extends BaseApi {
    public EvrelioCreateOrder(int createOrderMethod, int rechargeID, int channelType, int channelID) {
        // Method 0 sends rechargeID as RechargeID, 1 sends the same int as PayPrice, and any other
        // value sends neither; for example (1, 30, 2, 5) yields PayPrice 30, ChannelType 2 and
        // ChannelID 5.
        if (createOrderMethod == 0) {
            mParamsMap.put("RechargeID", String.valueOf(rechargeID));
        } else if (createOrderMethod == 1) {
            mParamsMap.put("PayPrice", String.valueOf(rechargeID));
        }
        mParamsMap.put("ChannelType", String.valueOf(channelType));
        mParamsMap.put("ChannelID", String.valueOf(channelID));
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/Order/CreateAssetsOrder";
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("p", getParamsMapString());
        return paramMap;
    }

    @Override
    public int getRequestGact() {
        return 16;
    }
}
