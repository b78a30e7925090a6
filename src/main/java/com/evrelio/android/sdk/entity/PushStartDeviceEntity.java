/*
 * Wraps a single SDKInfo, which is read and replaced through its getter and setter.
 */
package com.evrelio.android.sdk.entity;

public class PushStartDeviceEntity {

	private SDKInfo SDKInfo;

	public SDKInfo getSDKInfo() {
		return SDKInfo;
	}

	public void setSDKInfo(SDKInfo SDKInfo) {
		this.SDKInfo = SDKInfo;
	}

}
