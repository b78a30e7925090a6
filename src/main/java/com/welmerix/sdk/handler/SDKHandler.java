/*
 * Singleton between the WELMERIX calls and the Evrelio SDK. Most flows run in two stages: Evrelio
 * ends a step with a code, then a DataRequestCreator request goes to the welmerix server before
 * the game is told. The device start follows init, the login info follows login, the role follows
 * the area push, and order creation comes before the pay centre opens. Listener fields hold the
 * game's listener for the flow in progress; a pending switch takes login results ahead of the
 * login listener, and the pay listener is dropped once the pay centre reports. init has to run
 * first, because ParamsHelper reads the product code and game key it stores.
 */
package com.welmerix.sdk.handler;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.evrelio.android.sdk.Evrelio;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.listener.OnProcessListener;
import com.evrelio.android.sdk.utils.DecimalUtils;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.helper.ResponseListener;
import com.renrelix.android.fw2.utils.DebugLog;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.welmerix.bridge.WELMERIXBridgeConstants;
import com.welmerix.sdk.WELMERIX;
import com.welmerix.sdk.WELMERIXConstants;
import com.welmerix.sdk.data.DataRequestCreator;
import com.welmerix.sdk.data.WELMERIXGameRoleInfo;
import com.welmerix.sdk.data.WELMERIXLoginInfo;
import com.welmerix.sdk.data.WELMERIXOrderInfo;
import com.welmerix.sdk.data.WELMERIXPushStartDevice;
import com.welmerix.sdk.listener.WELMERIXInitListener;
import com.welmerix.sdk.listener.WELMERIXLoginListener;
import com.welmerix.sdk.listener.WELMERIXLogoutListener;
import com.welmerix.sdk.listener.WELMERIXPayListener;
import com.welmerix.sdk.listener.WELMERIXReportListener;
import com.welmerix.sdk.listener.WELMERIXSwitchAccountListener;
import com.welmerix.sdk.model.TSOrderInfo;
import com.welmerix.sdk.model.TSRoleInfo;
import com.welmerix.sdk.model.TSUserInfo;
import com.welmerix.sdk.utils.TSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What WELMERIX forwards to: drives Evrelio (its screens answer through broadcast codes) and tells
 * the welmerix server about the start, the login, the role and each order.
 * Evrelio keeps only the first listener per broadcast action, so one stable OnProcessListener per
 * action dispatches to the game's current listener.
 */
public class SDKHandler {

    /**
     * Created by the first getInstance and then kept in this static field.
     */
    private static SDKHandler sInstance;

    private Activity mActivity;
    private String mProductCode;
    /**
     * ParamsHelper appends this key to every request signature. It is null until init.
     */
    private String mGameKey;
    /**
     * Set only through setAutoToolbar. It is checked after each accepted login and on each
     * onResume.
     */
    private boolean mAutoToolbar;
    /**
     * True once startFloatView has run. Logout and exit reset it, so the next show starts the view
     * again rather than only unhiding it.
     */
    private boolean mToolbarStarted;
    /** Evrelio's init may end more than once (a notice and a recommended update each end it): the first end counts. */
    private boolean mInitEnded;
    /**
     * Non-null only from an accepted server login report until the next logout. onResume uses it
     * to decide whether the toolbar may show.
     */
    private TSUserInfo mUserInfo;

    /**
     * The game's init listener. It also receives a refusal of the server's start confirmation.
     */
    private WELMERIXInitListener mInitListener;
    private WELMERIXLoginListener mLoginListener;
    /**
     * Set only by switchAccount and cleared as soon as a login result is handed to it, so non-null
     * means a switch is in progress.
     */
    private WELMERIXSwitchAccountListener mSwitchAccountListener;
    /**
     * Listener of the order whose pay centre is open. Each new order replaces it, and it is
     * cleared before its result goes out.
     */
    private WELMERIXPayListener mPayListener;
    /**
     * Listeners are told in the order they were added. add ignores null and any listener already
     * present.
     */
    private final List<WELMERIXLogoutListener> mLogoutListeners = new ArrayList<>();

    public static SDKHandler getInstance() {
        if (sInstance == null) {
            sInstance = new SDKHandler();
        }
        return sInstance;
    }

    public String getProductCode() {
        return mProductCode;
    }

    public String getGameKey() {
        return mGameKey;
    }

    public TSUserInfo getUserInfo() {
        return mUserInfo;
    }

    public void addLogoutListener(WELMERIXLogoutListener logoutListener) {
        if (logoutListener != null && !mLogoutListeners.contains(logoutListener)) {
            mLogoutListeners.add(logoutListener);
        }
    }

    public void removeLogoutListener(WELMERIXLogoutListener logoutListener) {
        mLogoutListeners.remove(logoutListener);
    }

    // ---------------------------------------------------------------- init

    public void init(Activity activity, String productCode, String productKey, String gameKey,
                     WELMERIXInitListener initListener) {
        mActivity = activity;
        mProductCode = productCode;
        mGameKey = gameKey;
        mInitListener = initListener;
        // Reset so that a second init hears its own first result instead of being dropped as a
        // repeat.
        mInitEnded = false;
        Evrelio evrelio = Evrelio.getInstance();
        evrelio.setPID(productCode);
        evrelio.setAppKey(productKey);
        evrelio.initEvrelio(activity, mInitProcess);
        // initEvrelio drops the message callbacks, so this one is added after it.
        evrelio.setMessageCallBack(mMessageProcess);
    }

    private final OnProcessListener mInitProcess = new OnProcessListener() {
        @Override
        public void finishProcess(int code, Bundle bundle) {
            debug("init code " + code);
            // Any later end of the same init is ignored, so the game hears one result per init
            // call.
            if (mInitEnded) {
                return;
            }
            mInitEnded = true;
            switch (code) {
                // Only code 2 leads on to success, and even then the welmerix server has to
                // confirm the start before onSuccess goes out.
                case 2:
                    pushStartDevice();
                    break;
                case 3:
                    // Codes 3 and 4 each fail with a fixed text of their own.
                    initFailed("无SD卡，无法下载新版本");
                    break;
                case 4:
                    initFailed("需要更新到新版本");
                    break;
                default:
                    // Any other code fails with the bundle's error message, or with null when no
                    // bundle came.
                    initFailed(bundle == null ? null : bundle.getString("KEY_ERROR_MESSAGE"));
                    break;
            }
        }
    };

    /**
     * A refusal or a request error here becomes an init failure, carrying the server's message or
     * the raw error response.
     */
    private void pushStartDevice() {
        new DataRequestCreator()
                .setRequestQT(new WELMERIXPushStartDevice())
                .setResponseListener(new AnswerListener() {
                    @Override
                    void onSuccess() {
                        if (mInitListener != null) {
                            mInitListener.onSuccess();
                        }
                    }

                    @Override
                    void onFailed(String message) {
                        initFailed(message);
                    }
                }).commit();
    }

    private void initFailed(String message) {
        if (mInitListener != null) {
            mInitListener.onFailed(message);
        }
    }

    // ---------------------------------------------------------------- login, logout, switch

    public void login(Activity activity, WELMERIXLoginListener loginListener) {
        if (activity != null) {
            mActivity = activity;
        }
        // Replaces the previous login listener. Later logins made on the screen Evrelio reopens
        // after a logout also reach this one.
        mLoginListener = loginListener;
        Evrelio.getInstance().login(mLoginProcess);
    }

    private final OnProcessListener mLoginProcess = new OnProcessListener() {
        @Override
        public void finishProcess(int code, Bundle bundle) {
            debug("login code " + code);
            // Only code 6 goes on to the server report. Code 1 fails with a fixed message of its
            // own, any other code with a generic one, and no server call is made for either.
            if (code == 6) {
                reportLogin();
            } else if (code == 1) {
                loginFailed("网络不可用");
            } else {
                loginFailed("登录失败");
            }
        }
    };

    /**
     * Evrelio's login is done (user id and token stored): tell the welmerix server, then the game.
     */
    private void reportLogin() {
        // Built from Evrelio's stored session. The profile fields stay unset when Evrelio has no
        // user info entity.
        final TSUserInfo userInfo = new TSUserInfo();
        Evrelio evrelio = Evrelio.getInstance();
        userInfo.setChannelUID(evrelio.getUserId());
        userInfo.setChannelUserToken(evrelio.getUserToken());
        UserInfoEntity entity = evrelio.getUserInfo();
        if (entity != null) {
            userInfo.setNickName(entity.getNickName());
            userInfo.setPhone(entity.getPhone());
            userInfo.setFaceUrl(entity.getFaceUrl());
            userInfo.setAccount(entity.getAccount());
        }

        new DataRequestCreator()
                .setRequestQT(new WELMERIXLoginInfo(userInfo))
                .setResponseListener(new AnswerListener() {
                    @Override
                    void onSuccess() {
                        // The user becomes current only after the server accepts the login, so
                        // getUserInfo stays null if the report is refused.
                        loginSucceeded(userInfo);
                    }

                    @Override
                    void onFailed(String message) {
                        loginFailed(message);
                    }
                }).commit();
    }

    private void loginSucceeded(TSUserInfo userInfo) {
        mUserInfo = userInfo;
        if (mAutoToolbar) {
            showToolbar();
        }
        // A pending switch takes the result ahead of the login listener. It is cleared before the
        // call, so the next login result goes to the login listener again.
        if (mSwitchAccountListener != null) {
            WELMERIXSwitchAccountListener listener = mSwitchAccountListener;
            mSwitchAccountListener = null;
            listener.onSuccess(userInfo);
        } else if (mLoginListener != null) {
            mLoginListener.onSuccess(userInfo);
        }
    }

    private void loginFailed(String message) {
        if (mSwitchAccountListener != null) {
            WELMERIXSwitchAccountListener listener = mSwitchAccountListener;
            mSwitchAccountListener = null;
            listener.onFailed(message);
        } else if (mLoginListener != null) {
            mLoginListener.onFailed(message);
        }
    }

    /**
     * Evrelio re-opens the login screen after the logout; the login made there reaches the login
     * listener.
     */
    public void logout() {
        Evrelio.getInstance().logout(mLogoutProcess);
    }

    /**
     * Logs out; the login screen Evrelio then opens reports the next account here. The login
     * broadcast is heard once login() has been called since init.
     */
    public void switchAccount(WELMERIXSwitchAccountListener accountListener) {
        // Stored before the logout, so the login that follows is routed here by loginSucceeded or
        // loginFailed.
        mSwitchAccountListener = accountListener;
        Evrelio.getInstance().logout(mLogoutProcess);
    }

    private final OnProcessListener mLogoutProcess = new OnProcessListener() {
        @Override
        public void finishProcess(int code, Bundle bundle) {
            debug("logout code " + code);
            // Only code 7 counts. Other codes are logged and otherwise ignored.
            if (code == 7) {
                loggedOut();
            }
        }
    };

    private void loggedOut() {
        // Cleared first, so a logout listener that calls getUserInfo sees null.
        mUserInfo = null;
        // Evrelio destroys the float menu on logout.
        mToolbarStarted = false;
        // Iterates over a copy, so a listener may add or remove listeners while it is being told.
        for (WELMERIXLogoutListener listener : new ArrayList<>(mLogoutListeners)) {
            listener.onLogout();
        }
    }

    /**
     * Events of the SDK's screens: 7 logged out, 8 paid, 10 pay centre closed.
     */
    private final OnProcessListener mMessageProcess = new OnProcessListener() {
        @Override
        public void finishProcess(int code, Bundle bundle) {
            debug("message code " + code);
            // The same handling as mLogoutProcess, for logouts started from Evrelio's own screens.
            if (code == 7) {
                loggedOut();
            } else if (code == 8) {
                // Taken and cleared first, so a repeated 8, or a 10 after it for the same order,
                // finds no listener to tell.
                WELMERIXPayListener listener = mPayListener;
                mPayListener = null;
                if (listener != null) {
                    listener.onSuccess();
                }
            } else if (code == 10) {
                WELMERIXPayListener listener = mPayListener;
                mPayListener = null;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    };

    // ---------------------------------------------------------------- report, pay, recharge

    public void report(final TSRoleInfo roleInfo, final WELMERIXReportListener reportListener) {
        // roleInfo must not be null; reportListener may be. The role and area go into Evrelio's
        // session before the area push.
        Evrelio evrelio = Evrelio.getInstance();
        evrelio.setRoleCode(TSUtils.judgeNull(roleInfo.getRoleCode()));
        evrelio.setRoleName(TSUtils.judgeNull(roleInfo.getRoleName()));
        evrelio.setAreaCode(TSUtils.judgeNull(roleInfo.getAreaCode()));
        evrelio.setAreaName(TSUtils.judgeNull(roleInfo.getAreaName()));
        // Two steps in order: the role level goes with Evrelio's area push, and only a successful
        // push leads to the server role report. A failure of either step reaches reportListener.
        evrelio.pushGameArea(TSUtils.judgeNull(roleInfo.getRoleLevel()), new AnswerListener() {
            @Override
            void onSuccess() {
                pushGameRole(roleInfo, reportListener);
            }

            @Override
            void onFailed(String message) {
                if (reportListener != null) {
                    reportListener.onFailed(message);
                }
            }
        });
    }

    private void pushGameRole(TSRoleInfo roleInfo, final WELMERIXReportListener reportListener) {
        new DataRequestCreator()
                .setRequestQT(new WELMERIXGameRoleInfo(roleInfo))
                .setResponseListener(new AnswerListener() {
                    @Override
                    void onSuccess() {
                        if (reportListener != null) {
                            reportListener.onSuccess();
                        }
                    }

                    @Override
                    void onFailed(String message) {
                        if (reportListener != null) {
                            reportListener.onFailed(message);
                        }
                    }
                }).commit();
    }

    /**
     * The welmerix server makes the order and gives it its number; the pay centre then pays it.
     * TSOrderInfo prices are cents, GameOrderInfo's are yuan.
     */
    public void pay(final TSOrderInfo orderInfo, final WELMERIXPayListener payListener) {
        new DataRequestCreator()
                .setRequestQT(new WELMERIXOrderInfo(orderInfo))
                .setResponseListener(new ResponseListener() {
                    @Override
                    public boolean onResponseSuccess(int gact, String response, Object... extras) {
                        // Data is read as a string map, and the order number comes from its
                        // "OrderNo" entry.
                        BaseEntity<HashMap<String, String>> entity = JsonHelper.fromJson(response,
                                new TypeToken<BaseEntity<HashMap<String, String>>>() {
                                }.getType());
                        // A success code with no Data fails the pay just like a refusal, passing
                        // on the server's message.
                        if (isSuccess(entity) && entity.getData() != null) {
                            GameOrderInfo gameOrderInfo = new GameOrderInfo();
                            gameOrderInfo.setOrderTitle(TSUtils.judgeNull(orderInfo.getOrderTitle()));
                            gameOrderInfo.setGameOrderNo(TSUtils.judgeNull(entity.getData().get("OrderNo")));
                            gameOrderInfo.setItemCode(TSUtils.judgeNull(orderInfo.getItemCode()));
                            gameOrderInfo.setItemName(TSUtils.judgeNull(orderInfo.getItemName()));
                            // Converts cents to yuan through DecimalUtils: a unit price of 600
                            // becomes 6.0, and a total of 1800 becomes 18.0.
                            gameOrderInfo.setUnitPrice(DecimalUtils.divide(orderInfo.getUnitPrice(), 100.0).doubleValue());
                            gameOrderInfo.setTotalPrice(DecimalUtils.divide(orderInfo.getTotalPrice(), 100.0).doubleValue());
                            // Set just before the pay centre opens, so only an opened centre's
                            // code 8 or 10 reaches this listener. Anything that fails earlier goes
                            // straight to payListener.onFailed.
                            mPayListener = payListener;
                            Evrelio.getInstance().openPayCenter(gameOrderInfo);
                        } else if (payListener != null) {
                            payListener.onFailed(message(entity));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                        if (payListener != null) {
                            // Passes on the raw response text; the VolleyError itself is not.
                            payListener.onFailed(response);
                        }
                        return false;
                    }
                }).commit();
    }

    public void recharge() {
        Evrelio.getInstance().openRecharge();
    }

    public void exit() {
        // The float view is destroyed and the flag reset before finish, so a later showToolbar
        // starts a new view.
        Evrelio.getInstance().destroyFloatingView();
        mToolbarStarted = false;
        Evrelio.getInstance().finish();
    }

    // ---------------------------------------------------------------- settings, toolbar

    public void setDebug(boolean isDebug) {
        DebugLog.setDebug(isDebug);
    }

    /**
     * WELMERIX/bridge codes 1..4 to the ActivityInfo value EvrelioFrameActivity requests.
     */
    public void setScreenOrientation(int screenOrientation) {
        int orientation;
        switch (screenOrientation) {
            case WELMERIX.SCREEN_ORIENTATION_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                break;
            case WELMERIX.SCREEN_ORIENTATION_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                break;
            case WELMERIXBridgeConstants.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            case WELMERIXBridgeConstants.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            default:
                // Any code other than these four leaves Evrelio's orientation as it was.
                return;
        }
        Evrelio.getInstance().setScreenOrientation(orientation);
    }

    /**
     * With auto on, the toolbar shows after each login and while the game's activity is resumed.
     */
    public void setAutoToolbar(boolean isAuto) {
        mAutoToolbar = isAuto;
    }

    public void showToolbar() {
        // The first show starts the float view; later shows only unhide it.
        if (mToolbarStarted) {
            Evrelio.getInstance().showFloatingView();
        } else {
            Evrelio.getInstance().startFloatView();
            mToolbarStarted = true;
        }
    }

    public void hideToolbar() {
        // Hiding before the view has been started does nothing.
        if (mToolbarStarted) {
            Evrelio.getInstance().hideFloatingView();
        }
    }

    // ---------------------------------------------------------------- activity lifecycle

    public void onCreate(Activity activity) {
        mActivity = activity;
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onPause(Activity activity) {
        // The toolbar is hidden on every pause, whatever the auto setting. Only onResume, with
        // auto on and a user logged in, brings it back.
        hideToolbar();
    }

    public void onResume(Activity activity) {
        mActivity = activity;
        if (mAutoToolbar && mUserInfo != null) {
            showToolbar();
        }
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        // Runs exit, so destroying the game's activity also destroys the float view and calls
        // Evrelio's finish.
        exit();
        mActivity = null;
    }

    public void onNewIntent(Intent intent) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The SDK's screens are activities of their own, so the game's back key is never consumed.
     */
    public boolean onBackPressed(Activity activity) {
        return false;
    }

    // ---------------------------------------------------------------- answers

    /**
     * Listener of a call whose Data is not read: ResultCode "0" goes to onSuccess, a refusal (its
     * message) or a failed request (the error's text) to onFailed.
     */
    private abstract static class AnswerListener implements ResponseListener {
        @Override
        public boolean onResponseSuccess(int gact, String response, Object... extras) {
            // Data is typed Object because these callers never read it.
            BaseEntity<Object> entity = parse(response);
            if (isSuccess(entity)) {
                onSuccess();
            } else {
                onFailed(message(entity));
            }
            return false;
        }

        @Override
        public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
            onFailed(response);
            return false;
        }

        abstract void onSuccess();

        abstract void onFailed(String message);
    }

    /**
     * Result code and message of an answer whose Data is not read.
     */
    private static BaseEntity<Object> parse(String response) {
        return JsonHelper.fromJson(response, new TypeToken<BaseEntity<Object>>() {
        }.getType());
    }

    private static boolean isSuccess(BaseEntity<?> entity) {
        // Success means ResultCode equals RESULT_CODE_SUCCESS exactly; a null entity counts as a
        // failure.
        return entity != null && WELMERIXConstants.RESULT_CODE_SUCCESS.equals(entity.getResultCode());
    }

    private static String message(BaseEntity<?> entity) {
        // A null entity gives a null message, which the listeners pass on unchanged.
        return entity == null ? null : entity.getResultMessage();
    }

    private void debug(String message) {
        DebugLog.d("WELMERIX " + message);
    }
}
