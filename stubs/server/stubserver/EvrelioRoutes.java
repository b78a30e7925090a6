/*
 * Part of the stand-in game server (see StubServer): the calls of the Evrelio SDK (https api.sdkhost.example, api.gamesdk.example).
 *
 * Wire format (com.evrelio.android.sdk.helper.ParamsHelper): the form field "p" holds "key=value&...&Sign=<md5>",
 * where the signature is MD5("key=value&..." in case-insensitive key order + the app's key); the header "DeviceInfo"
 * holds the app (PID), device and session (UserID, UserToken) and role, URL-encoded. Answers are JSON
 * {"ResultCode", "ResultMessage", "Data"}, ResultCode "0" on success. State (apps, accounts, sessions,
 * roles, the published version and notice, SMS codes sent) lives in memory.
 */
package stubserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EvrelioRoutes {

    static final String SDK_HOST = "api.sdkhost.example";
    static final String GAME_HOST = "api.gamesdk.example";

    /** An account of the Evrelio platform. */
    public static final class Account {
        public final long userId;
        public final String account;
        public volatile String passwordMd5;
        public volatile String autoCode;
        public volatile String nickName;
        public volatile String phone = "";
        public volatile long isRealName;
        /** Set once the code sent to the bound phone was checked (CheckChangePhone): the phone may then change. */
        public volatile boolean phoneChangeChecked;
        /** Set to have UserInfo answer without its MenuHot part. */
        public volatile boolean noMenuHot;
        /** The role last reported with PushGameArea: RoleCode, RoleName, AreaCode, AreaName, RoleLevel. */
        public final Map<String, String> role = new ConcurrentHashMap<>();

        Account(long userId, String account, String passwordMd5) {
            this.userId = userId;
            this.account = account;
            this.passwordMd5 = passwordMd5;
            this.nickName = account;
        }
    }

    /** A version published for the app: clients below appVer get it. */
    public static final class Version {
        final long appVer;
        final boolean force;
        final String title;
        final String content;
        final String url;
        final long stamp = System.currentTimeMillis();

        Version(long appVer, boolean force, String title, String content, String url) {
            this.appVer = appVer;
            this.force = force;
            this.title = title;
            this.content = content;
            this.url = url;
        }
    }

    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();
    private static final AtomicLong NEXT_USER_ID = new AtomicLong(100001);

    /** App key by PID (the game's server knows each app's key; the app carries it as UMGAME_APP_KEY). */
    public static final Map<String, String> apps = new ConcurrentHashMap<>();
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Session token -> user id. */
    public static final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** SMS codes sent, by phone number. */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Accounts registered, by device id. */
    public static final Map<String, Integer> registrations = new ConcurrentHashMap<>();
    private static volatile Version version;
    private static volatile long noticeStamp;
    private static final long MENU_STAMP = System.currentTimeMillis();

    private EvrelioRoutes() {
    }

    /** Publishes a new app version (appVer: the version number clients below it are asked to update to). */
    public static void publishVersion(long appVer, boolean force, String title, String content, String url) {
        version = new Version(appVer, force, title, content, url);
    }

    public static void withdrawVersion() {
        version = null;
    }

    /** Publishes a new notice; clients that have not seen it open the notice screen. */
    public static void publishNotice() {
        noticeStamp = System.currentTimeMillis();
    }

    /** The account bound to the phone, or null. */
    public static Account findByPhone(String phone) {
        for (Account account : accounts.values()) {
            if (!phone.isEmpty() && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    /** Takes the notice down; clients that have not seen a notice open none. */
    public static void withdrawNotice() {
        noticeStamp = 0;
    }

    public static Account findAccount(long userId) {
        for (Account account : accounts.values()) {
            if (account.userId == userId) {
                return account;
            }
        }
        return null;
    }

    static void register() {
        apps.put("20318", "yf7c2a9e4b1d");
        registerAccountRoutes();

        StubServer.route(SDK_HOST, "/Push/PushStartDevice", new CallRoute() {
            @Override
            StubServer.Response answer(Call call) throws Exception {
                Map<String, Object> sdkInfo = new LinkedHashMap<>();
                sdkInfo.put("SDKLogo", "");
                sdkInfo.put("SDKIcon", "");
                sdkInfo.put("SDKMenuIcon", "");
                sdkInfo.put("CompanyName", "云风网络科技有限公司");
                sdkInfo.put("CompanyShortName", "云风网络");
                sdkInfo.put("CompanyHomepage", "https://" + SDK_HOST + "/");
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("SDKInfo", sdkInfo);
                return ok(data);
            }
        });

        StubServer.route(SDK_HOST, "/Version/Update", new CallRoute() {
            @Override
            StubServer.Response answer(Call call) throws Exception {
                Version current = version;
                Map<String, Object> data = new LinkedHashMap<>();
                long appVer = parseLong(call.device("AppVer"));
                // A recommended update the player has answered (VerUdate echoes its stamp) is not offered again.
                boolean answered = current != null && !current.force
                        && String.valueOf(current.stamp).equals(call.param("VerUdate"));
                if (current != null && appVer < current.appVer && !answered) {
                    Map<String, Object> v = new LinkedHashMap<>();
                    v.put("Forceupdate", current.force ? 1 : 0);
                    v.put("Title", current.title);
                    v.put("Content", current.content);
                    v.put("Url", current.url);
                    data.put("Version", v);
                    data.put("VerUdate", current.stamp);
                }
                data.put("NoticeUdate", noticeStamp);
                data.put("NoticeUrl", "https://" + SDK_HOST + "/Notice/Index");
                data.put("UserCenterUrl", "https://" + SDK_HOST + "/User/Center");
                data.put("MenuUdate", MENU_STAMP);
                data.put("MenuImage", "");
                data.put("Menus", menus());
                return ok(data);
            }
        });

        StubServer.route(SDK_HOST, "/User/RegisterAccount", new CallRoute() {
            @Override
            StubServer.Response answer(Call call) throws Exception {
                String name = call.param("Account");
                boolean mobile = "1".equals(call.param("UserType"));
                if (name.isEmpty() || call.param("Password").isEmpty()) {
                    return fail("InputError", "账号或密码不能为空");
                }
                if (mobile && findByPhone(name) != null) {
                    return fail("AccountExist", "该手机号已注册");
                }
                if (mobile && !takeCode(name, call.param("CaptchaNo"))) {
                    return fail("CaptchaError", "验证码错误");
                }
                Account account = new Account(NEXT_USER_ID.getAndIncrement(), name, call.param("Password"));
                if (accounts.putIfAbsent(name, account) != null) {
                    return fail("AccountExist", "账号已存在");
                }
                if (mobile) {
                    account.phone = name;
                }
                String device = call.device("DeviceID");
                Integer count = registrations.get(device);
                count = count == null ? 1 : count + 1;
                registrations.put(device, count);
                return ok(login(account, count));
            }
        });

        StubServer.route(SDK_HOST, "/User/LoginAccount", new CallRoute() {
            @Override
            StubServer.Response answer(Call call) throws Exception {
                Account account = "1".equals(call.param("UserType"))
                        ? findByPhone(call.param("Account")) : accounts.get(call.param("Account"));
                if (account == null || !account.passwordMd5.equals(call.param("Password"))) {
                    return fail("LoginError", "账号或密码错误");
                }
                return ok(login(account, 0));
            }
        });

        StubServer.route(SDK_HOST, "/User/LoginAuto", new CallRoute() {
            @Override
            StubServer.Response answer(Call call) throws Exception {
                Account account = findAccount(parseLong(call.param("UserID")));
                if (account == null || account.autoCode == null || !account.autoCode.equals(call.param("AutoCode"))) {
                    return fail("ReLogin", "登录已失效，请重新登录");
                }
                return ok(login(account, 0));
            }
        });

        StubServer.route(SDK_HOST, "/User/UserInfo", new UserRoute() {
            @Override
            StubServer.Response answer(Call call, Account account) throws Exception {
                Map<String, Object> userInfo = new LinkedHashMap<>();
                userInfo.put("Account", account.account);
                userInfo.put("Phone", account.phone);
                userInfo.put("NickName", account.nickName);
                userInfo.put("Email", "");
                userInfo.put("FaceUrl", "");
                userInfo.put("Sign", "");
                userInfo.put("Sex", 0);
                userInfo.put("GoldValue", EvrelioPayRoutes.goldOf(account.userId));
                userInfo.put("QQ", "");
                Map<String, Object> menuHot = new LinkedHashMap<>();
                for (String code : new String[]{"Message", "Rect", "Pack", "Article", "Activity", "Service"}) {
                    menuHot.put(code, MENU_STAMP);
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("UserInfo", userInfo);
                if (!account.noMenuHot) {
                    data.put("MenuHot", menuHot);
                }
                return ok(data);
            }
        });

        StubServer.route(SDK_HOST, "/User/LoginOut", new UserRoute() {
            @Override
            StubServer.Response answer(Call call, Account account) throws Exception {
                sessions.remove(call.device("UserToken"));
                return ok("");
            }
        });

        StubServer.route(GAME_HOST, "/Push/PushGameArea", new UserRoute() {
            @Override
            StubServer.Response answer(Call call, Account account) throws Exception {
                account.role.put("RoleCode", call.device("RoleCode"));
                account.role.put("RoleName", call.device("RoleName"));
                account.role.put("AreaCode", call.device("AreaCode"));
                account.role.put("AreaName", call.device("AreaName"));
                account.role.put("RoleLevel", call.param("RoleLevel"));
                return ok("");
            }
        });

        // A picture the player uploads from a web page (multipart): answered with its address, under the name it was sent with.
        StubServer.route(SDK_HOST, "/User/UploadFile", new StubServer.Route() {
            @Override
            public StubServer.Response handle(StubServer.Request request) {
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(request.bodyText());
                return ok("https://" + SDK_HOST + "/Upload/" + (file.find() ? file.group(1) : ""));
            }
        });
    }

    private static void registerAccountRoutes() {
        StubServer.route(GAME_HOST, "/User/AutoAccount", new CallRoute() {
            @Override
            StubServer.Response answer(Call call) throws Exception {
                // A free name: "yf" and the next user number, skipping names already taken.
                long n = NEXT_USER_ID.get();
                while (accounts.containsKey("yf" + n)) {
                    n++;
                }
                return ok("yf" + n);
            }
        });

        StubServer.route(SDK_HOST, "/User/PhoneShort", new CallRoute() {
            @Override
            StubServer.Response answer(Call call) throws Exception {
                String phone = call.param("Phone");
                if (!phone.matches("1\\d{10}")) {
                    return fail("PhoneError", "手机号格式不正确");
                }
                String code = String.valueOf(100000 + RANDOM.nextInt(900000));
                smsCodes.put(phone, code);
                return done("验证码已发送");
            }
        });

        StubServer.route(GAME_HOST, "/User/ForgotPassword", new CallRoute() {
            @Override
            StubServer.Response answer(Call call) throws Exception {
                String phone = call.param("Phone");
                Account account = findByPhone(phone);
                if (account == null) {
                    return fail("PhoneNotBind", "该手机号未绑定账号");
                }
                if (!takeCode(phone, call.param("CaptchaNo"))) {
                    return fail("CaptchaError", "验证码错误");
                }
                account.passwordMd5 = call.param("Password");
                return done("密码已重置");
            }
        });

        StubServer.route(GAME_HOST, "/User/ChangePassword", new UserRoute() {
            @Override
            StubServer.Response answer(Call call, Account account) throws Exception {
                if (!account.passwordMd5.equals(call.param("OldPassword"))) {
                    return fail("PasswordError", "原密码错误");
                }
                account.passwordMd5 = call.param("NewPassword");
                return done("密码修改成功");
            }
        });

        StubServer.route(SDK_HOST, "/User/GetUserPhone", new UserRoute() {
            @Override
            StubServer.Response answer(Call call, Account account) throws Exception {
                return ok(account.phone);
            }
        });

        StubServer.route(GAME_HOST, "/User/CheckChangePhone", new UserRoute() {
            @Override
            StubServer.Response answer(Call call, Account account) throws Exception {
                if (account.phone.isEmpty() || !takeCode(account.phone, call.param("CaptchaNo"))) {
                    return fail("CaptchaError", "验证码错误");
                }
                account.phoneChangeChecked = true;
                return done("验证成功");
            }
        });

        StubServer.route(GAME_HOST, "/User/BindPhone", new UserRoute() {
            @Override
            StubServer.Response answer(Call call, Account account) throws Exception {
                String phone = call.param("Phone");
                if (!account.phone.isEmpty() && !account.phoneChangeChecked) {
                    return fail("PhoneBound", "请先验证原手机号");
                }
                Account other = findByPhone(phone);
                if (other != null && other != account) {
                    return fail("PhoneBound", "该手机号已绑定其他账号");
                }
                if (!takeCode(phone, call.param("CaptchaNo"))) {
                    return fail("CaptchaError", "验证码错误");
                }
                account.phone = phone;
                account.phoneChangeChecked = false;
                return done("绑定成功");
            }
        });
    }

    /** Whether the code is the one last sent to the phone; a matching code is used up. */
    private static boolean takeCode(String phone, String code) {
        return !code.isEmpty() && smsCodes.remove(phone, code);
    }

    private static List<Map<String, Object>> menus() {
        String[][] items = {{"Message", "消息"}, {"Pack", "礼包"}, {"Activity", "活动"}, {"Service", "客服"}};
        List<Map<String, Object>> menus = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> menu = new LinkedHashMap<>();
            menu.put("ID", i + 1);
            menu.put("MenuCode", items[i][0]);
            menu.put("SortIndex", items.length - i);
            menu.put("Title", items[i][1]);
            menu.put("NormalIcon", "");
            menu.put("HoverIcon", "");
            menu.put("ClickIcon", "");
            menu.put("Url", "https://" + SDK_HOST + "/Menu/" + items[i][0]);
            menu.put("ActionType", 2);
            menus.add(menu);
        }
        return menus;
    }

    /** Opens a session for the account: a new token and auto-login code. */
    private static Map<String, Object> login(Account account, int registerCount) {
        String token = UUID.randomUUID().toString().replace("-", "");
        account.autoCode = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        sessions.put(token, account.userId);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("UserID", account.userId);
        data.put("AutoCode", account.autoCode);
        data.put("UserToken", token);
        data.put("RegisterCount", registerCount);
        data.put("IsRealName", account.isRealName);
        data.put("RealNameProcess", 0);
        return data;
    }

    private static StubServer.Response ok(Object data) {
        return reply("0", "", data);
    }

    /** Success with a message for the player and no data. */
    private static StubServer.Response done(String message) {
        return reply("0", message, "");
    }

    static StubServer.Response fail(String code, String message) {
        return reply(code, message, null);
    }

    /** The answer {"ResultCode", "ResultMessage", "Data"}; a refusal (data null) has no Data. */
    static StubServer.Response reply(String code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ResultCode", code);
        body.put("ResultMessage", message);
        if (data != null) {
            body.put("Data", data);
        }
        return StubServer.Response.json(GSON.toJson(body));
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A route of this wire format: a call whose app or signature does not check out is refused before answer. */
    abstract static class CallRoute implements StubServer.Route {
        @Override
        public final StubServer.Response handle(StubServer.Request request) throws Exception {
            Call call = new Call(request);
            if (!call.valid()) {
                return call.refused();
            }
            return answer(call);
        }

        abstract StubServer.Response answer(Call call) throws Exception;
    }

    /** A route for a signed-in player: a call without a live session (see Call.user) is answered ReLogin. */
    abstract static class UserRoute extends CallRoute {
        @Override
        final StubServer.Response answer(Call call) throws Exception {
            Account account = call.user();
            if (account == null) {
                return fail("ReLogin", "登录已失效，请重新登录");
            }
            return answer(call, account);
        }

        abstract StubServer.Response answer(Call call, Account account) throws Exception;
    }

    /** One call: its DeviceInfo, its signed params, and whether the app and signature check out. */
    static final class Call {
        final Map<String, String> device = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();
        private String problem;

        Call(StubServer.Request request) throws Exception {
            String deviceInfo = request.headers.get("Deviceinfo");
            if (deviceInfo == null) {
                deviceInfo = request.headers.get("DeviceInfo");
            }
            StubServer.parseForm(deviceInfo, device);
            String key = apps.get(device("PID"));
            if (key == null) {
                problem = "unknown app " + device("PID");
                return;
            }
            String p = request.param("p");
            if (p.isEmpty()) {
                return;
            }
            StubServer.parseForm(p, params);
            String sign = params.remove("Sign");
            if (!StubServer.sortedSign(params, key).equals(sign)) {
                problem = "bad signature";
            }
        }

        boolean valid() {
            return problem == null;
        }

        StubServer.Response refused() {
            return fail("SignError", "签名错误(" + problem + ")");
        }

        String device(String name) {
            String value = device.get(name);
            return value == null ? "" : value;
        }

        String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The account of the session named by DeviceInfo's UserID and UserToken, or null. */
        Account user() {
            Long userId = sessions.get(device("UserToken"));
            if (userId == null || userId != parseLong(device("UserID"))) {
                return null;
            }
            return findAccount(userId);
        }
    }
}
