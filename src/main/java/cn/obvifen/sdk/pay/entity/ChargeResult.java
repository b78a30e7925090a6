/*
 * Mutable holder for one charge outcome, with plain getters and setters; every field stays null or
 * 0 until it is set. toString lists the fields in a fixed order, and that is the form
 * PayResultReturnThread writes to the log. statusCode is a String here, unlike the int in
 * PayCallbackInfo.
 */
package cn.obvifen.sdk.pay.entity;

/**
 * 一次充值的结果, 由 PayResultReturnThread 上报
 */
public class ChargeResult {
	private String orderId;
	private int paymentId;
	private String desc;
	private String resultCode;
	private String statusCode;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(int paymentId) {
		this.paymentId = paymentId;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	@Override
	public String toString() {
		return "orderId=" + orderId + ", paymentId=" + paymentId + ", statusCode=" + statusCode
				+ ", resultCode=" + resultCode + ", desc=" + desc;
	}
}
