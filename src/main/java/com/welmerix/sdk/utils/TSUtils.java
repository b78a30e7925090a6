package com.welmerix.sdk.utils;

public class TSUtils {

    /**
     * null becomes "", so every request field is sent.
     */
    public static String judgeNull(String value) {
        // An empty string and a null input send the same value.
        return value == null ? "" : value;
    }
}
