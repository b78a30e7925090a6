/*
 * Plain holder for a services string, a token ID and an integer total fee. It has only getters and
 * setters, and TotalFee defaults to 0.
 */
package com.evrelio.android.sdk.entity;

public class CiticpayEntity {
    private String Services;
    private String TokenID;
    private int TotalFee;

    public String getServices() {
        return Services;
    }

    public void setServices(String services) {
        Services = services;
    }

    public String getTokenID() {
        return TokenID;
    }

    public void setTokenID(String tokenID) {
        TokenID = tokenID;
    }

    public int getTotalFee() {
        return TotalFee;
    }

    public void setTotalFee(int totalFee) {
        TotalFee = totalFee;
    }
}
