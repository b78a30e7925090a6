package com.evrelio.android.sdk.listener;

import java.io.File;

/**
 * Result of one image download: the downloaded file, or a failure.
 */
public interface ImageDownLoadCallBack {
    void onDownLoadSuccess(File file);

    void onDownLoadFailed();
}
