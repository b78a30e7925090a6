/*
 * A mutable user profile holding account, phone, nickname, email, avatar address, signature, a sex
 * code, a gold balance and a QQ field, each exposed through a getter and a setter.
 */
package com.evrelio.android.sdk.entity;

public class UserInfoEntity {

	/**
	 * This is the only field with an initial value, so getAccount returns null only if null was
	 * set; both of its accessors are deprecated.
	 */
	private String Account = "";
	private String Phone;
	private String NickName;
	private String Email;
	private String FaceUrl;// 头像地址
	private String Sign;// 签名
	/**
	 * Stored as a plain int code that is 0 until set.
	 */
	private int Sex;
	/**
	 * The balance is held as a double that is 0 until set, unlike the int GoldValue in
	 * RechargeInfoEntity.
	 */
	private double GoldValue; // 余额
	private String QQ;

	@Deprecated
	public String getAccount() {
		return Account;
	}

	@Deprecated
	public void setAccount(String account) {
		Account = account;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getSex() {
		return Sex;
	}

	public void setSex(int sex) {
		Sex = sex;
	}

	public double getGoldValue() {
		return GoldValue;
	}

	public void setGoldValue(double goldValue) {
		GoldValue = goldValue;
	}

	public String getEmail() {
		return Email;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public String getFaceUrl() {
		return FaceUrl;
	}

	public void setFaceUrl(String faceUrl) {
		FaceUrl = faceUrl;
	}

	public String getQQ() {
		return QQ;
	}

	public void setQQ(String qQ) {
		QQ = qQ;
	}

}
