/*
 * Builds Picasso image requests, loading a bundled gray header drawable instead when the URL is
 * empty or the file does not exist. The one-argument URL form passes that drawable id to the
 * placeholder overload, so both URL paths share a single empty check.
 */
package com.evrelio.android.sdk.helper;

import android.content.Context;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.renrelix.android.fw2.utils.Helper;
import com.evrelio.android.sdk.utils.ResUtils;

import java.io.File;

/**
 * 图片加载工具类
 */

public final class PicassoHelper {

    public static RequestCreator load(final Context context, final String imgUrl) {
        if (Helper.isEmpty(imgUrl)) {
            return load(context, ResUtils.getDrawableId("evrelio_ic_header_gray"), imgUrl);
        }
        return Picasso.with(context).load(imgUrl);
    }

    /**
     * Only an empty URL selects the drawable id; the caller finishes the returned request itself.
     */
    public static RequestCreator load(final Context context, final int placeDrawableId, final String imgUrl) {
        if (Helper.isEmpty(imgUrl)) {
            return Picasso.with(context).load(placeDrawableId);
        }
        return Picasso.with(context).load(imgUrl);
    }

    public static RequestCreator load(final Context context, final File file) {
        // file must be non-null, since exists() is called on it directly.
        if (!file.exists()) {
            return Picasso.with(context).load(ResUtils.getDrawableId("evrelio_ic_header_gray"));
        }
        return Picasso.with(context).load(file);
    }
}
