/*
 * A mutable record of one recharge option: an ID, a gold amount, a price and an IsHot integer.
 */
package com.evrelio.android.sdk.entity;

public class RechargeInfoEntity {

	private int RechargeID;
	private int GoldValue;
	/**
	 * Held as a double, so a fractional price may not be exactly representable in binary.
	 */
	private double PayPrice;
	private int IsHot;

	public int getRechargeID() {
		return RechargeID;
	}

	public void setRechargeID(int rechargeID) {
		RechargeID = rechargeID;
	}

	public int getGoldValue() {
		return GoldValue;
	}

	public void setGoldValue(int goldValue) {
		GoldValue = goldValue;
	}

	public double getPayPrice() {
		return PayPrice;
	}

	public void setPayPrice(double payPrice) {
		PayPrice = payPrice;
	}

	public int getIsHot() {
		return IsHot;
	}

	public void setIsHot(int isHot) {
		IsHot = isHot;
	}
}
