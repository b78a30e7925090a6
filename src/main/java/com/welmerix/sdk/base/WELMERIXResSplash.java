/*
 * Splash step that shows a drawable resource. The constructor stores the id, and loadImage sets it
 * on the image view synchronously and reports success at once.
 */
package com.welmerix.sdk.base;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public class WELMERIXResSplash extends WELMERIXImageSplash {

    private int resourceId;

    public WELMERIXResSplash(View layout, ImageView imageView, int resourceId) {
        super(layout, imageView);

        this.resourceId = resourceId;
    }

    @Override
    void loadImage(Activity activity, ImageView imageView, LoadSplashCallback callback) {
        imageView.setImageResource(resourceId);
        callback.onLoadSuccess();
    }
}
