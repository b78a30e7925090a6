package com.obvifen.x3dgame.lib;

import org.json.JSONArray;

/**
 * Sends the platform's login and logout results to the game's scripts.
 */
public class PlatformHelper {

    /**
     * Login result: the state (1 logged in) and the login's fields as a key, value, key, value list.
     */
    public static void loginResult(int state, String userId, String userName, String token, String[] keyValues) {
        JSONArray list = new JSONArray();
        list.put(String.valueOf(state));
        // With null keyValues, only the state is sent.
        if (keyValues != null) {
            for (String entry : keyValues) {
                list.put(entry);
            }
        }
        // The list is the state as text followed by keyValues in order, e.g. ["1","uid","42"].
        // userId, userName and token are not added.
        PlatformInterfaceManager.Instance().CallScriptFunc("loginResult", list.toString());
    }

    public static void logoutCallback() {
        PlatformInterfaceManager.Instance().CallScriptFunc("logoutCallback", "");
    }
}
