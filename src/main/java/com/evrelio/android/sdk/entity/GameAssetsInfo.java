/*
 * Groups a gold value, an order amount breakdown, and lists of voucher and channel entries.
 * OrderAmount is a non-static inner class, so creating one directly needs an enclosing instance,
 * as in outer.new OrderAmount(). The getters return the stored lists themselves, so changes made
 * through them affect this object.
 */
package com.evrelio.android.sdk.entity;

import java.util.ArrayList;

public class GameAssetsInfo {

    private double GoldValue;
    /**
     * The field has the same name as its type. Java tells them apart by context, so getOrderAmount
     * returns the field.
     */
    private OrderAmount OrderAmount;
    /**
     * Both lists stay null until set.
     */
    private ArrayList<VoucherInfoEntity> VoucherInfo;
    private ArrayList<ChannelInfoEntity> ChannelInfo;

    public double getGoldValue() {
        return GoldValue;
    }

    public void setGoldValue(double goldValue) {
        GoldValue = goldValue;
    }

    public OrderAmount getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(OrderAmount orderAmount) {
        OrderAmount = orderAmount;
    }

    public ArrayList<VoucherInfoEntity> getVoucherInfo() {
        return VoucherInfo;
    }

    public void setVoucherInfo(ArrayList<VoucherInfoEntity> voucherInfo) {
        VoucherInfo = voucherInfo;
    }

    public ArrayList<ChannelInfoEntity> getChannelInfo() {
        return ChannelInfo;
    }

    public void setChannelInfo(ArrayList<ChannelInfoEntity> channelInfo) {
        ChannelInfo = channelInfo;
    }

    public class OrderAmount {
        /**
         * DiscountType starts at 0, which equals DiscountType_None, so an amount that was never
         * set reads as having no discount.
         */
        public final static int DiscountType_None = 0;
        private double OriginalPrice;
        private double TotalPrice;
        private int DiscountType;
        private String DiscountDesc;

        public double getOriginalPrice() {
            return OriginalPrice;
        }

        public void setOriginalPrice(double originalPrice) {
            OriginalPrice = originalPrice;
        }

        public double getTotalPrice() {
            return TotalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            TotalPrice = totalPrice;
        }

        public int getDiscountType() {
            return DiscountType;
        }

        public void setDiscountType(int discountType) {
            DiscountType = discountType;
        }

        public String getDiscountDesc() {
            return DiscountDesc;
        }

        public void setDiscountDesc(String discountDesc) {
            DiscountDesc = discountDesc;
        }
    }
}
