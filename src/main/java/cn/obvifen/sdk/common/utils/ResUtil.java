/*
 * Finds resource ids by name and type in the app's own package, so SDK layouts, ids, strings and
 * styles are found without a generated R class. Callers must handle the 0 that comes back for an
 * unknown name.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

/**
 * 按名称查找资源 id, 名称不存在时返回 0
 */
public class ResUtil {

	private static int getResId(Context context, String name, String type) {
		// A null context or name also gives 0, the same as a name that is not found.
		if (context == null || name == null) {
			return 0;
		}
		// getIdentifier returns 0 when nothing matches. Passing 0 to setContentView or
		// findViewById then fails or yields null at the caller.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	public static int getStringId(Context context, String name) {
		return getResId(context, name, "string");
	}

	public static int getDrawableId(Context context, String name) {
		return getResId(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return getResId(context, name, "anim");
	}

	public static int getStyleId(Context context, String name) {
		return getResId(context, name, "style");
	}
}
