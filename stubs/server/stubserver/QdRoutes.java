/*
 * Part of the stand-in game server (see StubServer): the calls of the Qd SDK (http://sdk.user.gamevendor.example).
 * Answers are computed from the request and the state kept here (activated devices, switches per game, the
 * statistics and role reports received, the accounts with their phone and real name, the login tickets and the SMS
 * codes sent, per game what a login asks for: phone binding, real name, and the pay orders). It also serves the
 * registration's user agreement and the web pay pages.
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class QdRoutes {

    public static final String HOST = "sdk.user.gamevendor.example";

    /** Devices (client_uid, else reg_mac) that have been activated, per game. */
    public static final Set<String> activated = ConcurrentHashMap.newKeySet();
    /** The log switch (openlog_flags) per game_id; "0" unless set. */
    public static final Map<String, String> openLog = new ConcurrentHashMap<>();
    /** The WeChat web-pay switch (anwpay) per game_id; "0" unless set. */
    public static final Map<String, String> anwPay = new ConcurrentHashMap<>();
    /** Role statistics, role reports and statistics received, oldest first. */
    public static final List<Map<String, String>> roleStatis = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> roleMessages = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> statistics = Collections.synchronizedList(new ArrayList<>());

    /** An account: the password is kept as the MD5 the client sends. */
    public static final class Account {
        public final String name;
        public final String uid;
        public volatile String passwordMd5;
        public volatile String phone = "";
        public volatile String realName = "";
        public volatile String idcard = "";

        Account(String name, String passwordMd5, String uid) {
            this.name = name;
            this.passwordMd5 = passwordMd5;
            this.uid = uid;
        }
    }

    /** Accounts by name. */
    public static final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Login tickets given out: ticket -> account name. */
    public static final Map<String, String> tickets = new ConcurrentHashMap<>();
    /** SMS codes sent, by "action/phone" (phone_register, bind_account, reset_password, bb_register). */
    public static final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Per game: need_bind (1 must bind, 2 may bind) answered to accounts without a phone; 0 unless set. */
    public static final Map<String, Integer> needBind = new ConcurrentHashMap<>();
    /** Per game: authenticate (1 must, 2 may) answered to accounts without a real name; 0 unless set. */
    public static final Map<String, Integer> realNameRule = new ConcurrentHashMap<>();
    /** Per game: change_authenticate_table (1 = bind the phone before the real name); 0 unless set. */
    public static final Map<String, Integer> changeTable = new ConcurrentHashMap<>();
    /** Per game: check_device's status_code, 1000 (one-key/normal register) unless set to 1010 (register with a phone). */
    public static final Map<String, Integer> registerWay = new ConcurrentHashMap<>();
    /** Per game: "1" when the phone check before choosing a server (check_bind_phone) asks players without a phone to bind one; "0" unless set. */
    public static final Map<String, String> selectBind = new ConcurrentHashMap<>();

    private static final Random random = new Random();
    private static int nextUid = 100000;

    private QdRoutes() {
    }

    // ---- Qd pay: the pay check (charge_authenticate.php) and the orders (charge.php) ----

    /** Games whose users are sent to real-name before paying: 1 may skip it, 2 must pass it. */
    public static final Map<String, Integer> payRealName = new ConcurrentHashMap<>();
    /** Users (game_id/plat_user_name) under the anti-addiction rules, with their daily pay limit in fen. */
    public static final Map<String, Integer> minorDailyLimit = new ConcurrentHashMap<>();
    /** Games whose pay is closed, with the message the check answers. */
    public static final Map<String, String> payClosed = new ConcurrentHashMap<>();
    /** Games whose pay check fails (HTTP 500). */
    public static final Set<String> payCheckDown = ConcurrentHashMap.newKeySet();
    /** Orders taken by charge.php, oldest first (the request's fields plus "order", and "paid" 1 once paid). */
    public static final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());
    /** The card service takes the cards submitted while this is set (a test's own call); else it refuses them (104). */
    public static volatile boolean nextCardTaken;
    /** The next phone_api.php call is answered with an empty body (a test's own call). */
    public static volatile boolean nextPhoneAnswerEmpty;

    private static final String[] CARD_TYPES = {"电信", "联通", "移动"};
    private static final String[] CARD_FACE_VALUES = {"10", "20", "30", "50", "100", "300", "500"};

    private static void registerPay() {
        StubServer.route(HOST, "/api/charge_authenticate.php", QdRoutes::chargeAuthenticate);
        StubServer.route(HOST, "/api/charge.php", QdRoutes::charge);
        StubServer.route(HOST, "/pay/tenpay.php", QdRoutes::payPage);
        StubServer.route(HOST, "/pay/wxweb.php", QdRoutes::payPage);
    }

    /** A web pay page: the order and its amount; no payment is taken here. */
    private static StubServer.Response payPage(StubServer.Request r) {
        synchronized (orders) {
            for (Map<String, String> order : orders) {
                if (order.get("order").equals(r.param("order"))) {
                    return StubServer.Response.html("<html><head><title>支付</title></head><body><p>订单号 "
                            + order.get("order") + "</p><p>金额 ￥" + String.format("%.2f", Integer.parseInt(order.get("money")) / 100.0)
                            + "</p><p>未支付</p></body></html>");
                }
            }
        }
        return new StubServer.Response(404, "text/html; charset=utf-8", "<html><body>订单不存在</body></html>".getBytes(StandardCharsets.UTF_8));
    }

    private static String user(StubServer.Request r) {
        return r.param("game_id") + "/" + r.param("plat_user_name");
    }

    /** Money (fen) the user's paid orders came to so far. */
    private static int charged(String user) {
        int sum = 0;
        synchronized (orders) {
            for (Map<String, String> order : orders) {
                if (user.equals(order.get("game_id") + "/" + order.get("plat_user_name")) && "1".equals(order.get("paid"))) {
                    sum += Integer.parseInt(order.get("money"));
                }
            }
        }
        return sum;
    }

    /** May the user pay: 0 yes; 2 real-name first; 3 under anti-addiction (1 within, 2 over the limit). */
    private static StubServer.Response chargeAuthenticate(StubServer.Request r) {
        if (payCheckDown.contains(r.param("game_id"))) {
            return new StubServer.Response(500, "text/plain", new byte[0]);
        }
        if (r.param("plat_user_name").isEmpty() || r.param("game_id").isEmpty() || r.param("ticket").isEmpty()) {
            return StubServer.Response.json(json(-2, "参数缺失"));
        }
        String closed = payClosed.get(r.param("game_id"));
        if (closed != null) {
            return StubServer.Response.json(json(1, closed));
        }
        String user = user(r);
        Integer authenticate = payRealName.get(r.param("game_id"));
        Account account = accounts.get(r.param("plat_user_name"));
        if (authenticate != null && (account == null || account.realName.isEmpty())) {
            return StubServer.Response.json("{\"code\":2,\"authenticate\":" + authenticate + "}");
        }
        Integer limit = minorDailyLimit.get(user);
        if (limit != null) {
            return StubServer.Response.json("{\"code\":3,\"anti_addiction\":" + (charged(user) < limit ? 1 : 2) + "}");
        }
        return StubServer.Response.json("{\"code\":0}");
    }

    private static boolean oneOf(String value, String[] values) {
        for (String v : values) {
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String newOrder(StubServer.Request r, boolean paid) {
        Map<String, String> order = new ConcurrentHashMap<>(r.params);
        if (paid) {
            order.put("paid", "1");
        }
        String number = "QD" + System.currentTimeMillis() + String.format("%04d", orders.size());
        order.put("order", number);
        orders.add(order);
        return number;
    }

    private static StubServer.Response charge(StubServer.Request r) {
        String ac = r.param("ac");
        if ("szf_charge".equals(ac)) {
            // the card service's codes: 200 taken, 917 fields missing, 916 card type, 915 face value, 104 card refused
            if (r.param("sn").isEmpty() || r.param("card_pwd").isEmpty() || r.param("plat_user_name").isEmpty()) {
                return StubServer.Response.json("{\"message\":917}");
            }
            if (!oneOf(r.param("card_type"), CARD_TYPES)) {
                return StubServer.Response.json("{\"message\":916}");
            }
            if (!oneOf(r.param("cardMoney"), CARD_FACE_VALUES)) {
                return StubServer.Response.json("{\"message\":915}");
            }
            if (!nextCardTaken) {
                return StubServer.Response.json("{\"message\":104}");
            }
            newOrder(r, true);
            return StubServer.Response.json("{\"message\":200}");
        }
        if (r.param("plat_user_name").isEmpty() || r.param("uid").isEmpty() || r.param("game_id").isEmpty()
                || r.param("ticket").isEmpty()) {
            return StubServer.Response.json(json(-2, "参数缺失"));
        }
        int money;
        try {
            money = Integer.parseInt(r.param("money"));
        } catch (NumberFormatException e) {
            money = 0;
        }
        if (money <= 0) {
            return StubServer.Response.json(json(-3, "金额非法"));
        }
        switch (ac) {
            case "tenpay_charge":
                return StubServer.Response.json(json(0, "{\"url\":\"" + HOST + "/pay/tenpay.php?order=" + newOrder(r, false) + "\"}"));
            case "weixin_charge": {
                String order = newOrder(r, false);
                return StubServer.Response.json("{\"code\":0,\"message\":{\"money\":" + money + ",\"token_id\":\"TK"
                        + order + "\",\"order\":\"" + order + "\"}}");
            }
            case "and_wx_web_charge":
                return StubServer.Response.json(json(0, "http://" + HOST + "/pay/wxweb.php?order=" + newOrder(r, false)));
            case "alipay_charge": {
                String order = newOrder(r, false);
                return StubServer.Response.json(json(0, "out_trade_no=" + order + "&total_fee=" + money
                        + "&subject=" + r.param("item_desc")));
            }
            case "uppay_charge":
                return StubServer.Response.json(json(0, "TN" + newOrder(r, false)));
            default:
                return StubServer.Response.json(json(-1, "unknown ac"));
        }
    }

    static void register() {
        registerPay();
        // the user agreement that the registration pages open (the mobile page's host and the account page's)
        StubServer.Route agreement = r -> StubServer.Response.html("<html><head><title>用户注册协议</title></head>"
                + "<body><p>注册即表示您同意本协议的全部条款。</p></body></html>");
        StubServer.route("sdk.user.vendor.example", "/api/protocol/register_protocol.html", agreement);
        StubServer.route("sdk.user.sdkvendor.example", "/api/protocol/register_protocol.html", agreement);
        StubServer.route(HOST, "/ads/activate.php", QdRoutes::activate);
        StubServer.route(HOST, "/api/channel_conf_switch.php", QdRoutes::channelSwitch);
        StubServer.route(HOST, "/api/statis_role.php", r -> record(r, roleStatis, "game_id", "ac"));
        StubServer.route(HOST, "/support/api/index.php", r -> record(r, roleMessages, "GameId"));
        StubServer.route(HOST, "/api/statistics.php", r -> record(r, statistics, "game_id", "process", "status"));
        StubServer.route(HOST, "/api/log.php", r -> record(r, null, "game_id", "interface_type"));
        StubServer.route(HOST, "/api/vcode.php", QdRoutes::vcode);
        StubServer.route(HOST, "/api/user_center.php", QdRoutes::userCenter);
        StubServer.route(HOST, "/api/check_device.php", QdRoutes::checkDevice);
        StubServer.route(HOST, "/api/check_bind_phone.php", QdRoutes::checkBindPhone);
        StubServer.route(HOST, "/api/user_register.php", QdRoutes::userRegister);
        StubServer.route(HOST, "/api/phone_api.php", QdRoutes::phoneApi);
        StubServer.route(HOST, "/api/authenticate.php", QdRoutes::authenticate);
    }

    private static String json(int code, String message) {
        return "{\"code\":" + code + ",\"message\":\"" + message.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
    }

    private static StubServer.Response activate(StubServer.Request r) {
        String device = r.param("client_uid").isEmpty() ? r.param("reg_mac") : r.param("client_uid");
        if (r.param("game_id").isEmpty() || device.isEmpty()) {
            return StubServer.Response.json(json(-2, "参数缺失"));
        }
        boolean first = activated.add(r.param("game_id") + "/" + device);
        return StubServer.Response.json(json(0, first ? "activated" : "already_activated"));
    }

    private static StubServer.Response channelSwitch(StubServer.Request r) {
        String game = r.param("game_id");
        if (game.isEmpty() || r.param("channel_id").isEmpty()) {
            return StubServer.Response.json(json(-2, "参数缺失"));
        }
        String anw = anwPay.getOrDefault(game, "0");
        switch (r.param("ac")) {
            case "getStatus":
                return StubServer.Response.json(json(0, "{\"anwpay\":\"" + anw + "\",\"openlog_flags\":\""
                        + openLog.getOrDefault(game, "0") + "\"}"));
            case "android_switch":
                if (r.param("plat_user_name").isEmpty()) {
                    return StubServer.Response.json(json(-1, "empty_user"));
                }
                return StubServer.Response.json(json(0, "{\"anwpay\":\"" + anw + "\"}"));
            default:
                return StubServer.Response.json(json(-1, "unknown ac"));
        }
    }

    /** Keeps the call's fields (into null: only checks them); refuses it when one of the required fields is missing. */
    private static StubServer.Response record(StubServer.Request r, List<Map<String, String>> into, String... required) {
        for (String field : required) {
            if (r.param(field).isEmpty()) {
                return StubServer.Response.json(json(-2, "参数缺失: " + field));
            }
        }
        if (into != null) {
            into.add(new ConcurrentHashMap<>(r.params));
        }
        return StubServer.Response.json(json(0, "ok"));
    }

    /** A captcha: four digits drawn on a PNG, sent as Base64. */
    private static StubServer.Response vcode(StubServer.Request r) throws Exception {
        String code = String.format("%04d", random.nextInt(10000));
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            drawDigit(g, code.charAt(i) - '0', 8 + i * 18, 5);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String base64 = Base64.getEncoder().encodeToString(png.toByteArray());
        return StubServer.Response.json("{\"code\":0,\"vcode\":\"" + base64 + "\"}");
    }

    /** Segments a-g of each digit, drawn without fonts (the machines may have none). */
    private static final int[] SEGMENTS = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};

    private static void drawDigit(Graphics2D g, int digit, int x, int y) {
        int s = SEGMENTS[digit];
        int w = 10, h = 10, t = 2;
        if ((s & 0x01) != 0) g.fillRect(x, y, w, t);
        if ((s & 0x02) != 0) g.fillRect(x + w - t, y, t, h);
        if ((s & 0x04) != 0) g.fillRect(x + w - t, y + h, t, h);
        if ((s & 0x08) != 0) g.fillRect(x, y + 2 * h - t, w, t);
        if ((s & 0x10) != 0) g.fillRect(x, y + h, t, h);
        if ((s & 0x20) != 0) g.fillRect(x, y, t, h);
        if ((s & 0x40) != 0) g.fillRect(x, y + h - t / 2, w, t);
    }

    /** Adds an account (as a registration would) and gives it back. */
    public static synchronized Account addAccount(String name, String passwordMd5) {
        Account a = new Account(name, passwordMd5, String.valueOf(++nextUid));
        accounts.put(name, a);
        return a;
    }

    private static StubServer.Response answer(int code, String message) {
        return StubServer.Response.json(json(code, message));
    }

    private static String quote(String v) {
        return "\"" + v.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** The login answer's message: the account's uid and a new ticket, and what this game asks of it. */
    private static String loginMessage(Account a, String game, String plainPassword) {
        String ticket = StubServer.md5(a.name + System.nanoTime() + random.nextInt());
        tickets.put(ticket, a.name);
        boolean bound = !a.phone.isEmpty();
        boolean real = !a.realName.isEmpty();
        int authenticate = real ? 0 : realNameRule.getOrDefault(game, 0);
        StringBuilder m = new StringBuilder("{");
        m.append("\"uid\":").append(quote(a.uid));
        m.append(",\"ticket\":").append(quote(ticket));
        m.append(",\"time\":").append(quote(String.valueOf(System.currentTimeMillis() / 1000)));
        m.append(",\"need_bind\":").append(bound ? 0 : needBind.getOrDefault(game, 0));
        m.append(",\"bind_cellphone\":").append(bound ? 1 : 0);
        m.append(",\"cm\":").append(quote(cm(a)));
        m.append(",\"authenticate\":").append(authenticate);
        // the order of binding and real name matters only while a real name is wanted (cm no longer says "1")
        m.append(",\"change_authenticate_table\":").append(real ? 0 : changeTable.getOrDefault(game, 0));
        m.append(",\"pass_authenticate\":").append(authenticate == 1 ? 0 : 1);
        m.append(",\"auid\":").append(quote("au" + a.uid));
        m.append(",\"plat_user_name\":").append(quote(a.name));
        if (plainPassword != null) {
            m.append(",\"pwd\":").append(quote(plainPassword));
        }
        return m.append("}").toString();
    }

    private static boolean validName(String name) {
        return name.matches("[A-Za-z0-9_]{6,20}");
    }

    private static boolean validPhone(String phone) {
        return phone.matches("1\\d{10}");
    }

    /** user_center.php: login, speed_register, register, change_pass. */
    private static StubServer.Response userCenter(StubServer.Request r) {
        String game = r.param("game_id");
        String ac = r.param("ac");
        if (game.isEmpty()) {
            return answer(-2, "参数缺失");
        }
        switch (ac) {
            case "login": {
                Account a = accounts.get(r.param("plat_user_name"));
                if (a == null) {
                    return answer(-1, "empty_user");
                }
                if (!a.passwordMd5.equals(r.param("password"))) {
                    return answer(-1, "err_user_or_err_pwd");
                }
                return answer(0, loginMessage(a, game, null));
            }
            case "speed_register": {
                String name;
                do {
                    name = "qd" + (100000 + random.nextInt(900000));
                } while (accounts.containsKey(name));
                String pwd = String.valueOf(10000000 + random.nextInt(90000000));
                return answer(0, loginMessage(addAccount(name, StubServer.md5(pwd)), game, pwd));
            }
            case "register": {
                String name = r.param("plat_user_name");
                if (!validName(name) || r.param("password").isEmpty()) {
                    return answer(-1, "账号须为6-20位字母或数字");
                }
                synchronized (QdRoutes.class) {
                    if (accounts.containsKey(name)) {
                        return answer(-1, "simple_plat_user_name");
                    }
                    return answer(0, loginMessage(addAccount(name, r.param("password")), game, null));
                }
            }
            case "change_pass": {
                Account a = accounts.get(r.param("username"));
                if (a == null) {
                    return answer(-1, "该用户不存在");
                }
                if (!a.passwordMd5.equals(r.param("old_pwd"))) {
                    return answer(-1, "原密码错误");
                }
                a.passwordMd5 = r.param("new_pwd");
                return answer(0, "change_pass_success");
            }
            default:
                return answer(-1, "unknown ac");
        }
    }

    /** check_device.php: whether registering on this device must give a phone (1010) or not (1000). */
    private static StubServer.Response checkDevice(StubServer.Request r) {
        if (r.param("game_id").isEmpty() || r.param("device_mac").isEmpty()) {
            return StubServer.Response.json("{\"status_code\":1003,\"msg_cn\":\"参数缺失\"}");
        }
        return StubServer.Response.json("{\"status_code\":" + registerWay.getOrDefault(r.param("game_id"), 1000)
                + ",\"msg_cn\":\"查询成功\"}");
    }

    /** check_bind_phone.php: bind_phone 1 when the game asks for a phone and the account has none. */
    private static StubServer.Response checkBindPhone(StubServer.Request r) {
        if (r.param("game_id").isEmpty() || !accounts.containsKey(r.param("plat_user_name"))) {
            return StubServer.Response.json("{\"code\":-1,\"message\":\"empty_user\",\"bind_phone\":0}");
        }
        boolean ask = "1".equals(selectBind.get(r.param("game_id"))) && accounts.get(r.param("plat_user_name")).phone.isEmpty();
        return StubServer.Response.json("{\"code\":0,\"message\":\"ok\",\"bind_phone\":" + (ask ? 1 : 0) + "}");
    }

    private static StubServer.Response status(int code, String msg) {
        return StubServer.Response.json("{\"status_code\":" + code + ",\"msg_cn\":" + quote(msg) + "}");
    }

    private static String sendCode(String action, String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(action + "/" + phone, code);
        return code;
    }

    private static boolean codeMatches(String action, String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(action + "/" + phone));
    }

    /** user_register.php: register with name, password and phone (request_ac get_register_code, then user_register). */
    private static StubServer.Response userRegister(StubServer.Request r) {
        String name = r.param("plat_user_name");
        String phone = r.param("cellphone");
        if (!validName(name) || r.param("password").isEmpty()) {
            return status(1004, "账号须为6-20位字母或数字");
        }
        if (!validPhone(phone)) {
            return status(1005, "手机号格式不正确");
        }
        if (accounts.containsKey(name)) {
            return status(1002, "用户名已存在");
        }
        if ("get_register_code".equals(r.param("request_ac"))) {
            sendCode("bb_register", phone);
            return status(1000, "验证码已发送");
        }
        if (!"user_register".equals(r.param("request_ac"))) {
            return status(1003, "参数缺失");
        }
        if (!codeMatches("bb_register", phone, r.param("code"))) {
            return status(1006, "验证码错误");
        }
        Account a = addAccount(name, r.param("password"));
        a.phone = phone;
        smsCodes.remove("bb_register/" + phone);
        return StubServer.Response.json("{\"status_code\":1000,\"msg_cn\":\"注册成功\",\"content\":"
                + quote("{\"uid\":\"" + a.uid + "\",\"authenticate\":" + realNameRule.getOrDefault(r.param("game_id"), 0) + "}") + "}");
    }

    private static int accountsWithPhone(String phone) {
        int n = 0;
        for (Account a : accounts.values()) {
            if (phone.equals(a.phone)) {
                n++;
            }
        }
        return n;
    }

    /** phone_api.php: SMS codes, registration by phone, binding a phone, resetting a password. */
    private static StubServer.Response phoneApi(StubServer.Request r) {
        if (nextPhoneAnswerEmpty) {
            nextPhoneAnswerEmpty = false;
            return StubServer.Response.text("");
        }
        String ac = r.param("ac");
        String phone = r.param("phone");
        String action = "get_code".equals(ac) ? r.param("action") : ac;
        if (!validPhone(phone)) {
            return answer(-1, "unvalid phone_number");
        }
        Account a = accounts.get(r.param("plat_user_name"));
        switch (action) {
            case "phone_register":
                if (accounts.containsKey(phone)) {
                    return answer(-1, "already_register");
                }
                if ("get_code".equals(ac)) {
                    sendCode(action, phone);
                    return answer(0, "{\"type\":\"get_code_success\"}");
                }
                if (!codeMatches(action, phone, r.param("code"))) {
                    return answer(-1, "unvalid code");
                }
                if (r.param("password").isEmpty()) {
                    return answer(-1, "密码不能为空");
                }
                Account created = addAccount(phone, r.param("password"));
                created.phone = phone;
                smsCodes.remove(action + "/" + phone);
                return answer(0, "{\"type\":\"register_success\",\"uid\":\"" + created.uid + "\",\"authenticate\":"
                        + realNameRule.getOrDefault(r.param("game_id"), 0) + "}");
            case "bind_account":
                if (a == null) {
                    return answer(-1, "user_invaild");
                }
                if (!a.passwordMd5.equals(r.param("password"))) {
                    return answer(-1, "password_fault");
                }
                if (!a.phone.isEmpty()) {
                    return answer(-1, "already_bind");
                }
                if (accountsWithPhone(phone) >= 3) {
                    return answer(-1, "already_bind_three_accounts");
                }
                if ("get_code".equals(ac)) {
                    sendCode(action, phone);
                    return answer(0, "get_code_success");
                }
                if (!codeMatches(action, phone, r.param("code"))) {
                    return answer(-1, "unvalid code");
                }
                a.phone = phone;
                smsCodes.remove(action + "/" + phone);
                return answer(0, "bind_success");
            case "reset_password":
                if (a == null) {
                    return answer(-1, "user_invaild");
                }
                if (!phone.equals(a.phone)) {
                    return answer(-1, "unvalid phone_number");
                }
                if ("get_code".equals(ac)) {
                    sendCode(action, phone);
                    return answer(0, "get_code_success");
                }
                if (!codeMatches(action, phone, r.param("code"))) {
                    return answer(-1, "unvalid code");
                }
                if (r.param("password").isEmpty()) {
                    return answer(-1, "密码不能为空");
                }
                a.passwordMd5 = r.param("password");
                smsCodes.remove(action + "/" + phone);
                return answer(0, "reset_password_success");
            default:
                return answer(-1, "unknown ac");
        }
    }

    /** authenticate.php: records the real name and ID card of an account (code 1000, with its cm certificate). */
    private static StubServer.Response authenticate(StubServer.Request r) {
        if (r.param("plat_user_name").isEmpty() || r.param("real_name").isEmpty() || r.param("idcard").isEmpty()) {
            return StubServer.Response.json("{\"code\":1003,\"message\":\"参数缺失\"}");
        }
        Account a = accounts.get(r.param("plat_user_name"));
        int code;
        if (a == null) {
            code = 1005;
        } else if (!a.passwordMd5.equals(r.param("password"))) {
            code = 1006;
        } else if (!r.param("real_name").matches("[\\u4e00-\\u9fa5·]{2,15}")) {
            code = 1007;
        } else if (!r.param("idcard").matches("\\d{17}[\\dXx]") || birthDate(r.param("idcard")) == null) {
            code = 1004;
        } else if (!a.realName.isEmpty()) {
            code = 1008;
        } else {
            a.realName = r.param("real_name");
            a.idcard = r.param("idcard");
            code = 1000;
        }
        return StubServer.Response.json("{\"code\":" + code + ",\"message\":\"" + (code == 1000 ? "ok" : "refused")
                + "\"" + (code == 1000 ? ",\"cm\":" + quote(cm(a)) : "") + "}");
    }

    // ---- user centre, real name and the server-select phone check (issue 5) ----
    // The "cm" certificate that login and real-name answers carry, read by the common SDK for the
    // game's anti-addiction check: user_type 0 without a real name, 1 under 18, 2 of age;
    // gift_qualification 1 for an adult, else 0.

    static String cm(Account a) {
        int type = 0;
        if (!a.realName.isEmpty()) {
            LocalDate birth = birthDate(a.idcard);
            type = birth != null && !birth.plusYears(18).isAfter(LocalDate.now()) ? 2 : 1;
        }
        return "{\"user_type\":\"" + type + "\",\"gift_qualification\":\"" + (type == 2 ? 1 : 0) + "\"}";
    }

    /** The birth date in an 18-digit ID card number (digits 7-14, yyyyMMdd), or null if it is no date. */
    static LocalDate birthDate(String idcard) {
        try {
            return LocalDate.parse(idcard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
