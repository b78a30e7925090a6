/*
 * Holds the result of a user registration: a numeric user ID, an auto code, a user token, a
 * register count and two real-name fields. Because it implements Serializable, all six fields can
 * be written and read through Java object serialization.
 */
package com.evrelio.android.sdk.entity;

import java.io.Serializable;

public class UserRegisterEntity implements Serializable {

	private long UserID;
	private String AutoCode;
	private String UserToken;
	private int RegisterCount;
	/**
	 * Both real-name fields are typed long and default to 0 until set.
	 */
	private long IsRealName;
	private long RealNameProcess;

	public long getUserID() {
		return UserID;
	}

	public void setUserID(long userID) {
		UserID = userID;
	}

	public String getAutoCode() {
		return AutoCode;
	}

	public void setAutoCode(String autoCode) {
		AutoCode = autoCode;
	}

	public String getUserToken() {
		return UserToken;
	}

	public void setUserToken(String userToken) {
		UserToken = userToken;
	}

	public int getRegisterCount() {
		return RegisterCount;
	}

	public void setRegisterCount(int registerCount) {
		RegisterCount = registerCount;
	}

	public long getIsRealName() {
		return IsRealName;
	}

	public void setIsRealName(long isRealName) {
		IsRealName = isRealName;
	}

	public long getRealNameProcess() {
		return RealNameProcess;
	}

	public void setRealNameProcess(long realNameProcess) {
		RealNameProcess = realNameProcess;
	}

}
