package app.feed.core.parser;

import app.feed.model.Entry;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads JSON feeds and search results: a WordPress REST posts array, a JSON Feed or a Google custom
 * search answer (objects with an "items" array). Markup handed to it goes to HtmlFeedParser.
 */
public class FeedParser {

    private static final String[] DATE_FORMATS = {
            "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm:ss zzz", "d MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss",
            "yyyy-MM-dd"};

    public List<Entry> parseStream(int feedId, InputStream stream) throws IOException, JSONException {
        return parseText(feedId, IOUtils.toString(stream, StandardCharsets.UTF_8).trim());
    }

    /** The jsoup fallback: a JSON body arrives as the page text. */
    public List<Entry> parseDocument(int feedId, Document doc) throws JSONException {
        String text = doc.text().trim();
        return isJson(text) ? parseText(feedId, text) : new HtmlFeedParser().parseDocument(feedId, doc);
    }

    public List<Entry> parseJson(int feedId, JSONObject json) throws JSONException {
        JSONArray items = json.optJSONArray("items");
        return parseItems(feedId, items == null ? new JSONArray() : items);
    }

    public List<Entry> parseText(int feedId, String text) throws JSONException {
        if (!isJson(text)) return new HtmlFeedParser().parseText(feedId, text);
        return text.startsWith("[") ? parseItems(feedId, new JSONArray(text)) : parseJson(feedId, new JSONObject(text));
    }

    public List<Entry> parseItems(int feedId, JSONArray items) throws JSONException {
        List<Entry> entries = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject pagemap = item.optJSONObject("pagemap");
            Entry entry = new Entry();
            entry.feedId = feedId;
            entry.title = plainText(text(item, "title"));
            entry.url = text(item, "link", "url");
            entry.content = text(item, "content", "content_html", "content_text");
            entry.excerpt = plainText(text(item, "excerpt", "summary", "snippet", "description"));
            entry.date = text(item, "date_published", "date_gmt", "date", "published");
            if (entry.date.isEmpty() && pagemap != null) {
                entry.date = text(first(pagemap, "metatags"), "article:published_time", "og:updated_time");
            }
            entry.author = text(item, "author_name", "author");
            entry.thumbUrl = text(item, "jetpack_featured_media_url", "image", "featured_image", "thumbnail");
            if (entry.thumbUrl.isEmpty() && pagemap != null) entry.thumbUrl = text(first(pagemap, "cse_thumbnail"), "src");
            if (entry.thumbUrl.isEmpty()) entry.thumbUrl = firstImage(entry.content);
            if (entry.excerpt.isEmpty()) entry.excerpt = plainText(entry.content);
            entry.dateMillis = parseDate(entry.date);
            entry.isUnread = 1;
            if (!entry.url.isEmpty()) entries.add(entry);
        }
        return entries;
    }

    public static boolean isJson(String text) {
        return text.startsWith("{") || text.startsWith("[");
    }

    /** The first non-empty value among the keys: a string, a {"rendered"} object or a {"name"} object. */
    private static String text(JSONObject item, String... keys) {
        for (String key : keys) {
            Object value = item == null ? null : item.opt(key);
            if (value instanceof JSONObject) {
                JSONObject object = (JSONObject) value;
                value = object.has("rendered") ? object.opt("rendered") : object.opt("name");
            }
            if (value instanceof String && !((String) value).trim().isEmpty()) return ((String) value).trim();
        }
        return "";
    }

    private static JSONObject first(JSONObject pagemap, String key) {
        JSONArray array = pagemap.optJSONArray(key);
        return array == null ? null : array.optJSONObject(0);
    }

    public static String plainText(String html) {
        return html == null || html.isEmpty() ? "" : Jsoup.parse(html).text();
    }

    public static String firstImage(String html) {
        Element image = html == null ? null : Jsoup.parse(html).selectFirst("img[src]");
        return image == null ? "" : image.attr("src");
    }

    /** Milliseconds of an RFC 822 or ISO 8601 date (UTC when it names no zone), 0 when unreadable. */
    public static long parseDate(String date) {
        for (String pattern : DATE_FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                return format.parse(date.trim()).getTime();
            } catch (ParseException | RuntimeException e) {
                // try the next pattern
            }
        }
        return 0;
    }
}
