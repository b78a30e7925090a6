/*
 * Holds an order's title, game order number, item code, item name, unit price and total price, and
 * can travel between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * must agree on order: four strings, then two doubles. CREATOR rebuilds instances through the
 * protected constructor.
 */
package com.evrelio.android.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class GameOrderInfo implements Parcelable {
    /**
     * Strings start empty and prices at 0, so an unset object parcels as empty strings. A setter
     * given null writes null, and the reader then gets null back.
     */
    private String OrderTitle = "";
    private String GameOrderNo = "";
    private String ItemCode = "";
    private String ItemName = "";
    private double UnitPrice = 0;
    /**
     * TotalPrice is stored apart from UnitPrice, and nothing here multiplies or checks them:
     * UnitPrice 6 with TotalPrice 12 is kept exactly as given.
     */
    private double TotalPrice = 0;

    public GameOrderInfo() {
    }

    protected GameOrderInfo(Parcel in) {
        this.OrderTitle = in.readString();
        this.GameOrderNo = in.readString();
        this.ItemCode = in.readString();
        this.ItemName = in.readString();
        // The doubles are read after all four strings, matching writeToParcel; reading them
        // earlier would misalign every value.
        this.UnitPrice = in.readDouble();
        this.TotalPrice = in.readDouble();
    }

    public String getOrderTitle() {
        return OrderTitle;
    }

    public void setOrderTitle(String orderTitle) {
        OrderTitle = orderTitle;
    }

    public String getGameOrderNo() {
        return GameOrderNo;
    }

    public void setGameOrderNo(String gameOrderNo) {
        GameOrderNo = gameOrderNo;
    }

    public String getItemCode() {
        return ItemCode;
    }

    public void setItemCode(String itemCode) {
        ItemCode = itemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public double getTotalPrice() {
        return TotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        TotalPrice = totalPrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.OrderTitle);
        dest.writeString(this.GameOrderNo);
        dest.writeString(this.ItemCode);
        dest.writeString(this.ItemName);
        dest.writeDouble(this.UnitPrice);
        dest.writeDouble(this.TotalPrice);
    }

    public static final Creator<GameOrderInfo> CREATOR = new Creator<GameOrderInfo>() {
        @Override
        public GameOrderInfo createFromParcel(Parcel source) {
            return new GameOrderInfo(source);
        }

        @Override
        public GameOrderInfo[] newArray(int size) {
            return new GameOrderInfo[size];
        }
    };
}
