package com.welmerix.sdk.listener;

/**
 * Outcome of WELMERIX.pay: paid, pay centre closed without paying, or the order could not be made.
 */
public interface WELMERIXPayListener {
    void onSuccess();

    /**
     * Closed without paying. This is not a failure, so no message is given.
     */
    void onCancel();

    void onFailed(String message);
}
