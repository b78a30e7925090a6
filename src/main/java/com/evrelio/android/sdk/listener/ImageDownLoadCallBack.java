package com.evrelio.android.sdk.listener;

import java.io.File;

/**
 * 单张图片下载结果
 */
public interface ImageDownLoadCallBack {
    void onDownLoadSuccess(File file);

    void onDownLoadFailed();
}
