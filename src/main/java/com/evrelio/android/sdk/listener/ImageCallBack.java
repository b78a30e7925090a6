package com.evrelio.android.sdk.listener;

/**
 * Result of downloading one named SDK image: the saved file's full path and the image's name, or the name of the
 * image that failed.
 */
public interface ImageCallBack {
    void onSuccess(String path, String name);

    void onFailed(String name);
}
