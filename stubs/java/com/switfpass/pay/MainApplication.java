/*
 * Stand-in for com.switfpass.pay.MainApplication (SwiftPass pay SDK, not available here): the trade type names.
 */
package com.switfpass.pay;

public class MainApplication {
	/** 微信 H5 (WAP) 支付 */
	public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
