/*
 * Converts dip to pixels, rounded to nearest: 10 dip at density 1.5 gives 15.5, which truncates to
 * 15.
 */
package cn.obvifen.sdk.common.utils;

import android.content.Context;

public class DimensionUtil {

	public static int dip2px(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}
}
