package com.obvifen.service;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The values the service's pages are opened with: gameid, pid and ditchid from initCore, the role's fields
 * (uid, serverid, roleid, username, level, charge, vip) from the game, and the sign key the Qd SDK's init
 * keeps (shared preferences "qdz_sdk", "login_key").
 */
public class QdUserInfo {

	private static final Map<String, String> info = new HashMap<String, String>();
	private static Context mContext;

	static void setContext(Context context, String platformId, String ditchId) {
		// The application context is kept, so it outlives any activity.
		mContext = context.getApplicationContext();
		// gameid and pid both take platformId.
		input("gameid", platformId);
		input("pid", platformId);
		input("ditchid", ditchId);
	}

	public static void input(String key, String value) {
		synchronized (info) {
			info.put(key, value);
		}
	}

	/** The value kept under key, "" when there is none. */
	public static String output(String key) {
		String value;
		if ("key".equals(key)) {
			// The key is read from the preferences on every call. It is "" before setContext or
			// until the Qd SDK's init has stored it.
			value = mContext == null ? null : mContext.getSharedPreferences("qdz_sdk",
					Context.MODE_PRIVATE).getString("login_key", null);
		} else {
			synchronized (info) {
				value = info.get(key);
			}
		}
		return value == null ? "" : value;
	}

	/** The value kept under key, also put into map under name. */
	public static String output(Map<String, String> map, String key, String name) {
		String value = output(key);
		map.put(name, value);
		return value;
	}

	/** The value kept under key; map is left as it is (the sign key must not go into a URL). */
	public static String output(Map<String, String> map, String key) {
		return output(key);
	}
}
