/*
 * Part of the stand-in game server (see StubServer): the calls of the Qd SDK (http://sdk.user.gamevendor.example).
 * Answers are computed from the request and the state kept here (activated devices, switches per game, the
 * statistics, role reports and logs received, captcha codes given out).
 */
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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
    /** Role statistics, role reports, statistics and SDK logs received, oldest first. */
    public static final List<Map<String, String>> roleStatis = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> roleMessages = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> statistics = Collections.synchronizedList(new ArrayList<>());
    public static final List<Map<String, String>> logs = Collections.synchronizedList(new ArrayList<>());
    /** Captcha codes given out, newest last. */
    public static final List<String> vcodes = Collections.synchronizedList(new ArrayList<>());

    private static final Random random = new Random();

    private QdRoutes() {
    }

    // ---- Qd pay: the pay check (charge_authenticate.php) and the orders (charge.php) ----

    /** Games whose users are sent to real-name before paying: 1 may skip it, 2 must pass it. */
    public static final Map<String, Integer> payRealName = new ConcurrentHashMap<>();
    /** Users (game_id/plat_user_name) who passed real-name. */
    public static final Set<String> realNamed = ConcurrentHashMap.newKeySet();
    /** Users (game_id/plat_user_name) under the anti-addiction rules, with their daily pay limit in fen. */
    public static final Map<String, Integer> minorDailyLimit = new ConcurrentHashMap<>();
    /** Games whose pay is closed, with the message the check answers. */
    public static final Map<String, String> payClosed = new ConcurrentHashMap<>();
    /** Orders taken by charge.php, oldest first (the request's fields plus "order"). */
    public static final List<Map<String, String>> orders = Collections.synchronizedList(new ArrayList<>());

    private static final String[] CARD_TYPES = {"电信", "联通", "移动"};
    private static final String[] CARD_FACE_VALUES = {"10", "20", "30", "50", "100", "300", "500"};

    private static void registerPay() {
        StubServer.route(HOST, "/api/charge_authenticate.php", QdRoutes::chargeAuthenticate);
        StubServer.route(HOST, "/api/charge.php", QdRoutes::charge);
    }

    private static String user(StubServer.Request r) {
        return r.param("game_id") + "/" + r.param("plat_user_name");
    }

    /** Money (fen) the user's orders came to so far. */
    private static int charged(String user) {
        int sum = 0;
        synchronized (orders) {
            for (Map<String, String> order : orders) {
                if (user.equals(order.get("game_id") + "/" + order.get("plat_user_name"))) {
                    sum += Integer.parseInt(order.get("money"));
                }
            }
        }
        return sum;
    }

    /** May the user pay: 0 yes; 2 real-name first; 3 under anti-addiction (1 within, 2 over the limit). */
    private static StubServer.Response chargeAuthenticate(StubServer.Request r) {
        if (r.param("plat_user_name").isEmpty() || r.param("game_id").isEmpty() || r.param("ticket").isEmpty()) {
            return StubServer.Response.json(json(-2, "参数缺失"));
        }
        String closed = payClosed.get(r.param("game_id"));
        if (closed != null) {
            return StubServer.Response.json(json(1, closed));
        }
        String user = user(r);
        Integer authenticate = payRealName.get(r.param("game_id"));
        if (authenticate != null && !realNamed.contains(user)) {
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

    private static String newOrder(StubServer.Request r) {
        Map<String, String> order = new ConcurrentHashMap<>(r.params);
        String number = "QD" + System.currentTimeMillis() + String.format("%04d", orders.size());
        order.put("order", number);
        orders.add(order);
        return number;
    }

    private static StubServer.Response charge(StubServer.Request r) {
        String ac = r.param("ac");
        if ("szf_charge".equals(ac)) {
            // the card service's codes: 200 taken, 917 fields missing, 916 card type, 915 face value
            if (r.param("sn").isEmpty() || r.param("card_pwd").isEmpty() || r.param("plat_user_name").isEmpty()) {
                return StubServer.Response.json("{\"message\":917}");
            }
            if (!oneOf(r.param("card_type"), CARD_TYPES)) {
                return StubServer.Response.json("{\"message\":916}");
            }
            if (!oneOf(r.param("cardMoney"), CARD_FACE_VALUES)) {
                return StubServer.Response.json("{\"message\":915}");
            }
            newOrder(r);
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
                return StubServer.Response.json(json(0, "{\"url\":\"" + HOST + "/pay/tenpay.php?order=" + newOrder(r) + "\"}"));
            case "weixin_charge": {
                String order = newOrder(r);
                return StubServer.Response.json("{\"code\":0,\"message\":{\"money\":" + money + ",\"token_id\":\"TK"
                        + order + "\",\"order\":\"" + order + "\"}}");
            }
            case "and_wx_web_charge":
                return StubServer.Response.json(json(0, "http://" + HOST + "/pay/wxweb.php?order=" + newOrder(r)));
            case "alipay_charge": {
                String order = newOrder(r);
                return StubServer.Response.json(json(0, "out_trade_no=" + order + "&total_fee=" + money
                        + "&subject=" + r.param("item_desc")));
            }
            case "uppay_charge":
                return StubServer.Response.json(json(0, "TN" + newOrder(r)));
            default:
                return StubServer.Response.json(json(-1, "unknown ac"));
        }
    }

    static void register() {
        registerPay();
        StubServer.route(HOST, "/ads/activate.php", QdRoutes::activate);
        StubServer.route(HOST, "/api/channel_conf_switch.php", QdRoutes::channelSwitch);
        StubServer.route(HOST, "/api/statis_role.php", r -> record(r, roleStatis, "game_id", "ac"));
        StubServer.route(HOST, "/support/api/index.php", r -> record(r, roleMessages, "GameId"));
        StubServer.route(HOST, "/api/statistics.php", r -> record(r, statistics, "game_id", "process", "status"));
        StubServer.route(HOST, "/api/log.php", r -> record(r, logs, "game_id", "interface_type"));
        StubServer.route(HOST, "/api/vcode.php", QdRoutes::vcode);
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

    /** Keeps the call's fields; refuses it when one of the required fields is missing. */
    private static StubServer.Response record(StubServer.Request r, List<Map<String, String>> into, String... required) {
        for (String field : required) {
            if (r.param(field).isEmpty()) {
                return StubServer.Response.json(json(-2, "参数缺失: " + field));
            }
        }
        into.add(new ConcurrentHashMap<>(r.params));
        return StubServer.Response.json(json(0, "ok"));
    }

    /** A captcha: four digits drawn on a PNG, sent as Base64. */
    private static StubServer.Response vcode(StubServer.Request r) throws Exception {
        String code = String.format("%04d", random.nextInt(10000));
        vcodes.add(code);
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
}
