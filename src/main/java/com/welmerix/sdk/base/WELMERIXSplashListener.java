/*
 * Completion callback through which a splash or a sequence reports it has finished.
 */
package com.welmerix.sdk.base;

public interface WELMERIXSplashListener {
    void onFinish();
}
