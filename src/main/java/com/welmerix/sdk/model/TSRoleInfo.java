/*
 * Mutable holder for the role fields sent with a report. Each value is set and read back
 * unchanged. Nothing is checked, parsed or given a default, so any field left unset is null.
 */
package com.welmerix.sdk.model;

import java.util.Map;

/**
 * The game role reported by WELMERIX.report.
 */
public class TSRoleInfo {
    /**
     * Each code field has a matching name field. The two are set separately, and nothing here
     * keeps a code and its name in step.
     */
    private String areaCode;
    private String areaName;
    private String roleCode;
    private String roleName;
    /**
     * Level is held as text, not a number, so the caller formats it and no ordering or range is
     * applied here.
     */
    private String roleLevel;
    /**
     * The creation date is also a plain string, and this class fixes no date format or time zone.
     */
    private String roleCreateDate;
    /**
     * Sex is a string as well, with no fixed set of values.
     */
    private String roleSex;
    private String proCode;
    private String proName;
    private String partyCode;
    private String partyName;
    private String partyLevel;
    private String partyChairman;
    /**
     * VIP level and gold value are strings too, so a number such as 1500 is passed as the text
     * "1500" and is never parsed or overflowed here.
     */
    private String vipLevel;
    private String goldValue;
    /**
     * The setter stores the caller's map by reference, so changes made to it afterwards are seen
     * by getExpandInfo.
     */
    private Map<String, Object> expandInfo;

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getRoleCode() {
        return roleCode;
    }

    public void setRoleCode(String roleCode) {
        this.roleCode = roleCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleCreateDate() {
        return roleCreateDate;
    }

    public void setRoleCreateDate(String roleCreateDate) {
        this.roleCreateDate = roleCreateDate;
    }

    public String getRoleSex() {
        return roleSex;
    }

    public void setRoleSex(String roleSex) {
        this.roleSex = roleSex;
    }

    public String getProCode() {
        return proCode;
    }

    public void setProCode(String proCode) {
        this.proCode = proCode;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getPartyCode() {
        return partyCode;
    }

    public void setPartyCode(String partyCode) {
        this.partyCode = partyCode;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public String getPartyLevel() {
        return partyLevel;
    }

    public void setPartyLevel(String partyLevel) {
        this.partyLevel = partyLevel;
    }

    public String getPartyChairman() {
        return partyChairman;
    }

    public void setPartyChairman(String partyChairman) {
        this.partyChairman = partyChairman;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGoldValue() {
        return goldValue;
    }

    public void setGoldValue(String goldValue) {
        this.goldValue = goldValue;
    }

    public Map<String, Object> getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(Map<String, Object> expandInfo) {
        this.expandInfo = expandInfo;
    }
}
