/*
 * Maps integer keys from the platform layer onto QdSdkManager calls and reports results through
 * the ICommonCallback given by attach, using its own integer codes. Some keys answer at once, some
 * answer from the Qd SDK's asynchronous callbacks, and some make an SDK call with no answer. The
 * activity and callback are replaced on every attach, so answers go to whichever callback was
 * attached last, even for calls made earlier. A successful login sets loggedIn, which later
 * decides whether key 18 logs in or switches account.
 */
package com.obvifen.commonsdk;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.obvifen.sdk.QdLoginCallback;
import cn.obvifen.sdk.QdLoginResult;
import cn.obvifen.sdk.QdSdkManager;
import cn.obvifen.sdk.entity.ObvifenBaseInfo;
import cn.obvifen.sdk.login.ManagementCenterActivity;
import cn.obvifen.sdk.pay.QdPayCallback;
import cn.obvifen.sdk.pay.entity.PayCallbackInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * The common SDK over the Qd SDK: each key the platform layer sends is done by QdSdkManager, and the result is
 * answered through the ICommonCallback with the platform layer's codes.
 */
public class QdCommonSdk {

    private static final String TAG = "CommonSDK";

    private Activity activity;
    private ICommonCallback callback;
    /**
     * This is set only by a successful login callback; while it is false, key 18 does a plain
     * login.
     */
    private boolean loggedIn;

    void attach(Activity activity, ICommonCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * params supplies the values for key 1, key 7 and the role keys 2001, 2002 and 2101.
     */
    public void doCallFunc(int key, Object data, Map<String, Object> params, Runnable run) {
        QdSdkManager qd = QdSdkManager.getInstance();
        switch (key) {
            case 1: {
                String appid = (String) params.get("appid");
                String appkey = (String) params.get("appkey");
                // Without both appid and appkey the SDK is not initialised, and 101 is answered
                // instead of 100.
                if (appid == null || appkey == null) {
                    callback.commonCallFunc(101, 0, "appid or appkey missing", null);
                    break;
                }
                QdPlatInfo info = QdPlatInfo.getInstance();
                // The channel id, game name and logo flag come from META-INF/QdPlatInfo; the
                // channel id is trimmed of surrounding spaces.
                qd.init(activity, appid, info.getDitchId().trim(), appkey, appid, info.getGameName(), "",
                        info.getLogoSign());
                callback.commonCallFunc(100, 0, "", null);
            }
            break;
            case 2:
                // A success answers 110 with the login bundle; loginCallback gives the other
                // codes.
                qd.login(activity, loginCallback(110));
                break;
            case 18:
                // After a logout, opening the login again is a switch of account.
                if (loggedIn) {
                    qd.ChangeAccount(activity, loginCallback(115));
                } else {
                    qd.login(activity, loginCallback(110));
                }
                break;
            // Logout only clears the cached ObvifenBaseInfo and confirms with 120.
            case 10:
                ObvifenBaseInfo.getInstance().clear();
                callback.commonCallFunc(120, 0, "", null);
                break;
            // Key 11 destroys the SDK and answers 142; key 1002 below destroys it without any
            // answer.
            case 11:
                qd.destroy();
                callback.commonCallFunc(142, 0, "", null);
                break;
            // This is answered at once with 144; the Qd SDK is not involved.
            case 17:
                callback.commonCallFunc(144, 0, "", null);
                break;
            case 1002:
                qd.destroy();
                break;
            case 7:
                // price must be an integer string, because Integer.parseInt throws on anything
                // else, such as "6.00". The pay result is only logged and never passed to the
                // callback.
                qd.pay(activity, (String) params.get("chargeId"), (String) params.get("gameName"),
                        Integer.parseInt((String) params.get("price")), (String) params.get("description"),
                        (String) params.get("description"), (String) params.get("extra"), new QdPayCallback() {
                            @Override
                            public void callback(int resultCode, PayCallbackInfo info) {
                                Log.d(TAG, "pay result " + resultCode);
                            }
                        });
                break;
            // Keys 9 and 60 both open the account management screen.
            case 9:
            case 60:
                ManagementCenterActivity.start(activity);
                break;
            case 2001:
                // Every param becomes a string in the bundle. Key 2101 sends the same values to
                // both rolestatis and rolemessage.
                qd.rolestatis(activity, toBundle(params), "createRole");
                break;
            case 2002:
                qd.rolestatis(activity, toBundle(params), "levelChange");
                break;
            case 2101:
                qd.rolestatis(activity, toBundle(params), "enterServer");
                qd.rolemessage(activity, toBundle(params));
                break;
            case 4001:
                qd.SelecServerAction(activity, new QdLoginCallback() {
                    @Override
                    public void callback(int resultCode, String resultDes, QdLoginResult loginResult) {
                        Bundle bundle = new Bundle();
                        // CAN_SELECT and the other result constants are inherited from
                        // QdLoginCallback. The answer's "canselect" is "1" or "0".
                        bundle.putString("canselect", resultCode == CAN_SELECT ? "1" : "0");
                        callback.commonCallFunc(2001, 0, "", bundle);
                    }
                });
                break;
            case 4002:
                // getCmCertStatus is read at once, so key 4002 answers synchronously with code
                // 5001.
                callback.commonCallFunc(5001, 0, "", antiBundle(qd.getCmCertStatus()));
                break;
            case 4003:
                qd.requestCmCert(activity, new QdLoginCallback() {
                    @Override
                    public void callback(int resultCode, String resultDes, QdLoginResult loginResult) {
                        // Only a successful request answers, with the same code 5001 as key 4002;
                        // a failure sends nothing.
                        if (resultCode == GET_ANTI_SIGN_SUCCESS) {
                            callback.commonCallFunc(5001, 0, "", antiBundle(resultDes));
                        }
                    }
                });
                break;
            default:
                // lifecycle keys and the login state have nothing to do in the Qd SDK
                break;
        }
    }

    /**
     * One factory serves login (110) and account change (115); only the success code differs.
     */
    private QdLoginCallback loginCallback(final int successCode) {
        return new QdLoginCallback() {
            @Override
            public void callback(int resultCode, String resultDes, QdLoginResult loginResult) {
                // A success without a result object is reported as failure 111. Each login field
                // is copied into the bundle as a string.
                if (resultCode == SUCCEEDED && loginResult != null) {
                    loggedIn = true;
                    Bundle bundle = new Bundle();
                    bundle.putString("uid", loginResult.userId);
                    bundle.putString("username", loginResult.userName);
                    bundle.putString("token", loginResult.token);
                    bundle.putString("time", loginResult.time);
                    bundle.putString("isbind", loginResult.isbind);
                    bundle.putString("ormustbind", loginResult.ormustbind);
                    bundle.putString("sign", loginResult.sign);
                    callback.commonCallFunc(successCode, 0, "", bundle);
                } else if (resultCode == USER_QUIT) {
                    callback.commonCallFunc(113, 0, resultDes, null);
                } else {
                    callback.commonCallFunc(111, 0, resultDes, null);
                }
            }
        };
    }

    /** The anti-addiction fields that the server's "cm" certificate holds. */
    private static Bundle antiBundle(String cm) {
        // A cm that is not a JSON object yields an empty bundle. Fields missing from it are left
        // out, so {"user_type":"1"} gives only user_type.
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(cm);
            if (json.has("user_type")) {
                bundle.putString("user_type", json.getString("user_type"));
            }
            if (json.has("gift_qualification")) {
                bundle.putString("gift_qualification", json.getString("gift_qualification"));
            }
        } catch (Exception e) {
            Log.e(TAG, "cm is no json: " + cm);
        }
        return bundle;
    }

    /**
     * String.valueOf turns an Integer level of 12 into "12" and a null value into the text "null".
     */
    private static Bundle toBundle(Map<String, Object> params) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            bundle.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bundle;
    }
}
