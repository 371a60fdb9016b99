// Adapter for jsoup's org.jsoup.parser.Parser under its shortened name.
package g.b.i;

import org.jsoup.parser.Parser;

public class g_2 {
    public final Parser parser;

    public g_2(Parser parser) {
        this.parser = parser;
    }

    /** htmlParser */
    public static g_2 a() {
        return new g_2(Parser.htmlParser());
    }

    /** parseInput */
    public g.b.h.g_2 c(String html, String baseUri) {
        return new g.b.h.g_2(parser.parseInput(html, baseUri));
    }
}
