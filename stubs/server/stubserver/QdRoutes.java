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

    static void register() {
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
