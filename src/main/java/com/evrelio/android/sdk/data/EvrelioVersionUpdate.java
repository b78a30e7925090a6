/*
 * Builds the version update request from the app version and values cached in preferences. Both
 * constructors send V, VerUdate, NoticeUdate, NoticeUrl, UserCenterUrl and MenuUdate, and differ
 * only in where VerUdate comes from. The no-argument form prefers a stored VER_UPDATE, while the
 * boolean form always sends the current app version.
 */
package com.evrelio.android.sdk.data;

import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.Evrelio;

import java.util.HashMap;
import java.util.Map;

public class EvrelioVersionUpdate extends BaseApi {

    public EvrelioVersionUpdate() {
        super();
        mParamsMap.put("V", "1");
        String version = Evrelio.getInstance().getAppVer();
        long verCode = PreferencesHelper.getInstance().getLong("VER_UPDATE", 0);
        // A stored VER_UPDATE of 0, or none at all since 0 is the default, falls back to the app
        // version. A stored 42 is sent as "42".
        if (verCode == 0) {
            mParamsMap.put("VerUdate", String.valueOf(version));
        } else {
            mParamsMap.put("VerUdate",
                    String.valueOf(PreferencesHelper.getInstance().getLong("VER_UPDATE", 0)));
        }
        // Missing notice and menu values are sent as "0" and missing URLs as empty strings. The
        // spellings VerUdate, NoticeUdate, MenuUdate and the preference key MEMU_UPDATE are what
        // is actually read and sent, so changing one changes the key.
        mParamsMap.put("NoticeUdate",
                String.valueOf(PreferencesHelper.getInstance().getLong("NOTICE_UPDATE", 0)));
        mParamsMap.put("NoticeUrl", PreferencesHelper.getInstance().getString("NOTICE_URL", ""));
        mParamsMap.put("UserCenterUrl", PreferencesHelper.getInstance().getString("USER_CENTER_URL", ""));
        mParamsMap.put("MenuUdate",
                String.valueOf(PreferencesHelper.getInstance().getLong("MEMU_UPDATE", 0)));
    }

    public EvrelioVersionUpdate(boolean about) {
        super();
        mParamsMap.put("V", "1");
        String loginVersion = Evrelio.getInstance().getAppVer();
        // Here VerUdate is always the app version string, whatever VER_UPDATE holds.
        mParamsMap.put("VerUdate", String.valueOf(loginVersion));
        mParamsMap.put("NoticeUdate",
                String.valueOf(PreferencesHelper.getInstance().getLong("NOTICE_UPDATE", 0)));
        mParamsMap.put("NoticeUrl", PreferencesHelper.getInstance().getString("NOTICE_URL", ""));
        mParamsMap.put("UserCenterUrl", PreferencesHelper.getInstance().getString("USER_CENTER_URL", ""));
        mParamsMap.put("MenuUdate",
                String.valueOf(PreferencesHelper.getInstance().getLong("MEMU_UPDATE", 0)));

    }

    @Override
    public String getRequestUrl() {
        return "https://api.sdkhost.example/Version/Update";
    }

    @Override
    public Map<String, String> getRequestParams() {
        Map<String, String> mapParams = new HashMap<String, String>();
        mapParams.put("p", getParamsMapString());
        return mapParams;
    }
}
