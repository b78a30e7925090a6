/*
 * Part of the stand-in game server (see StubServer): the calls of the WELMERIX SDK (https api.game-sdk.example).
 * It knows one game (GAME_PRODUCT_CODE, signed with GAME_KEY), checks each signed "p" (sorted "Key=Value&..." plus
 * "&key=<game key>", MD5), takes a login whose channel token is the Evrelio session of that user id, keeps the logins
 * by Evrelio user id and token (DeviceInfo header), the roles reported and
 * the orders made, each order getting its own number. Answers are JSON {ResultCode, ResultMessage, Data}.
 */
package stubserver;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WelmerixRoutes {

    static final String HOST = "api.game-sdk.example";

    /** The game this stand-in knows, and the key its requests are signed with. */
    public static final String GAME_PRODUCT_CODE = "20318";
    public static final String GAME_KEY = "wmx-game-key-20318";

    /** Logged-in users: Evrelio user id -> the login fields sent. */
    public static final Map<String, Map<String, String>> logins = new ConcurrentHashMap<>();
    /** Roles reported: Evrelio user id -> the role fields sent. */
    public static final Map<String, Map<String, String>> roles = new ConcurrentHashMap<>();
    /** Orders made: order number -> the order fields sent. */
    public static final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();

    private static final AtomicInteger orderCounter = new AtomicInteger();

    private WelmerixRoutes() {
    }

    static void register() {
        StubServer.route(HOST, "/Config/StartSdk", new StubServer.Route() {
            @Override
            public StubServer.Response handle(StubServer.Request request) throws Exception {
                Map<String, String> device = deviceInfo(request);
                if (!GAME_PRODUCT_CODE.equals(device.get("ProductCode"))) {
                    return answer("ProductError", "未知的游戏", null);
                }
                return answer("0", "", null);
            }
        });
        StubServer.route(HOST, "/User/LoginAccount", new SignedRoute() {
            @Override
            StubServer.Response handleSigned(StubServer.Request request, Map<String, String> p) throws Exception {
                String uid = p.get("ChannelUID");
                Long session = isEmpty(p.get("ChannelUserToken")) ? null
                        : EvrelioRoutes.sessions.get(p.get("ChannelUserToken"));
                if (session == null || !String.valueOf(session).equals(uid)) {
                    return answer("LoginError", "渠道用户无效", null);
                }
                logins.put(uid, p);
                return answer("0", "", null);
            }
        });
        StubServer.route(HOST, "/Game/PushGameRole", new SignedRoute() {
            @Override
            StubServer.Response handleSigned(StubServer.Request request, Map<String, String> p) throws Exception {
                String uid = loggedInUser(request);
                if (uid == null) {
                    return answer("NotLogin", "用户未登录", null);
                }
                roles.put(uid, p);
                return answer("0", "", null);
            }
        });
        StubServer.route(HOST, "/Order/CreateGameOrder", new SignedRoute() {
            @Override
            StubServer.Response handleSigned(StubServer.Request request, Map<String, String> p) throws Exception {
                if (loggedInUser(request) == null) {
                    return answer("NotLogin", "用户未登录", null);
                }
                BigDecimal total;
                try {
                    total = new BigDecimal(p.get("TotalPrice"));
                } catch (RuntimeException e) {
                    total = BigDecimal.ZERO;
                }
                if (total.signum() <= 0) {
                    return answer("PriceError", "订单金额错误", null);
                }
                String orderNo = "WMX" + System.currentTimeMillis() + "-" + orderCounter.incrementAndGet();
                orders.put(orderNo, p);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("OrderNo", orderNo);
                return answer("0", "", data);
            }
        });
    }

    /** A route for signed calls: one whose "p" is not signed with the game's key is refused before handleSigned. */
    private abstract static class SignedRoute implements StubServer.Route {
        @Override
        public final StubServer.Response handle(StubServer.Request request) throws Exception {
            Map<String, String> p = signedParams(request);
            if (p == null) {
                return answer("SignError", "签名错误", null);
            }
            return handleSigned(request, p);
        }

        abstract StubServer.Response handleSigned(StubServer.Request request, Map<String, String> p) throws Exception;
    }

    /** The Evrelio user the DeviceInfo header names, if that user's login was reported with the same token. */
    private static String loggedInUser(StubServer.Request request) throws Exception {
        Map<String, String> device = deviceInfo(request);
        String uid = device.get("ChannelUID");
        Map<String, String> login = uid == null ? null : logins.get(uid);
        if (login == null || !login.get("ChannelUserToken").equals(device.get("ChannelUserToken"))) {
            return null;
        }
        return uid;
    }

    private static Map<String, String> deviceInfo(StubServer.Request request) throws Exception {
        Map<String, String> device = new LinkedHashMap<>();
        String header = null;
        for (Map.Entry<String, String> entry : request.headers.entrySet()) {
            if ("DeviceInfo".equalsIgnoreCase(entry.getKey())) {
                header = entry.getValue();
            }
        }
        StubServer.parseForm(header, device);
        return device;
    }

    /** The "p" fields if their Sign is the game's, else null. */
    private static Map<String, String> signedParams(StubServer.Request request) throws Exception {
        if (!GAME_PRODUCT_CODE.equals(deviceInfo(request).get("ProductCode"))) {
            return null;
        }
        Map<String, String> p = new LinkedHashMap<>();
        StubServer.parseForm(request.param("p"), p);
        String sign = p.remove("Sign");
        return sign != null && sign.equalsIgnoreCase(StubServer.sortedSign(p, "&key=" + GAME_KEY)) ? p : null;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static StubServer.Response answer(String code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("ResultCode", code);
        body.put("ResultMessage", message);
        body.put("Data", data);
        return StubServer.Response.json(new Gson().toJson(body));
    }
}
