/*
 * Pairs a list of recharge options with a list of channel entries. Its setters store the list
 * references as given, and its getters return those same lists.
 */
package com.evrelio.android.sdk.entity;

import java.util.ArrayList;

public class RechargeListInfoEntity {

	/**
	 * Both lists stay null until their setter is called.
	 */
	private ArrayList<RechargeInfoEntity> RechargeInfo;
	private ArrayList<ChannelInfoEntity> ChannelInfo;

	public ArrayList<RechargeInfoEntity> getRechargeInfo() {
		return RechargeInfo;
	}

	public void setRechargeInfo(ArrayList<RechargeInfoEntity> rechargeInfo) {
		RechargeInfo = rechargeInfo;
	}

	public ArrayList<ChannelInfoEntity> getChannelInfo() {
		return ChannelInfo;
	}

	public void setChannelInfo(ArrayList<ChannelInfoEntity> channelInfo) {
		ChannelInfo = channelInfo;
	}

}
