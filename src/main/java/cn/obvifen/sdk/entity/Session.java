/*
 * Reports the current user as the first valid account stored in DBHelper's database.
 */
package cn.obvifen.sdk.entity;

import android.content.Context;

import cn.obvifen.sdk.login.utils.DBHelper;

import java.util.ArrayList;

/**
 * 当前用户: 最近一次登录 (本机保存的最新有效账号)
 */
public class Session {

	public static String getUserAccount(Context context) {
		ArrayList<DBHelper.SDK_ACCOUNT> accts = DBHelper.getInstance(context).getAllValidAccounts();
		// Index 0 is taken as the latest account. An empty list gives "".
		return accts.size() > 0 ? accts.get(0).user_name : "";
	}

	/** SDK 不在本机保存用户绑定的手机号, 因此总为 "" */
	public static String getMobilePhone(Context context) {
		return "";
	}
}
