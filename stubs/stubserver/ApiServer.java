/*
 * Stand-in for the app's servers (REST API, chat service, image storage, offerwall ad server): one
 * small in-memory HTTP server on 127.0.0.1. The API protocol is the app's: POST <uri> with the form
 * field _jsonRq holding the JSON params, the caller's token in Authorization, and the reply
 * {successYn, statusCode, errorData, token, result}. Each part registers its own calls in the
 * constructor. Run on its own with: java stubserver.ApiServer [port]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Keeps all state in memory for the life of the process and listens only on 127.0.0.1. Each API
 * call's token lookup and endpoint, and each image read, run under one lock on this server, so
 * that work never overlaps between requests.
 */
public class ApiServer {

    /** One API call: its params, the caller (null without a valid token) and the request headers. */
    public static class Call {
        public final JsonObject params;
        public final Store.User user;
        public final HttpExchange exchange;

        Call(JsonObject params, Store.User user, HttpExchange exchange) {
            this.params = params;
            this.user = user;
            this.exchange = exchange;
        }

        /** The caller, or the failure every call that needs one gives. */
        public Store.User me() throws Fail {
            if (user == null) {
                throw new Fail("invalidToken");
            }
            return user;
        }

        public String str(String name) {
            JsonElement e = params.get(name);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public Integer integer(String name) {
            String s = str(name);
            return s == null ? null : Integer.valueOf(s);
        }
    }

    /** A refused call: the reply's statusCode and errorData. */
    public static class Fail extends Exception {
        final String status;
        final Map<String, Object> errorData;

        public Fail(String status) {
            this(status, null);
        }

        public Fail(String status, Map<String, Object> errorData) {
            super(status);
            this.status = status;
            this.errorData = errorData;
        }
    }

    public interface Endpoint {
        Object call(Call call) throws Fail;
    }

    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").create();

    private static ApiServer local;

    public final Store store;
    public final ChatApi chat;
    public final NearFriendApi nearFriend;
    public final FeedApi feed;
    public final SettingApi setting;
    public final AdServer ads;
    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        store = new Store(this);
        http.createContext("/", this::handleApi);
        http.createContext("/images/", this::handleImage);
        UserApi.register(this);
        chat = new ChatApi(this);
        nearFriend = new NearFriendApi(this);
        feed = new FeedApi(this);
        setting = new SettingApi(this);
        ads = new AdServer(this);
    }

    /** The server every run in this JVM shares; the app's settings are pointed at it. */
    public static synchronized ApiServer startLocal() throws IOException {
        if (local == null) {
            local = new ApiServer(0);
            local.http.start();
            System.setProperty("api.url", local.baseUrl());
            System.setProperty("sendbird.url", local.baseUrl() + "sendbird/");
            System.setProperty("lpmobilead.api.url", local.baseUrl() + "lp/sdk/service");
            System.setProperty("lpmobilead.cpc.url", local.baseUrl() + "lp/sdk/service");
            System.setProperty("s3.url", local.baseUrl() + "s3/");
        }
        return local;
    }

    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        server.http.start();
        System.out.println("API server at " + server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void on(String uri, Endpoint endpoint) {
        endpoints.put(uri, endpoint);
    }

    /** Serves other paths (such as another server's protocol) from the same port. */
    public void onPath(String path, HttpHandler handler) {
        http.createContext(path, handler);
    }

    private void handleApi(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().getPath().substring(1);
        Endpoint endpoint = endpoints.get(uri);
        if (endpoint == null) {
            reply(ex, 404, "text/plain", ("no such call: " + uri).getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> envelope = new LinkedHashMap<>();
        try {
            String json = form(readAll(ex.getRequestBody())).get("_jsonRq");
            JsonElement parsed = json == null ? null : JsonParser.parseString(json);
            JsonObject params = parsed != null && parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            Object result;
            synchronized (this) {
                Store.User user = store.byToken(ex.getRequestHeaders().getFirst("Authorization"));
                if (user != null) {
                    user.seen(ex.getRequestHeaders().getFirst("Request-Location"));
                    store.checkBlocked(user);
                }
                result = endpoint.call(new Call(params, user, ex));
            }
            envelope.put("successYn", true);
            envelope.put("result", result);
        } catch (Fail f) {
            envelope.put("successYn", false);
            envelope.put("statusCode", f.status);
            envelope.put("errorData", f.errorData);
        }
        reply(ex, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void handleImage(HttpExchange ex) throws IOException {
        byte[] image;
        synchronized (this) {
            image = store.image(ex.getRequestURI().getPath().substring("/images/".length()));
        }
        if (image == null) {
            reply(ex, 404, "text/plain", new byte[0]);
        } else {
            reply(ex, 200, "image/png", image);
        }
    }

    public static Map<String, String> form(byte[] body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return fields;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A data file of this folder (stubs/stubserver/data), read from the class path. */
    public static byte[] data(String name) {
        try (InputStream in = ApiServer.class.getResourceAsStream("data/" + name)) {
            return in == null ? null : readAll(in);
        } catch (IOException e) {
            return null;
        }
    }
}
