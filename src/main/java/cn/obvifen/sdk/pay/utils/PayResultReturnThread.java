/*
 * Thread whose run writes one ChargeResult to the error log, prefixed with the order's ext value
 * when a Pay is given.
 */
package cn.obvifen.sdk.pay.utils;

import cn.obvifen.sdk.common.utils.Logger;
import cn.obvifen.sdk.pay.PayActivity;
import cn.obvifen.sdk.pay.entity.ChargeResult;
import cn.obvifen.sdk.pay.entity.Pay;

/**
 * 充值结果的回报线程 (代码里没有回报的服务器地址, 只记日志)
 */
public class PayResultReturnThread extends Thread {
	private PayActivity activity;
	private Pay pay;
	private ChargeResult chargeResult;

	public PayResultReturnThread(PayActivity activity, Pay pay, ChargeResult chargeResult) {
		this.activity = activity;
		this.pay = pay;
		this.chargeResult = chargeResult;
	}

	@Override
	public void run() {
		// E.g. ext "abc" gives "abc orderId=..., paymentId=...", while a null pay gives only the
		// toString text.
		Logger.e("PayResultReturn", (pay == null ? "" : pay.getExt() + " ") + chargeResult);
	}
}
