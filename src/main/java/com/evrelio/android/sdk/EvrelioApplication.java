/*
 * At start-up records itself in a static field and then hands itself to AppHelper.init;
 * getInstance returns null until onCreate has run.
 */
package com.evrelio.android.sdk;

import android.app.Application;

import com.renrelix.android.fw2.utils.AppHelper;

/**
 * SDK的Application(清单中application的android:name)，保存应用实例供没有Context参数的帮助类使用
 */
public class EvrelioApplication extends Application {

    private static EvrelioApplication sInstance;

    public static EvrelioApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        AppHelper.init(this);
    }
}
