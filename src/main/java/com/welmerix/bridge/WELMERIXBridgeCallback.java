/*
 * Callbacks through which a bridge reports init, login, logout, completed payment and cancelled
 * payment.
 */
package com.welmerix.bridge;

import com.welmerix.sdk.model.TSUserInfo;

public interface WELMERIXBridgeCallback {
    void onInitFinished();
    void onLoginFinished(TSUserInfo userInfo);
    void onLogoutFinished();
    void onPayFinished(String platform, String callbackInfo);
    void onPayCancel(String callbackInfo);
}
