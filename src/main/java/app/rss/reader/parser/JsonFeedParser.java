/*
 * Adds two alternative names to FeedParser: parseBody calls parseStream on a byte stream, and
 * parseResponse calls parseDocument on a parsed document, each returning the entries unchanged.
 */
package app.rss.reader.parser;

import app.feed.core.parser.FeedParser;
import app.feed.model.Entry;

import org.json.JSONException;
import org.jsoup.nodes.Document;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The periodic job's names for FeedParser's JSON reading.
 */
public class JsonFeedParser extends FeedParser {

    public List<Entry> parseBody(int feedId, InputStream stream) throws IOException, JSONException {
        return parseStream(feedId, stream);
    }

    public List<Entry> parseResponse(int feedId, Document doc) throws JSONException {
        return parseDocument(feedId, doc);
    }
}
