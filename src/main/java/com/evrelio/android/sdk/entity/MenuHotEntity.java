/*
 * Holds six long values, Message, Rect, Pack, Article, Activity and Service, each 0 until set. It
 * has only getters and setters. Because the fields are long, values beyond 2,147,483,647 fit
 * without the overflow an int would suffer.
 */
package com.evrelio.android.sdk.entity;

public class MenuHotEntity {
    private long Message;
    private long Rect;
    private long Pack;
    private long Article;
    private long Activity;
    private long Service;

    public long getMessage() {
        return Message;
    }

    public void setMessage(long message) {
        Message = message;
    }

    public long getRect() {
        return Rect;
    }

    public void setRect(long rect) {
        Rect = rect;
    }

    public long getPack() {
        return Pack;
    }

    public void setPack(long pack) {
        Pack = pack;
    }

    public long getArticle() {
        return Article;
    }

    public void setArticle(long article) {
        Article = article;
    }

    public long getActivity() {
        return Activity;
    }

    public void setActivity(long activity) {
        Activity = activity;
    }

    public long getService() {
        return Service;
    }

    public void setService(long service) {
        Service = service;
    }
}
