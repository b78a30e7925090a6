/*
 * Carries the same seven fields as CreateGameOrder, with plain getters and setters. Until set,
 * ints read as 0 and strings and the payload as null.
 */
package com.evrelio.android.sdk.entity;

public class CreateOrderEntity {
    private int ChannelID;
    private int ChannelType;
    private String TradeNo;
    private String MerchantNo;
    /**
     * Typed Object, so any value can be stored. Code reading it has to test its runtime type
     * before casting.
     */
    private Object PayData;
    private int ProviderID;
    private String ProviderCode;

    public int getChannelID() {
        return ChannelID;
    }

    public void setChannelID(int channelID) {
        ChannelID = channelID;
    }

    public int getChannelType() {
        return ChannelType;
    }

    public void setChannelType(int channelType) {
        ChannelType = channelType;
    }

    public String getTradeNo() {
        return TradeNo;
    }

    public void setTradeNo(String tradeNo) {
        TradeNo = tradeNo;
    }

    public String getMerchantNo() {
        return MerchantNo;
    }

    public void setMerchantNo(String merchantNo) {
        MerchantNo = merchantNo;
    }

    public Object getPayData() {
        return PayData;
    }

    public void setPayData(Object payData) {
        PayData = payData;
    }

    public int getProviderID() {
        return ProviderID;
    }

    public void setProviderID(int providerID) {
        ProviderID = providerID;
    }

    public String getProviderCode() {
        return ProviderCode;
    }

    public void setProviderCode(String providerCode) {
        ProviderCode = providerCode;
    }
}
