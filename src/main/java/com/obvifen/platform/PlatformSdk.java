/*
 * Connects the game engine to a common platform SDK and to the Webus service SDK. Each game
 * request arrives as an override of IQdSDKAbstract. It is packed into a map and forwarded through
 * CommonSdkFactory.getSdk(...).doCallFunc with a numeric code, mostly on the UI thread. Every
 * result comes back through the single callback field, which handles login (building a sorted
 * key/value array with an optional MD5 sign), logout (clearing user state), exit prompts and
 * values passed on to game scripts. Role data collects in userInfoMap from _QdsetUserInfo and
 * _QdSendStatistic, and doStatistic reports enter-server, create-role and level-change events to
 * both SDKs. _Qdinit, run from the constructor, must come first because it sets mContext and the
 * static webusSDK that the other methods dereference.
 */
package com.obvifen.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.obvifen.commonsdk.CommonSdkFactory;
import com.obvifen.commonsdk.ICommonCallback;
import com.obvifen.commonsdk.QdPlatInfo;
import com.obvifen.x3dgame.lib.IQdSDKAbstract;
import com.obvifen.x3dgame.lib.PlatformHelper;
import com.obvifen.x3dgame.lib.PlatformInterfaceDelegation;
import com.obvifen.x3dgame.lib.PlatformInterfaceManager;
import com.unity3d.player.UnityPlayer;
import com.webus.sdk.QDWebusSdk;
import com.webus.sdk.utils.USListener;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSdk extends IQdSDKAbstract{
    private static final String TAG = PlatformSdk.class.getName();
    public static boolean isSdkExit = false;
    private static boolean isChangeAccount = false;

    /**
     * Static, so it is shared by every instance and replaced each time _Qdinit runs; all Webus
     * helpers below dereference it without a null check, so none may run before _Qdinit.
     */
    private static QDWebusSdk webusSDK = null;
    /**
     * Set in _Qdinit to the app's external files directory named "x3dgame.log" and later handed to
     * startQuesPage.
     */
    private static String logPath = null;
    private Activity mContext = null;
    /**
     * Becomes 1 in the login-success callback and 0 in the logout-success callback; its value is
     * passed as the first argument of PlatformHelper.loginResult.
     */
    private int mLoginState = 0;
    /**
     * Created on demand by _QdsetUserInfo or by _QdSendStatistic codes 1 and 12, and set back to
     * null by logout callback 120; doStatistic does nothing while it is null.
     */
    private Map<String, Object> userInfoMap = null;

    private boolean mEnterServerSendStatic = false;
    private boolean mCreateRoleSendStatic = false;
    private boolean mLevelChangeSendStatic = false;

    private boolean hasCTimeDirty = false;
    private String userCTime = "";

    private String CommonSDK_AppID = null;
    private String CommonSDK_AppKey = null;
    /**
     * Instance field initializers, including callback, run before this constructor body, so
     * callback is already non-null when _Qdinit passes it to the common SDK.
     */
    public PlatformSdk(Activity context) {
        _Qdinit(context);
    }

    private void print(String str) {
        Log.e("GamePlatform", "" + str);

    }

    /**
     * Reached only from logout callback 120, after the user fields have been reset.
     */
    private void Logout() {
        PlatformHelper.logoutCallback();
    }

    /**
     * finish() closes the activity, and System.exit(0) then ends the whole process; callback key
     * 142 triggers this.
     */
    private void exit() {
        mContext.finish();
        System.exit(0);
    }

    @Override
    public boolean _QdisSdkQuit() {
        return true;
    }

    /**
     * Lets the enter-server statistic go out once per login session: _QdsetUserInfo clears it
     * after sending, and both _Qdlogout and logout callback 120 set it back to true.
     */
    private boolean canenterserver = true;
    /**
     * Set by _QdsetUserInfo; the create-role statistic is held back until it is true, and logout
     * callback 120 clears it.
     */
    private boolean haveMessage = false;
    /**
     * This is synchronized on the instance. The SDK calls themselves are queued to the UI thread
     * with the map that userInfoMap holds when they are queued, so a logout before they run does
     * not take it from them.
     */
    private synchronized void doStatistic(final String action) {
        // The map is captured before the null check so that the runnables below use this exact map
        // even if logout callback 120 later sets the field to null.
        final Map<String, Object> info = userInfoMap;
        if (userInfoMap != null) {
            // A null or unknown action does nothing; only createRole also needs haveMessage, while
            // levelChange and enterServer are sent whenever the map exists.
            if(action != null && action.equals("createRole")){
                if (haveMessage) {
                    print("createRole-doStatistic");
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                                    2001, null, info, null);
                            // Both role events also push the new roleLevel into Webus, which reads
                            // only that one key from the map.
                            setWebusOnLevelUp(info);
                        }
                    });
                }
            }else if(action != null && action.equals("levelChange")){
                print("levelChange-doStatistic");
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                                2002, null, info, null);
                        setWebusOnLevelUp(info);
                    }
                });

            }else if(action != null && action.equals("enterServer")){
                print("enterServer-doStatistic");
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                                2101, null, info, null);
                        // setWebusOnEnterServer reads sid, rid, platformUserId, roleLevel and
                        // roleName; the enterServer action only comes from _QdsetUserInfo, which
                        // stores all five before calling doStatistic.
                        setWebusOnEnterServer(info);
                    }
                });
            }
        }
    }

    /** Webus 相关函数
     * setWebusOnEnterServer
     * showQuesPage
     * setWebusOnLevelUp
     * show
     * webusSwitch
     * showChatView
     */

    private void setWebusOnEnterServer(Map<String,Object> params){
        // Each value is read with toString().trim(), so the map must contain every key used here;
        // a missing key throws NullPointerException.
        String _serverid = params.get("sid").toString().trim();
        String _roleid = params.get("rid").toString().trim();
        String _uid = params.get("platformUserId").toString().trim();
        String _level = params.get("roleLevel").toString().trim();
        String _username = params.get("roleName").toString().trim();



        // The game's key names are mapped to the names Webus expects, for example sid becomes
        // serverid and rid becomes roleid.
        Map<String, String> _params = new HashMap<String, String>();
        _params.put("serverid", _serverid);
        _params.put("uid", _uid);
        _params.put("username", _username);
        _params.put("roleid", _roleid);
        _params.put("level", _level);

        // Parameters are set before enterServer is queued so that Webus already holds them;
        // because this method runs inside a UI-thread runnable, runOnUiThread executes the inner
        // block immediately.
        webusSDK.setParams(_params);
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webusSDK.enterServer(mContext);
            }
        });
    }

    /**
     * Only roleLevel is required, so this also works on a map that holds nothing but the level
     * stored by _QdSendStatistic code 1.
     */
    private void setWebusOnLevelUp(Map<String, Object> params){
        // 获取角色等级
        String roleLevel = params.get("roleLevel").toString().trim();
        webusSDK.setSingleParam("level", roleLevel);
    }

    /**
     * msg is expected to be JSON such as {"charge":"100","vip":"3","username":"abc"}. getString
     * throws at the first missing key, so values set before that point are updated and later ones
     * keep their earlier Webus values. The page is opened in every case, even after a parse error.
     */
    private void showQuesPage(String msg){

        try {
            JSONObject extraJson = new JSONObject(msg);
            String _charge = extraJson.getString("charge");
            String _vip = extraJson.getString("vip");
            String _roleName = extraJson.getString("username");

            webusSDK.setSingleParam("charge", _charge);
            webusSDK.setSingleParam("vip", _vip);
            webusSDK.setSingleParam("username", _roleName);

        } catch (JSONException e1) {
            Log.e(TAG, "sendSDKStatistic fatal error: msg of case 20 is no json string");
        }
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webusSDK.startQuesPage(mContext, logPath);
            }
        });
    }


    /**
     * Parses charge, vip and username in the same way as showQuesPage, and also opens the page
     * after a parse error; unlike the question page, it is opened without the log path.
     */
    private void showSVIPPage(String msg){
        try {
            JSONObject extraJson = new JSONObject(msg);
            String _charge = extraJson.getString("charge");
            String _vip = extraJson.getString("vip");
            String _roleName = extraJson.getString("username");

            webusSDK.setSingleParam("charge", _charge);
            webusSDK.setSingleParam("vip", _vip);
            webusSDK.setSingleParam("username", _roleName);

        } catch (JSONException e1) {
            Log.e(TAG, "sendSDKStatistic fatal error: msg of case 23 is no json string");
        }
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                webusSDK.startSVIPPage(mContext);
            }
        });
    }

    private void webusSwitch(String msg){

        // A null message leaves the switch unchanged; exactly "1" turns Webus on and any other
        // text, such as "0" or "true", turns it off.
        if(msg != null){
            if (msg.equals("1")) {
                webusSDK.setOn(true);
            } else{
                webusSDK.setOn(false);
            }
        }
    }

    private void showChatView(String msg){

        // msg must not be null; after trimming, " 0 " opens the chat view with false, and any
        // other value, including an empty string, opens it with true.
        if (msg.trim().equals("0")) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    webusSDK.startChatView(mContext, false);
                }
            });
        } else {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    webusSDK.startChatView(mContext, true);
                }
            });
        }
    }
    /** Webus 相关函数 end*/

    // sdk interface
    @Override
    public void _Qdinit(Activity context) {
        // Assigned first because every other method, including the runnable queued just below,
        // uses mContext.
        mContext = context;
        Log.d(TAG, "qd init call.");

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // Both meta-data keys must exist and be at least eight characters long, since
                    // substring(8) and the null metaData case are not covered by the catch. Only
                    // NameNotFoundException is caught; it leaves both fields null, and init code 1
                    // is then sent with null appid and appkey.
                    ApplicationInfo appInfo = mContext.getPackageManager()
                            .getApplicationInfo(mContext.getPackageName(),
                                    PackageManager.GET_META_DATA);
                    CommonSDK_AppID = appInfo.metaData
                            .getString("CommonSDK_AppID");
                    CommonSDK_AppID = CommonSDK_AppID.substring(8); // 去掉前8个字符
                    CommonSDK_AppKey = appInfo.metaData
                            .getString("CommonSDK_AppKey");
                    CommonSDK_AppKey = CommonSDK_AppKey.substring(8);
                    Log.e("x3dgame", "CommonSDK_AppID : "
                            + CommonSDK_AppID);

                } catch (PackageManager.NameNotFoundException e) {
                    Log.e(TAG, "Can't Read the appid and token from mainfest");
                    e.printStackTrace();
                }

                Map<String, Object> params = new HashMap<String, Object>();
                params.put("appid", CommonSDK_AppID);
                params.put("appkey", CommonSDK_AppKey);

                // Callback keys 100 and 101 are the ones logged as init success and init failure.
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        1, null, params,
                        null);

            }
        });


        /**
         * 初始化 Webus
         */
        Log.d("Webus","\u7039\u3221\u6e47\u59af\u2033\u6f61\u9352\u6fc6\ue750\u9356\ufffd");
        // getExternalFilesDir returns an app-specific directory with this name and creates it if
        // needed.
        logPath = mContext.getExternalFilesDir("x3dgame.log").toString();

        /**
         * 开启关闭服务的监听器
         */
        USListener switchListener = new USListener() {
            @Override
            public void qdServiceCallFunc() {
                Log.d("Webus", "Webus is ready");
            }
        };


        /**
         * 监听客服实时信息
         */
        USListener messageListener = new USListener() {
            @Override
            public void qdServiceCallFunc() {

                // The unread count is sent to Unity as JSON, for example
                // {"callback":30,"data":"3"} for three messages, to GameMain's CallScriptFunc.
                String msgNum = webusSDK.getMsgNum() + "";
                try {
                    Log.d(TAG, "CallScriptFunc " + 30);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("callback", 30);
                    jsonObject.put("data", msgNum);
                    UnityPlayer.UnitySendMessage("GameMain", "CallScriptFunc",
                            jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };


        // Replaces any Webus instance created by an earlier PlatformSdk, because the field is
        // static.
        webusSDK = new QDWebusSdk();

        /**
         * 1、监听器初始化
         */
        webusSDK.setSwitchListener(switchListener);
        webusSDK.setMessageListener(messageListener);

        /**
         * 2、Webus 初始化
         */
        String ditchId = QdPlatInfo.getInstance().getDitchId().trim();
        // CommonSDK_AppID here is whatever the queued block above has set: Activity.runOnUiThread
        // runs that block immediately only when _Qdinit is itself called on the UI thread, and
        // otherwise it is queued.
        webusSDK.init(mContext,CommonSDK_AppID,ditchId);
    }

    @Override
    public void _Qdexit() {
        print("game call sdk exit");
        // Sent directly on the calling thread, unlike login, logout and pay, which are queued to
        // the UI thread.
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                11, null, null, null);
    }

    // MD5值
    private static String Md5(String content) {
        MessageDigest md5;
        try {
            // Hashes content.getBytes() in the platform default charset and returns lowercase hex,
            // or an empty string if MD5 is not available.
            md5 = MessageDigest.getInstance("MD5");
            md5.update(content.getBytes());
            byte b[] = md5.digest();
            StringBuffer md5StrBuff = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                // 0xFF & b[i] turns a signed byte into 0–255, so -1 gives "ff"; a value below 16
                // such as 10 gives "a", which is padded to "0a", so the result is always 32
                // characters.
                if (Integer.toHexString(0xFF & b[i]).length() == 1) {
                    md5StrBuff.append("0").append(Integer.toHexString(0xFF & b[i]));
                } else {
                    md5StrBuff.append(Integer.toHexString(0xFF & b[i]));
                }
            }
            return md5StrBuff.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void _QdonStart(){
        print("game call sdk onStart");
        // Each lifecycle hook calls the base class first and then forwards its own code: start
        // 1005, stop 1006, restart 1007, resume 1000, pause 1001.
        super._QdonStart();
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                1005, null,
                null, null);

    }

    @Override
    public void _QdonStop(){
        print("game call sdk onStop");
        super._QdonStop();
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                1006, null,
                null, null);
    }

    @Override
    public void _QdonRestart(){
        print("game call sdk onRestart");
        super._QdonRestart();
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                1007, null,
                null, null);
    }

    @Override
    public void _QdonNewIntent(Intent intent){
        print("game call sdk onNewIntent");
        super._QdonRestart();
        Map<String, Object> params = new HashMap<String, Object>();
        // The Intent travels as an object value under "intent" with code 1008.
        params.put("intent", intent);
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                1008, null,
                params, null);
    }

    @Override
    public void _QdonResume() {
        print("game call sdk onResume");
        super._QdonResume();
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                1000, null,
                null, null);
        Log.d(TAG, "_QdonResume end");
    }

    @Override
    public void _QdonPause() {
        print("game call sdk onPause");
        super._QdonPause();
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                1001, null, null, null);

    }

    @Override
    public void _QddoSdkQuit(final Runnable run) {
        print("game call sdk quit");
        // The caller's Runnable is passed through unchanged as the fourth argument of call code
        // 17.
        mContext.runOnUiThread(new Runnable() {
            public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        17, null, null,
                        run);
            }
        });
    }

    @Override
    public void _QdonDestory() {
        // The common SDK's destroy call (code 1002) and webusSDK.onDestory run in this order,
        // inside one UI-thread runnable.
        mContext.runOnUiThread(new Runnable() {
            public void run() {

                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        1002, null, null,
                        null);
                webusSDK.onDestory();
            }
        });

    }

    @Override
    public void _QdonActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super._QdonActivityResult(requestCode, resultCode, data);
        print("game call sdk on activity result");
        // requestCode and resultCode are boxed into Integer values; data may be null and is stored
        // as given.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("requestCode", requestCode);
        params.put("resultCode", resultCode);
        params.put("data", data);
        CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                1003, null,
                params, null);

    }

    @Override
    public void _QdopenLogin() {
        print("game call sdk openlogin");
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        18, null,
                        null, null);
            }

        });
    }

    @Override
    public void _Qdlogout(final String username) {
        // Cleared here, before any logout result arrives, so the next _QdsetUserInfo sends
        // enter-server again even if the common SDK reports logout failure.
        canenterserver = true;
        print("game call sdk logout");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        10, null,
                        params, null);
                // Webus logout runs in the same runnable, right after the common SDK logout call.
                webusSDK.logout();
            }
        });
    }

    @Override
    public void _Qdlogin(final String username, final String passwd,
                         final String strparam, final Object objparam) {
        print("game call sdk login");
        // All four values are put into the map even when they are null.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("passwd", passwd);
        params.put("strparam", strparam);
        params.put("objparam", objparam);

        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        2, null,
                        params, null);
            }

        });
    }

    @Override
    public int _QdgetLoginState(final String username) {
        print("game call sdk login state");
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        12, null,
                        params, null);
            }
        });
        // Returns 0 immediately; it does not wait for the queued code-12 query.
        return 0;
    }


    @Override
    public String _QdgetError(String key) {
        return null;
    }

    @Override
    public String _QdgetChannelId() {
        // This is the same trimmed channel id that _Qdinit passes to webusSDK.init.
        return QdPlatInfo.getInstance().getDitchId().trim();
    }

    @Override
    public String _QdgetPlatformAppId() {
        // Re-reads the manifest on every call; it returns "error" if the package cannot be found,
        // and otherwise the app id with its first eight characters removed, as in _Qdinit.
        String appid = "error";

        try {
            ApplicationInfo appInfo = mContext.getPackageManager()
                    .getApplicationInfo(mContext.getPackageName(),
                            PackageManager.GET_META_DATA);
            appid = appInfo.metaData
                    .getString("CommonSDK_AppID");
            appid = appid.substring(8); // 去掉前8个字符
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appid;
    }

    @Override
    public void _QdSendStatistic(int i, String msg) {
        print("game call SendStatistic");

        // Codes not listed below are ignored; codes 41, 42, 49 and 55 forward on the calling
        // thread with no parameters.
        switch (i) {
            case 1: { //roleLevel
                // "1" counts as role creation, and any other non-null level, such as "15", counts
                // as a level change; null does nothing. The level is stored either way, even if
                // doStatistic then skips createRole because haveMessage is still false.
                if(msg != null && msg.equals("1")){
                    print("game call createrole");
                    if(userInfoMap != null){
                        userInfoMap.put("roleLevel", msg);
                    }else{
                        userInfoMap = new HashMap<String, Object>();
                        userInfoMap.put("roleLevel", msg);
                    }
                    doStatistic("createRole");
                }else if(msg != null && !msg.equals("1")){
                    print("game call leveup");
                    if(userInfoMap != null){
                        userInfoMap.put("roleLevel", msg);
                    }else{
                        userInfoMap = new HashMap<String, Object>();
                        userInfoMap.put("roleLevel", msg);
                    }
                    doStatistic("levelChange");
                }
            }
            break;
            case 12: { //roleTime
                if (userInfoMap != null) {
                    // Only stored; no statistic is sent, but the value goes along in later maps
                    // captured by doStatistic.
                    userInfoMap.put("roleCTime", msg);
                } else {
                    userInfoMap = new HashMap<String, Object>();
                    userInfoMap.put("roleCTime", msg);
                }
            }
            break;
            case 20: {
                showQuesPage(msg);
            }
            break;
            case 23: {
                showSVIPPage(msg);
            }
            break;
            case 24: {
                webusSwitch(msg);
            }
            break;
            case 40:{
                showChatView(msg);
            }
            break;
            case 41: {
                Log.e("SKDSTATIC", "41 Action_Check_Anti");
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        4002, null,
                        null, null);
            }
            break;
            case 42: {
                Log.e("SKDSTATIC", "42 Action_Open_Real_View");
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        4003, null,
                        null, null);
            }
            break;
            case 49: {
                Log.e("SKDSTATIC", "49 com in.gogo");
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        4001, null,
                        null, null);
            }
            break;
            case 55: {//打开用户中心
                Log.e("SDKSTATIC", "55 user center");
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        60, null,
                        null, null);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void _QdopenUserPanel() {
        print("game call openUserPanel");
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        9, null,
                        null, null);

            }

        });
    }

    @Override
    public void _QdopenPay(final int chargeId, final int amount, final int price, final int pid, final int sid,
                           final int rid, final String platformUserId, final String platformUserName,
                           final String serverName, final String moneyName, final float exchange,
                           final String roleName, final String extra,final String ext1,
                           final String ext2,final String ext3) {
        print("game call sdk open pay");

        final Map<String, Object> params = new HashMap<String, Object>();

        // Numeric arguments are turned into strings, so the pay call receives only String or null
        // values.
        params.put("pid", pid + "");
        Log.i("testPay==", " pid is: " + pid);

        params.put("chargeId", chargeId + "");
        Log.i("testPay==", " chargeId is: " + chargeId);

        params.put("price", price + "");
        Log.i("testPay==", " price is: " + price);

        params.put("amount", amount + "");
        Log.i("testPay==", " amount is: " + amount);

        params.put("rid", rid + "");
        Log.i("testPay==", " rid is: " + rid);

        params.put("platformUserId", platformUserId);
        Log.i("testPay==", " platformUserId is: " + platformUserId);

        params.put("platformUserName", platformUserName);
        Log.i("testPay==", " platformUserName is: " + platformUserName);

        params.put("sid", sid + "");
        Log.i("testPay==", " sid is: " + sid);

        params.put("serverName", serverName);
        Log.i("testPay==", " serverName is: " + serverName);

        params.put("moneyName", moneyName);
        Log.i("testPay==", " moneyName is: " + moneyName);

        params.put("exchange", exchange + "");
        Log.i("testPay==", " exchange is: " + exchange);

        params.put("roleName", roleName);
        Log.i("testPay==", " roleName is: " + roleName);

        // int plus String concatenation, so amount 60 with moneyName "gold" gives "60gold"; a null
        // moneyName gives "60null".
        params.put("description", amount + moneyName);

        params.put("extra", extra);
        Log.i("testPay==", " extra is: " + extra);

        params.put("ext1", ext1);
        Log.i("testPay==", " ext1 is: " + ext1);

        params.put("ext2", ext2);
        Log.i("testPay==", " ext2 is: " + ext2);

        params.put("ext3", ext3);
        Log.i("testPay==", " ext3 is: " + ext3);

        String gameName = "紫青双剑";

        if (null != gameName && !"".equals(gameName)) {
            params.put("gameName", gameName);
        }

        // The map is built on the caller's thread and only read by pay code 7 inside the UI
        // runnable.
        mContext.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CommonSdkFactory.getSdk(mContext, callback).doCallFunc(
                        7, null,
                        params, null);
            }

        });
    }

    @Override
    public void _QdplayAnimation() {
    }

    @Override
    public void _QdsetUserInfo(int pId, int sId, int rId, String platformUserId,
                               String platformUserName, String serverName, String roleName, int roleLevel, String extra) {
        print("game call sdk set User Info");

        // Reuses an existing map, so values from _QdSendStatistic, such as roleCTime, stay
        // alongside the fields set here.
        if(userInfoMap == null)
        {
            userInfoMap = new HashMap<String, Object>();
        }
        if(serverName ==null || serverName.length() == 0)
        {
            // An empty or null server name falls back to the server id, for example sId 5 gives
            // "5服".
            serverName = sId + "服";

        }

        // Every value is stored as a String; String.valueOf turns a null String argument into the
        // text "null".
        userInfoMap.put("pid",String.valueOf(pId));
        userInfoMap.put("rid", String.valueOf(rId));
        userInfoMap.put("platformUserId", String.valueOf(platformUserId));
        userInfoMap.put("platformUserName", String.valueOf(platformUserName));
        userInfoMap.put("sid", String.valueOf(sId));
        userInfoMap.put("serverName", String.valueOf(serverName));
        userInfoMap.put("roleName", String.valueOf(roleName));
        userInfoMap.put("roleLevel", String.valueOf(roleLevel));
        haveMessage = true;
        // Sends enter-server only for the first user info after login or logout; later calls just
        // update the map.
        if(canenterserver){
            doStatistic("enterServer");
            canenterserver = false;
        }
    }

    @Override
    public void _QdshowDialog(String pTitle, String pMessage) {
    }

    /**
     * Instance initializers create this before the constructor body runs; it is passed to every
     * getSdk call, so all results from the common SDK come through here.
     */
    ICommonCallback callback = new ICommonCallback() {

        @Override
        public void commonCallFunc(int key, int state, String errorMsg, Bundle bundle) {
            print("common Call Func ");
            switch (key) {
                case 100: {
                    print("sdk do init success");
                }
                break;
                case 101: {
                    print("sdk do init fail");
                }
                break;
                case 110:
                case 115:
                    print("sdk do login success");

                    mLoginState = 1;
                    List<String> nameList = new ArrayList<String>();
                    List<String> sortList = new ArrayList<String>();
                    String sign = "";
                    // Both login keys need a non-null bundle.
                    Set<String> set = bundle.keySet();
                    for (String pkey : set) { // 轮循sets 的主键
                        nameList.add(pkey);
                    }
                    // Keys are sorted so that the sign string and the output array follow a fixed
                    // order, whatever order the bundle returns them in.
                    Collections.sort(nameList);
                    for (int i = 0; i < nameList.size(); i++) {
                        String pkey = nameList.get(i);
                        // Every bundle value must be a String or the cast throws; a null value
                        // adds the text "null" to sign.
                        String pvalue = (String)bundle.get(pkey);
                        print(pkey);
                        sign += pvalue;
                        sortList.add(pkey);
                        sortList.add(pvalue);
                    }
                    // 需要签名时追加sign字段
                    if (state == 10) {
                        sortList.add("sign");
                        sortList.add(Md5(sign));
                    }
                    String[] entryList = new String[sortList.size()];
                    entryList = sortList.toArray(entryList);

                    // Steps by two, so only the keys of the key/value pairs are logged.
                    for (int i = 0; i < entryList.length; i += 2) {
                        print(entryList[i]);
                    }
                    PlatformHelper.loginResult(mLoginState, "", "", "",
                            entryList);
                    break;
                case 111:
                    print("sdk do login fail");
                    break;
                case 113:
                    print("sdk do login cancel");
                    break;
                case 120: {
                    print("sdk do logout success");
                    // Resetting these lets the next session send createRole only after new user
                    // info, and send enterServer again.
                    mLoginState = 0;

                    userInfoMap = null;
                    canenterserver = true;
                    haveMessage = false;
                    Logout();
                }
                break;
                case 121:
                    print("sdk do logout fail");
                    break;
                case 142:
                    print("sdk do game exit");
                    exit();
                    break;
                case 143:
                    print("sdk do game exit cancel");
                    break;
                case 144:
                    print("sdk do game exit confirm");

                    // 退出确认框
                    mContext.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // When the delegation's exit_flag is set, the game script handles the
                            // exit; otherwise a native confirm dialog is shown.
                            if (PlatformInterfaceDelegation.exit_flag) {
                                PlatformInterfaceManager.Instance().CallScriptFunc(
                                        "exit_game", "");
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(
                                        mContext);
                                builder.setMessage("是否确认退出游戏");
                                builder.setTitle("提示");
                                builder.setPositiveButton(
                                        "确认",
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                Log.e("x3dgame",
                                                        "GameMain -- > QuitGame");
                                                UnityPlayer
                                                        .UnitySendMessage(
                                                                "GameMain",
                                                                "QuitGame",
                                                                "quit");
                                                // Quit is sent to Unity before the process is ended
                                                // with System.exit(0).
                                                System.exit(0);
                                            }
                                        });
                                builder.setNegativeButton(
                                        "取消",
                                        new android.content.DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.create().show();
                            }
                        }
                    });
                    break;
                case 2001:
                    if(bundle == null){
                        Log.e("SELECTS", "game call Do_Can_Select_Server is null");
                    }else {
                        Log.e("SELECTS", "game call Do_Can_Select_Server:" +  bundle.toString());

                        // bundle.getString returns null when "canselect" is absent, and that null
                        // is passed on to the script.
                        String canselect = bundle.getString("canselect");
                        PlatformInterfaceManager.Instance().CallScriptFunc(
                                "selectS_call", canselect);
                    }
                    break;
                case 5001:
                    if(bundle!= null) {
                        Log.e("SELECTS", "game call Do_Retuen_Anti_Sign:" + bundle.toString());
                        // Each key is forwarded on its own, so a bundle with only one of the two
                        // keys triggers only that script call.
                        if(bundle.containsKey("user_type")){
                            String usertype = bundle.getString("user_type");
                            PlatformInterfaceManager.Instance().CallScriptFunc(
                                    "Anti", usertype);
                        }
                        if(bundle.containsKey("gift_qualification")){
                            String gift_qualification = bundle.getString("gift_qualification");
                            PlatformInterfaceManager.Instance().CallScriptFunc(
                                    "Anti_gift", gift_qualification);
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

}
