package com.welmerix.sdk.listener;

import com.welmerix.sdk.model.TSUserInfo;

/**
 * Result of WELMERIX.login; also hears the login made on the login screen that opens after a logout.
 */
public interface WELMERIXLoginListener {
    /**
     * May also fire after a logout, from the SDK's own login screen.
     */
    void onSuccess(TSUserInfo userInfo);

    void onFailed(String message);
}
