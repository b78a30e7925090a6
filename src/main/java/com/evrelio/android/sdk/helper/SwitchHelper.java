/*
 * Opens EvrelioFrameActivity in one of several modes, chosen by the FRAME_TYPE_ constant placed in
 * the KEY_FRAME_TYPE extra. Every switch method first writes the CAN_TOUCH_OUTSIDE preference,
 * then starts the activity with FLAG_ACTIVITY_NEW_TASK. The web, user-center and pay-center modes
 * also add title, URL or order extras. Whatever reads these extras and the preference must use the
 * same key strings and value types that are written here.
 */
package com.evrelio.android.sdk.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.activity.EvrelioFrameActivity;
import com.evrelio.android.sdk.entity.GameOrderInfo;

/**
 * 控制界面切换的帮助类(如果新增类型,需按照这种方式来)
 */

public class SwitchHelper {
    /**
     * 通知
     **/
    public static final int FRAME_TYPE_NOTICE = 1;
    /**
     * 登陆
     **/
    public static final int FRAME_TYPE_LOGIN = 2;
    /**
     * 自动登陆
     **/
    public static final int FRAME_TYPE_LOGIN_AUTO = 4;
    /**
     * 主页面
     **/
    public static final int FRAME_TYPE_MAIN = 5;
    /**
     * 菜单页
     **/
    public static final int FRAME_TYPE_MENU_WEB = 6;
    /**
     * 用户中心
     **/
    public static final int FRAME_TYPE_USER_CENTER = 7;
    /**
     * 支付中心
     **/
    public static final int FRAME_TYPE_PAY_CENTER = 8;
    /**
     * 充值
     **/
    public static final int FRAME_TYPE_RECHARGE = 9;

    /**
     * 切换到通知页面
     **/
    public static void switchToNotice(Context context) {
        // The flag is written before the activity is started, so it already holds false when the
        // notice screen comes up.
        PreferencesHelper.getInstance().putBoolean("CAN_TOUCH_OUTSIDE", false);
        Intent intent = new Intent(context, EvrelioFrameActivity.class);
        // NEW_TASK lets startActivity succeed when context is not an Activity, such as an
        // application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_FRAME_TYPE", SwitchHelper.FRAME_TYPE_NOTICE);
        context.startActivity(intent);
    }

    /**
     * 切换到登录页面
     **/
    public static void switchToLogin(Context context) {
        // Login writes false, like every mode except main.
        PreferencesHelper.getInstance().putBoolean("CAN_TOUCH_OUTSIDE", false);
        Intent intent = new Intent(context, EvrelioFrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_FRAME_TYPE", SwitchHelper.FRAME_TYPE_LOGIN);
        context.startActivity(intent);
    }

    /**
     * 切换到自动登录页面
     **/
    public static void switchToLoginAuto(Context context) {
        // Auto-login uses the same false flag and differs from login only in its frame type.
        PreferencesHelper.getInstance().putBoolean("CAN_TOUCH_OUTSIDE", false);
        Intent intent = new Intent(context, EvrelioFrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_FRAME_TYPE", SwitchHelper.FRAME_TYPE_LOGIN_AUTO);
        context.startActivity(intent);
    }

    /**
     * 切换到主页
     *
     * @param context
     */
    public static void switchToMain(Context context) {
        // Main is the only mode that sets CAN_TOUCH_OUTSIDE to true.
        PreferencesHelper.getInstance().putBoolean("CAN_TOUCH_OUTSIDE", true);
        Intent intent = new Intent(context, EvrelioFrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_FRAME_TYPE", SwitchHelper.FRAME_TYPE_MAIN);
        context.startActivity(intent);
    }

    /**
     * 切换到WEB页面
     **/
    public static void switchToMenuWeb(Context context, String title, String url, long realnameprocess) {
        PreferencesHelper.getInstance().putBoolean("CAN_TOUCH_OUTSIDE", false);
        Intent intent = new Intent(context, EvrelioFrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_FRAME_TYPE", SwitchHelper.FRAME_TYPE_MENU_WEB);
        intent.putExtra("KEY_WEB_TITLE", title);
        intent.putExtra("KEY_WEB_URL", url);
        // realnameprocess is stored as a long extra, so it must be read with getLongExtra; reading
        // it as an int returns the default instead.
        intent.putExtra("KEY_WEB_REALNAMEPROCESS", realnameprocess);
        context.startActivity(intent);
    }

    /**
     * 进入用户中心
     *
     * @param context
     */
    public static void switchToUserCentr(Context context, String title, String url) {
        // Same title and URL extras as the web menu, but with no realnameprocess extra.
        PreferencesHelper.getInstance().putBoolean("CAN_TOUCH_OUTSIDE", false);
        Intent intent = new Intent(context, EvrelioFrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_FRAME_TYPE", SwitchHelper.FRAME_TYPE_USER_CENTER);
        intent.putExtra("KEY_WEB_TITLE", title);
        intent.putExtra("KEY_WEB_URL", url);
        context.startActivity(intent);
    }

    /**
     * 进入充值
     */
    public static void switchToRecharge(Context context) {
        // Recharge passes no extra beyond its frame type.
        PreferencesHelper.getInstance().putBoolean("CAN_TOUCH_OUTSIDE", false);
        Intent intent = new Intent(context, EvrelioFrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_FRAME_TYPE", SwitchHelper.FRAME_TYPE_RECHARGE);
        context.startActivity(intent);
    }

    /**
     * 切换到支付中心
     *
     * @param context
     */
    public static void switchToPayCenter(Context context, GameOrderInfo gameOrderInfo) {
        //合法性校验
        if (Helper.isNull(gameOrderInfo)) {
            // Each failed check logs and returns before the preference write, so an invalid order
            // leaves CAN_TOUCH_OUTSIDE unchanged and starts nothing.
            Log.e("switchToPayCenter", "游戏订单不能为空");
            return;
        }
        String gameOrderNo = gameOrderInfo.getGameOrderNo();
        if (Helper.isEmpty(gameOrderNo)) {
            Log.e("switchToPayCenter", "游戏订单号不能为空");
            return;
        }
        // Zero or negative prices are rejected: 0.0 logs and returns, while 0.01 passes.
        if (gameOrderInfo.getTotalPrice() <= 0.0) {
            Log.e("switchToPayCenter", "请设置填写总价格");
            return;
        }

        PreferencesHelper.getInstance().putBoolean("CAN_TOUCH_OUTSIDE", false);
        Intent intent = new Intent(context, EvrelioFrameActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_FRAME_TYPE", SwitchHelper.FRAME_TYPE_PAY_CENTER);
        // putExtra accepts the order object only because GameOrderInfo is Serializable or
        // Parcelable.
        intent.putExtra("KEY_GAME_ORDER_INFO", gameOrderInfo);
        context.startActivity(intent);
    }
}
