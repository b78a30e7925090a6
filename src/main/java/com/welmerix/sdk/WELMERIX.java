/*
 * Static entry point for the SDK. Each public call fetches the SDKHandler singleton through
 * getInstance and passes its arguments on unchanged, so all state and behaviour live in the
 * handler and this class holds only constants. Results come back through the listener objects
 * passed to init, login, switchAccount, report and pay. Logout is the exception: it takes no
 * listener, and listeners for it are attached separately. The lifecycle methods relay the host
 * Activity's callbacks, and the private constructor keeps the class from being instantiated.
 */
package com.welmerix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXLoginListener;
import com.welmerix.sdk.listener.WELMERIXLogoutListener;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;
import com.welmerix.sdk.listener.WELMERIXSwitchAccountListener;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;

public final class WELMERIX {

    /**
     * Holds the class's simple name, "WELMERIX", so renaming the class changes this value.
     */
    public static final String TAG = WELMERIX.class.getSimpleName();

    // BEGIN Constants Settings
    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    /**
     * Orientation codes for setScreenOrientation. The bridge layer reuses 1 and 2 and adds 3 and
     * 4, which this class has no names for.
     */
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 2;
    // END Constants Settings

    private WELMERIX() {
    }

    /**
     * logout() accepts no listener of its own, so this add/remove pair is the only way this class
     * offers to attach one to logouts.
     */
    public static void addLogoutListener(WELMERIXLogoutListener logoutListener) {
        SDKHandler.getInstance().addLogoutListener(logoutListener);
    }

    public static void removeLogoutListener(WELMERIXLogoutListener logoutListener) {
        SDKHandler.getInstance().removeLogoutListener(logoutListener);
    }

    public static void init(Activity activity, String productCode, String productKey, String gameKey,
                            WELMERIXInitListener initListener) {
        // gameKey is passed on together with the product code and key. What happens on null or
        // empty values is decided by the handler, not here.
        SDKHandler.getInstance().init(activity, productCode, productKey, gameKey, initListener);
    }

    public static void login(Activity activity, WELMERIXLoginListener loginListener) {
        SDKHandler.getInstance().login(activity, loginListener);
    }

    public static void logout() {
        SDKHandler.getInstance().logout();
    }

    public static void switchAccount(WELMERIXSwitchAccountListener accountListener) {
        SDKHandler.getInstance().switchAccount(accountListener);
    }

    public static void report(TSRoleInfo roleInfo, WELMERIXReportListener reportListener) {
        SDKHandler.getInstance().report(roleInfo, reportListener);
    }

    public static void pay(TSOrderInfo orderInfo, WELMERIXPayListener payListener) {
        SDKHandler.getInstance().pay(orderInfo, payListener);
    }

    public static void recharge() {
        SDKHandler.getInstance().recharge();
    }

    public static void exit() {
        SDKHandler.getInstance().exit();
    }

    public static void setDebug(boolean isDebug) {
        SDKHandler.getInstance().setDebug(isDebug);
    }

    // 设置屏幕方向
    //  WELMERIX.SCREEN_ORIENTATION_PORTRAIT : 竖屏
    //  WELMERIX.SCREEN_ORIENTATION_LANDSCAPE : 横屏
    public static void setScreenOrientation(int screenOrientation) {
        // No range check happens here: any int, including the bridge's 3 and 4, reaches the
        // handler unchanged.
        SDKHandler.getInstance().setScreenOrientation(screenOrientation);
    }

    public static void setAutoToolbar(boolean isAuto) {
        SDKHandler.getInstance().setAutoToolbar(isAuto);
    }

    public static void showToolbar() {
        SDKHandler.getInstance().showToolbar();
    }

    public static void hideToolbar() {
        SDKHandler.getInstance().hideToolbar();
    }

    public static void showMenu() {}
    public static void hideMenu() {}

    // activity lifecycle
    public static void onCreate(Activity activity) {
        SDKHandler.getInstance().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        SDKHandler.getInstance().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        SDKHandler.getInstance().onRestart(activity);
    }

    public static void onPause(Activity activity) {
        SDKHandler.getInstance().onPause(activity);
    }

    public static void onResume(Activity activity) {
        SDKHandler.getInstance().onResume(activity);
    }

    public static void onStop(Activity activity) {
        SDKHandler.getInstance().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        SDKHandler.getInstance().onDestroy(activity);
    }

    public static void onNewIntent(Intent intent) {
        SDKHandler.getInstance().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        SDKHandler.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static boolean onBackPressed(Activity activity) {
        // The handler's boolean is returned as-is for the host to act on.
        return SDKHandler.getInstance().onBackPressed(activity);
    }
}
