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
            default:
                return null;
        }
    }

    String holidayCalendar() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("holiday", new JSONArray(holidays));
        data.put("rest", new JSONArray(rests));
        return new JSONObject().put("code", 1000).put("msg", "ok").put("data", data).toString();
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
