package com.welmerix.sdk.listener;

import com.welmerix.sdk.model.TSUserInfo;

/**
 * Result of WELMERIX.switchAccount: the account logged in after the switch.
 */
public interface WELMERIXSwitchAccountListener {
    /**
     * Gives the account now logged in, not the one before the switch.
     */
    void onSuccess(TSUserInfo userInfo);

    void onFailed(String message);
}
