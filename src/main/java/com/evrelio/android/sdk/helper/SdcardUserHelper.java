/*
 * Keeps a list of remembered accounts in a file on external storage, saved as Gson JSON that is
 * encrypted with DES and Base64 under mUserKey. Each public operation starts by reading and
 * decrypting the whole file through getUserListForStorage, then changes the list in memory. The
 * changing operations write the whole list back re-encrypted. Nothing is cached between calls, so
 * each change is a full read, modify and write of the file.
 */
package com.evrelio.android.sdk.helper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.utils.EncryptHelper;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class SdcardUserHelper {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static SdcardUserHelper sInstance;
    /**
     * The same key is used to encrypt on every write and decrypt on every read, so files written
     * under one key can't be read back under another.
     */
    private String mUserKey = "ms87u5";

    public static SdcardUserHelper getInstance() {
        if (Helper.isNull(sInstance)) {
            sInstance = new SdcardUserHelper();
        }
        return sInstance;
    }

    /**
     * 更改自动登录状态
     *
     * @param userId
     * @param autoLogin
     */
    public void changeAutoLoginState(long userId, boolean autoLogin) {
        ArrayList<SdcardUserEntity> sdcardUserList = getUserListForStorage();
        if (Helper.isNotEmpty(sdcardUserList)) {
            for (SdcardUserEntity entity : sdcardUserList) {
                long userIdLocal = entity.getUserId();
                if (userIdLocal == userId) {
                    // This loop only edits a copy read from disk; only the save persists the
                    // change.
                    entity.setAutoLogin(autoLogin);
                    // saveUserListForStorage rereads the file and also stamps the entry's
                    // updatetime with the current time, so toggling auto-login moves that user to
                    // the front of getUserListOrderForUpdateTime.
                    saveUserListForStorage(entity);
                }
            }
        }
    }

    /**
     * 根据用户Id获取sdcardUser
     *
     * @param userId
     */
    public SdcardUserEntity getSdcardUserEntity(long userId) {
        // Linear scan by userId that returns the first match, or null when the list is empty or no
        // id matches.
        ArrayList<SdcardUserEntity> sdcardUserList = getUserListForStorage();
        SdcardUserEntity mySdcardUserEntity = null;
        if (Helper.isNotEmpty(sdcardUserList)) {
            for (SdcardUserEntity entity : sdcardUserList) {
                long userIdLocal = entity.getUserId();
                if (userIdLocal == userId) {
                    mySdcardUserEntity = entity;
                    break;
                }
            }
            return mySdcardUserEntity;
        } else {
            return null;
        }
    }

    /**
     * 获取排序过的User列表
     *
     * @return
     */
    public ArrayList<SdcardUserEntity> getUserListOrderForUpdateTime() {
        ArrayList<SdcardUserEntity> sdcardUserList = getUserListForStorage();
        if (Helper.isNotEmpty(sdcardUserList)) {
            // Sorts with the newest updatetime first; an empty list is returned as it is.
            Collections.sort(sdcardUserList, new SortByUpdateTime());
        }
        return sdcardUserList;
    }

    /**
     * 获取存储在本地的用户列表
     *
     * @return
     */
    public ArrayList<SdcardUserEntity> getUserListForStorage() {
        String userListStr = FileUtils.readContent(FileUtils.getSdcardUserPath());
        //解密
        String decryptStr = EncryptHelper.decryptByDESWithBase64(userListStr, mUserKey);

        // The anonymous TypeToken subclass captures ArrayList<SdcardUserEntity> as a generic Type
        // so the elements are built as entities.
        ArrayList<SdcardUserEntity> sdcardUserList = JsonHelper.fromJson(decryptStr, new TypeToken<ArrayList<SdcardUserEntity>>() {
        }.getType());
        // A null parse result becomes an empty list, so callers never receive null from this
        // method.
        if (Helper.isNull(sdcardUserList)) {
            sdcardUserList = new ArrayList<>();
        }

        return sdcardUserList;
    }

    /**
     * 删除用户
     */
    public void deleteSdcardUser(SdcardUserEntity sdcardUserEntity) {
        ArrayList<SdcardUserEntity> localUserList = getUserListForStorage();
        // Users are matched by the getUser value, not by userId, and only the first match is
        // removed.
        if (Helper.isNotNull(sdcardUserEntity) && Helper.isNotEmpty(localUserList)) {
            for (SdcardUserEntity entity : localUserList) {
                String user = entity.getUser();
                if (user.equals(sdcardUserEntity.getUser())) {
                    localUserList.remove(entity);
                    // Breaking right after remove ends the for-each before its iterator advances
                    // again, which would otherwise throw ConcurrentModificationException.
                    break;
                }
            }
        }

        // The list is written back even when nothing was removed or the argument is null, which
        // rewrites the current contents.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(localUserList);
        //加密
        String encryptStr = EncryptHelper.encryptByDesWithBase64(jsonStr, mUserKey);

        try {
            File userFile = new File(FileUtils.getSdcardUserPath());
            // writeContent2File takes a directory ending in a separator plus a file name, so the
            // stored path is split into its parent and name.
            FileUtils.writeContent2File(encryptStr, userFile.getParent() + File.separator, userFile.getName());
        } catch (IOException e) {
            // A write failure is only printed; the method returns normally and the file keeps
            // whatever it held before.
            e.printStackTrace();
        }
    }

    /**
     * 把用户列表写入本地
     *
     * @param sdcardUserEntity
     */
    public void saveUserListForStorage(SdcardUserEntity sdcardUserEntity) {
        ArrayList<SdcardUserEntity> localUserList = getUserListForStorage();
        // With no stored users, the entity is written as a one-element list and its own updatetime
        // is kept as given.
        if (Helper.isEmpty(localUserList)) {
            ArrayList<SdcardUserEntity> dataList = new ArrayList<SdcardUserEntity>();
            dataList.add(sdcardUserEntity);

            Gson gson = new Gson();
            String jsonStr = gson.toJson(dataList);
            //加密
            String encryptStr = EncryptHelper.encryptByDesWithBase64(jsonStr, mUserKey);

            try {
                File userFile = new File(FileUtils.getSdcardUserPath());
                FileUtils.writeContent2File(encryptStr, userFile.getParent() + File.separator, userFile.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            boolean myUserIsAdd = false;
            // Every entry with the same userId gets the current time, the new password and the
            // auto-login flag; other fields such as the user name keep their stored values.
            for (SdcardUserEntity entity : localUserList) {
                long localUserId = entity.getUserId();
                if (localUserId == sdcardUserEntity.getUserId()) {
                    myUserIsAdd = true;
                    entity.setUpdatetime(new Date().getTime());
                    //替换新密码
                    entity.setPasswd(sdcardUserEntity.getPasswd());
                    entity.setAutoLogin(sdcardUserEntity.isAutoLogin());
                }
            }
            // An unknown id is appended unchanged, so its updatetime is whatever the caller set.
            if (!myUserIsAdd) {
                localUserList.add(sdcardUserEntity);
            }

            Gson gson = new Gson();
            String jsonStr = gson.toJson(localUserList);
            //加密
            String encryptStr = EncryptHelper.encryptByDesWithBase64(jsonStr, mUserKey);

            try {
                File userFile = new File(FileUtils.getSdcardUserPath());
                FileUtils.writeContent2File(encryptStr, userFile.getParent() + File.separator, userFile.getName());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    class SortByUpdateTime implements Comparator<SdcardUserEntity> {
        @Override
        public int compare(SdcardUserEntity lhs, SdcardUserEntity rhs) {
            long updatetime_l = lhs.getUpdatetime();
            long updatetime_r = rhs.getUpdatetime();
            if (updatetime_l == updatetime_r) {
                return 0;
            } else {
                // Orders by descending time: updatetime 200 against 100 returns -1, which puts 200
                // first. Comparing directly avoids casting a long difference to an int.
                return updatetime_l > updatetime_r ? -1 : 1;
            }
        }
    }
}
