// Stand-in for the app's content, settings and notification servers, for runs and tests here.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A small HTTP server that answers the app's requests from the JSON files in
 * stubs/content-server/data, keeping likes, views, downloads, comments and reports in memory.
 * The app reaches it as an HTTP proxy (see {@link #useAsProxy()}), so requests carry absolute
 * URIs and are dispatched on method, host, path and query. The settings host is served over
 * HTTPS only: a CONNECT to it is relayed to a TLS server with a self-signed certificate for that
 * name (data/settings-tls.p12), which {@link #useAsProxy()} has the JVM trust.
 */
public final class ContentServer {

    static final String CONTENT = "content-api.example";
    static final String SETTINGS = "settings-api.example";
    static final String NOTIFY = "notify-api.example";

    private static final Path DATA = Paths.get("stubs", "content-server", "data");
    private static final char[] TLS_PASSWORD = "stand-in".toCharArray();
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String[] PROXY_KEYS =
            {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    private final HttpServer server;
    private final HttpsServer tls;
    private final ServerSocket tunnel;
    private final SSLContext tlsContext;
    private final JSONArray categories;
    private final Map<String, JSONObject> posts = new LinkedHashMap<>(); // by post_id, data order
    private final List<JSONObject> comments = new ArrayList<>();
    private final JSONObject ads;
    private final JSONObject notifications;
    private final JSONObject apps;
    private final JSONArray minions;
    private final Map<String, Integer> reports = new HashMap<>();
    private int lastCommentId;

    private ContentServer() throws IOException, JSONException, GeneralSecurityException {
        categories = new JSONArray(read("categories.json"));
        JSONArray postArray = new JSONArray(read("posts.json"));
        for (int i = 0; i < postArray.length(); i++) {
            posts.put(postArray.getJSONObject(i).getString("post_id"), postArray.getJSONObject(i));
        }
        JSONArray commentArray = new JSONArray(read("comments.json"));
        for (int i = 0; i < commentArray.length(); i++) {
            comments.add(commentArray.getJSONObject(i));
            lastCommentId = Math.max(lastCommentId, comments.get(i).getInt("comment_id"));
        }
        ads = new JSONObject(read("ads.json"));
        notifications = new JSONObject(read("notifications.json"));
        apps = new JSONObject(read("apps.json"));
        minions = new JSONArray(read("minions.json"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        tlsContext = tlsContext();
        tls = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext));
        tls.createContext("/", this::handle);
        tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
    }

    /** Loads the data files, binds free loopback ports and starts serving. */
    public static ContentServer start() {
        try {
            ContentServer s = new ContentServer();
            s.server.start();
            s.tls.start();
            Thread tunnels = new Thread(s::acceptTunnels, "content-server-tunnel");
            tunnels.setDaemon(true);
            tunnels.start();
            return s;
        } catch (IOException | JSONException | GeneralSecurityException e) {
            throw new IllegalStateException("content server could not start", e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    /**
     * Points the JVM's HTTP proxy setting at this server and its HTTPS one at the tunnel, and has
     * HTTPS connections trust this server's certificate, as a device would trust the real one's.
     */
    public void useAsProxy() {
        for (String key : PROXY_KEYS) {
            int proxyPort = key.startsWith("https") ? tunnel.getLocalPort() : port();
            System.setProperty(key, key.endsWith("Host") ? "127.0.0.1" : String.valueOf(proxyPort));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(tlsContext.getSocketFactory());
    }

    /** Stops serving. The proxy settings stay on its closed ports, so nothing leaves the machine. */
    public void stop() {
        server.stop(0);
        tls.stop(0);
        try {
            tunnel.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** A post's current like, view and download counts; unknown posts throw. */
    public synchronized int likes(String postId) { return count(postId, "post_like"); }

    public synchronized int views(String postId) { return count(postId, "views"); }

    public synchronized int downloads(String postId) { return count(postId, "download"); }

    /** Comments on a post, the initial ones plus those saved since start. */
    public synchronized int commentCount(String postId) {
        return commentsOf(postId).length();
    }

    /** Reports counted for a package name since start. */
    public synchronized int reports(String packageName) {
        Integer n = reports.get(packageName);
        return n == null ? 0 : n;
    }

    /** Replaces the ads settings served for an app id. */
    public synchronized void putAdsSettings(String appId, String json) {
        try {
            ads.put(appId, new JSONObject(json));
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a JSON object: " + json, e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            synchronized (this) {
                reply = route(ex);
            }
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply route(HttpExchange ex) throws IOException, JSONException {
        URI uri = ex.getRequestURI();
        // Proxy form carries an absolute URI; through the tunnel the host comes in its header.
        String host = uri.getHost() != null ? uri.getHost()
                : String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
        String path = uri.getRawPath() == null ? "" : uri.getRawPath();
        String method = ex.getRequestMethod();
        Map<String, String> q = query(uri.getRawQuery());

        switch (method + " " + host + path) {
            case "GET " + CONTENT + "/category.php":
                return q.containsKey("cat") ? Reply.json(postsOf(q)) : Reply.json(categories);
            case "GET " + CONTENT + "/api.php":
                if (q.containsKey("comment") && q.containsKey("post_id")) {
                    return Reply.json(commentsOf(q.get("post_id")));
                } else if (q.containsKey("comment")) {
                    return Reply.error(400, "post_id is required");
                }
                return "minion".equals(q.get("s")) ? Reply.json(minions) : Reply.notFound();
            case "POST " + CONTENT + "/api.php":
                JSONObject body = body(ex);
                if (body == null) {
                    return Reply.error(400, "body must be a JSON object");
                } else if (q.containsKey("savecomment")) {
                    return saveComment(body);
                } else if ("like".equals(q.get("reaction"))) {
                    return like(body);
                } else if ("view".equals(q.get("postcount"))) {
                    return postCount(body);
                }
                return Reply.notFound();
            case "GET " + SETTINGS + "/setting/admob/get_adsid.php":
                if (!(ex instanceof HttpsExchange)) {
                    return Reply.error(403, "settings are served over HTTPS only");
                }
                JSONObject settings = ads.optJSONObject(String.valueOf(q.get("app_id")));
                return settings == null ? Reply.notFound() : Reply.json(settings);
            case "GET " + NOTIFY + "/admin/notification.php":
                return notification(q);
            case "POST " + NOTIFY + "/admin/count.php":
                return countReport(body(ex));
            case "POST " + NOTIFY + "/admin/api.php":
                JSONObject request = body(ex);
                String pkg = request == null ? "" : request.optString("package_name");
                JSONObject app = apps.optJSONObject(pkg);
                return app == null ? Reply.notFound() : Reply.json(app);
            default:
                break;
        }
        boolean get = method.equals("GET");
        if (get && (host.equals(CONTENT) || host.equals(SETTINGS)) && path.startsWith("/images/")) {
            return new Reply(200, "image/png", png(path.substring("/images/".length())));
        }
        if (get && host.equals(CONTENT) && path.startsWith("/files/")) {
            String text = "Stand-in file " + path.substring("/files/".length()) + "\n";
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            return new Reply(200, "application/octet-stream", bytes);
        }
        return Reply.notFound();
    }

    /** Answers each CONNECT to the settings host and relays its bytes to the TLS server, until stopped. */
    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                String head = head(client.getInputStream());
                OutputStream out = client.getOutputStream();
                if (!head.startsWith("CONNECT " + SETTINGS + ":443 ")) {
                    out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    client.close();
                    continue;
                }
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                Socket upstream = new Socket(InetAddress.getLoopbackAddress(), tls.getAddress().getPort());
                relay(client, upstream);
                relay(upstream, client);
            } catch (IOException e) {
                // stopped, or this one connection failed
            }
        }
    }

    /** Copies one direction of a tunnel on its own thread; the end of either side closes both. */
    private static void relay(Socket from, Socket to) {
        Thread copy = new Thread(() -> {
            try {
                InputStream in = from.getInputStream();
                OutputStream out = to.getOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            } catch (IOException e) {
                // the other side closed
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException e) {
                    // already closed
                }
            }
        }, "content-server-relay");
        copy.setDaemon(true);
        copy.start();
    }

    /** A proxy request's line and headers, up to the blank line. */
    private static String head(InputStream in) throws IOException {
        StringBuilder head = new StringBuilder();
        for (int b; !head.toString().endsWith("\r\n\r\n") && (b = in.read()) != -1; ) {
            head.append((char) b);
        }
        return head.toString();
    }

    /** TLS with the stand-in's own key, trusting only its certificate. */
    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(DATA.resolve("settings-tls.p12"))) {
            keys.load(in, TLS_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, TLS_PASSWORD);
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
        return context;
    }

    /** A sub-category's posts in data order, one page of per_page posts when per_page is given. */
    private JSONArray postsOf(Map<String, String> q) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject post : posts.values()) {
            if (post.optString("cat_id").equals(q.get("cat"))) {
                all.add(post);
            }
        }
        int perPage = number(q.get("per_page"), 0);
        int page = Math.max(1, number(q.get("page"), 1));
        int from = perPage > 0 ? Math.min(all.size(), (page - 1) * perPage) : 0;
        int to = perPage > 0 ? Math.min(all.size(), from + perPage) : all.size();
        return new JSONArray(all.subList(from, to));
    }

    private JSONArray commentsOf(String postId) {
        JSONArray list = new JSONArray();
        for (JSONObject c : comments) {
            if (c.optString("post_id").equals(postId)) {
                list.put(c);
            }
        }
        return list;
    }

    private Reply saveComment(JSONObject body) throws JSONException {
        String postId = body.optString("post_id").trim();
        if (postId.isEmpty() || body.optString("comment").trim().isEmpty()) {
            return Reply.error(400, "post_id and comment are required");
        }
        if (!posts.containsKey(postId)) {
            return Reply.notFound();
        }
        JSONObject saved = new JSONObject(body.toString());
        saved.put("comment_id", String.valueOf(++lastCommentId));
        saved.put("comment_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        saved.put("childs", new JSONArray());
        comments.add(saved);
        return Reply.json(saved);
    }

    private Reply like(JSONObject body) throws JSONException {
        JSONObject post = posts.get(body.optString("post_id"));
        if (post == null) {
            return Reply.notFound();
        }
        bump(post, "post_like");
        return Reply.json(pick(post, "post_id", "post_like"));
    }

    private Reply postCount(JSONObject body) throws JSONException {
        JSONObject post = posts.get(body.optString("post_id"));
        String type = body.optString("type", "views");
        if (post == null) {
            return Reply.notFound();
        } else if (!type.equals("views") && !type.equals("download")) {
            return Reply.error(400, "type must be views or download");
        }
        bump(post, type);
        return Reply.json(pick(post, "post_id", "views", "download"));
    }

    private Reply notification(Map<String, String> q) throws JSONException {
        JSONObject n = notifications.optJSONObject(String.valueOf(q.get("applicationId")));
        if (n == null) {
            return Reply.notFound();
        }
        String uid = q.containsKey("uid") ? q.get("uid") : "";
        return Reply.json(new JSONObject(n.toString()).put("uid", uid));
    }

    private Reply countReport(JSONObject body) throws JSONException {
        String pkg = body == null ? "" : body.optString("package_name").trim();
        if (pkg.isEmpty()) {
            return Reply.error(400, "package_name is required");
        }
        reports.put(pkg, reports(pkg) + 1);
        return Reply.json(new JSONObject().put("package_name", pkg).put("count", reports(pkg)));
    }

    private int count(String postId, String field) {
        JSONObject post = posts.get(postId);
        if (post == null) {
            throw new IllegalArgumentException("no post " + postId);
        }
        return number(post.optString(field), 0);
    }

    private static void bump(JSONObject post, String field) throws JSONException {
        post.put(field, String.valueOf(number(post.optString(field), 0) + 1));
    }

    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : keys) {
            o.put(key, from.optString(key));
        }
        return o;
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** Query parameters, separated by '&'. */
    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        for (String part : raw == null ? new String[0] : raw.split("&")) {
            if (!part.isEmpty()) {
                int eq = part.indexOf('=');
                String value = eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8");
                q.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"), value);
            }
        }
        return q;
    }

    /** The request body as a JSON object, or null when it is not one. */
    private static JSONObject body(HttpExchange ex) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
        }
        try {
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }

    /** A 32x32 PNG in one colour derived from the image's name. */
    private static byte[] png(String name) throws IOException {
        int[] pixels = new int[32 * 32];
        Arrays.fill(pixels, name.hashCode() & 0xFFFFFF);
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 32, 32, pixels, 0, 32);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(DATA.resolve(file)), StandardCharsets.UTF_8);
    }

    /** One answer: status, content type and body. */
    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(Object value) {
            return new Reply(200, JSON_TYPE, value.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int status, String message) {
            String body = "{\"error\":" + JSONObject.quote(message) + "}";
            return new Reply(status, JSON_TYPE, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply notFound() { return error(404, "not found"); }
    }
}
