package com.evrelio.android.sdk.listener;

/**
 * 图片下载结果: path为保存后的完整文件路径，key为下载时给定的名称
 */
public interface ImageCallBack {
    void onSuccess(String path, String key);

    void onFailed(String key);
}
