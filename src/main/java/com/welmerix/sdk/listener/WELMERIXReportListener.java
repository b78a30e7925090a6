/*
 * Callback pair that tells the caller whether the role report succeeded or why it failed.
 */
package com.welmerix.sdk.listener;

/**
 * Result of WELMERIX.report.
 */
public interface WELMERIXReportListener {
    void onSuccess();

    void onFailed(String message);
}
