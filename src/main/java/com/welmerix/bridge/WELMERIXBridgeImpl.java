/*
 * Adapts the WELMERIX facade to the WELMERIXBridge interface for a host that hands over its
 * activity and a params map. Most methods pass straight through. init, login, switchAccount and
 * pay wrap the facade's listeners so that their successes reach the one WELMERIXBridgeCallback
 * held in mCallback. Failures of init, login and report are only written to the log. The activity
 * saved by init or onCreate is the one login passes on, so one of them has to run before login.
 * setCallback may come at any point, but results that arrive while no callback is set are lost.
 */
package com.welmerix.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.welmerix.sdk.WELMERIX;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.handler.SDKHandler;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXLoginListener;
import com.welmerix.sdk.listener.WELMERIXLogoutListener;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;
import com.welmerix.sdk.listener.WELMERIXSwitchAccountListener;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.model.TSUserInfo;

import java.util.Map;

/**
 * WELMERIXBridge over the WELMERIX facade: each call is forwarded, and the results reach the
 * callback given to setCallback. A pay that fails before the pay centre opens is reported as
 * cancelled, the callback having no failure of its own.
 */
public class WELMERIXBridgeImpl implements WELMERIXBridge {

    private static final String TAG = "WELMERIXBridge";

    /** Key of the game key in init's params map. */
    public static final String PARAM_GAME_KEY = "gameKey";

    /**
     * Set by init and by onCreate. login passes it to the facade, so it is null there if neither
     * has run.
     */
    private Activity mActivity;
    /**
     * Null until setCallback runs. Every listener checks it, so an event that arrives earlier is
     * not delivered.
     */
    private WELMERIXBridgeCallback mCallback;

    /**
     * Kept as one object in a field, so a second init registers the same listener again rather
     * than a new one.
     */
    private final WELMERIXLogoutListener mLogoutListener = new WELMERIXLogoutListener() {
        @Override
        public void onLogout() {
            if (mCallback != null) {
                mCallback.onLogoutFinished();
            }
        }
    };

    /**
     * Shared by login and switchAccount, so an account chosen through either path reaches
     * onLoginFinished. A failure on either path stops at the log.
     */
    private final WELMERIXLoginListener mLoginListener = new WELMERIXLoginListener() {
        @Override
        public void onSuccess(TSUserInfo userInfo) {
            if (mCallback != null) {
                mCallback.onLoginFinished(userInfo);
            }
        }

        @Override
        public void onFailed(String message) {
            Log.w(TAG, "login failed: " + message);
        }
    };

    @Override
    public void applicationOnCreate(Context context) {
        // EvrelioApplication, the manifest's Application, already holds the context the SDK uses.
    }

    @Override
    public void init(Activity activity, String productCode, String productKey, Map params) {
        mActivity = activity;
        // A null map or a missing key gives a null game key. Any other value is turned into text,
        // so an Integer 42 becomes "42".
        Object gameKey = params == null ? null : params.get(PARAM_GAME_KEY);
        WELMERIX.addLogoutListener(mLogoutListener);
        WELMERIX.init(activity, productCode, productKey, gameKey == null ? null : String.valueOf(gameKey),
                new WELMERIXInitListener() {
                    @Override
                    public void onSuccess() {
                        if (mCallback != null) {
                            mCallback.onInitFinished();
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        // An init failure never reaches the callback, so the host only ever hears
                        // of success.
                        Log.w(TAG, "init failed: " + message);
                    }
                });
    }

    @Override
    public void setCallback(WELMERIXBridgeCallback callback) {
        mCallback = callback;
    }

    @Override
    public void login() {
        WELMERIX.login(mActivity, mLoginListener);
    }

    @Override
    public void switchAccount() {
        // Both results are relayed into mLoginListener, so to the host a switched account looks
        // exactly like a new login.
        WELMERIX.switchAccount(new WELMERIXSwitchAccountListener() {
            @Override
            public void onSuccess(TSUserInfo userInfo) {
                mLoginListener.onSuccess(userInfo);
            }

            @Override
            public void onFailed(String message) {
                mLoginListener.onFailed(message);
            }
        });
    }

    @Override
    public void logout() {
        WELMERIX.logout();
    }

    @Override
    public void report(TSRoleInfo roleInfo) {
        WELMERIX.report(roleInfo, new WELMERIXReportListener() {
            // A successful report needs no action, and the host is told nothing either way.
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message) {
                Log.w(TAG, "report failed: " + message);
            }
        });
    }

    @Override
    public void pay(TSOrderInfo orderInfo, final String callbackInfo) {
        // callbackInfo is not sent with the order. The closure holds it and hands it back on
        // success or cancel, so the host can match each result to its request.
        WELMERIX.pay(orderInfo, new WELMERIXPayListener() {
            @Override
            public void onSuccess() {
                if (mCallback != null) {
                    // The channel id is a fixed constant, the same for every order.
                    mCallback.onPayFinished(WELMERIXConstants.EVRELIO_CHANNEL_ID, callbackInfo);
                }
            }

            @Override
            public void onCancel() {
                if (mCallback != null) {
                    mCallback.onPayCancel(callbackInfo);
                }
            }

            @Override
            public void onFailed(String message) {
                Log.w(TAG, "pay failed: " + message);
                // Calls this listener's own onCancel, which carries the null check on mCallback
                // and the same callbackInfo.
                onCancel();
            }
        });
    }

    @Override
    public void recharge() {
        WELMERIX.recharge();
    }

    @Override
    public void exit() {
        WELMERIX.exit();
    }

    @Override
    public TSUserInfo getUserInfo() {
        // Read straight from the handler singleton. It is null before a login has been accepted
        // and again after a logout.
        return SDKHandler.getInstance().getUserInfo();
    }

    @Override
    public String getSdkVersion() {
        return WELMERIXConstants.WelmeRixVerNo;
    }

    @Override
    public String getSdkBuild() {
        // The build number is numeric in the constants and is returned as its decimal text.
        return String.valueOf(WELMERIXConstants.WelmeRixVer);
    }

    @Override
    public void setDebug(boolean isDebug) {
        WELMERIX.setDebug(isDebug);
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        WELMERIX.setScreenOrientation(screenOrientation);
    }

    @Override
    public void setAutoToolbar(boolean isAuto) {
        WELMERIX.setAutoToolbar(isAuto);
    }

    @Override
    public void showToolbar() {
        WELMERIX.showToolbar();
    }

    @Override
    public void hideToolbar() {
        WELMERIX.hideToolbar();
    }

    @Override
    public void onCreate(Activity activity) {
        // Keeps the newest activity, so a later login opens on it rather than on the one given to
        // init.
        mActivity = activity;
        WELMERIX.onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        WELMERIX.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        WELMERIX.onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        WELMERIX.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        WELMERIX.onPause(activity);
    }

    @Override
    public void onStop(Activity activity) {
        WELMERIX.onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        WELMERIX.onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        WELMERIX.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        WELMERIX.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed(Activity activity) {
        return WELMERIX.onBackPressed(activity);
    }
}
