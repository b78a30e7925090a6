package com.welmerix.sdk.utils;

import com.google.gson.Gson;

public class JSONUtils {

    /**
     * JSON text of the object; null gives "".
     */
    public static String toJSONString(Object object) {
        // The "" returned here is not valid JSON if parsed back.
        if (object == null) {
            return "";
        }
        return new Gson().toJson(object);
    }
}
