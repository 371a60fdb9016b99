package app.ads;

import android.text.TextUtils;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * Each new holder builds its own client; this class never sets instance.
 * When the system property "afyajamii.feed.server" names a local server (stubs/local/FeedServer),
 * each request for another host goes to that server, as server/host/path.
 */
public class HttpClientHolder {

    public static HttpClientHolder instance;
    public final OkHttpClient client;

    public HttpClientHolder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final String server = System.getProperty("afyajamii.feed.server");
        if (!TextUtils.isEmpty(server)) {
            builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                    .url(localUrl(server, chain.request().url())).build()));
        }
        this.client = builder.build();
    }

    public static HttpUrl localUrl(String server, HttpUrl url) {
        if (url.host().equals("127.0.0.1") || url.host().equals("localhost")) return url;
        String query = url.encodedQuery() == null ? "" : "?" + url.encodedQuery();
        return HttpUrl.get(server + "/" + url.host() + url.encodedPath() + query);
    }

}
