package com.welmerix.sdk.base;

/**
 * Tells a splash whether its image could be loaded.
 */
public interface LoadSplashCallback {
    void onLoadSuccess();

    void onLoadFailed();
}
