package local;

/*
 * Stand-in for the YouTube Data API v3 (www.googleapis.com/youtube/v3), which no machine here can reach.
 * A small loopback-only HTTP server that answers the calls the app makes (channels, playlists, search,
 * playlistItems, videos) from the data file stubs/local/youtube_api.json: it filters by id, channel,
 * playlist and query words, orders channel videos and search results newest first, pages with
 * maxResults, pageToken and nextPageToken, and serves the thumbnails it names (/vi/{id}/mqdefault.jpg)
 * as one small image. Requests without a key are refused as the real API does.
 */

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class YoutubeApiServer {

    public static final String DATA_FILE = "stubs/local/youtube_api.json";
    public static final String THUMBNAIL_FILE = "stubs/local/thumbnail.png";

    private final HttpServer server;
    private final JSONObject data;
    private final byte[] thumbnail;

    private YoutubeApiServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(new File(DATA_FILE).toPath()), StandardCharsets.UTF_8));
        thumbnail = Files.readAllBytes(new File(THUMBNAIL_FILE).toPath());
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on a free loopback port with the data file of this checkout. */
    public static YoutubeApiServer start() throws IOException, JSONException {
        return new YoutubeApiServer();
    }

    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The address the app's Data API setting (youtube_data_api_base_url) points at, before the version. */
    public String baseUrl() {
        return origin() + "/youtube/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String type = "application/json; charset=UTF-8";
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // Thumbnail paths need no key, and every one, whatever the video id or size, returns
            // the same PNG bytes as image/png, while YouTube serves a separate JPEG for each video
            // and size.
            if (path.startsWith("/vi/")) {
                body = thumbnail;
                type = "image/png";
            } else if (!path.startsWith("/youtube/v3/")) {
                status = 404;
                body = error(404, "notFound").getBytes(StandardCharsets.UTF_8);
            } else if (isEmpty(query.get("key"))) {
                status = 403;
                body = error(403, "The request is missing a valid API key.").getBytes(StandardCharsets.UTF_8);
            } else {
                // The part parameter is never read, so every answer carries the same fields; the
                // real API requires part and returns only the parts it names.
                JSONObject answer = answer(path.substring("/youtube/v3/".length()), query);
                if (answer == null) {
                    status = 404;
                    body = error(404, "notFound").getBytes(StandardCharsets.UTF_8);
                } else {
                    body = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 400;
            body = error(400, String.valueOf(e.getMessage())).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject answer(String resource, Map<String, String> query) throws JSONException {
        switch (resource) {
            case "channels":
                return byIds("youtube#channelListResponse", "channels", "youtube#channel", query);
            case "playlists":
                return byIds("youtube#playlistListResponse", "playlists", "youtube#playlist", query);
            case "videos":
                return byIds("youtube#videoListResponse", "videos", "youtube#video", query);
            case "search":
                return search(query);
            case "playlistItems":
                return playlistItems(query);
            default:
                return null;
        }
    }

    /** channels, playlists and videos: the listed ids that the data file holds, in the order asked. */
    private JSONObject byIds(String kind, String table, String itemKind, Map<String, String> query)
            throws JSONException {
        JSONArray items = new JSONArray();
        // A missing or empty id gives an empty item list here, while the real API refuses a list
        // call that names no filter.
        for (String id : split(query.get("id"))) {
            JSONObject row = find(table, id);
            if (row != null) items.put(resource(itemKind, row));
        }
        return new JSONObject().put("kind", kind).put("items", items)
                .put("pageInfo", new JSONObject().put("totalResults", items.length())
                        .put("resultsPerPage", items.length()));
    }

    /** search: videos of a channel or matching every word of q, newest first. */
    private JSONObject search(Map<String, String> query) throws JSONException {
        // Only videos are returned, and order and type are ignored, so results always run newest
        // first; the real search defaults to relevance order and also returns channels and
        // playlists.
        String channelId = query.get("channelId");
        String[] words = isEmpty(query.get("q")) ? new String[0]
                : query.get("q").toLowerCase(Locale.ROOT).trim().split("\\s+");
        List<JSONObject> found = new ArrayList<>();
        JSONArray videos = data.getJSONArray("videos");
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            if (channelId != null && !channelId.equals(video.getString("channelId"))) continue;
            String text = (video.getString("title") + " " + video.optString("description"))
                    .toLowerCase(Locale.ROOT);
            boolean matches = true;
            for (String word : words) matches &= text.contains(word);
            if (matches) found.add(video);
        }
        found.sort((a, b) -> b.optString("publishedAt").compareTo(a.optString("publishedAt")));
        return page("youtube#searchListResponse", found, query, video -> new JSONObject()
                .put("kind", "youtube#searchResult")
                .put("id", new JSONObject().put("kind", "youtube#video").put("videoId", video.getString("id")))
                .put("snippet", snippet(video)));
    }

    /** playlistItems: the videos of one playlist in the playlist's order. */
    private JSONObject playlistItems(Map<String, String> query) throws JSONException {
        JSONObject playlist = find("playlists", query.get("playlistId"));
        if (playlist == null) return null;
        List<JSONObject> found = new ArrayList<>();
        JSONArray ids = playlist.getJSONArray("videos");
        for (int i = 0; i < ids.length(); i++) {
            JSONObject video = find("videos", ids.getString(i));
            if (video != null) found.add(video);
        }
        return page("youtube#playlistItemListResponse", found, query, video -> new JSONObject()
                .put("kind", "youtube#playlistItem")
                .put("snippet", snippet(video))
                .put("contentDetails", new JSONObject().put("videoId", video.getString("id"))
                        .put("videoPublishedAt", video.getString("publishedAt"))));
    }

    private interface Item {
        JSONObject of(JSONObject row) throws JSONException;
    }

    /** Cuts one page out of rows: the token is the offset of the page, e.g. "CBQ20". */
    private JSONObject page(String kind, List<JSONObject> rows, Map<String, String> query, Item item)
            throws JSONException {
        // maxResults above 50 or below 0 is clamped here, where the real API answers with an
        // error.
        int size = isEmpty(query.get("maxResults")) ? 5
                : Math.max(0, Math.min(50, Integer.parseInt(query.get("maxResults"))));
        String token = query.get("pageToken");
        int start = isEmpty(token) ? 0 : Integer.parseInt(token.substring(3));
        int end = Math.min(rows.size(), start + size);
        JSONArray items = new JSONArray();
        for (int i = start; i < end; i++) items.put(item.of(rows.get(i)));
        JSONObject answer = new JSONObject().put("kind", kind).put("items", items)
                .put("pageInfo", new JSONObject().put("totalResults", rows.size()).put("resultsPerPage", size));
        if (end < rows.size()) answer.put("nextPageToken", "CBQ" + end);
        if (start > 0) answer.put("prevPageToken", "CBQ" + Math.max(0, start - size));
        return answer;
    }

    private JSONObject resource(String kind, JSONObject row) throws JSONException {
        JSONObject resource = new JSONObject().put("kind", kind).put("id", row.getString("id"))
                .put("snippet", snippet(row));
        if ("youtube#video".equals(kind)) {
            resource.put("contentDetails", new JSONObject().put("duration", row.optString("duration", "P0D")));
            resource.put("statistics", new JSONObject().put("viewCount", row.optString("viewCount", "0")));
        }
        return resource;
    }

    private JSONObject snippet(JSONObject row) throws JSONException {
        JSONObject snippet = new JSONObject().put("title", row.getString("title"))
                .put("description", row.optString("description"));
        if (row.has("publishedAt")) snippet.put("publishedAt", row.getString("publishedAt"));
        String channelId = row.optString("channelId", row.getString("id"));
        snippet.put("channelId", channelId);
        JSONObject channel = find("channels", channelId);
        if (channel != null) snippet.put("channelTitle", channel.getString("title"));
        String url = origin() + "/vi/" + row.getString("id") + "/";
        // Thumbnail entries carry only a url; the real API also gives each one a width and height.
        snippet.put("thumbnails", new JSONObject()
                .put("default", new JSONObject().put("url", url + "default.jpg"))
                .put("medium", new JSONObject().put("url", url + "mqdefault.jpg"))
                .put("high", new JSONObject().put("url", url + "hqdefault.jpg")));
        return snippet;
    }

    private JSONObject find(String table, String id) throws JSONException {
        if (id == null) return null;
        JSONArray rows = data.getJSONArray(table);
        for (int i = 0; i < rows.length(); i++) {
            if (id.equals(rows.getJSONObject(i).getString("id"))) return rows.getJSONObject(i);
        }
        return null;
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) if (!id.trim().isEmpty()) list.add(id.trim());
        }
        return list;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static String error(int code, String message) {
        // Errors carry only code and message, without the errors array that the real API adds.
        return "{\"error\":{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}}";
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
