/*
 * Payload pairing a user record with a menu record; either field stays null when the JSON leaves
 * it out.
 */
package com.evrelio.android.sdk.entity;

/**
 * 用户信息接口的数据: 用户信息与菜单更新时间
 */
public class UserInfoDataEntity {
    private UserInfoEntity UserInfo;
    private MenuHotEntity MenuHot;

    public UserInfoEntity getUserInfo() {
        return UserInfo;
    }

    public MenuHotEntity getMenuHot() {
        return MenuHot;
    }
}
