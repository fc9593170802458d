/*
 * Stand-in for the app's REST backend (the server behind apiservice/*), which can't be had here: a small working
 * replacement on this machine. It answers in the envelope that retrofit/BaseCallEntity reads,
 * {"status":0,"error":"","data":...}, keeps its state in memory (seeded from stubs/data/backend.json), serves
 * stubs/data/files under /files/ and takes uploads at /oss/ (the OSS endpoint setting points there).
 * Paths with no handler of their own answer the seed's entry of the same name. "{base}" in seed text becomes this
 * server's own address. Run on its own: see README.
 */
package standin.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    /** A failed call: the status and text the app shows. */
    public static class ApiError extends Exception {
        final int status;

        public ApiError(int status, String text) {
            super(text);
            this.status = status;
        }
    }

    /** One call: its form fields and the signed-in user, if any. */
    public static class Call {
        public final String path;
        public final Map<String, String> form;
        public final JsonObject user;

        Call(String path, Map<String, String> form, JsonObject user) {
            this.path = path;
            this.form = form;
            this.user = user;
        }

        public String get(String name) {
            String v = form.get(name);
            return v == null ? "" : v;
        }

        public int getInt(String name, int dflt) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return dflt;
            }
        }

        /** The signed-in user; calls that need one fail with the status the app takes for "log in first". */
        public JsonObject me() throws ApiError {
            if (user == null) {
                throw new ApiError(401, "请先登录");
            }
            return user;
        }
    }

    public interface Handler {
        Object handle(Call call) throws ApiError;
    }

    public static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private final File dataDir;
    private final Gson gson = new Gson();
    /** All state: "seed" (answers by path), "users", "tokens" and whatever the handlers keep. */
    public final JsonObject db;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    public BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        db = read(new File(dataDir, "backend.json"));
        // Each area may keep its own seed in backend/<area>.json: objects are merged key by key (all the way down),
        // the top-level lists (users, posts, ...) joined; any other value replaces the one before.
        File[] parts = new File(dataDir, "backend").listFiles();
        if (parts != null) {
            java.util.Arrays.sort(parts);
            for (File part : parts) {
                merge(db, read(part), true);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::serve);
        Accounts.register(this);
        Home.register(this);
        Pai.register(this);
        PaiPublish.register(this);
        Vehicle.register(this);
        Exam.register(this);
        Maps.register(this);
        Discovery.register(this);
        My.register(this);
        Settings.register(this);
        Chat.register(this);
        H5.register(this);
        Dashcam.register(this);
    }

    private static void merge(JsonObject into, JsonObject from, boolean top) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement mine = into.get(e.getKey());
            if (mine != null && mine.isJsonObject() && e.getValue().isJsonObject()) {
                merge(mine.getAsJsonObject(), e.getValue().getAsJsonObject(), false);
            } else if (top && mine != null && mine.isJsonArray() && e.getValue().isJsonArray()) {
                mine.getAsJsonArray().addAll(e.getValue().getAsJsonArray());
            } else {
                into.add(e.getKey(), e.getValue());
            }
        }
    }

    private static JsonObject read(File file) throws IOException {
        try (InputStreamReader in = new InputStreamReader(Files.newInputStream(file.toPath()), "UTF-8")) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    public BackendServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address the app's base-URL setting takes, e.g. http://127.0.0.1:8089/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    public JsonArray list(String name) {
        if (!db.has(name)) {
            db.add(name, new JsonArray());
        }
        return db.getAsJsonArray(name);
    }

    /** Page n (from 1) of a list, PAGE_SIZE items. */
    public static JsonArray page(JsonArray all, int page) {
        JsonArray out = new JsonArray();
        int from = (Math.max(page, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < all.size() && i < from + PAGE_SIZE; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            String method = ex.getRequestMethod();
            if (path.startsWith("ddp/")) {
                // The dash-camera SDK's cloud (licence verify, crash and device reports): it always refuses.
                reply(ex, 403, "licence refused".getBytes("UTF-8"), "text/plain");
            } else if (path.startsWith("oss/")) {
                serveUpload(ex, path.substring(4), method);
            } else if (ex.getRequestURI().getScheme() == null && ex.getRequestURI().getRawAuthority() != null) {
                // The OSS SDK (2.9.5) sends an IP endpoint's uploads to http://ip:port//KEY, dropping the endpoint's
                // path and the bucket; "//" makes the key's first segment read as an authority.
                serveUpload(ex, ex.getRequestURI().getAuthority() + ex.getRequestURI().getPath(), method);
            } else if (path.startsWith("files/") || path.startsWith("h5/")) {
                // h5/NAME is the web page files/h5/NAME.html
                String name = path.startsWith("h5/") ? path + ".html" : path.substring(6);
                File f = new File(new File(dataDir, "files"), name);
                if (f.isFile() && f.getCanonicalPath().startsWith(new File(dataDir, "files").getCanonicalPath())) {
                    reply(ex, 200, Files.readAllBytes(f.toPath()), type(f.getName()));
                } else {
                    reply(ex, 404, new byte[0], "text/plain");
                }
            } else {
                Map<String, String> form = parseForm(ex.getRequestURI().getRawQuery());
                if ("POST".equals(method)) {
                    form.putAll(parseForm(new String(readAll(ex.getRequestBody()), "UTF-8")));
                }
                JsonObject envelope = new JsonObject();
                synchronized (db) {
                    try {
                        Object data = answer(path, new Call(path, form, userOf(ex.getRequestHeaders().getFirst("Authorization"))));
                        envelope.addProperty("status", 0);
                        envelope.addProperty("error", "");
                        envelope.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
                    } catch (ApiError e) {
                        envelope.addProperty("status", e.status);
                        envelope.addProperty("error", e.getMessage());
                        envelope.add("data", JsonNull.INSTANCE);
                    }
                }
                String body = envelope.toString().replace("{base}", baseUrl());
                reply(ex, 200, body.getBytes("UTF-8"), "application/json; charset=utf-8");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e).getBytes("UTF-8"), "text/plain");
        }
    }

    private Object answer(String path, Call call) throws ApiError {
        Handler h = routes.get(path);
        if (h != null) {
            return h.handle(call);
        }
        JsonObject seed = db.getAsJsonObject("seed");
        if (seed.has(path)) {
            JsonElement e = seed.get(path);
            return e.isJsonArray() && call.form.containsKey("page") ? page(e.getAsJsonArray(), call.getInt("page", 1)) : e;
        }
        throw new ApiError(404, "接口不存在: " + path);
    }

    private JsonObject userOf(String token) {
        if (token == null || token.isEmpty() || !db.has("tokens") || !db.getAsJsonObject("tokens").has(token)) {
            return null;
        }
        int uid = db.getAsJsonObject("tokens").get(token).getAsInt();
        for (JsonElement u : list("users")) {
            if (u.getAsJsonObject().get("uid").getAsInt() == uid) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** OSS objects: PUT or POST stores the body under its key, GET gives it back. */
    private void serveUpload(HttpExchange ex, String key, String method) throws IOException {
        if ("PUT".equals(method) || "POST".equals(method)) {
            uploads.put(key, readAll(ex.getRequestBody()));
            ex.getResponseHeaders().add("ETag", "\"" + Integer.toHexString(key.hashCode()) + "\"");
            reply(ex, 200, new byte[0], "text/plain");
        } else if (uploads.containsKey(key)) {
            reply(ex, 200, uploads.get(key), type(key));
        } else {
            reply(ex, 404, new byte[0], "text/plain");
        }
    }

    public boolean hasUpload(String key) {
        return uploads.containsKey(key);
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> form = new HashMap<>();
        if (raw == null || raw.isEmpty()) {
            return form;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String type(String name) {
        return name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
                : name.endsWith(".json") ? "application/json; charset=utf-8"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
    }

    private static void reply(HttpExchange ex, int code, byte[] body, String contentType) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, body.length == 0 || head ? -1 : body.length);
        if (body.length > 0 && !head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    /** Runs on its own: port from the first argument or 8089, data from stubs/data. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer s = new BackendServer(port, new File(args.length > 1 ? args[1] : "stubs/data")).start();
        System.out.println("backend stand-in at " + s.baseUrl());
    }
}
