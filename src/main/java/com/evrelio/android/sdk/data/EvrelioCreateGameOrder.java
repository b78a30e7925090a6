/*
 * Posts a game order with gact 11: each of the fourteen constructor arguments becomes one
 * mParamsMap entry, with numbers turned into text by String.valueOf.
 */
package com.evrelio.android.sdk.data;

import java.util.HashMap;
import java.util.Map;

public class EvrelioCreateGameOrder extends BaseApi {
    public EvrelioCreateGameOrder(String orderTitle, int channelType, int channelID, String gameOrderNo, String itemCode,
                                 String itemName, double unitPrice, double totalPrice, long voucherID, double goldValue,
                                 double payPrice, double originalPrice, int discountType, String discountDesc) {
        mParamsMap.put("OrderTitle", orderTitle);
        mParamsMap.put("ChannelType", String.valueOf(channelType));
        mParamsMap.put("ChannelID", String.valueOf(channelID));
        mParamsMap.put("GameOrderNo", gameOrderNo);
        mParamsMap.put("ItemCode", itemCode);
        mParamsMap.put("ItemName", itemName);
        // Doubles keep a decimal part in text, so a unit price of 6 is sent as 6.0 and 0.5 as 0.5;
        // int and long values have none, so a voucher id of 42 becomes 42.
        mParamsMap.put("UnitPrice", String.valueOf(unitPrice));
        mParamsMap.put("TotalPrice", String.valueOf(totalPrice));
        mParamsMap.put("VoucherID", String.valueOf(voucherID));
        mParamsMap.put("GoldValue", String.valueOf(goldValue));
        mParamsMap.put("PayPrice", String.valueOf(payPrice));
        mParamsMap.put("OriginalPrice", String.valueOf(originalPrice));
        mParamsMap.put("DiscountType", String.valueOf(discountType));
        // With VerNo added, the case-insensitive TreeMap orders the keys ChannelID, ChannelType,
        // DiscountDesc, DiscountType, GameOrderNo, GoldValue, ItemCode, ItemName, OrderTitle,
        // OriginalPrice, PayPrice, TotalPrice, UnitPrice, VerNo, VoucherID.
        mParamsMap.put("DiscountDesc", discountDesc);
    }

    @Override
    public String getRequestUrl() {
        return "https://api.gamesdk.example/Order/CreateGameOrder";
    }

    @Override
    public Map<String, String> getRequestParams() {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("p", getParamsMapString());
        return paramMap;
    }

    @Override
    public int getRequestGact() {
        return 11;
    }
}
