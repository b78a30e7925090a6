/*
 * A mutable holder for SDK branding strings (logo, icon and menu icon) and for company name, short
 * name and homepage, each with a plain getter and setter.
 */
package com.evrelio.android.sdk.entity;

public class SDKInfo {

	/**
	 * Every field starts as null and stays null until it is set; the getters never substitute a
	 * default.
	 */
	private String SDKLogo;
	private String SDKIcon;
	private String SDKMenuIcon;
	private String CompanyName;
	private String CompanyShortName;
	private String CompanyHomepage;

	public String getSDKLogo() {
		return SDKLogo;
	}

	public void setSDKLogo(String sDKLogo) {
		SDKLogo = sDKLogo;
	}

	public String getSDKIcon() {
		return SDKIcon;
	}

	public void setSDKIcon(String sDKIcon) {
		SDKIcon = sDKIcon;
	}

	public String getSDKMenuIcon() {
		return SDKMenuIcon;
	}

	public void setSDKMenuIcon(String sDKMenuIcon) {
		SDKMenuIcon = sDKMenuIcon;
	}

	public String getCompanyName() {
		return CompanyName;
	}

	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}

	public String getCompanyShortName() {
		return CompanyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		CompanyShortName = companyShortName;
	}

	public String getCompanyHomepage() {
		return CompanyHomepage;
	}

	public void setCompanyHomepage(String companyHomepage) {
		CompanyHomepage = companyHomepage;
	}

}
