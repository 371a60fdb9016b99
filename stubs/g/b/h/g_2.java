// Adapter for jsoup's org.jsoup.nodes.Document under its shortened name.
package g.b.h;

import org.jsoup.nodes.Document;

public class g_2 {
    public final Document document;

    public g_2(Document document) {
        this.document = document;
    }

    /** text */
    public String b0() {
        return document.text();
    }
}
