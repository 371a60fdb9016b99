// Local stand-in for the feed sites that the app reads (RSS, Atom, JSON and HTML documents and
// WordPress-style / Google-JSON-style search results), for runs and tests without the internet.
// It listens on the loopback address only and serves the files under stubs/local/feeds/, laid out as
// <host>/<path>. The app reaches it through the system property "afyajamii.feed.server" (see
// app.ads.HttpClientHolder): each request for https://<host>/<path> is sent to <server>/<host>/<path>.
package local;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class FeedServer {
    public static final String PROPERTY = "afyajamii.feed.server";

    public final HttpServer server;
    public final File root;

    public FeedServer(File root) throws IOException {
        this.root = root;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on the bundled feed files and points the app at it. */
    public static FeedServer start() throws IOException {
        FeedServer feedServer = new FeedServer(new File("stubs/local/feeds"));
        System.setProperty(PROPERTY, feedServer.url());
        return feedServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            File file = find(new File(root, exchange.getRequestURI().getPath()));
            if (file == null) {
                send(exchange, 404, "text/plain", "Not found");
                return;
            }
            String body = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // Only a "search" or "q" parameter is read, and only JSON files are filtered; paging
            // parameters are ignored, so every matching item comes back at once, unlike the sites,
            // which page their search results.
            String term = param(exchange.getRequestURI().getRawQuery(), "search");
            if (term == null) term = param(exchange.getRequestURI().getRawQuery(), "q");
            if (term != null && file.getName().endsWith(".json")) body = search(body, term);
            send(exchange, 200, contentType(file.getName()), body);
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The file itself, the index file of a folder, or the file named after the last segment. */
    private static File find(File file) {
        if (file.isFile()) return file;
        File folder = file.isDirectory() ? file : file.getParentFile();
        String prefix = file.isDirectory() ? "index." : file.getName() + ".";
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) return null;
        for (File candidate : files) {
            if (candidate.isFile() && candidate.getName().startsWith(prefix)) return candidate;
        }
        return null;
    }

    /** Keeps the items (a top-level array, or the "items" array of an object) that hold the term. */
    private static String search(String body, String term) throws JSONException {
        String needle = term.toLowerCase(Locale.ROOT);
        boolean isObject = body.trim().startsWith("{");
        JSONObject object = isObject ? new JSONObject(body) : null;
        JSONArray items = isObject ? object.optJSONArray("items") : new JSONArray(body);
        JSONArray found = new JSONArray();
        for (int i = 0; items != null && i < items.length(); i++) {
            // An item matches when the lower-cased term occurs anywhere in its JSON text, field
            // names and URLs included, while the sites search their content.
            if (items.get(i).toString().toLowerCase(Locale.ROOT).contains(needle)) found.put(items.get(i));
        }
        return isObject ? object.put("items", found).toString() : found.toString();
    }

    private static String param(String query, String name) throws IOException {
        if (query == null) return null;
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String contentType(String name) {
        if (name.endsWith(".rss")) return "application/rss+xml; charset=utf-8";
        if (name.endsWith(".atom")) return "application/atom+xml; charset=utf-8";
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".xml")) return "application/xml; charset=utf-8";
        return "text/html; charset=utf-8";
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
