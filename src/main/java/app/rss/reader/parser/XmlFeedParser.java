/*
 * Builds entries from the item and entry elements of a parsed feed. readFeed fills each field
 * through child, which picks the first child with one of several tag names, and text, which reads
 * that child's content. link and thumbnail try the RSS, Atom and Media RSS forms before a
 * fallback. parseBody and parseResponse only pass on to the inherited parseStream and
 * parseDocument.
 */
package app.rss.reader.parser;

import app.feed.core.parser.FeedParser;
import app.feed.core.parser.HtmlFeedParser;
import app.feed.model.Entry;

import org.json.JSONException;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads RSS 2.0 (and RDF) items and Atom entries. Other content goes through HtmlFeedParser.
 */
public class XmlFeedParser extends HtmlFeedParser {

    public List<Entry> parseBody(int feedId, InputStream stream) throws IOException, JSONException {
        return parseStream(feedId, stream);
    }

    public List<Entry> parseResponse(int feedId, Document doc) {
        return parseDocument(feedId, doc);
    }

    public List<Entry> readFeed(int feedId, Document doc) {
        List<Entry> entries = new ArrayList<>();
        for (Element item : doc.select("item, entry")) {
            Entry entry = new Entry();
            entry.feedId = feedId;
            entry.title = FeedParser.plainText(text(child(item, "title")));
            entry.url = link(item);
            // Precedence follows the list, not the document: an entry with both published and
            // updated yields published.
            entry.date = text(child(item, "pubDate", "published", "dc:date", "updated"));
            entry.dateMillis = FeedParser.parseDate(entry.date);
            Element author = child(item, "dc:creator", "author");
            // An Atom author has a name child, e.g.
            // <author><name>X</name><email>...</email></author> gives X; an RSS author or
            // dc:creator is read as its own text.
            Element name = author == null ? null : child(author, "name");
            entry.author = text(name != null ? name : author);
            String description = text(child(item, "description", "summary"));
            entry.content = text(child(item, "content:encoded", "content"));
            // Without full content, the description serves as content; the excerpt prefers the
            // description and falls back to the content.
            if (entry.content.isEmpty()) entry.content = description;
            entry.excerpt = FeedParser.plainText(description.isEmpty() ? entry.content : description);
            entry.thumbUrl = thumbnail(item, entry.content + description);
            entry.isUnread = 1;
            // Items without any URL are dropped.
            if (!entry.url.isEmpty()) entries.add(entry);
        }
        return entries;
    }

    /** The first child element with one of the names (namespace prefixes included), or null. */
    private static Element child(Element parent, String... names) {
        // Names form the outer loop, so an earlier name wins even when a later one appears first
        // among the children.
        for (String name : names) {
            for (Element element : parent.children()) {
                if (element.tagName().equalsIgnoreCase(name)) return element;
            }
        }
        return null;
    }

    /** Markup inside the element stays markup; CDATA and escaped content come back as their text. */
    private static String text(Element element) {
        if (element == null) return "";
        return (element.children().isEmpty() ? element.wholeText() : element.html()).trim();
    }

    private static String link(Element item) {
        for (Element element : item.children()) {
            if (!element.tagName().equalsIgnoreCase("link")) continue;
            String rel = element.attr("rel");
            // An Atom link counts only without rel or with rel alternate, so self links are passed
            // over; an RSS link carries the address as its text.
            if (element.hasAttr("href") && (rel.isEmpty() || rel.equals("alternate"))) return element.attr("href");
            if (!element.text().trim().isEmpty()) return element.text().trim();
            // An HTML parser leaves <link> empty and puts the address after it.
            Node next = element.nextSibling();
            if (next instanceof TextNode && !((TextNode) next).isBlank()) return ((TextNode) next).text().trim();
        }
        Element guid = child(item, "guid", "id");
        String id = text(guid);
        // Without a link, the guid or id is used if it starts with http and is not marked
        // isPermaLink="false". A missing guid gives empty text, so its attribute is never read.
        return id.startsWith("http") && !"false".equals(guid.attr("isPermaLink")) ? id : "";
    }

    private static String thumbnail(Element item, String html) {
        for (Element element : item.children()) {
            String tag = element.tagName().toLowerCase();
            boolean image = element.attr("medium").equals("image") || element.attr("type").startsWith("image");
            // && binds tighter than ||: a media:thumbnail counts by itself, while media:content
            // and enclosure need an image medium or a type such as image/jpeg.
            if ((tag.equals("media:thumbnail") || (tag.equals("media:content") || tag.equals("enclosure")) && image)
                    && element.hasAttr("url")) {
                return element.attr("url");
            }
        }
        return FeedParser.firstImage(html);
    }
}
