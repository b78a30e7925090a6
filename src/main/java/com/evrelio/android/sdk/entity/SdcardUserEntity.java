/*
 * Plain mutable record of a stored account: an id, a name, a password, an auto-login flag and an
 * update time, each with a getter and a setter that store values without any checks.
 */
package com.evrelio.android.sdk.entity;

/**
 * 保存在存储卡上的账号记录
 */
public class SdcardUserEntity {
    private long userId;
    private String user;
    private String passwd;
    private boolean autoLogin;
    /**
     * Held as a long; nothing in this class sets or checks its unit.
     */
    private long updatetime;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public long getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(long updatetime) {
        this.updatetime = updatetime;
    }
}
