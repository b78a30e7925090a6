/*
 * Mutable holder for one order's fields, filled through setters and read back through getters. No
 * method checks or derives any value, so the caller must keep the prices consistent. As ints,
 * prices can reach at most 2147483647 cents, about 21.47 million yuan.
 */
package com.welmerix.sdk.model;

import java.util.Map;

/**
 * A game order for WELMERIX.pay. Prices are in cents (fen); the order is sent and shown in yuan.
 */
public class TSOrderInfo {
    // the game's own order number
    private String cpOrderNo;
    private String orderTitle;
    private String orderRemark;
    private String itemCode;
    private String itemName;
    private String itemDesc;
    // cents
    private int unitPrice;
    /**
     * Item count. totalPrice is stored on its own rather than computed. For a unit price of 600
     * cents and an amount of 2, the caller sets 1200, which is 12.00 yuan.
     */
    private int amount;
    // cents
    private int totalPrice;
    /**
     * Carried unchanged, because this class neither reads nor formats it.
     */
    private String callBackData;
    /**
     * The setter keeps the caller's map itself, so later changes to that map show through
     * getExpandInfo. A map that was never set stays null.
     */
    private Map<String, Object> expandInfo;

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public void setCpOrderNo(String cpOrderNo) {
        this.cpOrderNo = cpOrderNo;
    }

    public String getOrderTitle() {
        return orderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        this.orderTitle = orderTitle;
    }

    public String getOrderRemark() {
        return orderRemark;
    }

    public void setOrderRemark(String orderRemark) {
        this.orderRemark = orderRemark;
    }

    public String getItemCode() {
        return itemCode;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public int getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCallBackData() {
        return callBackData;
    }

    public void setCallBackData(String callBackData) {
        this.callBackData = callBackData;
    }

    public Map<String, Object> getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(Map<String, Object> expandInfo) {
        this.expandInfo = expandInfo;
    }
}
