/*
 * Callback pair that tells the caller whether initialization succeeded or why it failed.
 */
package com.welmerix.sdk.listener;

/**
 * Result of WELMERIX.init.
 */
public interface WELMERIXInitListener {
    void onSuccess();

    void onFailed(String message);
}
