/*
 * Resolves resource names of a given type to ids in the running app's package via getIdentifier.
 * getIdentifier returns 0 when no resource of that name and type exists.
 */
package com.obvifen.service;

import android.content.Context;

/**
 * Looks the service's resources up by name in the app's own package.
 */
class QdResUtil {

	static int getLayoutId(Context context, String name) {
		return getResId(context, name, "layout");
	}

	static int getId(Context context, String name) {
		return getResId(context, name, "id");
	}

	static int getAnimId(Context context, String name) {
		return getResId(context, name, "anim");
	}

	static int getStyleId(Context context, String name) {
		return getResId(context, name, "style");
	}

	private static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
