/*
 * Reads a string resource by id, and treats 0, as returned by ResUtil for an unknown name, as "".
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

public class ResourceUtil {

	/** 取字符串资源; id 为 0 (名称不存在) 时返回 "" */
	public static String getStringFromRes(Context context, int id) {
		// Checked before lookup because getString with id 0 would throw.
		if (context == null || id == 0) {
			return "";
		}
		return context.getResources().getString(id);
	}
}
