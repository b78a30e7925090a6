/*
 * Read-only voucher record: a numeric id, a display name and two amounts held as double values,
 * filled from JSON since it has no setters.
 */
package com.evrelio.android.sdk.entity;

/**
 * 代金券
 */
public class VoucherInfoEntity {
    private long VoucherID;
    private String VoucherName;
    private double VoucherValue;
    private double RestrictValue;

    public long getVoucherID() {
        return VoucherID;
    }

    public String getVoucherName() {
        return VoucherName;
    }

    public double getVoucherValue() {
        return VoucherValue;
    }

    public double getRestrictValue() {
        return RestrictValue;
    }
}
