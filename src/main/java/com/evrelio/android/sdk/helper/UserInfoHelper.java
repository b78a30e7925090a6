/*
 * Saves, reads, updates and clears a user profile as separate keys in the preferences behind
 * PreferencesHelper, with one key per UserInfoEntity field. setUserInfo writes all nine fields,
 * and each update method overwrites a single key. clearUserInfo writes the same blanks and zeros
 * that getUserInfo uses as defaults, so a cleared profile reads back like one that was never
 * saved. getUserInfo builds a new entity from the stored values on every call.
 */
package com.evrelio.android.sdk.helper;

import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.entity.UserInfoEntity;

/**
 * 用户信息存储及读写工具类
 */

public class UserInfoHelper {
    //properties
    private static UserInfoHelper sInstance;
    /**
     * These strings are the preference keys themselves; renaming one leaves values already stored
     * under the old name unread.
     */
    private static final String Phone = "Phone";
    private static final String NickName = "NickName";
    private static final String Sex = "Sex";
    private static final String GoldValue = "GoldValue";
    private static final String Email = "Email";
    private static final String Sign = "Sign";
    private static final String FaceUrl = "FaceUrl";
    private static final String QQ = "QQ";
    private static final String Account = "Account";

    /**
     * 获取Helper实例
     *
     * @return
     */
    public static UserInfoHelper getInstance() {
        if (Helper.isNull(sInstance)) {
            sInstance = new UserInfoHelper();
        }
        return sInstance;
    }

    /**
     * 保存用户信息
     *
     * @param userInfoEntity
     */
    public void setUserInfo(UserInfoEntity userInfoEntity) {
        // userInfoEntity must be non-null, since each of its getters is called directly.
        PreferencesHelper.getInstance().putString(Phone, userInfoEntity.getPhone());
        PreferencesHelper.getInstance().putString(NickName, userInfoEntity.getNickName());
        PreferencesHelper.getInstance().putInt(Sex, userInfoEntity.getSex());
        // Gold is narrowed from double to float for storage, so values with more than about seven
        // significant digits come back rounded; for example, 12345678.9 reads back as 12345679.0.
        PreferencesHelper.getInstance().putFloat(GoldValue, (float) userInfoEntity.getGoldValue());
        PreferencesHelper.getInstance().putString(Email, userInfoEntity.getEmail());
        PreferencesHelper.getInstance().putString(Sign, userInfoEntity.getSign());
        PreferencesHelper.getInstance().putString(FaceUrl, userInfoEntity.getFaceUrl());
        PreferencesHelper.getInstance().putString(QQ, userInfoEntity.getQQ());
        PreferencesHelper.getInstance().putString(Account, userInfoEntity.getAccount());
    }

    /**
     * 获取用户信息
     *
     * @return
     */
    public UserInfoEntity getUserInfo() {
        UserInfoEntity userInfoEntity = new UserInfoEntity();
        // Missing keys fall back to empty strings and zeros.
        userInfoEntity.setPhone(PreferencesHelper.getInstance().getString(Phone, ""));
        userInfoEntity.setNickName(PreferencesHelper.getInstance().getString(NickName, ""));
        userInfoEntity.setSex(PreferencesHelper.getInstance().getInt(Sex, 0));
        // Gold is read back as the stored float, so the precision lost in setUserInfo stays lost.
        userInfoEntity.setGoldValue(PreferencesHelper.getInstance().getFloat(GoldValue, 0f));
        userInfoEntity.setEmail(PreferencesHelper.getInstance().getString(Email, ""));
        userInfoEntity.setSign(PreferencesHelper.getInstance().getString(Sign, ""));
        userInfoEntity.setFaceUrl(PreferencesHelper.getInstance().getString(FaceUrl, ""));
        userInfoEntity.setQQ(PreferencesHelper.getInstance().getString(QQ, ""));
        userInfoEntity.setAccount(PreferencesHelper.getInstance().getString(Account, ""));
        return userInfoEntity;
    }

    /**
     * 更新用户昵称
     *
     * @param nickname
     */
    public void updateNickname(String nickname) {
        // Only the nickname key changes; the rest of the profile keeps its stored values.
        PreferencesHelper.getInstance().putString(NickName, nickname);
    }

    /**
     * 更新用户手机号码
     *
     * @param mobile
     */
    public void updateMobile(String mobile) {
        // Only the phone key is written, the same key setUserInfo fills from getPhone.
        PreferencesHelper.getInstance().putString(Phone, mobile);
    }

    /**
     * 更新用户头像Url
     *
     * @param faceUrl
     */
    public void updateFaceUrl(String faceUrl) {
        // Only the avatar URL key changes.
        PreferencesHelper.getInstance().putString(FaceUrl, faceUrl);
    }

    /**
     * 清空用户信息
     */
    public void clearUserInfo() {
        // Blanks are written instead of removing the keys, which matches the defaults getUserInfo
        // falls back to.
        PreferencesHelper.getInstance().putString(Phone, "");
        PreferencesHelper.getInstance().putString(NickName, "");
        PreferencesHelper.getInstance().putInt(Sex, 0);
        PreferencesHelper.getInstance().putFloat(GoldValue, 0f);
        PreferencesHelper.getInstance().putString(Email, "");
        PreferencesHelper.getInstance().putString(Sign, "");
        PreferencesHelper.getInstance().putString(FaceUrl, "");
        PreferencesHelper.getInstance().putString(QQ, "");
        PreferencesHelper.getInstance().putString(Account, "");
    }
}
