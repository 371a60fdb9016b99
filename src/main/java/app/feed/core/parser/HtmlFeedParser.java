/*
 * Turns a fetched feed body into Entry rows. Streams are handed to FeedParser. Text that starts
 * like an XML, RSS, Atom or RDF document is parsed as XML; anything else is parsed as HTML, with
 * its base address taken from the page's canonical or og:url tag. parseDocument then sends any
 * document holding item or entry elements to XmlFeedParser.readFeed, and otherwise turns each
 * article element of an HTML page into one entry.
 */
package app.feed.core.parser;

import app.feed.model.Entry;
import app.rss.reader.parser.XmlFeedParser;

import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads markup: RSS and Atom documents go to XmlFeedParser, an HTML page gives one entry per
 * article element. JSON handed to it goes to FeedParser.
 */
public class HtmlFeedParser {

    public List<Entry> parseStream(int feedId, InputStream stream) throws IOException, JSONException {
        return new FeedParser().parseStream(feedId, stream);
    }

    /** Markup only: JSON has gone to FeedParser by then (see FeedParser.parseText). */
    public List<Entry> parseText(int feedId, String text) {
        // The pattern must match from the first character, so the text has to begin with the
        // prolog or the root tag itself. "<rss version=...>" matches, while anything before the
        // tag sends the text down the HTML path.
        if (text.startsWith("<?xml") || text.matches("(?s)<(rss|feed|rdf:RDF)\\b.*")) {
            return parseDocument(feedId, Jsoup.parse(text, "", Parser.xmlParser()));
        }
        Document doc = Jsoup.parse(text);
        // A page read from a stream has no address: its canonical link resolves relative links.
        Element canonical = doc.selectFirst("link[rel=canonical][href], meta[property=og:url][content]");
        if (canonical != null) doc.setBaseUri(canonical.hasAttr("href") ? canonical.attr("href") : canonical.attr("content"));
        return parseDocument(feedId, doc);
    }

    public List<Entry> parseDocument(int feedId, Document doc) {
        if (!doc.select("item, entry").isEmpty()) return new XmlFeedParser().readFeed(feedId, doc);
        List<Entry> entries = new ArrayList<>();
        for (Element article : doc.select("article")) {
            Element heading = article.selectFirst("h1, h2, h3, h4");
            Element link = article.selectFirst("h1 a[href], h2 a[href], h3 a[href], h4 a[href], a[href]");
            Element time = article.selectFirst("time");
            Element author = article.selectFirst(".author, [rel=author], .byline");
            Element image = article.selectFirst("img[src]");
            Element paragraph = article.selectFirst("p");
            // An article lacking a heading or a link yields no entry; the other parts are optional
            // and default to empty text.
            if (heading == null || link == null) continue;
            Entry entry = new Entry();
            entry.feedId = feedId;
            entry.title = heading.text();
            // absUrl gives empty text when the href cannot be resolved, e.g. a relative "/post/1"
            // on a page without a base address, so the raw attribute is kept instead.
            entry.url = link.absUrl("href").isEmpty() ? link.attr("href") : link.absUrl("href");
            entry.date = time == null ? "" : time.hasAttr("datetime") ? time.attr("datetime") : time.text();
            entry.dateMillis = FeedParser.parseDate(entry.date);
            entry.author = author == null ? "" : author.text();
            entry.thumbUrl = image == null ? "" : image.absUrl("src").isEmpty() ? image.attr("src") : image.absUrl("src");
            entry.excerpt = paragraph == null ? "" : paragraph.text();
            entry.content = article.html();
            entry.isUnread = 1;
            entries.add(entry);
        }
        return entries;
    }
}
