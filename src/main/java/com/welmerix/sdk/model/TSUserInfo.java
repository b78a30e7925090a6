/*
 * Mutable holder for the logged-in user's fields. Every setter stores its argument as given, and
 * no field is checked or derived.
 */
package com.welmerix.sdk.model;

import java.util.Map;

/**
 * The logged-in user as the game receives it; ChannelUID and ChannelUserToken are the Evrelio user id and token.
 */
public class TSUserInfo {
    private String account;
    private String nickName;
    /**
     * The phone number is kept as a string, so leading zeros or a plus sign are not lost.
     */
    private String phone;
    /**
     * The picture address is held as text, and nothing here loads or validates it.
     */
    private String faceUrl;
    // Evrelio user id
    private long channelUID;
    // Evrelio user token
    private String channelUserToken;
    /**
     * Kept by reference: the getter returns the same map the setter received, or null if none was
     * set.
     */
    private Map<String, Object> expandInfo;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public long getChannelUID() {
        return channelUID;
    }

    public void setChannelUID(long channelUID) {
        this.channelUID = channelUID;
    }

    public String getChannelUserToken() {
        return channelUserToken;
    }

    public void setChannelUserToken(String channelUserToken) {
        this.channelUserToken = channelUserToken;
    }

    public Map<String, Object> getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(Map<String, Object> expandInfo) {
        this.expandInfo = expandInfo;
    }
}
