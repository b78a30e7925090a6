/*
 * A single splash step that signals completion through its listener.
 */
package com.welmerix.sdk.base;

import android.app.Activity;

public interface WELMERIXSplash {
    void play(Activity activity, WELMERIXSplashListener listener);
}
