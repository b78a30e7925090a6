/*
 * Carries version data, a menu image and menu list, user-center and notice addresses, and three
 * long update values for the menu, the version and the notices. Setters and getters store and
 * return references directly, so a list passed to setMenus stays shared with the caller.
 */
package com.evrelio.android.sdk.entity;

import java.util.ArrayList;

public class VersionUpdateEntity {

	private VersionEntity Version;
	private String MenuImage;
	/**
	 * All three update values default to 0 until they are set.
	 */
	private long MenuUdate;
	private long VerUdate;
	private long NoticeUdate;
	private ArrayList<MenuEntity> Menus;

	/**
	 * Both addresses are null until set; no accessor checks their content.
	 */
	private String UserCenterUrl;
	private String NoticeUrl;

	public String getMenuImage() {
		return MenuImage;
	}

	public void setMenuImage(String menuImage) {
		MenuImage = menuImage;
	}

	public VersionEntity getVersion() {
		return Version;
	}

	public void setVersion(VersionEntity version) {
		Version = version;
	}

	public String getNoticeUrl() {
		return NoticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		NoticeUrl = noticeUrl;
	}

	public String getUserCenterUrl() {
		return UserCenterUrl;
	}

	public void setUserCenterUrl(String userCenterUrl) {
		UserCenterUrl = userCenterUrl;
	}

	public long getNoticeUdate() {
		return NoticeUdate;
	}

	public void setNoticeUdate(long noticeUdate) {
		NoticeUdate = noticeUdate;
	}

	public long getVerUdate() {
		return VerUdate;
	}

	public void setVerUdate(long verUdate) {
		VerUdate = verUdate;
	}

	public long getMenuUdate() {
		return MenuUdate;
	}

	public void setMenuUdate(long menuUdate) {
		MenuUdate = menuUdate;
	}

	public ArrayList<MenuEntity> getMenus() {
		return Menus;
	}

	public void setMenus(ArrayList<MenuEntity> menus) {
		Menus = menus;
	}

}
