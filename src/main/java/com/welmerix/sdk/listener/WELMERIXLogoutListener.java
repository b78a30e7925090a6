package com.welmerix.sdk.listener;

/**
 * Told when the user is logged out, by WELMERIX.logout or inside the SDK's screens.
 */
public interface WELMERIXLogoutListener {
    /**
     * Takes no arguments, so a logout carries no user and no reason.
     */
    void onLogout();
}
