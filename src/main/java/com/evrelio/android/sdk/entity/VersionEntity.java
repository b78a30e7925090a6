/*
 * Read-only update notice: an integer update mode plus a title, body text and a download address
 * for the new package.
 */
package com.evrelio.android.sdk.entity;

/**
 * 版本更新信息，Forceupdate: 0推荐更新，1强制更新
 */
public class VersionEntity {
    private int Forceupdate;
    private String Title;
    private String Content;
    private String Url;

    public int getForceupdate() {
        return Forceupdate;
    }

    public String getTitle() {
        return Title;
    }

    public String getContent() {
        return Content;
    }

    public String getUrl() {
        return Url;
    }
}
