package app.ads;

import e.w;

/**
 * Each new holder builds its own client; this class never sets instance.
 */
public class HttpClientHolder {

    public static HttpClientHolder instance;
    public final w client;

    public HttpClientHolder() {
        this.client = new w(new w.b_2());
    }

}
