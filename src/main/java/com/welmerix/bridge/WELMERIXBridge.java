package com.welmerix.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.model.TSUserInfo;

import java.util.Map;

/**
 * Contract a host uses to drive the SDK without depending on WELMERIX directly; results come back
 * through the callback given to setCallback.
 */
public interface WELMERIXBridge {

    void applicationOnCreate(Context context);

    /**
     * The params map is untyped, so any keys and value types it expects are not checked by the
     * compiler.
     */
    void init(Activity activity, String productCode, String productKey, Map params);
    void setCallback(WELMERIXBridgeCallback callback);
    void login();
    void switchAccount();
    void logout();
    void report(TSRoleInfo roleInfo);
    void pay(TSOrderInfo orderInfo, String callbackInfo);
    void recharge();
    void exit();

    TSUserInfo getUserInfo();
    String getSdkVersion();
    String getSdkBuild();

    void setDebug(boolean isDebug);

    // 设置屏幕方向
    //  WELMERIXBridgeConstants.SCREEN_ORIENTATION_PORTRAIT : 竖屏
    //  WELMERIXBridgeConstants.SCREEN_ORIENTATION_LANDSCAPE : 横屏
    //  WELMERIXBridgeConstants.SCREEN_ORIENTATION_SENSOR_PORTRAIT : 竖屏 (sensor)
    //  WELMERIXBridgeConstants.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : 横屏 (sensor)
    void setScreenOrientation(int screenOrientation);

    // 悬浮按钮
    void setAutoToolbar(boolean isAuto);
    /**
     * Showing or hiding the floating button by hand; how this combines with setAutoToolbar is up
     * to the implementation.
     */
    void showToolbar();
    void hideToolbar();

    // activity lifecycle
    void onCreate(Activity activity);
    void onStart(Activity activity);
    void onRestart(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onStop(Activity activity);
    void onDestroy(Activity activity);
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    /**
     * Returns whether the back press was consumed; the host should skip its own handling when
     * true.
     */
    boolean onBackPressed(Activity activity);
}
