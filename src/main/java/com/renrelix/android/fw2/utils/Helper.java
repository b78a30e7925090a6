package com.renrelix.android.fw2.utils;

import java.security.SecureRandom;
import java.util.Collection;
import java.util.Map;

/**
 * 常用判断与转换
 */
public class Helper {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    /**
     * 0视为空(如未登录时的用户ID)
     */
    public static boolean isEmpty(long value) {
        return value == 0;
    }

    public static boolean isNotEmpty(long value) {
        return !isEmpty(value);
    }

    public static int toInt(String str, int defValue) {
        if (isEmpty(str)) {
            return defValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    /**
     * 由字母和数字组成的随机字符串
     */
    public static String createRandomString(int length) {
        StringBuilder builder = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            builder.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return builder.toString();
    }
}
