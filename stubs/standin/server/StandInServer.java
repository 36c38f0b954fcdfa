package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * (127.0.0.1) that answers the endpoints the app's jobs call, in the JSON shape the app reads
 * ({"status": true|false, "message": ..., "data": ...}), from an in-memory {@link Store} seeded
 * from seed.json. Writes change the store. The app is pointed at it by the system property
 * {@link #PROPERTY}; without it the app keeps the hosts its code names.
 */
public class StandInServer {

    /** System property holding this server's base URL, e.g. http://127.0.0.1:8765 */
    public static final String PROPERTY = "careerpoint.server";

    /** One endpoint: answers a request with the JSON body of the reply. */
    public interface Endpoint {
        JsonObject handle(Request request);
    }

    /** A request as the endpoints see it: path, form or query fields, headers. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> fields;
        public final Map<String, String> headers;
        /** The raw body, e.g. the bytes of an uploaded file. */
        public final byte[] body;
        /** Headers an endpoint adds to its reply (e.g. an upload's ETag). */
        public final Map<String, String> replyHeaders = new HashMap<>();

        Request(String method, String path, Map<String, String> fields, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.fields = fields;
            this.headers = headers;
            this.body = body;
        }

        public String field(String name) {
            String value = fields.get(name);
            return value == null ? "" : value;
        }

        public String header(String name) {
            String value = headers.get(name.toLowerCase(Locale.ROOT));
            return value == null ? "" : value;
        }
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();

    public StandInServer(int port) throws IOException {
        store = Store.seeded();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AuthEndpoints.register(this);
        FeedEndpoints.register(this);
        ProfileEndpoints.register(this);
        CourseEndpoints.register(this);
        PurchaseEndpoints.register(this);
        StudyEndpoints.register(this);
        BookEndpoints.register(this);
        NordeNixEndpoints.register(this);
    }

    /** Starts on a free port of this machine and points the app at it. */
    public static StandInServer startForApp() throws IOException {
        StandInServer server = new StandInServer(0);
        server.http.start();
        System.setProperty(PROPERTY, server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        System.clearProperty(PROPERTY);
    }

    /**
     * Registers an endpoint under the path after ".../data_model/" (case does not matter); a path
     * ending in "/*" also answers every path below it.
     */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path.toLowerCase(Locale.ROOT), endpoint);
    }

    /**
     * The endpoint registered for a route, else the one registered for its nearest parent as
     * "parent/*" (paths that carry an id, e.g. ".../get_active_user/12"), or null. An area that
     * answers some requests of a path another area registered asks here for the one to pass the
     * rest to.
     */
    Endpoint endpoint(String route) {
        Endpoint endpoint = endpoints.get(route);
        for (int i = route.lastIndexOf('/'); endpoint == null && i > 0; i = route.lastIndexOf('/', i - 1)) {
            endpoint = endpoints.get(route.substring(0, i) + "/*");
        }
        return endpoint;
    }

    /** The endpoint registered under a path, or null (an area that answers more of a path wraps it). */
    public Endpoint registered(String path) {
        return endpoints.get(path.toLowerCase(Locale.ROOT));
    }

    static String route(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        int i = p.indexOf("/data_model/");
        p = i >= 0 ? p.substring(i + "/data_model/".length()) : p.replaceFirst("^/+", "");
        return p.replaceAll("/+$", "");
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            Map<String, String> fields = new HashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            Map<String, String> headers = new HashMap<>();
            exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(Locale.ROOT), v.isEmpty() ? "" : v.get(0)));
            Endpoint endpoint = endpoint(route(exchange.getRequestURI().getPath()));
            JsonObject reply;
            int code = 200;
            if (endpoint == null) {
                code = 404;
                reply = fail("No such endpoint: " + exchange.getRequestURI().getPath());
            } else {
                Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), fields, headers, body);
                synchronized (store) {
                    reply = endpoint.handle(request);
                }
                request.replyHeaders.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            }
            byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            byte[] out = fail(String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(500, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static JsonObject ok(String message, com.google.gson.JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    public static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("message", message);
        reply.addProperty("auth_code", "");
        return reply;
    }
}
