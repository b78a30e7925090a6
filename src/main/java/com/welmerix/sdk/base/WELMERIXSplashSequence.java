/*
 * Plays the added splashes one at a time in insertion order. Each starts only when the previous
 * one calls its listener, and the outer listener is called after the last one.
 */
package com.welmerix.sdk.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class WELMERIXSplashSequence {

    private List<WELMERIXSplash> list = new ArrayList<>();

    public void addSplash(WELMERIXSplash splash) {
        list.add(splash);
    }

    public void play(final Activity activity, final WELMERIXSplashListener listener) {
        play(activity, listener, 0);
    }

    private void play(final Activity activity, final WELMERIXSplashListener listener, final int index) {
        // This also covers an empty list: the listener fires at once.
        if (index >= list.size()) {
            listener.onFinish();
            return;
        }

        WELMERIXSplash splash = list.get(index);
        splash.play(activity, new WELMERIXSplashListener() {
            @Override
            public void onFinish() {
                // A splash that never calls onFinish stops the chain here.
                play(activity, listener, index + 1);
            }
        });
    }
}
