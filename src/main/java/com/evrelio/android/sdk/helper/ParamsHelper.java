package com.evrelio.android.sdk.helper;

import android.os.Build;
import android.provider.Settings;

import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.EvrelioApplication;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.renrelix.android.fw2.utils.encrypt.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 请求参数的签名与拼装，以及请求头DeviceInfo(应用、渠道、设备与当前登录用户、角色信息)。
 * <p>
 * 参数串p: 键按不区分大小写排序后 "键=URL编码值" 以&连接，末尾加 "&Sign=签名"；
 * 签名: MD5(键按同样顺序 "键=原值" 以&连接 + AppKey)，32位小写。
 * 传入的Map不会被修改。
 */
public class ParamsHelper {

    public static final String SDK_VER_NO = "1.0.1";

    private static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.toLowerCase().compareTo(rhs.toLowerCase());
        }
    };

    private static List<String> sortedKeys(Map<String, String> map) {
        List<String> keys = new ArrayList<>(map.keySet());
        Collections.sort(keys, KEY_ORDER);
        return keys;
    }

    private static String valueOf(String value) {
        return value == null ? "" : value;
    }

    public static String getSignatureMD5(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (String key : sortedKeys(map)) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(valueOf(map.get(key)));
        }
        builder.append(valueOf(Evrelio.getInstance().getAppKey()));
        return MD5.md5(builder.toString());
    }

    /**
     * 另一种签名: MD5(各值按Map自身顺序直接连接 + AppKey)
     */
    public static String getSignatureMD52(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            builder.append(valueOf(entry.getValue()));
        }
        builder.append(valueOf(Evrelio.getInstance().getAppKey()));
        return MD5.md5(builder.toString());
    }

    public static String getRequestParams(Map<String, String> map, String signature) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String key : sortedKeys(map)) {
            params.put(key, map.get(key));
        }
        params.put("Sign", signature);
        return toQueryString(params);
    }

    /**
     * 一行的URL编码串，可直接作为HTTP头或WebView的附加头
     */
    public static String getHttpHeader() {
        Evrelio evrelio = Evrelio.getInstance();
        Map<String, String> info = new LinkedHashMap<>();
        info.put("PID", evrelio.getPID());
        info.put("CHID", evrelio.getCHID());
        info.put("SignID", evrelio.getSignId());
        info.put("PromoteID", evrelio.getPromoteID());
        info.put("AppVer", evrelio.getAppVer());
        info.put("AppVerNo", evrelio.getAppVerNo());
        info.put("GameVer", String.valueOf(evrelio.getmGameVer()));
        info.put("GameVerNo", evrelio.getmGameVerNo());
        info.put("SdkVerNo", SDK_VER_NO);
        info.put("PackageName", evrelio.getPackageName());
        info.put("DeviceID", getDeviceId());
        info.put("DeviceModel", Build.MODEL);
        info.put("OSVer", Build.VERSION.RELEASE);
        info.put("UserID", String.valueOf(evrelio.getUserId()));
        info.put("UserToken", evrelio.getUserToken());
        info.put("RoleCode", evrelio.getRoleCode());
        info.put("RoleName", evrelio.getRoleName());
        info.put("AreaCode", evrelio.getAreaCode());
        info.put("AreaName", evrelio.getAreaName());
        return toQueryString(info);
    }

    /**
     * ANDROID_ID，取不到时用首次生成并保存的UUID
     */
    private static String getDeviceId() {
        String deviceId = Settings.Secure.getString(EvrelioApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (Helper.isEmpty(deviceId)) {
            deviceId = PreferencesHelper.getInstance().getString("DEVICE_ID");
            if (Helper.isEmpty(deviceId)) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                PreferencesHelper.getInstance().putString("DEVICE_ID", deviceId);
            }
        }
        return deviceId;
    }

    private static String toQueryString(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
