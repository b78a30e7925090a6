/*
 * Mutable result handed to QdPayCallback; desc is also shown as a toast when it is not empty.
 */
package cn.obvifen.sdk.pay.entity;

/**
 * 支付结果: statusCode 0 为成功
 */
public class PayCallbackInfo {
	public int statusCode;
	public int money;
	public String desc;
}
