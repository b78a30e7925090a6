/*
 * Stand-in for com.switfpass.pay.bean.RequestMsg (SwiftPass pay SDK, not available here): the pay request the
 * H5 pay call takes (token id from the server, service name). Only the members the app calls, plus their getters.
 */
package com.switfpass.pay.bean;

public class RequestMsg {
    private String tokenId;
    private String tradeType;

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }

    public String getTradeType() {
        return tradeType;
    }
}
