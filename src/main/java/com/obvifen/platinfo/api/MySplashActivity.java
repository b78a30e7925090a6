/*
 * Splash screen with a white background. When the splash ends it reads the MAIN_ACTIVITY_NAME
 * meta-data entry from the app's manifest, loads that class by name, starts it and finishes
 * itself.
 */
package com.obvifen.platinfo.api;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;

import com.welmerix.sdk.base.WELMERIXSplashActivity;

/**
 * 闪屏结束后可以打开登陆等页面，这里直接启动游戏的主界面
 */
public class MySplashActivity extends WELMERIXSplashActivity {
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        try {
            ApplicationInfo info = this.getPackageManager().getApplicationInfo(
                    this.getPackageName(), PackageManager.GET_META_DATA);

            // Class.forName needs a fully qualified name; if either lookup throws, the exception
            // is only logged and the splash stays open.
            Intent intent = new Intent(this, Class.forName(info.metaData.getString("MAIN_ACTIVITY_NAME")));
            startActivity(intent);
            finish();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
