package com.evrelio.android.sdk.pay;

/**
 * 支付回调
 */
public abstract class OnPayListener {

    /**
     * 开始支付
     */
    public void onStartPay() {
    }

    /**
     * 支付失败
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    public abstract void onPayFail(String errorCode, String errorMsg);

    /**
     * 支付成功
     */
    public abstract void onPaySuccess();
}
