/*
 * Holds one menu entry: an ID, code, sort index, title, three icon values, a URL and an action
 * type. Instances come from JsonHelper.fromJson, given a Gson TypeToken for an ArrayList of this
 * class, so check field names and types against the stored JSON before changing them.
 */
package com.evrelio.android.sdk.entity;

/**
 * One menu item; its MenuCode is also used as a preferences key and a request parameter name in
 * EvrelioUserInfo.
 */
public class MenuEntity {
    private int ID;
    /**
     * A repeated MenuCode becomes a duplicate parameter name in EvrelioUserInfo, where the later
     * entry's value replaces the earlier one.
     */
    private String MenuCode;
    /**
     * SortIndex is only stored; nothing here orders entries by it.
     */
    private int SortIndex;
    private String Title;
    private String NormalIcon;
    private String HoverIcon;
    private String ClickIcon;
    private String Url;
    private int ActionType;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getMenuCode() {
        return MenuCode;
    }

    public void setMenuCode(String MenuCode) {
        this.MenuCode = MenuCode;
    }

    public int getSortIndex() {
        return SortIndex;
    }

    public void setSortIndex(int SortIndex) {
        this.SortIndex = SortIndex;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getNormalIcon() {
        return NormalIcon;
    }

    public void setNormalIcon(String NormalIcon) {
        this.NormalIcon = NormalIcon;
    }

    public String getHoverIcon() {
        return HoverIcon;
    }

    public void setHoverIcon(String HoverIcon) {
        this.HoverIcon = HoverIcon;
    }

    public String getClickIcon() {
        return ClickIcon;
    }

    public void setClickIcon(String ClickIcon) {
        this.ClickIcon = ClickIcon;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int ActionType) {
        this.ActionType = ActionType;
    }
}
