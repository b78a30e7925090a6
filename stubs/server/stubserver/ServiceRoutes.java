/*
 * Part of the stand-in game server (see StubServer): the calls of the customer service (sdk.support.example and the service's calls).
 * Keeps the games that have the service (their sign key and whether it is open), the messages waiting for each
 * player, and the log files uploaded from the question page.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceRoutes {

    static final String HOST = "sdk.support.example";

    /** A game that has the service: its sign key, whether the service is open, its service QQ. */
    static final class Game {
        final String key;
        volatile boolean open;
        final String qq;

        Game(String key, boolean open, String qq) {
            this.key = key;
            this.open = open;
            this.qq = qq;
        }
    }

    /** A log file as uploaded: the form's name, the file name and its bytes. */
    public static final class Upload {
        public final String gameId;
        public final String fileName;
        public final byte[] data;

        Upload(String gameId, String fileName, byte[] data) {
            this.gameId = gameId;
            this.fileName = fileName;
            this.data = data;
        }
    }

    private static final Map<String, Game> games = new ConcurrentHashMap<>();
    /** Unread messages per gameid + "/" + uid. */
    private static final Map<String, List<String>> messages = new ConcurrentHashMap<>();
    public static final List<Upload> uploads = Collections.synchronizedList(new ArrayList<Upload>());

    private ServiceRoutes() {
    }

    /** Gives the game the service, open or closed, signed with key. */
    public static void addGame(String gameId, String key, boolean open) {
        games.put(gameId, new Game(key, open, "80000" + Math.abs(gameId.hashCode() % 10000)));
    }

    /** A service agent writes to the player uid of the game. */
    public static void sendMessage(String gameId, String uid, String text) {
        List<String> list = messages.get(gameId + "/" + uid);
        if (list == null) {
            list = Collections.synchronizedList(new ArrayList<String>());
            messages.put(gameId + "/" + uid, list);
        }
        list.add(text);
    }

    static void register() {
        StubServer.route(HOST, "/api/get_switch.php", request -> {
            Game game = signedGame(request);
            if (game == null) {
                return StubServer.Response.json("{\"code\":1,\"message\":\"sign error\"}");
            }
            return StubServer.Response.json("{\"code\":0,\"open\":" + (game.open ? 1 : 0) + "}");
        });
        StubServer.route(HOST, "/api/get_qq.php", request -> {
            Game game = signedGame(request);
            if (game == null) {
                return StubServer.Response.html("<html><body>签名错误</body></html>");
            }
            return StubServer.Response.html("<html><body><p>在线客服</p>"
                    + "<a href=\"javascript:ObvifenClientService.ObvifenJSLinker('startDialog','" + game.qq + "')\">QQ "
                    + game.qq + "</a></body></html>");
        });
        StubServer.route(HOST, "/api/get_msg_num.php", request -> {
            Game game = signedGame(request);
            if (game == null) {
                return StubServer.Response.json("{\"code\":1,\"message\":\"sign error\"}");
            }
            List<String> list = messages.get(request.param("gameid") + "/" + request.param("uid"));
            return StubServer.Response.json("{\"code\":0,\"num\":" + (list == null ? 0 : list.size()) + "}");
        });
        StubServer.Route page = request -> StubServer.Response.html("<html><body><p>" + request.param("UserName")
                + " VIP" + request.param("VipLevel") + "</p><a href=\"javascript:ObvifenClientService"
                + ".ObvifenJSLinker('getLogFiles')\">上传日志</a></body></html>");
        StubServer.route(HOST, "/api/question.php", page);
        StubServer.route(HOST, "/api/svip.php", page);
        StubServer.route(HOST, "/api/post.php", request -> {
            if (!"file".equals(request.param("ac"))) {
                return StubServer.Response.json("{\"code\":1,\"message\":\"unknown ac\"}");
            }
            Upload upload = filePart(request, "uploadfile");
            if (upload == null) {
                return StubServer.Response.json("{\"code\":2,\"message\":\"no uploadfile\"}");
            }
            uploads.add(upload);
            return StubServer.Response.json("{\"code\":0,\"file\":\"" + upload.fileName + "\",\"size\":"
                    + upload.data.length + "}");
        });
    }

    /** The game named by gameid when sign = md5(gameid + platformid + ditchid + its key), else null. */
    private static Game signedGame(StubServer.Request request) throws Exception {
        Game game = games.get(request.param("gameid"));
        if (game == null) {
            return null;
        }
        String text = request.param("gameid") + request.param("platformid") + request.param("ditchid") + game.key;
        return StubServer.md5(text).equals(request.param("sign")) ? game : null;
    }

    /** The part called name of a multipart/form-data body, or null. */
    private static Upload filePart(StubServer.Request request, String name) {
        String type = request.headers.get("Content-type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        byte[] body = request.body;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"" + name + "\"")) {
                String fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                data.write(body, headerEnd + 4, next - headerEnd - 4);
                return new Upload(request.param("GameId"), fileName, data.toByteArray());
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
