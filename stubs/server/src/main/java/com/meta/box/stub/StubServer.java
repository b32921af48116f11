// Stand-in backend for the app's servers (app API, config/lock, analytics, error reports, hotfix, CDN files).
// A JDK HttpServer on 127.0.0.1 reached as the JVM's HTTP proxy: requests arrive with absolute URIs and are
// routed by path only. Answers are computed from data/*.json and from what was posted.
package com.meta.box.stub;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * All posted data lives in memory only: events, download reports and the id counter start empty at
 * each start and are lost when the process ends, while the data files are read once and never
 * written, so no change made through the API outlasts the run.
 */
public final class StubServer {
    static final String CDN = "http://cdn.metabox.example/files";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    final JsonObject config = load("config").getAsJsonObject();
    final JsonArray games = load("games").getAsJsonArray(), categories = load("categories").getAsJsonArray(),
            hotfix = load("hotfix").getAsJsonArray(), messages = load("messages").getAsJsonArray(),
            users = load("users").getAsJsonArray();
    final Map<String, byte[]> files = new HashMap<>();
    final List<JsonObject> events = new ArrayList<>(), reports = new ArrayList<>();
    final AtomicLong ids = new AtomicLong();
    final Map<String, Function<Map<String, String>, Object>> routes = new HashMap<>();

    /** Starts the server on 127.0.0.1:port (0 = any free port); the bound port is server.getAddress().getPort(). */
    public static HttpServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    StubServer() throws IOException {
        for (JsonElement e : games) {
            String pkg = str(e, "packageName");
            // Each catalog APK is a small zip of two text entries, a plain-text manifest and a
            // bare dex header, so unlike a real APK it has no binary manifest, signature or
            // runnable code and cannot be installed; apkSize reports this zip's length, not a real
            // package size.
            files.put("/files/apk/" + pkg + ".apk", zip("AndroidManifest.xml", "<manifest package=\"" + pkg + "\"/>",
                    "classes.dex", "dex\n035\0"));
        }
        // Hotfix archives are built the same way: module.json carries the hotfix entry's own JSON
        // and classes.dex only a header, so a client can download and hash them but finds no code
        // it could load.
        for (JsonElement e : hotfix) files.put(hotfixPath(e.getAsJsonObject()),
                zip("module.json", e.toString(), "classes.dex", "dex\n035\0"));
        routes.put("/game/categories", p -> ok(categories));
        routes.put("/game/recommend", this::recommend);
        routes.put("/game/category/games", p -> p.get("categoryId") == null ? err(400, "categoryId required")
                : page(p, filter(p.get("categoryId"))));
        routes.put("/game/info", this::gameInfo);
        routes.put("/game/recommend/click", p -> ok(Map.of("id", store(events, "recommend_click", p))));
        routes.put("/lock/info", this::lock);
        routes.put("/community/unread", p -> ok(Map.of("count", unread(user(p)))));
        routes.put("/appointment/list", this::appointments);
        routes.put("/user/status", this::userStatus);
        routes.put("/apimonitor/setting", p -> ok(config.get("apimonitor")));
        routes.put("/analytics/event", this::postEvents);
        routes.put("/analytics/events", this::listEvents);
        routes.put("/download/postDownloadInfo", p -> ok(Map.of("id", store(reports, null, p))));
        routes.put("/download/listDownloadInfo", this::listReports);
        routes.put("/hotfix/module/getInfo", p -> hotfixInfo(p, false));
        routes.put("/hotfix/module/getInfoKernel", p -> hotfixInfo(p, true));
    }

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) p.put("_json", text);
            else parseForm(text, p);
            Object res;
            int status = 200;
            if (path.startsWith("/files/")) res = file(path);
            else if (path.startsWith("/config/")) res = configSection(path.substring(8));
            else {
                Function<Map<String, String>, Object> r = routes.get(path);
                res = r == null ? err(404, "no such endpoint: " + path) : r.apply(p);
                if (r == null) status = 404;
            }
            String type = "application/json; charset=utf-8";
            if (res == null) { status = 404; res = err(404, "no such file: " + path); }
            if (res instanceof byte[]) type = path.endsWith(".png") ? "image/png"
                    : path.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/zip";
            byte[] out = res instanceof byte[] ? (byte[]) res : GSON.toJson(res).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    // ---- game library ----
    Object recommend(Map<String, String> p) {
        String cat = p.getOrDefault("categoryId", "3701");
        List<JsonObject> list = isCategory(cat) ? filter(cat) : released();
        long lastId = num(p.get("lastId"));
        if (lastId > 0) {
            int i = 0;
            while (i < list.size() && list.get(i).get("id").getAsLong() != lastId) i++;
            p.put("offset", String.valueOf(i < list.size() ? i + 1 : list.size()));
        }
        p.putIfAbsent("pageSize", "10");
        return page(p, list);
    }

    Object page(Map<String, String> p, List<JsonObject> list) {
        int from = (int) Math.min(num(p.get("offset")), list.size());
        int to = (int) Math.min(from + Math.max(1, num(p.getOrDefault("pageSize", "20"))), list.size());
        String reqId = "req-" + ids.incrementAndGet();
        List<Map<String, Object>> items = new ArrayList<>();
        for (JsonObject g : list.subList(from, to)) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", g.get("id").getAsLong());
            d.put("packageName", str(g, "packageName"));
            d.put("displayName", str(g, "name"));
            d.put("iconUrl", str(g, "iconUrl"));
            d.put("appDownCount", g.get("downCount").getAsLong());
            d.put("appVersionName", str(g, "versionName"));
            d.put("fileSize", apkSize(g));
            d.put("briefIntro", str(g, "desc"));
            d.put("cdnUrl", str(g, "cdnUrl"));
            d.put("reqId", reqId);
            d.put("isRec", g.get("isRec").getAsBoolean());
            d.put("isSpec", g.get("isSpec").getAsInt());
            d.put("categoryId", g.get("categoryId").getAsInt());
            d.put("versionId", g.get("versionId").getAsLong());
            items.add(d);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data", items);
        data.put("reqId", reqId);
        data.put("libra", str(config, "libra"));
        data.put("isEnd", to >= list.size());
        data.put("lastId", to > 0 ? list.get(to - 1).get("id").getAsLong() : 0L);
        data.put("offset", to);
        data.put("total", list.size());
        data.put("gameType", p.get("gameType"));
        return ok(data);
    }

    Object gameInfo(Map<String, String> p) {
        for (JsonObject g : all())
            if (match(g, "versionId", p.get("ver_id")) || match(g, "id", p.get("gid"))
                    || match(g, "packageName", p.get("packageName"))) return ok(appInfo(g));
        return err(404, "game not found");
    }

    Map<String, Object> appInfo(JsonObject g) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gid", g.get("id").getAsLong());
        m.put("name", str(g, "name"));
        m.put("packageName", str(g, "packageName"));
        m.put("iconUrl", str(g, "iconUrl"));
        m.put("appDownCount", g.get("downCount").getAsLong());
        m.put("versionName", str(g, "versionName"));
        m.put("apkSize", apkSize(g));
        m.put("descs", str(g, "desc"));
        m.put("cdnUrl", str(g, "cdnUrl"));
        m.put("isVirtual", g.get("isVirtual").getAsBoolean());
        m.put("categoryId", g.get("categoryId").getAsInt());
        m.put("versionId", g.get("versionId").getAsLong());
        return m;
    }

    Object appointments(Map<String, String> p) {
        List<Object> list = new ArrayList<>();
        for (JsonObject g : all())
            if (g.has("appointment") && g.get("appointment").getAsBoolean()) {
                Map<String, Object> m = appInfo(g);
                m.put("onlineTime", g.get("onlineTime").getAsLong());
                list.add(m);
            }
        JsonElement open = config.getAsJsonObject("toggles").get("appointment");
        return ok(Map.of("open", open != null && open.getAsBoolean(), "list", list));
    }

    // ---- config, lock, community ----
    Object configSection(String name) {
        return config.has(name) ? ok(config.get(name)) : err(404, "no config " + name);
    }

    Object lock(Map<String, String> p) {
        String key = p.get("key");
        JsonObject locks = config.getAsJsonObject("lock");
        if (key == null || !locks.has(key)) return err(404, "no lock info for " + key);
        JsonObject entry = locks.getAsJsonObject(key);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("isHit", entry.get("isHit").getAsInt());
        m.put("params", entry.get("params").toString());
        m.put("timestamp", System.currentTimeMillis());
        return ok(m);
    }

    String user(Map<String, String> p) {
        String id = p.get("uuid") != null && !p.get("uuid").isEmpty() ? p.get("uuid") : p.get("userId");
        return id == null || id.isEmpty() ? "guest" : id;
    }

    int unread(String user) {
        int n = 0;
        for (JsonElement m : messages)
            if (isFor(m, user)) n++;
        return n;
    }

    boolean isFor(JsonElement m, String user) {
        return str(m, "to").equals("*") || str(m, "to").equals(user);
    }

    Object userStatus(Map<String, String> p) {
        String uuid = user(p);
        for (JsonElement e : users) if (str(e, "uuid").equals(uuid)) return ok(e);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uuid", uuid);
        m.put("cheat", false);
        m.put("withdrawEnabled", false);
        m.put("logoffPending", false);
        m.put("logoffTime", 0L);
        return ok(m);
    }

    // ---- analytics and error reports ----
    long store(List<JsonObject> to, String kind, Map<String, String> p) {
        JsonObject o = new JsonObject();
        long id = ids.incrementAndGet();
        o.addProperty("id", id);
        if (kind != null) {
            o.addProperty("kind", kind);
            o.add("params", GSON.toJsonTree(p));
        } else p.forEach(o::addProperty);
        o.addProperty("time", System.currentTimeMillis());
        synchronized (to) { to.add(o); }
        return id;
    }

    Object postEvents(Map<String, String> p) {
        List<JsonObject> in = new ArrayList<>();
        if (p.containsKey("_json")) {
            JsonElement e = JsonParser.parseString(p.get("_json"));
            for (JsonElement x : e.isJsonArray() ? e.getAsJsonArray() : List.of(e)) in.add(x.getAsJsonObject());
        } else {
            if (p.get("kind") == null) return err(400, "kind required");
            JsonObject o = new JsonObject();
            o.addProperty("kind", p.remove("kind"));
            o.add("params", GSON.toJsonTree(p));
            in.add(o);
        }
        for (JsonObject o : in) {
            if (!o.has("kind")) return err(400, "kind required");
            o.addProperty("id", ids.incrementAndGet());
            if (!o.has("params")) o.add("params", new JsonObject());
            if (!o.has("time")) o.addProperty("time", System.currentTimeMillis());
        }
        synchronized (events) {
            events.addAll(in);
            return ok(Map.of("stored", in.size(), "total", events.size()));
        }
    }

    Object listEvents(Map<String, String> p) {
        List<JsonObject> sel = select(events, "kind", p.get("kind"));
        int from = (int) Math.min(num(p.get("offset")), sel.size());
        int to = (int) Math.min(from + num(p.getOrDefault("pageSize", "50")), sel.size());
        return ok(Map.of("list", sel.subList(from, to), "total", sel.size()));
    }

    Object listReports(Map<String, String> p) {
        return ok(select(reports, "gameId", p.get("gameId")));
    }

    List<JsonObject> select(List<JsonObject> from, String field, String value) {
        synchronized (from) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : from) if (value == null || value.equals(str(o, field))) out.add(o);
            return out;
        }
    }

    // ---- hotfix and files ----
    Object hotfixInfo(Map<String, String> p, boolean kernel) {
        long cd = 3600000L;
        for (JsonElement e : hotfix) {
            JsonObject h = e.getAsJsonObject();
            if (!str(h, "module").equals(p.get("module")) || kernel != h.has("kernelABVersion")) continue;
            if (h.has("appVersion") && !str(h, "appVersion").equals(p.get("appVersion"))) continue;
            if (kernel && !str(h, "kernelABVersion").equals(p.get("kernelABVersion"))) continue;
            cd = h.has("cd") ? h.get("cd").getAsLong() : cd;
            if (str(h, "key").equals(p.get("key"))) break;
            Map<String, Object> res = ok(Map.of("url", CDN + hotfixPath(h).substring(6),
                    "hash", sha1(files.get(hotfixPath(h))), "key", str(h, "key")));
            res.put("cd", cd);
            return res;
        }
        Map<String, Object> res = err(404, "no update");
        res.put("cd", cd);
        return res;
    }

    String hotfixPath(JsonObject h) {
        return "/files/hotfix/" + str(h, "module") + (h.has("kernelABVersion") ? "-" + str(h, "kernelABVersion") : "") + ".zip";
    }

    Object file(String path) {
        // Icons are not stored: any path under /files/icon/ ending in .png yields an 8x8 PNG of
        // one colour, taken from the low 24 bits of the path's hashCode, so an icon request never
        // gets the 404 that a missing APK or hotfix file gets, whatever name it asks for.
        if (!path.startsWith("/files/icon/") || !path.endsWith(".png")) return files.get(path);
        BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = path.hashCode() & 0xFFFFFF;
        for (int y = 0; y < 8; y++) for (int x = 0; x < 8; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    long apkSize(JsonObject g) {
        return files.get("/files/apk/" + str(g, "packageName") + ".apk").length;
    }

    // ---- helpers ----
    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("return_code", 200);
        m.put("return_msg", "ok");
        m.put("data", data);
        return m;
    }

    static Map<String, Object> err(int code, String msg) {
        Map<String, Object> m = ok(null);
        m.put("return_code", code);
        m.put("return_msg", msg);
        return m;
    }

    List<JsonObject> all() {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : games) l.add(e.getAsJsonObject());
        return l;
    }

    boolean isCategory(String id) {
        for (JsonElement c : categories) if (str(c, "id").equals(id)) return true;
        return false;
    }

    List<JsonObject> released() { // games awaiting their appointment date are not listed yet
        List<JsonObject> l = all();
        l.removeIf(g -> g.has("appointment") && g.get("appointment").getAsBoolean());
        return l;
    }

    List<JsonObject> filter(String categoryId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject g : released()) if (str(g, "categoryId").equals(categoryId)) l.add(g);
        return l;
    }

    static boolean match(JsonObject o, String field, String value) {
        return value != null && value.equals(str(o, field));
    }

    static String str(JsonElement o, String field) {
        JsonElement e = o.getAsJsonObject().get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static JsonElement load(String name) {
        try (InputStream in = StubServer.class.getResourceAsStream("/data/" + name + ".json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static byte[] zip(String... nameAndText) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            for (int i = 0; i < nameAndText.length; i += 2) {
                z.putNextEntry(new ZipEntry(nameAndText[i]));
                z.write(nameAndText[i + 1].getBytes(StandardCharsets.UTF_8));
                z.closeEntry();
            }
        }
        return out.toByteArray();
    }

    static String sha1(byte[] b) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(b)) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
