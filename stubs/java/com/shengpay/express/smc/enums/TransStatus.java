/*
 * Stand-in for com.shengpay.express.smc.enums.TransStatus (Shengpay SMC SDK, not available here): the status
 * words the pay client returns in "returnValue", and the two checks the app makes on them.
 */
package com.shengpay.express.smc.enums;

public enum TransStatus {
    SUCCESS, FAILED, CANCELLED;

    public static boolean isSuccess(String value) {
        return SUCCESS.name().equals(value);
    }

    public static boolean isFailed(String value) {
        return FAILED.name().equals(value);
    }
}
