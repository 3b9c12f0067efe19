package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the SDK's servers (init, grant, access token, anti-addiction report, holiday calendar):
 * a small HTTP server on loopback. The SDK reaches it with its test-environment switch on and the JVM's
 * proxy settings pointing here (pointSdkHere). It keeps per-game and per-user state and computes
 * every answer from that state and the request.
 */
public class SdkServer {

    /** Paths answered with this HTTP status instead of their answer. */
    public final Map<String, Integer> httpErrors = new ConcurrentHashMap<>();
    /** Paths whose answer is cut short (an answer that cannot be read). */
    public final List<String> brokenAnswers = new CopyOnWriteArrayList<>();
    /** Every request received: its path, then its parameters. */
    public final List<Request> received = new CopyOnWriteArrayList<>();

    /** The holiday calendar. */
    public final List<String> holidays = new CopyOnWriteArrayList<>();
    public final List<String> rests = new CopyOnWriteArrayList<>();

    /** Init and login: the games it knows (id -> name), those under maintenance (id -> notice HTML), the days a login
     *  stays valid, banned users (uid -> notice), each user's current login token (uid -> token) and the access tokens given. */
    public final Map<String, String> games = new ConcurrentHashMap<>();
    public final Map<String, String> maintenance = new ConcurrentHashMap<>();
    public int validityDays = 7;
    public final Map<String, String> bannedUsers = new ConcurrentHashMap<>();
    public final Map<String, String> userTokens = new ConcurrentHashMap<>();
    public final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    /** Anti-addiction: each user's identity ("adult" or "minor"; anyone else is not verified), play time reported so far (s). */
    public final Map<String, String> identities = new ConcurrentHashMap<>();
    public final Map<String, Integer> playTime = new ConcurrentHashMap<>();
    final Map<String, Integer> lastDuration = new ConcurrentHashMap<>();
    final Map<String, String> antiTokens = new ConcurrentHashMap<>();
    /** Heartbeat interval, a minor's daily play time and a user's time before verifying (s). */
    public int beatInterval = 60;
    public int minorLimit = 5400;
    public int guestLimit = 3600;

    public final HttpServer server;

    public static class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Sends the SDK's plain-http test URLs to this server. */
    public SdkServer pointSdkHere() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public Request last(String path) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).path.equals(path)) {
                return received.get(i);
            }
        }
        return null;
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        Map<String, String> params = parse(body);
        String user = exchange.getRequestHeaders().getFirst("KBU");
        if (user != null) {
            params.put("KBU", user);
        }
        received.add(new Request(path, params));
        Integer status = httpErrors.get(path);
        String answer;
        try {
            answer = status != null ? "" : answer(path, params);
        } catch (JSONException e) {
            status = 500;
            answer = "";
        }
        if (answer == null) {
            status = 404;
            answer = "";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        if (brokenAnswers.contains(path)) {
            bytes = java.util.Arrays.copyOf(bytes, bytes.length / 2);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status != null ? status : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    String answer(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "/fcm/holiday":
                return holidayCalendar();
            case "/game/init":
                return gameInit(params);
            case "/user/grant":
                return userGrant(params);
            case "/game/android/devsdk.php":
                return accessToken(params);
            case "/anti/report_duration":
                return antiReport(params);
            default:
                return null;
        }
    }

    static String answer(int code, String msg, JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("code", code).put("msg", msg);
        return (data == null ? answer : answer.put("data", data)).toString();
    }

    /** Init: 1001 bad sign, 1101 unknown game, 1102 under maintenance (data.maintenanceContent), else 1000 with the game. */
    String gameInit(Map<String, String> p) throws JSONException {
        String gameId = p.get("gameId");
        if (!sdk.core.platform.common.util.SignUtils.sign(gameId, "0", "game/init", p.get("time")).equals(p.get("sign"))) {
            return answer(1001, "签名错误", null);
        }
        if (!games.containsKey(gameId)) {
            return answer(1101, "游戏不存在", null);
        }
        if (maintenance.containsKey(gameId)) {
            return answer(1102, "游戏维护中", new JSONObject().put("maintenanceContent", maintenance.get(gameId))
                    .put("maintenanceStartTime", "").put("maintenanceEndTime", ""));
        }
        return answer(1000, "ok", new JSONObject().put("gameName", games.get(gameId))
                .put("gameIcon", "http://t.testapi.example/icon/" + gameId + ".png").put("validity", validityDays));
    }

    /** Grant: the user is the KBU header (base64 of uid|type|token). 1001 bad sign, 1101 unknown game,
     *  2002 banned (data.content), 2003 a token it does not know, else 1000. */
    String userGrant(Map<String, String> p) throws JSONException {
        String gameId = p.get("gameId");
        String[] user = p.containsKey("KBU")
                ? new String(java.util.Base64.getDecoder().decode(p.get("KBU")), StandardCharsets.UTF_8).split("\\|") : new String[0];
        if (user.length < 3 || !sdk.core.platform.common.util.SignUtils.sign(gameId, user[0], "user/grant", p.get("time")).equals(p.get("sign"))) {
            return answer(1001, "签名错误", null);
        }
        if (!games.containsKey(gameId)) {
            return answer(1101, "游戏不存在", null);
        }
        if (bannedUsers.containsKey(user[0])) {
            return answer(2002, "账号已封禁", new JSONObject().put("content", bannedUsers.get(user[0])));
        }
        if (!user[2].equals(userTokens.get(user[0]))) {
            return answer(2003, "登录已失效，请重新登录", null);
        }
        return answer(1000, "ok", null);
    }

    /** devsdk.php, a=getAccessToken: code 100 and result.access_token for a user's current token, else 2001. */
    String accessToken(Map<String, String> p) throws JSONException {
        String uid = p.get("uid");
        if (!"getAccessToken".equals(p.get("a")) || uid == null || !String.valueOf(p.get("user_token")).equals(userTokens.get(uid))) {
            return new JSONObject().put("code", 2001).put("msg", "user_token无效").toString();
        }
        String token = sdk.core.platform.common.util.SignUtils.sign(p.get("app_id"), uid, "access_token", p.get("user_token"));
        accessTokens.put(uid, token);
        return new JSONObject().put("code", 100).put("result", new JSONObject().put("access_token", token)).toString();
    }

    String holidayCalendar() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("holiday", new JSONArray(holidays));
        data.put("rest", new JSONArray(rests));
        return answer(1000, "ok", data);
    }

    /**
     * The anti-addiction report: adds the play time since the session's last report (duration is the session's
     * seconds, 0 starts one), then answers from the user's identity and remaining time: 100 adult (no limits),
     * 201 first report of a minor (a float tip now), 200 later ones, 202 not verified (the verify dialog at the first
     * report, and as default when no reminder is ahead), 203 time used up (the dialog and its follow-up float tip),
     * 401 a token it never gave. Reminders (float tips) at 300 and 60 s left.
     */
    String antiReport(Map<String, String> p) throws JSONException {
        String uid = p.get("uid");
        String token = p.get("token");
        if (token == null || token.isEmpty() || token.equals("null")) {
            token = "anti-" + uid + "-" + (antiTokens.size() + 1);
            antiTokens.put(token, uid);
        } else if (!uid.equals(antiTokens.get(token))) {
            return new JSONObject().put("code", 401).put("message", "token无效").toString();
        }
        int duration = Integer.parseInt(p.get("duration"));
        int last = lastDuration.getOrDefault(uid, 0);
        int used = playTime.merge(uid, duration >= last ? duration - last : duration, Integer::sum);
        lastDuration.put(uid, duration);
        String identity = identities.getOrDefault(uid, "");
        JSONObject result = new JSONObject().put("token", token).put("interval", beatInterval)
                .put("age_type", identity.equals("adult") ? 1 : identity.equals("minor") ? 2 : 0);
        JSONArray show = new JSONArray();
        JSONArray beats = new JSONArray();
        int code;
        if (identity.equals("adult")) {
            code = 100;
            result.put("interval", 0);
        } else {
            boolean minor = identity.equals("minor");
            int remain = (minor ? minorLimit : guestLimit) - used;
            result.put("remain_time", Math.max(remain, 0));
            if (remain <= 0) {
                code = 203;
                show.put(antiConfig(1, 0, minor ? "您是未成年人，今日游戏时间已用完（" + used / 60 + "分钟），请下线休息。"
                                : "您未实名认证，体验时间已用完，实名认证后才能继续游戏。",
                        minor ? new String[]{"退出游戏", "exit_game", "我知道了", "exit_popup"}
                                : new String[]{"退出游戏", "exit_game", "实名认证", "wssfxx"}));
                show.put(antiConfig(2, 0, "游戏时间已用完，请尽快下线休息", null));
            } else {
                code = minor ? (duration == 0 ? 201 : 200) : 202;
                JSONObject verify = antiConfig(1, 0, "您还未实名认证，体验时间还剩" + (remain + 59) / 60 + "分钟，请尽快实名认证。",
                        new String[]{"实名认证", "wssfxx", "稍后认证", "exit_popup"});
                if (duration == 0) {
                    if (!minor) {
                        show.put(verify);
                    }
                    show.put(antiConfig(2, 0, (minor ? "您是未成年人，今日还可游戏" : "体验时间还剩") + (remain + 59) / 60 + "分钟", null));
                }
                for (int at : new int[]{300, 60}) {
                    if (at < remain) {
                        beats.put(antiConfig(2, at, "游戏时间还剩" + at / 60 + "分钟", null));
                    }
                }
                if (!minor) {
                    result.put("default_config", verify);
                }
            }
        }
        result.put("show_configs", show).put("beat_configs", beats);
        return new JSONObject().put("code", code).put("message", "ok").put("result", result).toString();
    }

    /** One dialog (type 1) or float tip (type 2) config; buttons as text, action pairs. */
    static JSONObject antiConfig(int type, int triggerTime, String content, String[] buttons) throws JSONException {
        JSONObject config = new JSONObject().put("type", type).put("trigger_time", triggerTime).put("content", content)
                .put("link", new JSONObject().put("text", "查看详情").put("url", "http://t.gamesite.example/anti/rules.html"));
        if (type == 1) {
            config.put("tips", new JSONArray().put("温馨提示：").put("适度游戏益脑，沉迷游戏伤身。"));
            JSONArray list = new JSONArray();
            for (int i = 0; i < buttons.length; i += 2) {
                list.put(new JSONObject().put("text", buttons[i]).put("action", buttons[i + 1]));
            }
            config.put("buttons", list);
        }
        return config;
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Form fields, or the members of a JSON object body. */
    static Map<String, String> parse(String body) {
        Map<String, String> params = new HashMap<>();
        if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } catch (JSONException ignored) {
            }
            return params;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
