package com.evrelio.android.sdk;

/**
 * SDK运行时标识
 */
public class EvrelioConstants {
    /**
     * 已下载服务器下发的SDK图标(SDKLogo/SDKIcon/SDKMenuIcon)，界面使用下载的图片
     */
    public static boolean changeIcon = false;
}
