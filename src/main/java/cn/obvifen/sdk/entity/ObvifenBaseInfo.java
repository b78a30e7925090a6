/*
 * Builds the string maps the SDK sends to its server for login, registration, phone binding,
 * password reset, real-name checks, payment, statistics and log upload, and gathers the device
 * details those maps carry. One lazily created instance is prepared by init, which stores
 * login_key, the game and channel ids and empty credential maps. Builders called before init see
 * null ids, and many of them return null because login_key is unset. Account state is held in
 * static fields: the login and password builders overwrite them, while the payment and statistics
 * builders read them and fall back to the first valid DBHelper account when no user name is held.
 * Most builders fill request and device fields, add app_ver from the package info, sign the map
 * with Md5.buildSign and login_key into "ticket", and often append device identifiers after
 * signing, so those identifiers are not part of the signed input.
 */
package cn.obvifen.sdk.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.obvifen.sdk.CommMessage;
import cn.obvifen.sdk.common.utils.Md5;
import cn.obvifen.sdk.login.utils.DBHelper;
import cn.obvifen.sdk.pay.PayActivity;

import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@SuppressLint("NewApi")
public class ObvifenBaseInfo {

    @SuppressWarnings("unused")
    private static final String OBVIFEN_SDK_ANDROID_SVN_VERSION = "1";

    /**
     * The one shared instance handed out by getInstance. The per-instance maps and device strings
     * live on it, while the account fields below are static and shared whether or not an instance
     * exists.
     */
    private static ObvifenBaseInfo instance = null;
    /**
     * Current account name. buildParams sets it on login, setAcctsInfo sets it from outside, and
     * the payment builders set it from the first stored account when it is empty. The payment,
     * statistics and role builders read it to look up the uid.
     */
    private static String plat_user_name;
    /**
     * MD5 digest of the password once buildParams, buildModifyPwdParams or buildBindEmailParams
     * has run. setAcctsInfo stores whatever value it is given. buildsendBindParams sends this
     * value as "password".
     */
    private static String password;
    /**
     * The password as typed, before hashing. buildParams, setYuanUP and buildModifyPwdParams set
     * it, and SetPayAuMess and getYuanpassword read it back.
     */
    private static String yuanpassword;
    private static String yuanpfusername;
    /**
     * Account id used only by buildUploadLogParams, which replaces an empty value with "default"
     * and writes that back here. The replacement therefore persists until clear or setAcctsInfo
     * changes it.
     */
    private static String user_id;
    private static String action;
    private static String game_id;
    private static String channel_id;
    private static String app_id;
    private static String local_ticket;
    private static String game_name;

    public static boolean isObvifenLogin = true;
    public static boolean isObvifenCharge = false;

    /**
     * Signing key for every "ticket" value. When it is null or empty, the builders that check it
     * either return null or send the map without a ticket. init also copies it into the "qdz_sdk"
     * preferences.
     */
    public static String login_key;
    /**
     * Credentials stored by SetLoginAuMess under "plat_user_name", "password" and "authenticate".
     * init replaces the map and clearLogMap empties it.
     */
    private Map<String, String> LoginAuMap;
    private Map<String, String> RealCertMap;	//实名认证参数
    /**
     * Payment request stored by SetPayAuMess. Its credentials come from the stored plain name and
     * password, not from that method's arguments.
     */
    private Map<String, String> PayAuMap;
    /**
     * Externally supplied value sent as "log_mac". It stays "" after init until SetMobileSign
     * gives a non-empty value. The builders send the fixed placeholder address instead while it is
     * empty or "default".
     */
    private String mobilemacsign;
    private String androididsign; //android参数
    /**
     * Companion to mobilemacsign, sent as "log_mac_file", with the same empty and "default"
     * fallback to the placeholder address.
     */
    private String mobilemacfile;
    /**
     * The haveLogo flag from init, returned unchanged by logosign.
     */
    private boolean openlogo;
    private ObvifenBaseInfo() {
    };

    /**
     * Creates the instance on first call and returns the same object afterwards. The instance is
     * not usable for request building until init has been called on it.
     */
    public static ObvifenBaseInfo getInstance() {
        if (instance == null) {
            instance = new ObvifenBaseInfo();
        }
        return instance;
    }

    public void init(Context ctx, String gameid, String channelid, String loginkey,
                     String appid,String gamename,String ticket,boolean haveLogo) {
        // Persists login_key with commit, which writes synchronously before init continues, so the
        // key can be read back from "qdz_sdk" preferences later.
        SharedPreferences sp = ctx.getSharedPreferences("qdz_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("login_key", loginkey);
        editor.commit();

        login_key = loginkey;
        game_id = gameid;
        channel_id = channelid;
        local_ticket = ticket;
        game_name = gamename;
        app_id = appid;
        // Fresh maps and empty device strings, so calling init again discards any earlier login or
        // payment data and any MAC values set before.
        LoginAuMap = new HashMap<String, String>();
        RealCertMap = new HashMap<String, String>();
        PayAuMap = new HashMap<String, String>();
        mobilemacsign = "";
        androididsign = "";
        mobilemacfile = "";
        openlogo = haveLogo;
    }

    public boolean logosign() {
        return openlogo;
    }

    /**
     * Ignores null or empty input and keeps the previous value. Calling it with "" therefore
     * cannot reset the field; only init does.
     */
    public void SetMobileSign(String signmac) {
        if(signmac == null || signmac.equals("")) {

        } else {
            mobilemacsign = signmac;
        }
    }

    /**
     * Same rule as SetMobileSign: a null or empty argument leaves mobilemacfile unchanged.
     */
    public void SetMobilefile(String signmac) {
        if(signmac == null || signmac.equals("")) {

        } else {
            mobilemacfile = signmac;
        }
    }

    /**
     * Returns "" instead of null. After init the field is already "", so this guard only matters
     * if init was never called.
     */
    public String getMobileSign() {
        return mobilemacsign == null ? "" : mobilemacsign;
    }

    public String getMobilefile() {
        return mobilemacfile == null ? "" : mobilemacfile;
    }

    /**
     * Stores a non-empty Android id string and ignores null or empty input. None of the request
     * builders here read the stored value.
     */
    public void SetAndroididSign(String androidid) {
        if(androidid == null || androidid.equals("")) {

        } else {
            androididsign = androidid;
        }
    }

    /**
     * Recreates the map if init was never run, then overwrites the three keys. A second call
     * replaces the earlier credentials rather than adding to them.
     */
    public void SetLoginAuMess(String pfusername, String password, String authenticate) {
        if(LoginAuMap == null) {
            LoginAuMap = new HashMap<String, String>();
        }
        LoginAuMap.put("plat_user_name", pfusername);
        LoginAuMap.put("password", password);
        LoginAuMap.put("authenticate", authenticate);
    }

    /**
     * Returns the live map itself, so callers see later SetLoginAuMess or clearLogMap changes and
     * can modify it directly.
     */
    public Map<String, String> GetLoginAuMess() {
        return LoginAuMap;
    }

    /**
     * Empties the map but keeps the object, so references obtained from GetLoginAuMess become
     * empty too.
     */
    public void clearLogMap() {
        if(LoginAuMap != null) {
            LoginAuMap.clear();
        }
    }

    /**
     * Assembles the payment map from the arguments plus the stored plain name and password. The
     * gamename argument is stored under "gamename" and item under "item_desc".
     */
    public void SetPayAuMess(String propsId, String gamename, String money, String title, String item, String ext, String authenticate) {
        if(PayAuMap == null) {
            PayAuMap = new HashMap<String, String>();
        }
        // These credentials come from setYuanUP or the last buildParams call. They are null if
        // neither has run yet.
        PayAuMap.put("plat_user_name", yuanpfusername);
        PayAuMap.put("password", yuanpassword);
        PayAuMap.put("authenticate", authenticate);
        PayAuMap.put("propsId", propsId);
        PayAuMap.put("gamename", gamename);
        PayAuMap.put("money", money);
        PayAuMap.put("title", title);
        PayAuMap.put("item_desc", item);
        PayAuMap.put("ext", ext);
    }

    /**
     * Each value is updated only when non-null, so passing null for one argument keeps that stored
     * value unchanged.
     */
    public void setYuanUP(String usernmae, String passwor) {
        if(usernmae != null) {
            yuanpfusername = usernmae;
        }
        if(passwor != null) {
            yuanpassword = passwor;
        }
    }


    /**
     * Returns the live PayAuMap, which clearPayMap empties in place.
     */
    public Map<String, String> GetPayAuMess() {
        return PayAuMap;
    }

    public void clearPayMap() {
        if(PayAuMap != null) {
            PayAuMap.clear();
        }
    }
    
    /**
     * Resets the three static account fields to "" rather than null. This makes the payment
     * builders fall back to the first stored account, and makes buildUploadLogParams send
     * "default" as uid.
     */
    public void clear() {
    	plat_user_name = "";
    	password = "";
    	user_id = "";
    }

    /**
     * Builds the signed login or registration map for the action ac and records the credentials in
     * the static fields. Returns null when input is missing or login_key is unset.
     */
    public Map<String, String> buildParams(Context mContext,
                                           String username,
                                           String passwd,
                                           String ac) {

        // Null is returned when ac, username or passwd is null or empty, except for
        // "speed_register", which passes even with empty credentials. A null ac is always rejected
        // here, so the later ac.equals calls do not meet a null.
        if ((ac == null || ac.equals("") ||
                username == null || username.equals("") ||
                passwd == null || passwd.equals("")) && !"speed_register".equals(ac)) {
            return null;
        }

        // These assignments happen before the login_key check, so the static credentials change
        // even when the method finally returns null.
        action = ac;
        plat_user_name = username;
        // Only the digest is sent. The plain password is kept separately in yuanpassword for
        // SetPayAuMess and getYuanpassword.
        password = Md5.md5Digest(passwd);
        yuanpassword = passwd;
        yuanpfusername = username;
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("ac", ac);
        // Speed registration sends no name or password.
        if(!ac.equals("speed_register")) {
            reg.put("plat_user_name", plat_user_name);
            reg.put("password", password);
        }

        // When the real-name sign is off, the map sends "0" and SetOpenReal(true) is called. Both
        // happen before signing, so "openreal" is part of the signed fields.
        if(CommMessage.getRealSign()) {
            reg.put("openreal", "1");
        } else {
            reg.put("openreal", "0");
            CommMessage.SetOpenReal(true);
        }
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        // The device address goes under "mac" only for actions ending in "login"; every other
        // action sends it as "reg_mac". For example, "phone_login" gives "mac", while "register"
        // or an unrecognised action gives "reg_mac".
        if(ac.equals("register")) {
            reg.put("reg_mac", getLocalMacAddress(mContext));
        } else if (ac.endsWith("login")) {
            reg.put("mac", getLocalMacAddress(mContext));
        } else if(ac.equals("speed_register")) {
            reg.put("reg_mac", getLocalMacAddress(mContext));
        }else {
            reg.put("reg_mac", getLocalMacAddress(mContext));
        }
        /** 设备类型 */
        reg.put("device_type", getDevType());
        /** 系统版本号 */
        reg.put("system_version", getSystemVersion());
        /** 网络类型 */
        reg.put("network_type", getNetworkType(mContext));
        /** sdk版本 */
        reg.put("sdk_version", getSdkVersion(mContext));

        // A non-empty externally set value other than "default" is sent as given. Otherwise the
        // fixed address Android reports when the real one is hidden is sent, so "log_mac" is
        // always present.
        if(mobilemacsign != null && !mobilemacsign.equals("") && !mobilemacsign.equals("default")) {
            reg.put("log_mac", mobilemacsign);
        } else {
            reg.put("log_mac", "02:00:00:00:00:00");
        }
        if(mobilemacfile != null && !mobilemacfile.equals("") && !mobilemacfile.equals("default")) {
            reg.put("log_mac_file", mobilemacfile);
        } else {
            reg.put("log_mac_file", "02:00:00:00:00:00");
        }
        // "auid" and "system_type" are added only when CommMessage supplies a value. The
        // comparison with "" checks object identity, so it does not catch every empty string.
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }

        // app_ver joins versionName and versionCode with a dot, e.g. "1.2" and 5 give "1.2.5". If
        // the lookup throws, the stack trace is printed and "" is sent.
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);

        if(mContext != null) {
            reg.put("package_name", mContext.getPackageName());
        }

        // The signature covers the map as it stands. "imei", "serialnumber" and "client_uid" are
        // added after Md5.buildSign runs, so they are not in the signed input.
        if(login_key != null && !"".equals(login_key)) {
        	String keysign = Md5.buildSign(reg, login_key);
        	reg.put("ticket", keysign);
        	reg.put("imei", getIMEI(mContext));
        	reg.put("serialnumber",getSerialNumber());
        	reg.put("client_uid",getDeviceId(mContext));
        } else {
            // With no login_key, the whole map is discarded and the caller gets null, although the
            // static credentials above have already been updated.
            reg = null;
        }

        return reg;
    }

    /**
     * Builds the signed server-selection map from the ids, device details, app name and the stored
     * plain user name. Returns null without login_key.
     */
    public Map<String, String> SelectServer(Context mContext) {

        Map<String, String> reg = new HashMap<String, String>();

        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("mac", getLocalMacAddress(mContext));

        reg.put("device_type", getDevType());
        /** 系统版本号 */
        reg.put("system_version", getSystemVersion());
        /** 网络类型 */
        reg.put("network_type", getNetworkType(mContext));
        /** sdk版本 */
        reg.put("sdk_version", getSdkVersion(mContext));

        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        reg.put("app_name", game_name);
        if(mContext != null) {
            reg.put("package_name", mContext.getPackageName());
        }
        // Uses the name kept by buildParams or setYuanUP, which is null before either has run.
        reg.put("plat_user_name",yuanpfusername );
        if(login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        } else {
            reg = null;
        }

        return reg;
    }


    /**
     * Builds the signed map for the payment-switch request. The account is the current
     * plat_user_name if set, else the first valid stored account. Returns null when neither exists
     * or login_key is unset.
     */
    public Map<String, String> SwitchPayParams(Context mContext,String ac) {

        // Fetched up front even when plat_user_name is set and the result goes unused.
        DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("ac", ac);
        // With a held name, the uid is read from that name's DBHelper record, so the name is
        // expected to have a stored account.
        if(plat_user_name != null && !plat_user_name.equals("")) {
            reg.put("plat_user_name", plat_user_name);
            reg.put("uid", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
        }
        else if (accts != null) {
            // The assignment inside put also makes this account the current static plat_user_name
            // for later builders.
            reg.put("plat_user_name", plat_user_name = accts.user_name);
            reg.put("uid", accts.user_id);
        }else {
            return null;
        }

        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("mac", getLocalMacAddress(mContext));

        reg.put("device_type", getDevType());
        /** 系统版本号 */
        reg.put("system_version", getSystemVersion());
        /** 网络类型 */
        reg.put("network_type", getNetworkType(mContext));
        /** sdk版本 */
        reg.put("sdk_version", getSdkVersion(mContext));

        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        reg.put("app_name", game_name);
        // package_name comes from PayActivity's static context, not from mContext, and is left out
        // when that context is null.
        if(PayActivity.staticmContext != null) {
            reg.put("package_name", PayActivity.staticmContext.getPackageName());
        }
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        if(login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
            reg.put("imei", getIMEI(mContext));
            reg.put("serialnumber",getSerialNumber());
            reg.put("client_uid",getDeviceId(mContext));
        } else {
            reg = null;
        }

        return reg;
    }

    /**
     * Builds the signed payment-request map. The account resolution is the same as in
     * SwitchPayParams, including adopting the first stored account as plat_user_name.
     */
    public Map<String, String> PayRequestParam(Context mContext,String ac,int money,String ext,String item_desc) {

        DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("ac", ac);
        if(plat_user_name != null && !plat_user_name.equals("")) {
            reg.put("plat_user_name", plat_user_name);
            reg.put("uid", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
        }
        else if (accts != null) {
            reg.put("plat_user_name", plat_user_name = accts.user_name);
            reg.put("uid", accts.user_id);
        }else {
            return null;
        }
        reg.put("ext", ext);
        // money is multiplied by 100 before sending, e.g. 6 becomes "600". This suggests the
        // server expects the amount in hundredths of the unit passed in.
        reg.put("money", String.valueOf(money * 100));
        reg.put("item_desc", item_desc);
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("mac", getLocalMacAddress(mContext));

        reg.put("device_type", getDevType());
        /** 系统版本号 */
        reg.put("system_version", getSystemVersion());
        /** 网络类型 */
        reg.put("network_type", getNetworkType(mContext));
        /** sdk版本 */
        reg.put("sdk_version", getSdkVersion(mContext));

        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        reg.put("app_name", game_name);
        if(PayActivity.staticmContext != null) {
            reg.put("package_name", PayActivity.staticmContext.getPackageName());
        }
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        // Only "imei" is appended after signing here. Unlike SwitchPayParams, no serial number or
        // client_uid is sent.
        if(login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
            reg.put("imei", getIMEI(mContext));
        } else {
            reg = null;
        }

        return reg;
    }

    /**
     * Builds a short signed map with the ids, device address, both log MAC values, SDK and app
     * versions. Returns null without login_key.
     */
    public Map<String,String> RegisterWparams(Context mContext) {
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("device_mac", getLocalMacAddress(mContext));
        if(mobilemacsign != null && !mobilemacsign.equals("") && !mobilemacsign.equals("default")) {
            reg.put("log_mac", mobilemacsign);
        } else {
            reg.put("log_mac", "02:00:00:00:00:00");
        }
        if(mobilemacfile != null && !mobilemacfile.equals("") && !mobilemacfile.equals("default")) {
            reg.put("log_mac_file", mobilemacfile);
        } else {
            reg.put("log_mac_file", "02:00:00:00:00:00");
        }
        reg.put("sdk_version", getSdkVersion(mContext));

        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        if(login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        } else {
            reg = null;
        }
        return reg;
    }

    /**
     * 手机注册获取验证码的参数
     * @param mContext
     * @param pfusername
     * @param pfpassword
     * @param phone
     * @return
     */
    public Map<String,String> BBregisterGetCode(Context mContext, String pfusername,
                                                String pfpassword,String phone) {
        // Builds the signed request for a phone-registration verification code, hashing the
        // password with Md5.md5Digest. Returns null without login_key.
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("request_ac", "get_register_code");
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("plat_user_name", pfusername);
        String md5password = Md5.md5Digest(pfpassword);
        reg.put("password", md5password);
        reg.put("action", "phone_register");
        reg.put("code_type", "2");
        reg.put("cellphone", phone);
        reg.put("reg_mac", getLocalMacAddress(mContext));
        // "sdk_version" is put again further down with the same value, so the second put changes
        // nothing.
        reg.put("sdk_version", getSdkVersion(mContext));
        if(mobilemacsign != null && !mobilemacsign.equals("") && !mobilemacsign.equals("default")) {
            reg.put("log_mac", mobilemacsign);
        } else {
            reg.put("log_mac", "02:00:00:00:00:00");
        }
        if(mobilemacfile != null && !mobilemacfile.equals("") && !mobilemacfile.equals("default")) {
            reg.put("log_mac_file", mobilemacfile);
        } else {
            reg.put("log_mac_file", "02:00:00:00:00:00");
        }
        reg.put("sdk_version", getSdkVersion(mContext));
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        if(login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        } else {
            reg = null;
        }
        return reg;
    }

    public Map<String,String> BBregister(Context mContext,String pfusername,
                                         String pfpassword,String phone,String code) {
        // Builds the signed phone-registration submission with the verification code. Unlike most
        // builders, "system_type" is hard-set to "android" here and never taken from CommMessage.
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("plat_user_name", pfusername);
        String md5password = Md5.md5Digest(pfpassword);
        reg.put("password", md5password);
        reg.put("reg_mac", getLocalMacAddress(mContext));
        reg.put("sdk_version", getSdkVersion(mContext));
        reg.put("request_ac", "user_register");
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        reg.put("device_type", getDevType());
        reg.put("system_version", getSystemVersion());
        reg.put("system_type", "android");
        reg.put("network_type", getNetworkType(mContext));
        if(mobilemacsign != null && !mobilemacsign.equals("") && !mobilemacsign.equals("default")) {
            reg.put("log_mac", mobilemacsign);
        } else {
            reg.put("log_mac", "02:00:00:00:00:00");
        }
        if(mobilemacfile != null && !mobilemacfile.equals("") && !mobilemacfile.equals("default")) {
            reg.put("log_mac_file", mobilemacfile);
        } else {
            reg.put("log_mac_file", "02:00:00:00:00:00");
        }
        // Code and phone are added before signing, so both are covered by the ticket.
        reg.put("code", code);
        reg.put("cellphone", phone);
        if(login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        } else {
            reg = null;
        }
        return reg;
    }

    /**
     * 构建首次激活参数
     * @return
     */
    public Map<String, String> buildAdsActivateParams(Context context) {

        // Builds the first-activation map with device identifiers and app version. It carries no
        // signature and is never null, and it does not depend on login_key.
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("reg_mac", getLocalMacAddress(context));
        /** 设备类型 */
        reg.put("device_type", getDevType());
        /** 系统版本号 */
        reg.put("system_version", getSystemVersion());
        /** 网络类型 */
        reg.put("network_type", getNetworkType(context));
        /** sdk版本 */
        reg.put("sdk_version", getSdkVersion(context));

        // The IMEI goes under "device" here, while every other builder uses "imei".
        reg.put("device", getIMEI(context));

        reg.put("serialnumber",getSerialNumber());

        reg.put("client_uid",getDeviceId(context));

        String version = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        reg.put("app_ver", version);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }

        return reg;
    }

    /**
     * 构建渠道开关请求参数
     *
     * @param user_id 用户id，为空时传"default"
     * @return
     */
    public Map<String, String> buildChannelSwitchParams(Context mContext, String user_id) {
        Map<String, String> payParam = new HashMap<String, String>();
        // A null or empty user_id becomes "default", so the check below always passes and "uid" is
        // always sent. The parameter shadows the static user_id field, which stays untouched.
        if (user_id == null || user_id.equals(""))
            user_id = "default";

        payParam.put("ac", "getStatus");
        payParam.put("game_id", game_id);
        if(user_id != null && !user_id.equals(""))
            payParam.put("uid",user_id);
        payParam.put("channel_id", channel_id);
        payParam.put("mac", getLocalMacAddress(mContext));

        payParam.put("device_type", getDevType());
        payParam.put("system_version", getSystemVersion());
        payParam.put("network_type", getNetworkType(mContext));
        payParam.put("sdk_version", getSdkVersion(mContext));

        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            payParam.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            payParam.put("system_type", CommMessage.GetSystemType());
        }

        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        payParam.put("app_ver", version);


        // Returns null without login_key. Otherwise the three device identifiers are appended
        // after signing.
        if (login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(payParam, login_key);
            payParam.put("ticket", keysign);
            payParam.put("imei", getIMEI(mContext));
        	payParam.put("serialnumber",getSerialNumber());
        	payParam.put("client_uid",getDeviceId(mContext));
        } else {
            payParam = null;
        }

        return payParam;
    }

    /****
     * 上传后台日志接口
     *
     * @param interface_msg 调用接口的名字
     * @param interface_retmsg 调用接口的结果
     * @param interface_type 调用接口的获取的类型
     * @return
     */
    public Map<String, String> buildUploadLogParams(Context mContext, String interface_msg,
                                                    String interface_retmsg, String interface_type) {
        Map<String, String> Params = new HashMap<String, String>();
        // This reads and may rewrite the static user_id, unlike buildChannelSwitchParams. The
        // "default" substitution therefore stays in the field for later calls.
        if (user_id == null || user_id.equals(""))
            user_id = "default";

        Params.put("ac", "send_sdk_log");
        Params.put("game_id", game_id);
        if(user_id != null && !user_id.equals(""))
            Params.put("uid",user_id);
        Params.put("channel_id", channel_id);
        Params.put("mac", getLocalMacAddress(mContext));

        Params.put("device_type", getDevType());
        Params.put("system_version", getSystemVersion());
        Params.put("network_type", getNetworkType(mContext));
        Params.put("sdk_version", getSdkVersion(mContext));

        Params.put("interface_msg", interface_msg);
        Params.put("interface_retmsg", interface_retmsg);
        Params.put("interface_type", interface_type);
        // Fixed tag sent with every log record and included in the signed fields.
        Params.put("sdk_type", "qdazzlesdk");
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            Params.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            Params.put("system_type", CommMessage.GetSystemType());
        }

        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Params.put("app_ver", version);


        if (login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(Params, login_key);
            Params.put("ticket", keysign);
            Params.put("imei", getIMEI(mContext));
        	Params.put("serialnumber",getSerialNumber());
        	Params.put("client_uid",getDeviceId(mContext));
        } else {
            Params = null;
        }
        return Params;
    }

    /**
     * 构建密码修改请求参数。
     *
     * @param username 要修改的用户名。
     * @param old_pwd 旧密码。
     * @param new_pwd 新密码。
     * @param ac ac参数。
     * @return 参数的Map，如果ac为空或login_key为空，则为null。
     */
    public Map<String, String> buildModifyPwdParams(String username, String old_pwd, String new_pwd, String ac) {

        // Only an empty ac is rejected. Null passwords reach Md5.md5Digest unchecked.
        if (ac == null || ac.equals("")) return null;

        action = ac;
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("ac", ac);
        // Updates the stored hash and plain password to the new password before the request is
        // sent. Later pay maps and getYuanpassword then use it even if the server rejects the
        // change.
        password = Md5.md5Digest(new_pwd);
        yuanpassword = new_pwd;

        reg.put("username", username);
        reg.put("game_id", game_id);
        reg.put("old_pwd", Md5.md5Digest(old_pwd));
        reg.put("new_pwd", password);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        if(login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        } else {
            reg = null;
        }

        return reg;
    }

    public Map<String, String> buildBindEmailParams(String username, String pwd, String email, String ac) {

        // Builds the signed email-binding map and returns null for an empty ac or a missing
        // login_key.
        if (ac == null || ac.equals("")) return null;

        action = ac;
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("ac", ac);
        // Overwrites the static password hash but leaves yuanpassword as it was.
        password = Md5.md5Digest(pwd);

        reg.put("username", username);
        reg.put("game_id", game_id);
        reg.put("password", password);
        reg.put("email", email);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        if(login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        } else {
            reg = null;
        }

        return reg;
    }

    public Map<String, String> buildgetBindParams(String username, String userphone,String mac){

        // Builds the verification-code request for binding a phone. Without login_key the map is
        // still returned, just without a "ticket".
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("ac", "get_code");
        reg.put("action", "bind_account");
        reg.put("phone", userphone);
        reg.put("code_type", "1");
        reg.put("reg_mac", mac);
        reg.put("game_id", game_id);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        if(login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        }
        return reg;
    }

    public Map<String, String> buildsendBindParams(String username, String userphone,String mac, String code){

        Map<String, String> reg = new HashMap<String, String>();
        reg.put("ac", "bind_account");
        reg.put("code", code);
        reg.put("phone", userphone);
        // Name and password hash come from the static fields set at login, not from the username
        // argument.
        reg.put("plat_user_name", plat_user_name);
        reg.put("password", password);
        reg.put("reg_mac", mac);
        reg.put("game_id", game_id);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }

        if(login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        }
        return reg;
    }

    public Map<String,String> getPayRealSing(Context mContext) {

        // Builds a signed map for the payment real-name query using the current static
        // plat_user_name. Returns null without login_key.
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("plat_user_name", plat_user_name);
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("mac", getLocalMacAddress(mContext));

        reg.put("device_type", getDevType());
        reg.put("system_version", getSystemVersion());
        reg.put("network_type", getNetworkType(mContext));
        reg.put("sdk_version", getSdkVersion(mContext));
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }

        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);


        if(login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
            reg.put("imei", getIMEI(mContext));
        	reg.put("serialnumber",getSerialNumber());
        	reg.put("client_uid",getDeviceId(mContext));
        } else {
            reg = null;
        }

        return reg;
    }

    /**
     * 实名认证
     * @param mContext
     * @param peoplename
     * @param peoplesign
     * @param pusernmae
     * @param ppassword
     * @param sourec
     * @return
     */
    public Map<String,String> getRealRequestMap(Context mContext,String peoplename,String peoplesign
            ,String pusernmae,String ppassword,String sourec) {
        // Builds the real-name authentication request. The device address is fetched twice and
        // sent as both "reg_mac" and "mac", and the password is sent as its MD5 digest.
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("reg_mac", getLocalMacAddress(mContext));
        reg.put("mac", getLocalMacAddress(mContext));
        reg.put("sdk_version", getSdkVersion(mContext));
        reg.put("reg_game_id", game_id);	//游戏id
        reg.put("ac", "authenticate");
        reg.put("plat_user_name", pusernmae);	//用户名
        reg.put("password", Md5.md5Digest(ppassword));	//用户密码
        reg.put("source", sourec);	//实名认证渠道
        reg.put("real_name", peoplename);	//认证姓名
        reg.put("idcard", peoplesign);	//身份证号码
        reg.put("game_id",game_id);
        reg.put("channel_id",channel_id);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        // A missing login_key leaves the map unsigned but still returned. The signature is also
        // written to the log under the tag "test===".
        if(login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(reg, login_key);
            Log.e("test===",keysign);
            reg.put("ticket", keysign);
        }
        // Added after signing and regardless of login_key, so "imei" is always present but never
        // signed.
        reg.put("imei", getIMEI(mContext));

        return reg;

    }

    /**
     * 构造注册手机号码的参数
     * @param mContext
     * @param uphone
     * @param mac
     * @return
     */
    public Map<String,String> getRegistedMobileParams(Context mContext,String uphone,String mac) {
        // Builds the verification-code request for phone registration. The caller supplies the
        // address used for both "reg_mac" and "mac". The map is returned even without login_key,
        // only unsigned.
        Map<String,String> reg = new HashMap<String, String>();
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("reg_mac", mac);
        reg.put("mac", mac);
        reg.put("sdk_version", getSdkVersion(mContext));
        reg.put("reg_game_id", game_id);
        reg.put("phone", uphone);
        reg.put("action", "phone_register");
        reg.put("ac", "get_code");
        if(mobilemacsign != null && !mobilemacsign.equals("") && !mobilemacsign.equals("default")) {
            reg.put("log_mac", mobilemacsign);
        } else {
            reg.put("log_mac", "02:00:00:00:00:00");
        }
        if(mobilemacfile != null && !mobilemacfile.equals("") && !mobilemacfile.equals("default")) {
            reg.put("log_mac_file", mobilemacfile);
        } else {
            reg.put("log_mac_file", "02:00:00:00:00:00");
        }
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        if(mContext != null) {
            reg.put("package_name", mContext.getPackageName());
        }
        if(login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(reg, login_key);
            Log.e("test===",keysign);
            reg.put("ticket", keysign);
        }
        reg.put("imei", getIMEI(mContext));
        return reg;
    }

    /**
     * 注册过手机号码之后的参数
     * @param mContext
     * @param uphone
     * @param umess
     * @param mac
     * @return
     */
    public Map<String,String> sendRegistedMobileParams(Context mContext,String uphone,String upassword,
                                                       String umess,String mac) {
        // Builds the phone-registration submission with the verification code and hashed password.
        // The map is signed when login_key is set and returned either way.
        Map<String,String> reg = new HashMap<String, String>();
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("reg_mac", mac);
        reg.put("mac", mac);
        reg.put("sdk_version", getSdkVersion(mContext));
        reg.put("system_version", getSystemVersion());
        reg.put("network_type", getNetworkType(mContext));
        reg.put("device_type", getDevType());
        reg.put("reg_game_id", game_id);
        reg.put("phone", uphone);
        reg.put("ac", "phone_register");
        if(mobilemacsign != null && !mobilemacsign.equals("") && !mobilemacsign.equals("default")) {
            reg.put("log_mac", mobilemacsign);
        } else {
            reg.put("log_mac", "02:00:00:00:00:00");
        }
        if(mobilemacfile != null && !mobilemacfile.equals("") && !mobilemacfile.equals("default")) {
            reg.put("log_mac_file", mobilemacfile);
        } else {
            reg.put("log_mac_file", "02:00:00:00:00:00");
        }
        // Hashed before signing, so the ticket covers the digest and not the plain text.
        String Mpassword = Md5.md5Digest(upassword);
        reg.put("password", Mpassword);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        if(mContext != null) {
            reg.put("package_name", mContext.getPackageName());
        }
        reg.put("code", umess);
        if(login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        }

        // These three identifiers are appended after signing and are sent even when there is no
        // ticket.
        reg.put("imei", getIMEI(mContext));
        reg.put("client_uid",getDeviceId(mContext));
        reg.put("serialnumber",getSerialNumber());
        return reg;
    }

    /***
     * 获取验证码
     * @param mContext
     * @param username
     * @param userphone
     * @param mac
     * @return
     */
    public Map<String, String> buildgetBindParamsMain(Context mContext,
                                                      String username, String userphone,String pass,String mac){

        // Builds the verification-code request for binding a phone to an existing account, sending
        // the given name and the digest of pass. Signed when login_key is set, returned in either
        // case.
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("reg_mac", mac);
        reg.put("mac", mac);
        reg.put("sdk_version", getSdkVersion(mContext));
        reg.put("reg_game_id", game_id);
        reg.put("phone", userphone);
        reg.put("plat_user_name", username);
        String Mpassword = Md5.md5Digest(pass);
        reg.put("password", Mpassword);
        reg.put("action", "bind_account");
        reg.put("ac", "get_code");
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        if(login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        }
        reg.put("imei", getIMEI(mContext));
        return reg;
    }

    /**
     * 绑定手机号码
     * @param mContext
     * @param username
     * @param userphone
     * @param mac
     * @param code
     * @return
     */
    public Map<String, String> buildsendBindParamsMain(Context mContext,
                                                       String username, String userphone,String pass,String mac, String code){

        // Submits the phone binding with the code. It is the same layout as
        // buildgetBindParamsMain, except "ac" is "bind_account" and "code" replaces "action".
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("reg_mac", mac);
        reg.put("mac", mac);
        reg.put("sdk_version", getSdkVersion(mContext));
        reg.put("reg_game_id", game_id);
        reg.put("phone", userphone);
        reg.put("plat_user_name", username);
        String Mpassword = Md5.md5Digest(pass);
        reg.put("password", Mpassword);
        reg.put("ac", "bind_account");
        reg.put("code", code);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        if(login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        }
        reg.put("imei", getIMEI(mContext));
        return reg;
    }

    public Map<String, String> buildgetFindPassParamsMain(Context mContext,
                                                          String username, String userphone,String mac){

        // Builds the verification-code request for a password reset. No password is included, and
        // the map is returned whether or not it could be signed.
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("reg_mac", mac);
        reg.put("mac", mac);
        reg.put("sdk_version", getSdkVersion(mContext));
        reg.put("reg_game_id", game_id);
        reg.put("phone", userphone);
        reg.put("plat_user_name", username);
        reg.put("action", "reset_password");
        reg.put("ac", "get_code");
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        if(login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        }
        reg.put("imei", getIMEI(mContext));
        return reg;
    }

    public Map<String, String> buildSendPassParamsMain(Context mContext,
                                                       String username, String userphone,String pass,String mac, String code){

        // Submits the password reset, with the new password hashed and the code included. It is
        // signed when login_key is set and "imei" is added afterwards.
        Map<String, String> reg = new HashMap<String, String>();
        reg.put("game_id", game_id);
        reg.put("channel_id", channel_id);
        reg.put("reg_mac", mac);
        reg.put("mac", mac);
        String Mpassword = Md5.md5Digest(pass);
        reg.put("password", Mpassword);
        reg.put("sdk_version", getSdkVersion(mContext));
        reg.put("reg_game_id", game_id);
        reg.put("phone", userphone);
        reg.put("plat_user_name", username);
        reg.put("ac", "reset_password");
        reg.put("code", code);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            reg.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            reg.put("system_type", CommMessage.GetSystemType());
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        reg.put("app_ver", version);
        if(login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(reg, login_key);
            reg.put("ticket", keysign);
        }
        reg.put("imei", getIMEI(mContext));
        return reg;
    }


    /**
     * 记录角色信息统计参数
     * @return
     */
    public Map<String, String> buildRoleStatisParams(Context mContext) {

        // Builds unsigned role-statistics fields for the current plat_user_name. Its uid comes
        // from that name's DBHelper record, so a current user is expected to exist.
        Map<String, String> RoleParams = new HashMap<String, String>();
        RoleParams.put("game_id", game_id);
        RoleParams.put("channel_id", channel_id);
        RoleParams.put("userName", plat_user_name);
        RoleParams.put("userId",
                DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RoleParams.put("app_ver", version);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            RoleParams.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            RoleParams.put("system_type", CommMessage.GetSystemType());
        }

        return RoleParams;
    }

    /**
     * 获取角色基本信息
     * @param mContext
     * @return
     */
    public Map<String, String> buildRoleBasicMessage(Context mContext) {
        // Builds unsigned role details under capitalised keys, such as "GameId" and "UserName",
        // that differ from the request builders.
        Map<String, String> RoleMessage = new HashMap<String, String>();
        RoleMessage.put("SystemVersion", getSystemVersion());
        RoleMessage.put("SdkVersion", getSdkVersion(mContext));
        RoleMessage.put("GameId", game_id);
        // The channel id is sent under "DitchId" in this map only.
        RoleMessage.put("DitchId", channel_id);
        RoleMessage.put("UserName", plat_user_name);
        RoleMessage.put("MobileModel", getDevType());
        RoleMessage.put("UserId",
                DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);

        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        RoleMessage.put("app_ver", version);

        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            RoleMessage.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            RoleMessage.put("system_type", CommMessage.GetSystemType());
        }
        return RoleMessage;
    }

    /**
     * 构建支付参数
     *
     * @param item_desc
     * @param ext
     * @param action
     * @return
     */
    public Map<String, String> buildCommonPayParams(int money,String item_desc, String ext, String action,Context mContext) {

        // Builds the signed common payment map. It returns null for an empty action, for no
        // current or stored account, or for a missing login_key.
        Map<String, String> params = new HashMap<String, String>();
        if (action == null || "".equals(action))
            return null;

        // The account fallback matches the other payment builders: the first stored account is
        // adopted as plat_user_name when none is held.
        DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);
        params.put("ac", action);
        if(plat_user_name != null && !plat_user_name.equals("")) {
            params.put("plat_user_name", plat_user_name);
            params.put("uid", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
        }
        else if (accts != null) {
            params.put("plat_user_name", plat_user_name = accts.user_name);
            params.put("uid", accts.user_id);
        }else {
            return null;
        }
        params.put("game_id", game_id);
        params.put("channel_id", channel_id);
        // Amount in hundredths as in PayRequestParam, e.g. money 30 is sent as "3000".
        params.put("money", String.valueOf(money*100));
        params.put("mac", getLocalMacAddress(mContext));
        params.put("item_desc", item_desc);
        params.put("ext", ext);
        params.put("app_name", game_name);
        Log.e("SDKtest", "app_name:"+game_name);
        // app_name and package_name are written to the log under "SDKtest" as they are added.
        if(PayActivity.staticmContext != null) {
            params.put("package_name", PayActivity.staticmContext.getPackageName());
            Log.e("SDKtest", "package_name:"+PayActivity.staticmContext.getPackageName());
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        params.put("app_ver", version);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            params.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            params.put("system_type", CommMessage.GetSystemType());
        }

        if (login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(params, login_key);
            params.put("ticket", keysign);
            params.put("imei", getIMEI(mContext));
        } else {
            params = null;
        }

        return params;
    }

    /****
     * 构建统计参数
     *
     * @param process
     * @return
     */
    public Map<String, String> buildStatisticsParams(Context mContext, String process,
                                                     String status, String remark) {

        // Builds the signed statistics record. It differs from the payment builders when no
        // account exists: name and uid are sent as "" instead of returning null.
        DBHelper.SDK_ACCOUNT accts = getFirstAccountData(mContext);
        Map<String, String> params = new HashMap<String, String>();
        params.put("ac", "statistics");
        if(plat_user_name != null && !plat_user_name.equals("")) {
            params.put("plat_user_name", plat_user_name);
            params.put("uid", DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
        }
        else if (accts != null) {
            // Unlike the payment builders, this fallback does not store the first account into
            // plat_user_name.
            params.put("plat_user_name", accts.user_name);
            params.put("uid", accts.user_id);
        }else {
            params.put("plat_user_name", "");
            params.put("uid", "");
        }
        params.put("game_id", game_id);
        params.put("channel_id", channel_id);
        params.put("process", process);
        params.put("status", status);
        params.put("mac", getLocalMacAddress(mContext));

        params.put("device_type", getDevType());
        /** 系统版本号 */
        params.put("system_version", getSystemVersion());
        /** 网络类型 */
        params.put("network_type", getNetworkType(mContext));
        /** sdk版本 */
        params.put("sdk_version", getSdkVersion(mContext));
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            params.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            params.put("system_type", CommMessage.GetSystemType());
        }
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        params.put("app_ver", version);
        if (login_key != null && !login_key.equals("")) {
            String keysign = Md5.buildSign(params, login_key);
            params.put("ticket", keysign);
            params.put("imei", getIMEI(mContext));
        	params.put("serialnumber",getSerialNumber());
        	params.put("client_uid",getDeviceId(mContext));
        	// "remark" is added after signing together with the device identifiers, so it is not
        	// covered by the ticket.
        	params.put("remark",remark);
        } else {
            params = null;
        }

        return params;
    }

    /**
     * 构建点卡支付参数
     *
     * @param money 面值
     * @param item_desc 商品描述
     * @param ext 扩展参数
     * @return 点卡接口所需的参数
     */

    public Map<String, String> buildCardPayParams(Context mContext,String cardNum,String cardCode,String cardMoney,
                                                  String cardType,int money, String item_desc, String ext) {
        // 设置计费参数
        Map<String, String> payParam = new HashMap<String, String>();
        // Builds the signed prepaid-card charge map. Card number, password, face value and type go
        // in as given, and the uid comes from the current plat_user_name's DBHelper record.
        payParam.put("ac", "szf_charge");
        payParam.put("plat_user_name", plat_user_name);
        payParam.put("uid",
                DBHelper.getInstance(mContext).getAccountByName(plat_user_name).user_id);
        payParam.put("game_id", game_id);
        payParam.put("channel_id", channel_id);
        // money here is scaled by 100, while cardMoney is sent unchanged.
        payParam.put("money", String.valueOf(money*100));
        payParam.put("mac", getLocalMacAddress(mContext));
        payParam.put("item_desc", item_desc);
        payParam.put("ext", ext);
        payParam.put("cardMoney", cardMoney);
        payParam.put("sn", cardNum);
        payParam.put("card_pwd", cardCode);
        payParam.put("card_type", cardType);
        String version = "";
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            // 版本名
            version = packInfo.versionName + "." + packInfo.versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        payParam.put("app_ver", version);
        if(CommMessage.GetApuid() != null && CommMessage.GetApuid() != "") {
            payParam.put("auid", CommMessage.GetApuid());
        }
        if(CommMessage.GetSystemType() != null && CommMessage.GetSystemType() != "") {
            payParam.put("system_type", CommMessage.GetSystemType());
        }

        if (login_key != null && !"".equals(login_key)) {
            String keysign = Md5.buildSign(payParam, login_key);
            payParam.put("ticket", keysign);
        } else {
            payParam = null;
        }

        return payParam;

    }

    /**
     * Static so it can be called without the instance. The password is stored exactly as passed,
     * with no hashing here.
     */
    public static void setAcctsInfo(String username, String userid, String passwd) {
        ObvifenBaseInfo.plat_user_name = username;
        ObvifenBaseInfo.user_id = userid;
        ObvifenBaseInfo.password = passwd;
    }

    /**
     * Prefers the Wi-Fi MAC address. When that is null, empty, the hidden-address placeholder, all
     * zeros or ":::::", the interface scan below is used instead. The result falls back to
     * "default" if the scan gives nothing usable.
     */
    public String getLocalMacAddress(Context mContext) {
        String Mac = "default";

        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        Log.e("TESTMAC", "mac:" + info.getMacAddress());
        if (info.getMacAddress() == null || info.getMacAddress().equals("")
                || info.getMacAddress().equals("02:00:00:00:00:00")
                || info.getMacAddress().equals("00:00:00:00:00:00")
                || info.getMacAddress().equals(":::::")) {
            // getMACAddress can enumerate every interface up to twice here, once for the test and
            // once for the value.
            if(getMACAddress() != null && !getMACAddress().equals("")) {
                Mac = getMACAddress();
            }
        } else {
            Mac = info.getMacAddress();
        }
        return Mac;
    }

    /**
     * Walks the network interfaces and returns the first hardware address that has bytes,
     * formatted as colon-separated upper-case hex. It returns "default" when none is found or
     * enumeration throws.
     */
    public static String getMACAddress() {
        String macaddress = "default";
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Interfaces without a hardware address return null here and are skipped.
                byte[] mac = intf.getHardwareAddress();
                if (mac!=null) {
                    StringBuilder buf = new StringBuilder();
                    // Each byte becomes two hex digits plus a colon. Formatting a byte with %02X
                    // adds 256 to negative values, so -1 gives "FF:" rather than a longer string.
                    for (int idx=0; idx<mac.length; idx++)
                        buf.append(String.format("%02X:", mac[idx]));
                    // Removes the trailing colon, e.g. "0A:1B:" becomes "0A:1B".
                    if (buf.length()>0)
                        buf.deleteCharAt(buf.length()-1);
                    macaddress = buf.toString();
                    Log.e("getMACAddress", macaddress);
                    // A zero-length address leaves macaddress as "" and the loop continues. If no
                    // later interface has bytes, "" rather than "default" is returned.
                    if(!macaddress.equals("")) {
                        return macaddress;
                    }
                }
            }
            return macaddress;
        } catch (Exception ex) {
        }
        return macaddress;
    }


    /** 获得系统版本名 */
    private String getSystemVersion() {
        // Build.VERSION.RELEASE, or "default" when it is null or empty.
        return (null != Build.VERSION.RELEASE && !Build.VERSION.RELEASE
                .equals("")) ? Build.VERSION.RELEASE : "default";
    }

    /** 获得设备型号 */
    private String getDevType() {
        // Build.MODEL, or "default" when it is null or empty.
        return (null != Build.MODEL && !Build.MODEL.equals("")) ? Build.MODEL
                : "default";
    }

    /** 获得Android手机SerialNumber */
    private String getSerialNumber() {
        String serialnumber = null;
        try {
          // Reads the "ro.serialno" system property through reflection on
          // android.os.SystemProperties.get. For a static method the receiver argument to invoke
          // is ignored.
          Class<?> c = Class.forName("android.os.SystemProperties");
          Method get = c.getMethod("get",String.class, String.class);
          // The property read yields "unknown" when the property is unset. Any reflection failure
          // leaves null, which becomes "default" below.
          serialnumber = (String) (get.invoke(c, "ro.serialno", "unknown") );
        } catch (Exception e) {
          e.printStackTrace();
        }
        if(serialnumber == null) {
            serialnumber = "default";
        }
        return serialnumber;
    }

    /** 获得手机IMEI */
    private String getIMEI(Context mContext) {
        // Reads the device id from TelephonyManager. A SecurityException is swallowed, and null or
        // empty results become "default".
        TelephonyManager telephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        String IMEI = null;
        try {
            IMEI = telephonyManager.getDeviceId();
        } catch (SecurityException e) {
            // 没有读取设备号的权限 (Android 10 起只给系统应用)
        }
        if (IMEI == null || IMEI.equals(""))
            IMEI = "default";
        return IMEI;
    }

    /** 获得sdk版本 */
    private String getSdkVersion(Context mContext) {
        // The package lookup does not influence the result; the method always returns the fixed
        // SDK version string.
        PackageManager pm = mContext.getPackageManager();
        PackageInfo info;
        try {
            info = pm.getPackageInfo(mContext.getPackageName(), 0);
            String versionName = info.versionName ;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "2.0.0.2";
    }

    /**
     * 获取设备DeviceId
     *
     * @return
     */
    public String getDeviceId(Context mContext) {
        // Derives a stable UUID from the Android id, the telephony device id and the SIM serial. A
        // SecurityException is treated as both values being absent.
        String DeviceId = "default";
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = null;
        String simSerial = null;
        try {
            imei = tm.getDeviceId();
            simSerial = tm.getSimSerialNumber();
        } catch (SecurityException e) {
            // 没有读取设备号的权限 (Android 10 起只给系统应用): 同没有设备号一样
        }
        // Concatenating with "" turns a null value into the text "null", so missing ids still hash
        // to a fixed value instead of failing.
        String tmDevice = "" + imei;
        String tmSerial = "" + simSerial;
        String androidId = "" + Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The Android id's hash fills the high 64 bits. The low 64 bits are built from the
        // device-id hash shifted left by 32 and OR-ed with the SIM-serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        if(deviceUuid.toString() != null && !deviceUuid.toString().equals("")) {
        	DeviceId = deviceUuid.toString();
        }
        return DeviceId;
    }
    
    /**
     * 获取设备AndroidId
     *
     * @return
     */
    public String getAndroidId(Context mContext) {
        // Returns the Android id as text. Because a null setting becomes the text "null",
        // "000000000" is returned only when the setting is empty.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String androidId = "" + Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if(androidId.equals("")){
        	androidId = "000000000";
        }
        return androidId;
    }

    private String getNetworkType(Context mContext) {

        // Classifies the active connection: "default" with no network, "wifi" for type 1, and
        // "2g", "3g" or "4g" for listed mobile subtypes of type 0. Other mobile subtypes use their
        // subtype name. Any other connection type stays "default".
        ConnectivityManager cm = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        String network = "default";
        NetworkInfo info = cm.getActiveNetworkInfo();
        // 判断有没有网络
        if (info == null) {
            network = "default";
        } else if (info.getType() == 1) {
            network = "wifi";
        } else if (info.getType() == 0) {
            // 获取网络类型
            int subType = info.getSubtype();
            // 判断是否是2G
            if (subType == 4 || subType == 1 || subType == 2 || subType == 7 || subType == 11) {
                // These five subtype codes are grouped as "2g". The next list groups nine codes as
                // "3g", and code 13 alone is "4g".
                network = "2g";
            } else if (subType == 3 || subType == 8 || subType == 6 || subType == 5 || subType == 12
                    || subType == 9 || subType == 10 || subType == 14 || subType == 15) {
                // 判断是否是3G
                network = "3g";
            } else if (subType == 13) {
                // 4g
                network = "4g";
            } else {
                // 运营商类型

                String _strSubTypeName = info.getSubtypeName();
                // Unlisted subtypes are matched by name, ignoring case. The three names here
                // return "3G" in upper case, unlike the lower-case "3g" above.
                if (_strSubTypeName.equalsIgnoreCase("TD-SCDMA")
                        || _strSubTypeName.equalsIgnoreCase("WCDMA")
                        || _strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                    // 3g
                    network = "3G";
                } else {
                    // Any other subtype name is returned verbatim, so callers can receive values
                    // beyond the fixed set.
                    network = _strSubTypeName;
                }
                // An empty subtype name falls back to "default".
                if(network.equals("") || network == null) {
                    network = "default";
                }
            }
        }

        return network;
    }

    /**
     * Returns the first entry of DBHelper's valid accounts, or null when the list is empty. The
     * list's order decides which account the payment and statistics builders fall back to.
     */
    private DBHelper.SDK_ACCOUNT getFirstAccountData(Context mContext) {
        ArrayList<DBHelper.SDK_ACCOUNT> accts_array =
                DBHelper.getInstance(mContext).getAllValidAccounts();

        return ((accts_array.size() > 0) ? accts_array.get(0) : null);
    }

    /**
     * The static current account name, which can be null before login, "" after clear, or a stored
     * account adopted by a payment builder.
     */
    public String getUserName() {
        return plat_user_name;
    }

    /**
     * The plain password last recorded by buildParams, setYuanUP or buildModifyPwdParams, or null
     * if none has run.
     */
    public String getYuanpassword(){
        return yuanpassword;
    }

    /**
     * The plain user name last recorded by buildParams or setYuanUP.
     */
    public String getYuanpfusername(){
        return yuanpfusername;
    }
  
    /** 获取SVN版本号 */
    private String getSvnVersion() {
    	 // Always yields "1".
    	 return ( 1+ "").trim();
    }
    
}
