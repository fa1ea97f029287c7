// Stand-in for the app's HTTP/JSON back end (articles, recruitment, login, collections, market,
// update, feedback, comment likes, bbs), which cannot be had here.
package cn.lorvaria.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's JVM sends every http:// URL here through its http.proxyHost/http.proxyPort setting, so
 * requests arrive as absolute URLs and are answered by path and query, whatever the host. Records
 * come from a JSON data file (stubs/server/data.json by default: articles, h5, ads, zhaomu, users,
 * collect, apps, update, feedbackReplies, comments with their like counts, forum replies); an
 * article may leave out shorttitle, litpic, pubdate, flag, arcenumid, click, body and videos, which
 * then get plain defaults. What the app sends is kept in memory only.
 *
 * Use: {@code StubServer.start(port, dataFile)} (port 0 = any free port), {@link #getPort()},
 * {@link #stop()}; or run {@code main [port] [dataFile]} (defaults 8089, stubs/server/data.json).
 * It listens on the loopback address.
 *
 * https:// URLs of {@link #TLS_HOST} come through the JVM's https.proxyHost/https.proxyPort setting
 * to {@link #getTunnelPort()}: each CONNECT there gets the same answers over TLS, with a key and a
 * certificate for TLS_HOST that the JDK's keytool makes when first needed. {@link #trustStore()}
 * is a PKCS12 file (password {@link #STORE_PASSWORD}) that holds only that certificate.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8089;
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    private static final String DEFAULT_PUBDATE = "2016-05-01 10:00:00";

    public static final String TLS_HOST = "zhushouapi.vendor.example";
    public static final String STORE_PASSWORD = "stubserver";

    private final HttpServer server;
    private final ServerSocket tunnel;
    private KeyStore keys;
    private SSLContext tls;

    private final List<JSONObject> articles = new ArrayList<JSONObject>();
    private JSONObject h5;
    private JSONObject ads;
    private final List<JSONObject> zhaomu = new ArrayList<JSONObject>();
    private final List<JSONObject> users = new ArrayList<JSONObject>();
    private final List<JSONObject> collects = new ArrayList<JSONObject>();
    private final List<JSONObject> apps = new ArrayList<JSONObject>();
    private JSONObject update;
    private JSONArray feedbackReplies;
    private int feedbackRead;
    private final List<String> feedbacks = new ArrayList<String>();
    private final List<JSONObject> comments = new ArrayList<JSONObject>();
    private final List<JSONObject> replies = new ArrayList<JSONObject>();
    private final Map<Integer, byte[]> images = new HashMap<Integer, byte[]>();
    private byte[] apk;

    private StubServer(int port, String dataFile) throws IOException {
        try {
            load(new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        tunnel = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
    }

    /**
     * An RSA key with a self-signed certificate for TLS_HOST, made by the JDK's keytool. Every
     * server of one JVM shares it (its file is named by the system property stubserver.keystore),
     * so a client that trusts one trusts them all.
     */
    private synchronized KeyStore keys() throws IOException, GeneralSecurityException {
        if (keys == null) {
            String path = System.getProperty("stubserver.keystore");
            if (path == null) {
                File file = File.createTempFile("stubserver", ".p12");
                file.delete();
                file.deleteOnExit();
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool",
                        "-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                        "-dname", "CN=" + TLS_HOST, "-ext", "SAN=dns:" + TLS_HOST, "-storetype", "PKCS12",
                        "-keystore", file.getPath(), "-storepass", STORE_PASSWORD).redirectErrorStream(true).start();
                keytool.getInputStream().readAllBytes();
                try {
                    if (keytool.waitFor() != 0) {
                        throw new IOException("keytool failed");
                    }
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                path = file.getPath();
                System.setProperty("stubserver.keystore", path);
            }
            keys = load(new File(path));
        }
        return keys;
    }

    private static KeyStore load(File file) throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD.toCharArray());
        }
        return store;
    }

    /** Writes a PKCS12 file holding this server's certificate alone and returns its path. */
    public String trustStore() throws IOException, GeneralSecurityException {
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stub", keys().getCertificate("stub"));
        File file = File.createTempFile("stubserver-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trusted.store(out, STORE_PASSWORD.toCharArray());
        }
        return file.getPath();
    }

    /**
     * Made at the first CONNECT, so that it comes from the security providers the JVM has then
     * (Robolectric puts its own first while a test runs).
     */
    private synchronized SSLContext tls() throws IOException, GeneralSecurityException {
        if (tls == null) {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys(), STORE_PASSWORD.toCharArray());
            tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
        }
        return tls;
    }

    /** Accepts CONNECT requests, each on a thread of its own. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                final Socket client = tunnel.accept();
                new Thread(() -> join(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers the CONNECT, ends TLS on the client's socket and joins it to the plain server. */
    private void join(Socket client) {
        try {
            InputStream in = client.getInputStream();
            // The request head ends with an empty line.
            int last = 0;
            int b;
            while (last != 0x0d0a0d0a && (b = in.read()) != -1) {
                last = last << 8 | b;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            SSLSocket secure = (SSLSocket) tls().getSocketFactory().createSocket(client, null, client.getPort(), true);
            secure.setUseClientMode(false);
            Socket target = new Socket(InetAddress.getLoopbackAddress(), getPort());
            new Thread(() -> copy(target, secure)).start();
            copy(secure, target);
        } catch (IOException | GeneralSecurityException e) {
            close(client);
        }
    }

    /** Copies from one socket to the other until either ends, then closes both. */
    private static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
        } catch (IOException e) {
            // closed by the other side
        }
        close(from);
        close(to);
    }

    private static void close(Closeable socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private void load(JSONObject data) throws JSONException {
        JSONArray arr = data.getJSONArray("articles");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject a = arr.getJSONObject(i);
            // Fields a record leaves out get plain defaults, so the data file stays short.
            String aid = a.getString("aid");
            String title = a.getString("title");
            a.put("shorttitle", a.optString("shorttitle", title));
            a.put("litpic", a.optString("litpic", "http://img.vendor.example/a" + aid + ".png"));
            a.put("pubdate", a.optString("pubdate", DEFAULT_PUBDATE));
            a.put("flag", a.optString("flag", ""));
            a.put("arcenumid", a.optString("arcenumid", ""));
            a.put("click", a.optString("click", "0"));
            a.put("body", a.optString("body", "<p>" + title + "</p>"));
            a.put("videos", a.optJSONArray("videos") != null ? a.getJSONArray("videos") : new JSONArray());
            articles.add(a);
        }
        // Newest first; the sort is stable, so records of one date keep the file's order.
        articles.sort((x, y) -> y.optString("pubdate").compareTo(x.optString("pubdate")));
        addAll(zhaomu, data.getJSONArray("zhaomu"));
        addAll(users, data.getJSONArray("users"));
        addAll(collects, data.getJSONArray("collect"));
        addAll(apps, data.getJSONArray("apps"));
        h5 = data.getJSONObject("h5");
        ads = data.getJSONObject("ads");
        addAll(comments, data.getJSONArray("comments"));
        addAll(replies, data.getJSONArray("replies"));
        update = data.getJSONObject("update");
        feedbackReplies = data.getJSONArray("feedbackReplies");
    }

    private static void addAll(List<JSONObject> list, JSONArray arr) throws JSONException {
        for (int i = 0; i < arr.length(); i++) {
            list.add(arr.getJSONObject(i));
        }
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        StubServer stub = new StubServer(port, dataFile);
        stub.server.start();
        new Thread(stub::acceptTunnels).start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public int getTunnelPort() {
        return tunnel.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        close(tunnel);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String dataFile = args.length > 1 ? args[1] : DEFAULT_DATA;
        StubServer stub = start(port, dataFile);
        System.out.println("StubServer on 127.0.0.1:" + stub.getPort() + " (https proxy " + stub.getTunnelPort()
                + ") with " + dataFile);
    }

    // ---- dispatch ----

    private synchronized void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = parseQuery(ex.getRequestURI().getRawQuery());
            String lower = path == null ? "" : path.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
                send(ex, 200, "image/png", image(path));
            } else if (lower.endsWith(".apk")) {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            } else if (lower.endsWith("/api/zhushouapi.php") && "deletecomment".equals(q.get("action"))) {
                json(ex, deleteComment(q));
            } else if (lower.endsWith("/index.php")) {
                index(ex, q);
            } else {
                notFound(ex);
            }
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", "{\"msg\":\"server error\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void index(HttpExchange ex, Map<String, String> q) throws IOException, JSONException {
        String m = q.get("m");
        String a = q.get("a");
        String key = m + "/" + a;
        switch (key) {
        case "Article/lists":
            json(ex, articleList(q));
            return;
        case "Article/view":
            JSONObject art = find(articles, q, "aid");
            if (art == null) {
                notFound(ex);
            } else {
                json(ex, new JSONObject().put("data", article(art, true)));
            }
            return;
        case "h5/view":
            // {"data": {"url": ..}} when the data file names a url for the id, else {"data": ""}.
            String url = h5.optString(q.get("id"), "");
            json(ex, new JSONObject().put("data", url.isEmpty() ? "" : new JSONObject().put("url", url)));
            return;
        case "ad/view":
            json(ex, ad(q.get("id")));
            return;
        case "zhaomu/index":
            json(ex, zhaomuList(q));
            return;
        case "zhaomu/add":
            json(ex, zhaomuAdd(q));
            return;
        case "zhaomu/update":
            json(ex, zhaomuUpdate(q));
            return;
        case "api5/login":
            json(ex, login(q));
            return;
        case "collect/add":
            json(ex, collectAdd(q));
            return;
        case "collect/lists":
            json(ex, collectList(q));
            return;
        case "android/lists":
            json(ex, page(apps, q, 20));
            return;
        case "android/download":
            if (findApp(q.get("aid"), q.get("token")) == null) {
                notFound(ex);
            } else {
                send(ex, 200, "application/vnd.android.package-archive", apk());
            }
            return;
        case "update/check":
            json(ex, update);
            return;
        case "feedback/add":
            feedbacks.add(q.getOrDefault("content", ""));
            json(ex, new JSONObject().put("status", 1));
            return;
        case "feedback/unread":
            json(ex, new JSONObject().put("count", feedbackReplies.length() - feedbackRead));
            return;
        case "feedback/replies":
            // The feedback page shows the replies: they are read from then on.
            feedbackRead = feedbackReplies.length();
            json(ex, new JSONObject().put("data", feedbackReplies));
            return;
        case "comment/ding":
            JSONObject comment = find(comments, q, "topic_id", "comment_id");
            if (comment == null) {
                notFound(ex);
            } else {
                comment.put("count", comment.getInt("count") + 1);
                json(ex, new JSONObject().put("count", comment.getInt("count")));
            }
            return;
        default:
            notFound(ex);
        }
    }

    // ---- articles ----

    /**
     * Filters by typeid (absent or 0: all), arcenumid, flag (any of the comma-separated letters)
     * and keyword (in the title), then pages.
     */
    private JSONObject articleList(Map<String, String> q) throws JSONException {
        String typeid = q.getOrDefault("typeid", "");
        String arcenumid = q.getOrDefault("arcenumid", "");
        String flag = q.getOrDefault("flag", "");
        String keyword = q.getOrDefault("keyword", "").trim();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject a : articles) {
            if (!typeid.isEmpty() && !typeid.equals("0") && !typeid.equals(a.getString("typeid"))) {
                continue;
            }
            if (!arcenumid.isEmpty() && !arcenumid.equals(a.getString("arcenumid"))) {
                continue;
            }
            if (!flag.isEmpty() && !anyFlag(flag, a.getString("flag"))) {
                continue;
            }
            if (!keyword.isEmpty() && !a.getString("title").contains(keyword)) {
                continue;
            }
            found.add(article(a, false));
        }
        return page(found, q, 20);
    }

    private static boolean anyFlag(String wanted, String has) {
        List<String> hasList = Arrays.asList(has.split(","));
        for (String f : wanted.split(",")) {
            if (!f.isEmpty() && hasList.contains(f)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject article(JSONObject a, boolean full) throws JSONException {
        JSONObject o = new JSONObject();
        for (String k : new String[] { "aid", "typeid", "title", "shorttitle", "litpic", "pubdate", "flag", "arcenumid", "click" }) {
            o.put(k, a.getString(k));
        }
        if (full) {
            o.put("body", a.getString("body"));
            o.put("videos", a.getJSONArray("videos"));
        }
        return o;
    }

    /** {"next": more after this page, "data": [the page's records]}; page counts from 1. */
    private static JSONObject page(List<JSONObject> all, Map<String, String> q, int defaultSize) throws JSONException {
        int page = Math.max(1, intParam(q, "page", 1));
        int size = Math.max(1, intParam(q, "pageSize", defaultSize));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        return new JSONObject().put("next", to < all.size()).put("data", new JSONArray(all.subList(from, to)));
    }

    // ---- ads ----

    private JSONObject ad(String id) throws JSONException {
        JSONObject ad = ads.optJSONObject(id == null ? "" : id);
        if (ad == null) {
            return new JSONObject().put("status", 0);
        }
        JSONObject data = new JSONObject();
        for (String k : new String[] { "aid", "url", "litpic", "name", "token" }) {
            data.put(k, ad.getString(k));
        }
        return new JSONObject().put("status", ad.getInt("status")).put("data", data);
    }

    // ---- recruitment ----

    /**
     * Posts of the game (did) or of one user (uid), the last sent first. "next" tells whether this
     * page brought posts (ZhaomuActivity appends a page while it is true; an empty page ends it),
     * and is true for the first page always: an empty one is how ZhaomuActivity learns there are
     * none.
     */
    private JSONObject zhaomuList(Map<String, String> q) throws JSONException {
        String did = q.getOrDefault("did", "");
        String uid = q.getOrDefault("uid", "");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject z : zhaomu) {
            if ((did.isEmpty() || did.equals(z.getString("did"))) && (uid.isEmpty() || uid.equals(z.getString("uid")))) {
                found.add(z);
            }
        }
        found.sort((x, y) -> Long.compare(y.optLong("senddata"), x.optLong("senddata")));
        JSONObject page = page(found, q, 20);
        return page.put("next", page.getJSONArray("data").length() > 0 || intParam(q, "page", 1) <= 1);
    }

    /** Refused (code 0) when this user already has a post with that name. */
    private JSONObject zhaomuAdd(Map<String, String> q) throws JSONException {
        for (JSONObject z : zhaomu) {
            if (z.getString("uid").equals(q.get("uid")) && z.getString("name").equals(q.get("name"))) {
                return result(0, "已存在相似贴");
            }
        }
        int id = 0;
        for (JSONObject z : zhaomu) {
            id = Math.max(id, z.getInt("id"));
        }
        JSONObject z = new JSONObject().put("id", String.valueOf(id + 1));
        fillZhaomu(z, q);
        zhaomu.add(z);
        return result(1, "发布成功");
    }

    /** Refused (code 0) when the user has no post with that id, or it was already sent today. */
    private JSONObject zhaomuUpdate(Map<String, String> q) throws JSONException {
        for (JSONObject z : zhaomu) {
            if (z.getString("id").equals(q.get("id")) && z.getString("uid").equals(q.get("uid"))) {
                ZoneId zone = ZoneId.systemDefault();
                LocalDate sent = Instant.ofEpochSecond(z.getLong("senddata")).atZone(zone).toLocalDate();
                if (sent.equals(LocalDate.now(zone))) {
                    return result(0, "每天只能修改一次");
                }
                fillZhaomu(z, q);
                return result(1, "修改成功");
            }
        }
        return result(0, "没有找到该招募");
    }

    private static void fillZhaomu(JSONObject z, Map<String, String> q) throws JSONException {
        for (String k : new String[] { "did", "uid", "name", "grade", "required", "message" }) {
            z.put(k, q.getOrDefault(k, ""));
        }
        z.put("senddata", String.valueOf(System.currentTimeMillis() / 1000));
    }

    private static JSONObject result(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    // ---- users, collections, market, bbs ----

    private JSONObject login(Map<String, String> q) throws JSONException {
        for (JSONObject u : users) {
            if (u.getString("username").equals(q.get("username")) && u.getString("password").equals(q.get("password"))) {
                JSONObject data = new JSONObject().put("uid", u.getInt("uid")).put("name", u.getString("name"))
                        .put("username", u.getString("username"));
                return new JSONObject().put("status", 1).put("data", data);
            }
        }
        return new JSONObject().put("status", 0).put("msg", "用户名或密码错误");
    }

    private JSONObject collectAdd(Map<String, String> q) throws JSONException {
        String uid = q.getOrDefault("uid", "");
        String aid = q.getOrDefault("aid", "");
        for (JSONObject c : collects) {
            if (c.getString("uid").equals(uid) && c.getString("aid").equals(aid)) {
                return new JSONObject().put("status", 0).put("msg", "已收藏过该文章");
            }
        }
        JSONObject c = new JSONObject();
        for (String k : new String[] { "uid", "aid", "title", "litpic", "pubdate" }) {
            c.put(k, q.getOrDefault(k, ""));
        }
        collects.add(c);
        return new JSONObject().put("status", 1).put("msg", "收藏成功");
    }

    /** The user's collection, the last added first. */
    private JSONObject collectList(Map<String, String> q) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = collects.size() - 1; i >= 0; i--) {
            JSONObject c = collects.get(i);
            if (c.getString("uid").equals(q.get("uid"))) {
                data.put(new JSONObject().put("aid", c.getString("aid")).put("title", c.getString("title"))
                        .put("litpic", c.getString("litpic")).put("pubdate", c.getString("pubdate")));
            }
        }
        return new JSONObject().put("data", data);
    }

    private JSONObject findApp(String id, String token) throws JSONException {
        for (JSONObject app : apps) {
            if (app.getString("id").equals(id) && app.getString("token").equals(token)) {
                return app;
            }
        }
        return null;
    }

    /** Removes a reply the server holds; one it does not hold is refused. */
    private JSONObject deleteComment(Map<String, String> q) throws JSONException {
        if (!replies.remove(find(replies, q, "tid", "pid", "id"))) {
            return new JSONObject().put("status", 0).put("msg", "评论不存在");
        }
        return new JSONObject().put("status", 1).put("msg", "删除成功");
    }

    /** The first record whose given keys all equal the query's values, or null. */
    private static JSONObject find(List<JSONObject> list, Map<String, String> q, String... keys) throws JSONException {
        for (JSONObject o : list) {
            boolean same = true;
            for (String k : keys) {
                same &= o.getString(k).equals(q.get(k));
            }
            if (same) {
                return o;
            }
        }
        return null;
    }

    // ---- files ----

    /** A 120x90 PNG of one plain colour, picked from the path so that pictures differ. */
    private byte[] image(String path) throws IOException {
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 256f, 0.35f, 0.85f);
        byte[] png = images.get(rgb);
        if (png == null) {
            BufferedImage img = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < img.getHeight(); y++) {
                for (int x = 0; x < img.getWidth(); x++) {
                    img.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            png = out.toByteArray();
            images.put(rgb, png);
        }
        return png;
    }

    /** A small zip file standing in for an application package. */
    private byte[] apk() throws IOException {
        if (apk == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            zip.putNextEntry(new ZipEntry("README.txt"));
            zip.write("stand-in package from StubServer\n".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            apk = out.toByteArray();
        }
        return apk;
    }

    // ---- HTTP helpers ----

    private static Map<String, String> parseQuery(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                q.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String key, int def) {
        try {
            return Integer.parseInt(q.get(key));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static void json(HttpExchange ex, JSONObject o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "application/json; charset=utf-8", "{\"msg\":\"not found\"}".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
