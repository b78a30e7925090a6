/*
 * Fixed pair of a payment method id and its display name; PayActivity builds the list, and
 * PayDetailView finds its own entry by id.
 */
package cn.obvifen.sdk.pay.entity;

/**
 * 支付方式列表的一项: 1 支付宝, 2 财付通, 3 银联, 4 充值卡, 5 微信
 */
public class ChargeListsResult {
	private int paymentId;
	private String paymentName;

	public ChargeListsResult(int paymentId, String paymentName) {
		this.paymentId = paymentId;
		this.paymentName = paymentName;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public String getPaymentName() {
		return paymentName;
	}
}
