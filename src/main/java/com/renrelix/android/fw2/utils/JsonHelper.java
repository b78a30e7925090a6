package com.renrelix.android.fw2.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * JSON解析(gson)。空内容或格式错误时返回null
 */
public class JsonHelper {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Type type) {
        if (Helper.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            DebugLog.e("JsonHelper.fromJson: " + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
