/*
 * Replacement server: stands in, on 127.0.0.1, for the app's backend (the paths under /hainarecovery/ and
 * its sibling prefixes) and, as a plain sign-in and billing stand-in, for the bundled SDK's server.
 * State lives in memory; content that users don't create comes from seed.json in this folder.
 * A request is routed by its whole path first, then by the path after its first segment, so
 * /hainarecovery/user/login.do and /service/user/login.do reach the same route "user/login.do".
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One route: answers a request with an object written as JSON, a String, or a {@link Raw}. */
    public interface Route {
        Object handle(Req req) throws Exception;
    }

    /** A body that goes out as it is. */
    public static class Raw {
        final String contentType;
        final byte[] bytes;

        public Raw(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** A parsed request: query, form or multipart fields, uploaded files, the raw body. */
    public static class Req {
        public final String method;
        public final String path;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();
        /** Every uploaded file by its part name, in order (a name may repeat). */
        public final Map<String, java.util.List<byte[]>> uploads = new LinkedHashMap<>();
        public byte[] body = new byte[0];

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        /** The JSON object the app sends in its "info" field (empty when absent). */
        public JsonObject info() {
            String info = params.get("info");
            return info == null || info.isEmpty() ? new JsonObject() : JsonParser.parseString(info).getAsJsonObject();
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** "http://host:port" as the client addressed this server, for answers the app reads as full URLs. */
        public String base() {
            return "http://" + headers.getOrDefault("host", "127.0.0.1");
        }
    }

    /** A string member of an app JSON object ("" when absent or null); numbers come back as their text. */
    public static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** An answer the app takes as success: errCode 0 and the given keys and values. */
    public static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errCode", 0);
        out.put("msg", "成功");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    /** A refusal: a non-zero errCode and the message the app shows. */
    public static Map<String, Object> fail(int errCode, String msg) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("errCode", errCode);
        out.put("msg", msg);
        return out;
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static StubServer shared;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    public final JsonObject seed;
    /** Everything the server knows; routes run one at a time on it. */
    public final State state;

    public StubServer(int port) throws IOException {
        seed = loadSeed();
        state = new State(seed);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::serve);
        registerAll();
    }

    private void registerAll() {
        AccountApi.register(this);
        ContentApi.register(this);
        SocialApi.register(this);
        GroupApi.register(this);
        SdkApi.register(this);
        VideoApi.register(this);
    }

    private static JsonObject loadSeed() throws IOException {
        Path file = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
        if (!Files.exists(file)) {
            return new JsonObject();
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /** Sets the route for a key and gives back the one it had. */
    public Route route(String key, Route route) {
        return routes.put(key, route);
    }

    /** A route for every path whose part after the first segment starts with prefix (e.g. "images/"). */
    public void routePrefix(String prefix, Route route) {
        prefixRoutes.put(prefix, route);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Starts one server for this JVM on a free port and points the app's and the SDK's settings at it.
     */
    public static synchronized StubServer startShared() throws IOException {
        if (shared == null) {
            shared = new StubServer(0).start();
            String base = "http://127.0.0.1:" + shared.port();
            System.setProperty("hn.server", base);
            System.setProperty("valrerex.server", base);
        }
        return shared;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Req req = new Req(ex.getRequestMethod(), path);
            ex.getRequestHeaders().forEach((k, v) -> req.headers.put(k.toLowerCase(), v.get(0)));
            parseQuery(ex.getRequestURI().getRawQuery(), req.params);
            req.body = readAll(ex.getRequestBody());
            String type = req.headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(req.bodyText(), req.params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(req, type.substring(type.indexOf("boundary=") + 9));
            }
            Route route = routes.get(path);
            int slash = path.indexOf('/', 1);
            String rest = slash < 0 ? "" : path.substring(slash + 1);
            if (route == null) {
                route = routes.get(rest);
            }
            for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
                if (route == null && rest.startsWith(e.getKey())) {
                    route = e.getValue();
                }
            }
            Object out = null;
            if (route != null) {
                synchronized (state) {
                    out = route.handle(req);
                }
            }
            if (out == null) {
                send(ex, 404, "text/plain", ("not found " + path).getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Raw) {
                send(ex, 200, ((Raw) out).contentType, ((Raw) out).bytes);
            } else if (out instanceof String) {
                send(ex, 200, "text/html;charset=utf-8", ((String) out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body into its fields and files. */
    private static void parseMultipart(Req req, String boundary) {
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = req.body;
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headStart = start + delimiter.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            if (name != null) {
                if (attribute(head, "filename") != null) {
                    req.files.put(name, content);
                    req.uploads.computeIfAbsent(name, k -> new java.util.ArrayList<>()).add(content);
                } else {
                    req.params.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String head, String key) {
        int at = head.indexOf(" " + key + "=\"");
        if (at < 0) {
            at = head.indexOf(";" + key + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        StubServer server = new StubServer(port).start();
        System.out.println("replacement server on http://127.0.0.1:" + server.port());
    }
}
