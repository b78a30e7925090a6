/*
 * Shows a splash layout, has a subclass load the image into it, then hides the layout and calls
 * the listener. After a successful load the image stays up for SHOW_TIME_MS first; after a failed
 * load the layout is hidden at once.
 */
package com.welmerix.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

/**
 * Splash that shows an image for a while; subclasses say where the image comes from.
 */
public abstract class WELMERIXImageSplash implements WELMERIXSplash {

    /**
     * Time an image stays on screen after it loads, in milliseconds: 1500, so one and a half
     * seconds.
     */
    static final long SHOW_TIME_MS = 1500;

    private View layout;
    private ImageView imageView;

    public WELMERIXImageSplash(View layout, ImageView imageView) {
        this.layout = layout;
        this.imageView = imageView;
    }

    /**
     * An implementation has to call exactly one of the callback's methods. If it calls neither,
     * play never finishes and the layout stays visible.
     */
    abstract void loadImage(Activity activity, ImageView imageView, LoadSplashCallback callback);

    @Override
    public void play(Activity activity, final WELMERIXSplashListener listener) {
        layout.setVisibility(View.VISIBLE);
        loadImage(activity, imageView, new LoadSplashCallback() {
            @Override
            public void onLoadSuccess() {
                // Posted to the main looper, so the view change and onFinish run on the UI thread
                // whichever thread reported the load.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        layout.setVisibility(View.GONE);
                        listener.onFinish();
                    }
                }, SHOW_TIME_MS);
            }

            @Override
            public void onLoadFailed() {
                layout.setVisibility(View.GONE);
                listener.onFinish();
            }
        });
    }
}
