/*
 * Holds one fixed set of identifiers (pid, channel, role code and name, server area name and code,
 * promotion ID and app key), assembled through the nested Builder. A caller creates a Builder with
 * a pid, chains setters that each return that same Builder, then calls build. build runs the
 * private constructor, which copies every Builder field once. The resulting object offers getters
 * only, so its values cannot change after building.
 */
package com.evrelio.android.sdk.entity;

public class EvrelioInfo {
	private String pid = "";
	/**
	 * 渠道ID
	 */
	private String chid = "";
	/**
	 * 角色编码
	 */
	private String roleCode = "";
	/**
	 * 角色名称
	 */
	private String roleName = "0";
	/**
	 * 服务器名称
	 */
	private String areaName = "";
	/**
	 * 服务器ID
	 */
	private String areaCode = "";
	/**
	 * 推广ID
	 */
	private String promoteID = "";
	private String appKey = "";

	/**
	 * This is the only constructor, so every field initializer above is always overwritten by the
	 * Builder's values; roleName, for instance, ends up with the Builder's default, not "0".
	 */
	private EvrelioInfo(Builder builder) {
		this.pid = builder.pid;
		this.chid = builder.chid;
		this.roleCode = builder.roleCode;
		this.roleName = builder.roleName;
		this.areaName = builder.areaName;
		this.areaCode = builder.areaCode;
		this.promoteID = builder.promoteID;
		this.appKey = builder.appKey;
	}

	public String getPid() {
		return pid;
	}

	public String getChid() {
		return chid;
	}

	public String getRoleCode() {
		return roleCode;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getAreaName() {
		return areaName;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getPromoteID() {
		return promoteID;
	}

	public String getAppKey() {
		return appKey;
	}

	public static class Builder {

		/**
		 * This is the only Builder field without an initializer; it holds whatever the constructor
		 * received until pid() replaces it.
		 */
		private String pid;
		private String chid = "";
		private String roleCode = "";
		private String roleName = "";
		private String areaName = "";
		private String areaCode = "";
		private String promoteID = "";
		private String appKey = "";

		public Builder(String pid) {
			this.pid = pid;
		}

		public Builder appKey(String appKey) {
			this.appKey = appKey;
			return this;
		}

		public Builder promoteID(String promoteID) {
			this.promoteID = promoteID;
			return this;
		}

		public Builder areaCode(String areaCode) {
			this.areaCode = areaCode;
			return this;
		}

		public Builder areaName(String areaName) {
			this.areaName = areaName;
			return this;
		}

		public Builder roleName(String roleName) {
			this.roleName = roleName;
			return this;
		}

		public Builder pid(String pid) {
			this.pid = pid;
			return this;
		}

		public Builder chid(String chid) {
			this.chid = chid;
			return this;
		}

		/**
		 * 设置角色编码
		 */
		public Builder sex(String roleCode) {
			this.roleCode = roleCode;
			return this;
		}

		/**
		 * Each call makes a new EvrelioInfo from the current Builder state, so a Builder can be
		 * changed and built again. Null values passed to setters are copied through unchanged.
		 */
		public EvrelioInfo build() {
			return new EvrelioInfo(this);
		}

	}

}
