package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's PHP backend, which cannot be had here: an HTTP server on 127.0.0.1 that
 * keeps what ApiClient sends and answers from it as {"success": ..., "data": [...],
 * "lastModification": ...}. auth.php and feedback.php tell their calls apart by the form's keys;
 * any other path keeps the json_string posted to it and answers it to a GET. What it does not hold
 * answers 404 with a "message". Its port is the system property backend.port (a free one when
 * unset); its current app version is backend.version (1 when unset).
 */
public class BackendServer {
    private final HttpServer server;
    private final Map<String, JSONObject> users = new HashMap<>();
    private final Map<String, String> firebaseTokens = new HashMap<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private final Map<String, JSONObject> documents = new HashMap<>();
    private final Map<String, Long> modificationTimes = new HashMap<>();
    private long lastModification;

    private BackendServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("backend.port", 0)), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    /** The base URL that the app's paths are appended to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized String getFirebaseToken(String serial) {
        return firebaseTokens.get(serial);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) {
                params.put(URLDecoder.decode(pair.substring(0, at), "UTF-8"),
                        URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
            }
        }
        int status = 200;
        JSONObject answer;
        try {
            synchronized (this) {
                answer = answer(exchange.getRequestMethod(), path, params);
            }
            if (answer == null) {
                status = 404;
                answer = new JSONObject().put("success", false).put("message", "Not found: " + path);
            }
        } catch (JSONException e) {
            status = 422;
            answer = new JSONObject(Map.of("success", false, "message", "Bad JSON: " + e.getMessage()));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String method, String path, Map<String, String> p) throws JSONException {
        if ("GET".equals(method)) {
            return documents.containsKey(path) ? ok(documents.get(path)) : null;
        }
        if (p.containsKey("json_string")) {
            JSONObject document = new JSONObject(p.get("json_string"));
            documents.put(path, document);
            modified(path);
            return ok(document);
        }
        if ("feedback.php".equals(path)) {
            JSONObject entry = new JSONObject(p);
            entry.put("kind", p.containsKey("reason_id") ? "report" : p.containsKey("rating") ? "rating" : "notes");
            feedback.add(entry);
            modified("feedback");
            return ok(entry);
        }
        if (!"auth.php".equals(path)) {
            return null;
        }
        if (p.containsKey("last_modification_times")) {
            return ok(new JSONObject(modificationTimes));
        }
        if (p.containsKey("version")) {
            int current = Integer.getInteger("backend.version", 1);
            return ok(new JSONObject().put("version", current)
                    .put("is_update_required", Integer.parseInt(p.get("version")) < current));
        }
        if (p.containsKey("firebase_token")) {
            firebaseTokens.put(p.get("serial"), p.get("firebase_token"));
            modified("firebase_tokens");
            return ok(new JSONObject(p));
        }
        if (p.containsKey("email")) {
            for (JSONObject user : users.values()) {
                if (user.getString("email").equals(p.get("email"))) {
                    return ok(user);
                }
            }
            JSONObject user = new JSONObject(p).put("user_id", String.valueOf(users.size() + 1)).put("status", "Trial");
            users.put(user.getString("user_id"), user);
            modified("users");
            return ok(user);
        }
        JSONObject user = users.get(p.get("user_id"));
        if (user != null && p.containsKey("user_status")) {
            user.put("status", p.get("user_status"));
            modified("users");
        }
        return user == null ? null : ok(user);
    }

    private void modified(String what) {
        lastModification = Math.max(System.currentTimeMillis(), lastModification + 1);
        modificationTimes.put(what, lastModification);
    }

    private JSONObject ok(JSONObject data) throws JSONException {
        return new JSONObject().put("success", true).put("data", new JSONArray().put(data))
                .put("lastModification", lastModification);
    }
}
