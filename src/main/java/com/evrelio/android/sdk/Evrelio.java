/*
 * Acts as the SDK's single entry object. It keeps project, channel, role and app-version settings,
 * and runs the init, login and logout flows, whose outcomes reach the game as broadcasts.
 * initEvrelio must run first: it drops old listeners and receivers, registers a message receiver
 * that fans out to callbacks added with setMessageCallBack, and reads the packaged AppConfig. It
 * then chains the launch report, optional icon downloads, the version check and the menu and
 * notice check. Each flow registers one receiver per action string built from the package name and
 * ends by broadcasting a numeric code on that action. Login state lives in shared preferences
 * under USER_ID, AUTO_CODE and USER_TOKEN.
 */
package com.evrelio.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renrelix.android.fw2.helper.ResponseListener;
import com.renrelix.android.fw2.utils.AppHelper;
import com.renrelix.android.fw2.utils.Helper;
import com.renrelix.android.fw2.utils.JsonHelper;
import com.renrelix.android.fw2.utils.NetworkHelper;
import com.renrelix.android.fw2.utils.PreferencesHelper;
import com.evrelio.android.sdk.data.DataRequestCreator;
import com.evrelio.android.sdk.data.EvrelioGameArea;
import com.evrelio.android.sdk.data.EvrelioLogout;
import com.evrelio.android.sdk.data.EvrelioPushStartDevice;
import com.evrelio.android.sdk.data.EvrelioVersionUpdate;
import com.evrelio.android.sdk.entity.BaseEntity;
import com.evrelio.android.sdk.entity.GameOrderInfo;
import com.evrelio.android.sdk.entity.MenuEntity;
import com.evrelio.android.sdk.entity.PushStartDeviceEntity;
import com.evrelio.android.sdk.entity.SdcardUserEntity;
import com.evrelio.android.sdk.entity.UserInfoEntity;
import com.evrelio.android.sdk.entity.UserRegisterEntity;
import com.evrelio.android.sdk.entity.VersionEntity;
import com.evrelio.android.sdk.entity.VersionUpdateEntity;
import com.evrelio.android.sdk.floatmenu.FloatMenuManager;
import com.evrelio.android.sdk.helper.ActivityHelper;
import com.evrelio.android.sdk.helper.SdcardUserHelper;
import com.evrelio.android.sdk.helper.SwitchHelper;
import com.evrelio.android.sdk.helper.EvrelioHelper;
import com.evrelio.android.sdk.helper.UserInfoHelper;
import com.evrelio.android.sdk.listener.ImageCallBack;
import com.evrelio.android.sdk.listener.OnProcessListener;
import com.evrelio.android.sdk.receiver.AppFameProcessReceiver;
import com.evrelio.android.sdk.utils.DownImageUtils;
import com.evrelio.android.sdk.utils.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields start with string defaults such as "0" or "1.0". These stand until a setter, the
 * AppConfig read or a lazy meta-data lookup replaces them.
 */
public class Evrelio {
    /**
     * Chunk size for each read in inputStreamTOString; one read fills at most this many bytes.
     */
    static final int BUFFER_SIZE = 4096;
    //用于跨进程广播消息的接收
    private static HashMap<String, AppFameProcessReceiver> mListenerList = new HashMap<>();
    /**
     * Static, so the callbacks outlive any one activity. clearCallbackAndListener empties the
     * list, and registerMessageReceiver's listener walks it for every message broadcast.
     */
    private static ArrayList<OnProcessListener> mMessageCallbackList = new ArrayList<>();
    /**
     * Created on first getInstance call and then shared, so settings made before initEvrelio
     * survive it.
     */
    private static Evrelio sInstance;
    /**
     * Set by initEvrelio; downSdkImage builds its downloader from this field rather than from its
     * own activity argument.
     */
    private Activity mActivity;
    //设置项目ID
    private String mPID = "";
    //渠道标识
    private String mCHID = "0";

    //游戏版本号
    private String mGameVerNo = "1";
    //游戏版本代号
    private long mGameVer = 0;
    //游戏角色ID
    private String mRoleCode = "0";
    //游戏角色名称
    private String mRoleName = "0";
    //游戏区域名称
    private String mAreaName = "";
    //游戏区域ID
    private String mAreaCode = "";
    //联运推广渠道标识
    private String mPromoteID = "0";
    //Android App密钥
    private String mAppKey = "";
    //游戏应用ID
    private String mSignId = "0";
    private String mWechatAppId;
    private String mPackageName;
    //当前app版本号，而不是此sdk版本号(非必填)
    private String mAppVer = "0";
    //当前app版本展示号，而不是此sdk版本展示号(非必填)
    private String mAppVerNo = "1.0";

    //当前Activity横竖屏幕
    private int mScreenOrientation = 0;

    /**
     * Fan-out listener created in registerMessageReceiver and bound to the message action's
     * receiver.
     */
    private OnProcessListener mMessageListener;

    public String getAppVer() {
        return mAppVer;
    }

    public void setAppVer(String mAppVer) {
        this.mAppVer = mAppVer;
    }

    public String getAppVerNo() {
        return mAppVerNo;
    }

    public void setAppVerNo(String mAppVerNo) {
        this.mAppVerNo = mAppVerNo;
    }

    /**
     * Lazily creates the shared instance. Every getter and setter on it works on this one object.
     */
    public static Evrelio getInstance() {
        if (sInstance == null) {
            sInstance = new Evrelio();
        }
        return sInstance;
    }

    public String getSignId() {
        return mSignId;
    }

    public String getWechatAppId() {
        return mWechatAppId;
    }

    public void setWechatAppId(String mWechatAppId) {
        this.mWechatAppId = mWechatAppId;
    }

    public void setSignId(String mSignId) {
        this.mSignId = mSignId;
    }

    public void setPID(String mPID) {
        this.mPID = mPID;
    }

    /**
     * Falls back to the manifest meta-data "UMGAME_PID" only while the field is empty, and caches
     * the result, so a value given to setPID wins. String.valueOf turns a non-string meta-data
     * value into text.
     */
    public String getPID() {
        if (Helper.isEmpty(mPID)) {
            mPID = String.valueOf(AppHelper.getMetaData(EvrelioApplication.getInstance(), "UMGAME_PID"));
        }
        return mPID;
    }

    public String getCHID() {
        return mCHID;
    }

    public void setCHID(String mCHID) {
        this.mCHID = mCHID;
    }

    public String getRoleCode() {
        return mRoleCode;
    }

    public void setRoleCode(String mRoleCode) {
        this.mRoleCode = mRoleCode;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String mRoleName) {
        this.mRoleName = mRoleName;
    }

    public String getAreaName() {
        return mAreaName;
    }

    public void setAreaName(String mAreaName) {
        this.mAreaName = mAreaName;
    }

    public String getAreaCode() {
        return mAreaCode;
    }

    public void setAreaCode(String mAreaCode) {
        this.mAreaCode = mAreaCode;
    }

    public String getPromoteID() {
        return mPromoteID;
    }

    public void setPromoteID(String mPromoteID) {
        this.mPromoteID = mPromoteID;
    }

    /**
     * Same lazy lookup as getPID, under "UMGAME_APP_KEY". Here the meta-data value is cast to
     * String rather than converted.
     */
    public String getAppKey() {
        if (Helper.isEmpty(mAppKey)) {
            mAppKey = (String) AppHelper.getMetaData(EvrelioApplication.getInstance(), "UMGAME_APP_KEY");
        }
        return mAppKey;
    }

    public void setAppKey(String mAppKey) {
        this.mAppKey = mAppKey;
    }

    public String getmGameVerNo() {
        return mGameVerNo;
    }

    public void setmGameVerNo(String mGameVerNo) {
        this.mGameVerNo = mGameVerNo;
    }

    public long getmGameVer() {
        return mGameVer;
    }

    public void setmGameVer(long mGameVer) {
        this.mGameVer = mGameVer;
    }

    /**
     * Reads the package name from the application context, not from a field. Every action string
     * in this class is this name plus a fixed suffix, so the broadcasts are per app.
     */
    public String getPackageName() {
        return EvrelioApplication.getInstance().getPackageName();
    }

    /**
     * Comes from the preferences written by saveLoginInfo; after clearLoginInfo it reads 0.
     */
    public long getUserId() {
        return PreferencesHelper.getInstance().getLong("USER_ID");
    }

    public String getUserToken() {
        return PreferencesHelper.getInstance().getString("USER_TOKEN");
    }

    /**
     * Delegates to UserInfoHelper; doLogout clears that same store.
     */
    public UserInfoEntity getUserInfo() {
        return UserInfoHelper.getInstance().getUserInfo();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * The stored activity is what downSdkImage hands to DownImageUtils.
     */
    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Copies the whole stream into memory and returns it as text. The caller closes the stream.
     */
    private String inputStreamTOString(InputStream in) throws Exception {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];
        int count = -1;
        // read returns -1 at end of stream. Only the count actually read is copied, so a short
        // final chunk (for example 100 of 4096 bytes) adds no stale bytes.
        while ((count = in.read(data, 0, BUFFER_SIZE)) != -1) {
            outStream.write(data, 0, count);
        }

        // ISO-8859-1 maps each byte to exactly one char, so the text has as many chars as the
        // resource has bytes.
        return new String(outStream.toByteArray(), "ISO-8859-1");
    }

    //读取META-INF/AppConfig参数配置文件
    private void initAppConfig() {
        // The file is looked up on the class loader, so it must be packaged in the APK under
        // META-INF. If it is absent the stream is null and all defaults stay.
        InputStream inputStream = getClass().getClassLoader().getResourceAsStream("META-INF/AppConfig");
        if (Helper.isNotNull(inputStream)) {
            try {
                String content = inputStreamTOString(inputStream);
                inputStream.close();
                // A parse failure throws here, before any setter runs, so the fields keep their
                // previous values.
                JSONObject jsonObject = new JSONObject(content);
                // optLong yields 0 for a missing key, so an absent CHID, SignID, PromoteID or
                // AppVer ends up as "0".
                long CHID = jsonObject.optLong("CHID");
                long SignID = jsonObject.optLong("SignID");
                long PromoteID = jsonObject.optLong("PromoteID");
                long AppVer = jsonObject.optLong("AppVer");
                // optString yields "" for a missing key, so AppVerNo can become empty; only "-1"
                // is mapped back to "1.0" below.
                String AppVerNo = jsonObject.optString("AppVerNo");

                setCHID(String.valueOf(CHID));
                setSignId(String.valueOf(SignID));
                setPromoteID(String.valueOf(PromoteID));
                setAppVer(String.valueOf(AppVer));
                setAppVerNo(AppVerNo);

                // "-1" in the file marks a value to reset: for example CHID -1 becomes "-1" after
                // String.valueOf and is then reset to "0".
                if ("-1".equals(getCHID())) {
                    setCHID("0");
                }
                if ("-1".equals(getSignId())) {
                    setSignId("0");
                }
                if ("-1".equals(getPromoteID())) {
                    setPromoteID("0");
                }
                if ("-1".equals(getAppVer())) {
                    setAppVer("0");
                }
                if ("-1".equals(getAppVerNo())) {
                    setAppVerNo("1.0");
                }

            } catch (Exception e) {
                // Any read or JSON error is only printed, and init carries on with whatever values
                // were set.
                e.printStackTrace();
            }
        }
    }

    /**
     * Only stored here; nothing in this class reads it back except the getter.
     */
    public void setScreenOrientation(int screenOrientation) {
        this.mScreenOrientation = screenOrientation;
    }

    public int getScreenOrientation() {
        return mScreenOrientation;
    }

    /**
     * Init outcome codes on the init action: 1 no network, 2 complete or recommended update
     * started, 3 no SD card for an update, 4 forced update started, 5 server or request error.
     * Further steps run in response callbacks after this method returns.
     */
    public void initEvrelio(Activity activity, OnProcessListener listener) {
        setActivity(activity);

        // Unregisters receivers and drops callbacks left from an earlier init. Without this,
        // registerReceiver would skip the init action and keep the old listener.
        clearCallbackAndListener();

        // Registered before any request, so message broadcasts sent during init already reach the
        // callbacks.
        registerMessageReceiver();

        //读取META-INF下面的AppConfig配置文件，并解析
        initAppConfig();

        //上传开机
        sendLanuchInfo(activity, listener);
    }

    /**
     * Fetches version, menu and notice settings. It either shows an update dialog, hands off to
     * checkMenuUpdate, or broadcasts an error code on the init action.
     */
    private void checkUpdateVersion(final Context ctx, final OnProcessListener listener) {
        String action = getPackageName().concat("_EVRELIO_ACTION_INIT_POSTFIX");
        // Usually a no-op: sendLanuchInfo has already registered this action with the same
        // listener.
        registerReceiver(action, listener);
        if (EvrelioHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
            new DataRequestCreator()
                    .setRequestQT(new EvrelioVersionUpdate())
                    .setResponseListener(new ResponseListener() {
                        @Override
                        public boolean onResponseSuccess(int gact, String response, Object... extras) {
                            // The response is parsed into a generic wrapper; only a result code of
                            // "0" counts as success.
                            BaseEntity<VersionUpdateEntity> baseEntity = JsonHelper.fromJson(response,
                                    new TypeToken<BaseEntity<VersionUpdateEntity>>() {
                                    }.getType());

                            String resultCode = baseEntity.getResultCode();
                            String resultMessage = baseEntity.getResultMessage();

                            //Version Update Success
                            if ("0".equals(resultCode)) {
                                final VersionUpdateEntity versionUpdateEntity = baseEntity.getData();

                                // With code "0" but no data, nothing is stored or broadcast.
                                if (Helper.isNotNull(versionUpdateEntity)) {
                                    String noticeUrl = versionUpdateEntity.getNoticeUrl();
                                    String userCenterUrl = versionUpdateEntity.getUserCenterUrl();
                                    final long verUdate = versionUpdateEntity.getVerUdate();
                                    // Saved before any dialog, so these URLs are available even
                                    // when an update is then forced.
                                    PreferencesHelper.getInstance().putString("NOTICE_URL", noticeUrl);
                                    PreferencesHelper.getInstance().putString("USER_CENTER_URL", userCenterUrl);

                                    VersionEntity versionEntity = versionUpdateEntity.getVersion();
                                    if (Helper.isNotNull(versionEntity)) {
                                        // Values other than 0 and 1 take neither branch.
                                        int forceUpdate = versionEntity.getForceupdate();
                                        String title = versionEntity.getTitle();
                                        String content = versionEntity.getContent();
                                        final String downloadUrl = versionEntity.getUrl();

                                        //推荐更新
                                        if (forceUpdate == 0) {
                                            // The dialog's buttons finish init: cancel sends code
                                            // 2, and OK sends the download code.
                                            recommendUpdateVersionHandler(title, content, downloadUrl, ctx, verUdate);
                                            //因为是推荐更新，等不更新，则检查Menu配置更新，故此时不发消息
                                            checkMenuUpdate(ctx, versionUpdateEntity, false);
                                            //强制更新
                                        } else if (forceUpdate == 1) {
                                            // No menu or notice check on this path. The only
                                            // outcome is the download started from the dialog's
                                            // button.
                                            forceUpdateVersionHandler(title, content, downloadUrl, ctx);
                                        }
                                        //无版本信息，则检查Menu配置更新，并发送初始化完成消息
                                    } else {
                                        // Passing true lets checkMenuUpdate send the completion
                                        // code when no notice page is opened.
                                        checkMenuUpdate(ctx, versionUpdateEntity, true);
                                    }
                                }
                            } else {//Version Update Fail
                                // Code 5, carrying the server message under KEY_ERROR_MESSAGE.
                                sendInitErrorMessge(ctx, resultMessage);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                            // The error text comes from the SDK's string resources, not from the
                            // response.
                            sendInitErrorMessge(EvrelioApplication.getInstance(), ctx.getString(R.string.evrelio_toast_network_request_error));
                            return false;
                        }
                    }).commit();
        } else {
            // Code 1 for a missing network, with a message in the bundle.
            sendInitNetworkErrorMessge(EvrelioApplication.getInstance(), ctx.getString(R.string.evrelio_toast_network_cannot_connect));
        }
    }

    /**
     * Stores new menu data and may open the notice page. It sends the completion code only when no
     * notice page opens and isSendMessage is true.
     */
    private void checkMenuUpdate(Context ctx, VersionUpdateEntity versionUpdateEntity, boolean isSendMessage) {
        //Menu信息更新，若服务器端和本地文件MEMU_UPDATE不相同，则更新数据并Save保存
        final long oldMenuUdate = PreferencesHelper.getInstance().getLong("MEMU_UPDATE", 0);
        final long newMenuUdate = versionUpdateEntity.getMenuUdate();
        // Inequality, not a later-time test: any change in the server stamp, even to an older
        // value, rewrites the menu.
        if (oldMenuUdate != newMenuUdate) {
            ArrayList<MenuEntity> menuList = versionUpdateEntity.getMenus();
            // The stamp is saved together with the menu, so the same stamp next time skips the
            // rewrite.
            saveMenuInfo(menuList, versionUpdateEntity.getMenuUdate());
        }
        //通知有变化时，保存新的通知更新时间并跳转通知页面
        long oldNoticeUdate = PreferencesHelper.getInstance().getLong("NOTICE_UPDATE", 0);
        long newNoticeUdate = versionUpdateEntity.getNoticeUdate();
        // The stamp is saved before switching, so the notice page opens once per stamp change.
        if (newNoticeUdate != oldNoticeUdate) {
            PreferencesHelper.getInstance().putLong("NOTICE_UPDATE", newNoticeUdate);

            // No completion code is sent on this path.
            SwitchHelper.switchToNotice(ctx);
        } else {
            if (isSendMessage) {
                sendInitCompleteMessge(ctx);
            }
        }
    }

    /**
     * Reports app start to the server. On success it optionally downloads SDK images before the
     * version check; every path either continues to checkUpdateVersion or broadcasts code 1 or 5.
     */
    private void sendLanuchInfo(final Activity activity, final OnProcessListener listener) {
        // Registers the init action here, since this is the first step of init to broadcast on it.
        registerReceiver(getPackageName().concat("_EVRELIO_ACTION_INIT_POSTFIX"), listener);
        boolean networkAvailable = NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance());
        // Without a network no request is made, and init ends with code 1 as the version check
        // does without one.
        if (networkAvailable) {
            new DataRequestCreator()
                    .setRequestQT(new EvrelioPushStartDevice())
                    .setResponseListener(new ResponseListener() {
                        @Override
                        public boolean onResponseSuccess(int gact, String response, Object... extras) {
                            BaseEntity<PushStartDeviceEntity> baseEntity = JsonHelper.fromJson(response,
                                    new TypeToken<BaseEntity<PushStartDeviceEntity>>() {
                                    }.getType());

                            String resultCode = baseEntity.getResultCode();
                            String resultMessage = baseEntity.getResultMessage();

                            //上传开机成功
                            if ("0".equals(resultCode)) {
                                // Data may be null even when the code is "0"; that case is checked
                                // next.
                                PushStartDeviceEntity startDeviceEntity = baseEntity.getData();
                                // The icon download path is taken only when the data, its SDKInfo
                                // and all three image URLs are present; otherwise init goes
                                // straight to the version check. A non-"0" result code or a
                                // request error ends init with code 5, as the version check does.
                                if (startDeviceEntity != null && startDeviceEntity.getSDKInfo() != null) {
                                    // Each of the three URLs must be non-empty; a single missing
                                    // one skips all downloads.
                                    if (Helper.isNotEmpty(startDeviceEntity.getSDKInfo().getSDKIcon())
                                            && Helper.isNotEmpty(startDeviceEntity.getSDKInfo().getSDKLogo())
                                            && Helper.isNotEmpty(startDeviceEntity.getSDKInfo().getSDKMenuIcon())
                                    ) {

                                        //下载头像和菜单栏logo
                                        downSdkImage(startDeviceEntity, activity, listener);
                                        //设置相关经营信息
                                        saveSdkInfo(startDeviceEntity);
                                        //修改标识位
                                        EvrelioConstants.changeIcon = true;
                                    } else {
                                        checkUpdateVersion(activity, listener);
                                    }
                                } else {
                                    checkUpdateVersion(activity, listener);
                                }
                            } else {
                                // Code 5 with the server's message.
                                sendInitErrorMessge(activity, resultMessage);
                            }
                            return false;
                        }

                        @Override
                        public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                            // Request failure ends init with code 5.
                            sendInitErrorMessge(EvrelioApplication.getInstance(), activity.getString(R.string.evrelio_toast_network_request_error));
                            return false;
                        }
                    })
                    .commit();
        } else {
            // No request is sent; init ends with code 1.
            sendInitNetworkErrorMessge(EvrelioApplication.getInstance(), activity.getString(R.string.evrelio_toast_network_cannot_connect));
        }
    }

    /**
     * Starts three image downloads and saves each local path under its name. The version check
     * waits for the menu icon's download, which is the only one whose result continues init.
     */
    private void downSdkImage(PushStartDeviceEntity startDeviceEntity, final Activity activity, final OnProcessListener listener) {

        // Uses the stored activity, which initEvrelio set to the same activity passed in here.
        DownImageUtils downImageUtils = new DownImageUtils(mActivity);

        // The second argument is the name handed back to the callback and used as the preference
        // key for the saved path.
        downImageUtils.onDownLoad(startDeviceEntity.getSDKInfo().getSDKLogo(), "SDKLogo", "LogoIcon");
        downImageUtils.onDownLoad(startDeviceEntity.getSDKInfo().getSDKIcon(), "SDKIcon", "LogoIcon");
        downImageUtils.onDownLoad(startDeviceEntity.getSDKInfo().getSDKMenuIcon(), "SDKMenuIcon", "LogoIcon");

        // The callback is set after the downloads are queued; onSuccess and onFailed both receive
        // the name given above.
        downImageUtils.setImageCallBack(new ImageCallBack() {
            @Override
            public void onSuccess(String path, String name) {
                //保存logoIcon本地路径
                PreferencesHelper.getInstance().putString(name, path);
                //判断是否最后执行
                if (name.equals("SDKMenuIcon")) {
                    // Runs when the menu icon finishes, whether or not the logo and icon downloads
                    // are done.
                    checkUpdateVersion(activity, listener);
                }
            }

            @Override
            public void onFailed(String name) {
                // A failed menu icon download still continues init, so init does not stall on it.
                if (name.equals("SDKMenuIcon")) {
                    checkUpdateVersion(activity, listener);
                }
            }
        });
    }


    /**
     * Copies company details from SDKInfo into preferences. The caller has already checked that
     * SDKInfo is not null.
     */
    private void saveSdkInfo(PushStartDeviceEntity startDeviceEntity) {

        //companyName
        PreferencesHelper.getInstance().putString("COMPANY_NAME", startDeviceEntity.getSDKInfo().getCompanyName());
        // companyShortName
        PreferencesHelper.getInstance().putString("COMPANY_SHORT_NAME", startDeviceEntity.getSDKInfo().getCompanyShortName());

        //companyHomepage
        PreferencesHelper.getInstance().putString("COMPANY_HOME_PAGE", startDeviceEntity.getSDKInfo().getCompanyHomepage());
    }

    /**
     * Opens either the auto-login or the manual login screen. The outcome arrives later on the
     * login action; sendLoginSuccess sends code 6 there.
     */
    public void login(final OnProcessListener listener) {
        String action = getPackageName().concat("_EVRELIO_ACTION_LOGIN");

        // The first listener registered for the login action stays until clearCallbackAndListener.
        // A listener passed to a later login call is ignored.
        registerReceiver(action, listener);

        // These are the values saveLoginInfo wrote; after logout they are 0 and "".
        long userId = PreferencesHelper.getInstance().getLong("USER_ID");
        String autoCode = PreferencesHelper.getInstance().getString("AUTO_CODE");

        boolean autoLogin = false;
        // Auto-login needs the stored user to appear in the saved user list with its auto-login
        // flag set. The loop stops at the first match.
        ArrayList<SdcardUserEntity> entityList = SdcardUserHelper.getInstance().getUserListOrderForUpdateTime();
        if (Helper.isNotEmpty(entityList)) {
            for (SdcardUserEntity entity : entityList) {
                if (userId == entity.getUserId() && entity.isAutoLogin()) {
                    autoLogin = true;
                    break;
                }
            }
        }

        //网络不可用时，提示网络不可用，转登录界面
        if (!NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
            // Without a network, code 1 goes out and the manual login screen opens even for an
            // auto-login user.
            autoLogin = false;
            sendNetworkErrorMessge(EvrelioApplication.getInstance(), getPackageName().concat("_EVRELIO_ACTION_LOGIN"));
        }

        // All three must hold: the flag from the saved list, a stored user id and a stored auto
        // code.
        if (autoLogin && Helper.isNotEmpty(userId) && Helper.isNotEmpty(autoCode)) {
            SwitchHelper.switchToLoginAuto(EvrelioApplication.getInstance());
        } else {
            SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
        }
    }

    /**
     * Persists the id, auto code and token that login and getUserToken later read. A null entity
     * leaves the previous values in place.
     */
    public void saveLoginInfo(UserRegisterEntity userRegisterEntity) {
        if (Helper.isNull(userRegisterEntity)) {
            return;
        }
        final long userId = userRegisterEntity.getUserID();
        final String autoCode = userRegisterEntity.getAutoCode();
        final String userToken = userRegisterEntity.getUserToken();

        PreferencesHelper.getInstance().putLong("USER_ID", userId);
        PreferencesHelper.getInstance().putString("AUTO_CODE", autoCode);
        PreferencesHelper.getInstance().putString("USER_TOKEN", userToken);
    }

    /**
     * Overwrites rather than removes the keys, so getUserId afterwards reads 0 and the token reads
     * "".
     */
    public void clearLoginInfo() {
        PreferencesHelper.getInstance().putLong("USER_ID", 0);
        PreferencesHelper.getInstance().putString("AUTO_CODE", "");
        PreferencesHelper.getInstance().putString("USER_TOKEN", "");
    }

    /**
     * Sorts the given list in place, stores it as one string under MAIN_MENU_INFO, and records the
     * stamp checkMenuUpdate compares.
     */
    private void saveMenuInfo(ArrayList<MenuEntity> menuList, long lastupdate) {
        // Collections.sort is stable, so menus with equal sort indexes keep their server order.
        Collections.sort(menuList, new SortBySeq());
        String content = EvrelioHelper.listToString(menuList);
        PreferencesHelper.getInstance().putString("MAIN_MENU_INFO", content);
        PreferencesHelper.getInstance().putLong("MEMU_UPDATE", lastupdate);
    }

    /**
     * Orders menus by ascending sort index.
     */
    class SortBySeq implements Comparator<MenuEntity> {

        @Override
        public int compare(MenuEntity lhs, MenuEntity rhs) {
            int lSeq = lhs.getSortIndex();
            int rSeq = rhs.getSortIndex();
            // For sort indexes 3, 1 and 2, this gives 1, 2, 3. Comparing with > and < instead of
            // subtracting cannot overflow for extreme ints.
            return lSeq > rSeq ? 1 : (lSeq < rSeq ? -1 : 0);
        }
    }

    /**
     * Shows a dialog with one button, and its listener always starts the download with code 4.
     * Init has no other outcome on this path.
     */
    private void forceUpdateVersionHandler(String title, String content, final String updateUrl, final Context ctx) {
        ActivityHelper.showAlertDialog(ctx, 0, title, content, false, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Code 4 on the init action marks a forced update.
                executeUpdateVersion(updateUrl, ctx, 4); // 强制更新
            }
        });
    }

    /**
     * Either button stores this version's stamp under VER_UPDATE. OK starts the download with code
     * 2; cancel ends init with code 2.
     */
    private void recommendUpdateVersionHandler(String title, String content, final String updateUrl, final Context ctx, final long verUdate) {
        ActivityHelper.showAlertDialog(ctx, 0, title, content, false,
                android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stored before the download starts, whichever button is pressed.
                        PreferencesHelper.getInstance().putLong("VER_UPDATE", verUdate);
                        executeUpdateVersion(updateUrl, ctx, 2); //  推荐更新
                    }
                },
                android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        PreferencesHelper.getInstance().putLong("VER_UPDATE", verUdate);
                        // Cancel completes init normally.
                        sendInitCompleteMessge(ctx);
                    }
                }
        );
    }

    /**
     * Starts a browser download on a background thread when an SD card is present and broadcasts
     * the code at once. Without a card it sends code 3 and downloads nothing.
     */
    private void executeUpdateVersion(final String updateUrl, final Context ctx, final int code) {
        if (FileUtils.hasSDCard()) {
            // A separate thread so the one-second wait does not block the caller's thread.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        //等待Alter消失后，才启动下载
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The download is handed to the browser via EvrelioHelper; no result comes
                    // back to this class.
                    EvrelioHelper.downApkWithBrowse(updateUrl, ctx);
                }
            }.start();
            // Sent right away, before the thread's wait ends and the download opens.
            EvrelioHelper.sendBroadcast(getPackageName().concat("_EVRELIO_ACTION_INIT_POSTFIX"), code, ctx);
        } else {
            //无SD卡
            EvrelioHelper.sendBroadcast(getPackageName().concat("_EVRELIO_ACTION_INIT_POSTFIX"),
                    3, ctx);
        }
    }

    /**
     * Code 5 on the init action, with the text under KEY_ERROR_MESSAGE.
     */
    private void sendInitErrorMessge(Context ctx, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ERROR_MESSAGE", msg);
        EvrelioHelper.sendBroadcast(getPackageName().concat("_EVRELIO_ACTION_INIT_POSTFIX"), 5, ctx, bundle);
    }

    /**
     * Code 1 on the init action, with the same bundle key as the error message.
     */
    private void sendInitNetworkErrorMessge(Context ctx, String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("KEY_ERROR_MESSAGE", msg);
        EvrelioHelper.sendBroadcast(getPackageName().concat("_EVRELIO_ACTION_INIT_POSTFIX"), 1, ctx, bundle);
    }

    /**
     * Code 5 with no bundle, on whatever action the caller passes.
     */
    public void sendErrorMessage(Context ctx, String action) {
        EvrelioHelper.sendBroadcast(action, 5, ctx);
    }

    /**
     * Code 1 with no bundle; login uses it on the login action.
     */
    private void sendNetworkErrorMessge(Context ctx, String action) {
        EvrelioHelper.sendBroadcast(action, 1, ctx);
    }

    /**
     * Code 6 on the login action, received by the listener registered in login.
     */
    public void sendLoginSuccess() {
        EvrelioHelper.sendBroadcast(getPackageName().concat("_EVRELIO_ACTION_LOGIN"), 6, EvrelioApplication.getInstance());
    }

    /**
     * Call this functions to finish the Init Process
     */
    private void sendInitCompleteMessge(Context ctx) {
        // Code 2, the same code the recommended-update OK path sends.
        EvrelioHelper.sendBroadcast(getPackageName().concat("_EVRELIO_ACTION_INIT_POSTFIX"), 2, ctx);
    }

    /**
     * Drops every message callback and unregisters every action receiver. After this, the next
     * registerReceiver for any action creates a fresh receiver with the new listener.
     */
    private void clearCallbackAndListener() {
        if (Helper.isNotEmpty(mMessageCallbackList)) {
            mMessageCallbackList.clear();
        }
        if (Helper.isNotEmpty(mListenerList)) {
            Iterator<Map.Entry<String, AppFameProcessReceiver>> ite = mListenerList.entrySet().iterator();
            while (ite.hasNext()) {
                Map.Entry<String, AppFameProcessReceiver> entry = ite.next();
                AppFameProcessReceiver item = entry.getValue();
                if (item != null) {
                    // Unregisters on the application context, the same context registerReceiver
                    // used.
                    EvrelioApplication.getInstance().unregisterReceiver(item);
                }
            }
            // The map is cleared after the loop; removing entries inside the for-each would break
            // the iteration.
            mListenerList.clear();
        }
    }

    /**
     * Routes every broadcast on the message action to each callback in mMessageCallbackList. The
     * list is read when a message arrives, so callbacks added later still receive it.
     */
    private void registerMessageReceiver() {
        mMessageListener = new OnProcessListener() {
            @Override
            public void finishProcess(int code, Bundle bundle) {
                if (Helper.isNotEmpty(mMessageCallbackList)) {
                    // Iterates by index, and null entries are skipped.
                    for (int i = 0; i < mMessageCallbackList.size(); i++) {
                        OnProcessListener itemProcess = mMessageCallbackList.get(i);
                        if (itemProcess != null) {
                            itemProcess.finishProcess(code, bundle);
                        }
                    }
                }
            }
        };
        // Skipped if the message action is still registered; initEvrelio clears receivers first,
        // so the new listener is the one used.
        registerReceiver(getPackageName().concat("_EVRELIO_ACTION_MESSAGE_POSTFIX"), mMessageListener);
    }

    /**
     * Registers at most one receiver per action on the application context and records it in
     * mListenerList for later unregistering.
     */
    private void registerReceiver(String action, OnProcessListener listener) {
        // When the action is already present, the listener argument is dropped and the earlier one
        // keeps receiving.
        if (!mListenerList.containsKey(action)) {
            AppFameProcessReceiver receiver = new AppFameProcessReceiver(action, listener);
            IntentFilter filter = new IntentFilter();
            filter.addAction(action);
            // Android 13 (API 33) added the export flag; RECEIVER_NOT_EXPORTED keeps other apps
            // from delivering to this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                EvrelioApplication.getInstance().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                EvrelioApplication.getInstance().registerReceiver(receiver, filter);
            }
            // Recorded only after a successful register, so clearCallbackAndListener unregisters
            // exactly what was registered.
            mListenerList.put(action, receiver);
        }
    }

    /**
     * Logs out locally in every case: after a server response, after a request error, or at once
     * without a network. Code 7 arrives on the logout action.
     */
    public void logout(final OnProcessListener listener) {
        final String action = getPackageName().concat("_EVRELIO_ACTION_LOGOUT");
        registerReceiver(action, listener);
        // The server result is not inspected; both callbacks just call doLogout.
        if (NetworkHelper.isNetworkAvailable(EvrelioApplication.getInstance())) {
            new DataRequestCreator()
                    .setRequestQT(new EvrelioLogout())
                    .setResponseListener(new ResponseListener() {
                        @Override
                        public boolean onResponseSuccess(int gact, String response, Object... extras) {
                            doLogout(action);
                            return false;
                        }

                        @Override
                        public boolean onResponseError(int gact, String response, VolleyError error, Object... extras) {
                            //网络异常不管也得退出
                            doLogout(action);
                            return false;
                        }
                    }).commit();
        } else {
            // No request is sent, but the local logout still runs.
            doLogout(action);
        }
    }

    /**
     * Unregisters all receivers and drops all callbacks; initEvrelio must run again before further
     * broadcasts are received.
     */
    public void finish() {
        clearCallbackAndListener();
    }

    /**
     * Sends the role level with no network check and no receiver. The caller's listener gets the
     * raw response.
     */
    public void pushGameArea(String roleLevel, ResponseListener listener) {
        new DataRequestCreator()
                .setRequestQT(new EvrelioGameArea(roleLevel))
                .setResponseListener(listener)
                .commit();
    }

    /**
     * Tears down the float menu and clears both stored credentials and cached user info. It then
     * sends code 7 and opens the login screen.
     */
    private void doLogout(String action) {
        //注销登录后,需要移除FloatMenu
        FloatMenuManager.getInstance().destroy();
        // After this, login finds no stored user and opens the manual screen.
        clearLoginInfo();
        UserInfoHelper.getInstance().clearUserInfo();

        // The broadcast goes out before the login screen is opened.
        EvrelioHelper.sendBroadcast(action, 7, EvrelioApplication.getInstance());
        SwitchHelper.switchToLogin(EvrelioApplication.getInstance());
    }

    /**
     * Adds a callback for message broadcasts. Null and duplicate listeners are ignored, so one
     * listener is called once per message.
     */
    public void setMessageCallBack(OnProcessListener mListener) {
        if (Helper.isNull(mMessageCallbackList)) {
            mMessageCallbackList = new ArrayList<OnProcessListener>();
        }
        // contains uses equals, so a listener equal to one already in the list is treated as a
        // duplicate.
        if (Helper.isNotNull(mListener) && !mMessageCallbackList.contains(mListener)) {
            mMessageCallbackList.add(mListener);
        }
    }

    /**
     * Removes one matching listener; a null or unknown listener changes nothing.
     */
    public void removeMessageCallBack(OnProcessListener mListener) {
        if (Helper.isNull(mMessageCallbackList)) {
            mMessageCallbackList = new ArrayList<OnProcessListener>();
        }
        if (Helper.isNotNull(mListener) && mMessageCallbackList.contains(mListener)) {
            mMessageCallbackList.remove(mListener);
        }
    }

    /**
     * Opens the payment screen with the order through SwitchHelper, using the application context.
     */
    public void openPayCenter(GameOrderInfo gameOrderInfo) {
        SwitchHelper.switchToPayCenter(EvrelioApplication.getInstance(), gameOrderInfo);
    }

    public void openRecharge() {
        SwitchHelper.switchToRecharge(EvrelioApplication.getInstance());
    }

    /**
     * Starts the floating menu through FloatMenuManager with the application context.
     */
    public void startFloatView() {
        FloatMenuManager.getInstance().startFloatView(EvrelioApplication.getInstance());
    }

    /**
     * Show, hide and destroy all act on the shared FloatMenuManager instance.
     */
    public void showFloatingView() {
        FloatMenuManager.getInstance().showFloatingView();
    }

    public void hideFloatingView() {
        FloatMenuManager.getInstance().hideFloatingView();
    }

    /**
     * Same teardown that doLogout performs.
     */
    public void destroyFloatingView() {
        FloatMenuManager.getInstance().destroy();
    }
}
