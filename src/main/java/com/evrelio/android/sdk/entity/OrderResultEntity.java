/*
 * Read-only holder for one integer status parsed from a payment-result reply.
 */
package com.evrelio.android.sdk.entity;

/**
 * 订单支付结果，TradeStatus: 0未支付，1已支付
 */
public class OrderResultEntity {
    private int TradeStatus;

    public int getTradeStatus() {
        return TradeStatus;
    }
}
