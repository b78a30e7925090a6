package com.evrelio.android.sdk.utils;

import android.content.Context;

import com.evrelio.android.sdk.EvrelioApplication;

/**
 * 按名称查找应用资源
 */
public class ResUtils {

    private static int getId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static int getId(String name, String type) {
        return getId(EvrelioApplication.getInstance(), name, type);
    }

    /**
     * 控件id
     */
    public static int getIdentifier(String name) {
        return getId(name, "id");
    }

    public static int getLayoutId(String name) {
        return getId(name, "layout");
    }

    public static int getDrawableId(String name) {
        return getId(name, "drawable");
    }

    public static int getStyleId(String name) {
        return getId(name, "style");
    }

    /**
     * 颜色的资源id
     */
    public static int getColorId(String name) {
        return getId(name, "color");
    }

    /**
     * 颜色值
     */
    public static int getColor(Context context, String name) {
        return context.getResources().getColor(getId(context, name, "color"));
    }

    /**
     * 颜色值
     */
    public static int getColor(String name) {
        return getColor(EvrelioApplication.getInstance(), name);
    }

    public static String getString(String name, Object... formatArgs) {
        return getString(EvrelioApplication.getInstance(), name, formatArgs);
    }

    public static String getString(Context context, String name, Object... formatArgs) {
        int id = getId(context, name, "string");
        return formatArgs == null || formatArgs.length == 0
                ? context.getString(id) : context.getString(id, formatArgs);
    }
}
