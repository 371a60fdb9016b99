/*
 * Sets up AdMob banner and interstitial ads, parses the bundled feed JSON into categories, feeds
 * and YouTube entries, and builds OkHttp clients from one shared base client. Banner and
 * interstitial ad unit ids come from Firebase Remote Config, with a constant fallback when the
 * value is blank or the read throws. Interstitial loads are gated by shouldShowInterstitial, which
 * compares the last-shown time kept in default shared preferences with the AppConfig capping
 * interval. loadInterstitialAd and setupInterstitial attach their listener before any load is
 * requested. The three parse methods read the same defaults[0] object, and parseFeeds numbers
 * categories by their position in category_feeds, the same order parseCategories returns them in.
 */
package app.data.dao;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.R;

import app.core.AppConfig;
import app.ads.AppUtils;
import app.ads.HttpClientHolder;
import app.ads.InterstitialRetryListener;
import app.ads.KeepScreenOnAdListener;
import app.ads.RetryAdListener;
import app.ads.VisibilityAdListener;
import app.feed.model.Category;
import app.feed.model.Feed;
import app.feed.model.YoutubeType;

import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdHelper {

    public static String adUnitId;
    /**
     * Used for the bottom banner when Remote Config's admob_banner_id is blank or reading it
     * throws, and always used by loadCenterBannerAd.
     */
    private static final String DEFAULT_BANNER_AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    /**
     * Fallback for admob_interstitial_id, under the same blank-or-exception rule as the banner
     * default.
     */
    private static final String DEFAULT_INTERSTITIAL_AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Wraps mAdView in a new frame that starts hidden and is appended to the activity's
     * bannerLayoutBottom; that container must be a RelativeLayout or the cast throws
     * ClassCastException. mAdView must not already have a parent, because adding it to the frame
     * would then fail.
     */
    public static void loadBannerAd(final Activity activity, AdView mAdView) {
        final FrameLayout adFrame = new FrameLayout(activity);
        adFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        adFrame.setVisibility(View.GONE);
        ((RelativeLayout) activity.findViewById(R.id.bannerLayoutBottom)).addView(adFrame);

        // Nothing in this method makes the frame visible; the frame is handed to this listener
        // instead.
        VisibilityAdListener adListener = new VisibilityAdListener(adFrame);
        String bannerAdUnitId;
        try {
            bannerAdUnitId = FirebaseRemoteConfig.getInstance().getString("admob_banner_id");
            // trim() makes a value made only of spaces count as blank, so "   " also falls back to
            // the default id.
            if (TextUtils.isEmpty(bannerAdUnitId.trim())) {
                bannerAdUnitId = DEFAULT_BANNER_AD_UNIT_ID;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bannerAdUnitId = DEFAULT_BANNER_AD_UNIT_ID;
        }
        mAdView.setAdUnitId(bannerAdUnitId);
        // Tablets get LEADERBOARD and every other device gets BANNER.
        mAdView.setAdSize(AppUtils.isTablet(activity) ? AdSize.LEADERBOARD : AdSize.BANNER);
        mAdView.setAdListener(adListener);
        adFrame.addView(mAdView);
        // The unit id, size and listener are all set and the view is placed in the frame before
        // loadAd, so callbacks from this load reach the listener.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Configures the AdMob interstitial and then hands it to showInterstitialIfDue, which only
     * requests a load and never displays the ad.
     */
    public static void loadInterstitialAd(final Activity activity, com.google.android.gms.ads.InterstitialAd mInterstitialAd, Handler mHandler) {
        String interstitialAdUnitId;
        try {
            interstitialAdUnitId = FirebaseRemoteConfig.getInstance().getString("admob_interstitial_id");
            if (TextUtils.isEmpty(interstitialAdUnitId.trim())) {
                interstitialAdUnitId = DEFAULT_INTERSTITIAL_AD_UNIT_ID;
            }
        } catch (Exception e) {
            e.printStackTrace();
            interstitialAdUnitId = DEFAULT_INTERSTITIAL_AD_UNIT_ID;
        }
        mInterstitialAd.setAdUnitId(interstitialAdUnitId);
        // The listener is attached before the load request below so that it receives that load's
        // callbacks.
        mInterstitialAd.setAdListener(new RetryAdListener(mHandler, activity, mInterstitialAd));
        showInterstitialIfDue(activity, mInterstitialAd);
    }

    /**
     * Returns true when no last-shown time is stored or when at least the capping interval in
     * minutes has passed. For example, a stored time 125,000 ms ago gives 125 s and then 2
     * minutes, so the result is false with a cap of 3 and true with a cap of 2. An exception
     * outside the preference read returns false.
     */
    public static boolean shouldShowInterstitial(Context context) {
        try {
            int diffMinutes = 0;
            long previousAdTimestamp = 0;
            try {
                // If reading preferences throws, the timestamp stays 0, which makes the method
                // return true as if no ad had ever been shown.
                previousAdTimestamp = PreferenceManager.getDefaultSharedPreferences(context).getLong("interstitial_ad_last_shown", 0);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            // Minutes elapsed since the interstitial was last shown
            long diffInMillisec = Math.abs(System.currentTimeMillis() - previousAdTimestamp);
            // Because of Math.abs, a stored time later than the current clock also counts by its
            // distance, so 5 minutes ahead reads as 5 minutes elapsed.
            long diffInSec = diffInMillisec / 1000;
            // Integer division floors at each step: 179,999 ms gives 179 s and then 2 minutes, so
            // a partial minute never counts.
            long diffInMin = diffInSec / 60;
            diffMinutes = (int) diffInMin;

            if (diffMinutes >= AppConfig.getInterstitialFrequencyCapping() || previousAdTimestamp == 0) {
                return true;
            }
        } catch (Exception ignored) {
        }
        // Reached when the interval has not yet passed, or when AppConfig or the arithmetic above
        // throws.
        return false;
    }

    /**
     * Works on the com.facebook.ads interstitial. The retry listener is attached first, and a load
     * starts only if shouldShowInterstitial allows it and no ad is already loaded.
     */
    public static void setupInterstitial(Activity activity, InterstitialAd mWebInterstitialAd, Handler mHandler) {
        InterstitialRetryListener mWebInterstitialRetryListener = new InterstitialRetryListener(mHandler, activity, mWebInterstitialAd);
        mWebInterstitialAd.setAdListener(mWebInterstitialRetryListener);
        if (shouldShowInterstitial(activity)) {
            if (!mWebInterstitialAd.isAdLoaded()) {
                mWebInterstitialAd.loadAd();
            }
        }
    }

    /**
     * Reads only defaults[0].category_feeds and returns one Category per element, holding just its
     * title, in array order. An empty array gives an empty list, and a missing key or a non-string
     * category throws JSONException.
     */
    public static List<Category> parseCategories(String jsonString) throws JSONException {
        List<Category> categories = new ArrayList<>();

        JSONArray feedData = new JSONObject(jsonString)
                .getJSONArray("defaults")
                .getJSONObject(0)
                .getJSONArray("category_feeds");

        for (int i = 0; i < feedData.length(); i++) {
            Category category = new Category();
            category.title = feedData.getJSONObject(i).getString("category");
            categories.add(category);
        }

        return categories;
    }

    /**
     * Flattens every category's feeds array into one list, ordered by category first and then by
     * each inner array's order.
     */
    public static List<Feed> parseFeeds(String jsonString) throws JSONException {
        List<Feed> feeds = new ArrayList<>();

        JSONArray feedData = new JSONObject(jsonString)
                .getJSONArray("defaults")
                .getJSONObject(0)
                .getJSONArray("category_feeds");


        for (int i = 0; i < feedData.length(); i++) {
            JSONArray array = feedData.getJSONObject(i)
                    .getJSONArray("feeds");

            for (int j = 0; j < array.length(); j++) {
                Feed feed = new Feed();
                JSONObject obj = array.getJSONObject(j);
                // Category ids are 1-based positions, so the feeds of the third element of
                // category_feeds get categoryId 3.
                feed.categoryId = i + 1;
                // name, url and web are all required; if any one is missing, JSONException aborts
                // the whole parse and no partial list is returned.
                feed.title = obj.getString("name");
                feed.feedUrl = obj.getString("url");
                feed.siteUrl = obj.getString("web");
                feeds.add(feed);
            }
        }

        return feeds;
    }

    /**
     * Returns a new client with the given connect and read timeouts in seconds. Only a builder
     * copy is changed, so the shared holder client keeps its own settings.
     */
    public static OkHttpClient createHttpClient(boolean remoteConfig, long connectTimeout, long readTimeout) {
        // Lazily create the shared client holder
        if (HttpClientHolder.instance == null) {
            synchronized (HttpClientHolder.class) {
                if (HttpClientHolder.instance == null) {
                    HttpClientHolder.instance = new HttpClientHolder();
                }
            }
        }

        OkHttpClient mHttpClient = HttpClientHolder.instance.client;
        // Cookies default to on, so a failed Remote Config read still adds the cookie jar whenever
        // remoteConfig is true.
        boolean is_accept_cookies = true;
        try {
            is_accept_cookies = FirebaseRemoteConfig.getInstance().getBoolean("is_accept_cookies");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Both the Remote Config flag and the remoteConfig argument must be true. Each such call
        // makes a new CookieManager that accepts all cookies, so clients returned by separate
        // calls do not share cookies.
        if (is_accept_cookies && remoteConfig) {
            CookieManager manager = new CookieManager();
            manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            OkHttpClient.Builder builder = mHttpClient.newBuilder();
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            builder.cookieJar(new JavaNetCookieJar(manager));

            return builder.build();
        } else {
            OkHttpClient.Builder builder = mHttpClient.newBuilder();
            builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            builder.readTimeout(readTimeout, TimeUnit.SECONDS);

            return builder.build();
        }
    }

    /**
     * Gives the same result as createHttpClient with the same arguments.
     */
    public static OkHttpClient buildClient(boolean remoteConfig, long connectTimeout, long readTimeout) {
        return createHttpClient(remoteConfig, connectTimeout, readTimeout);
    }

    /**
     * Like loadBannerAd, but it looks up bannerLayoutCenter inside the given view rather than the
     * activity, centers the frame, and always uses the default banner id without reading Remote
     * Config.
     */
    public static void loadCenterBannerAd(final Activity activity, View view, AdView mAdView) {
        final FrameLayout adFrame = new FrameLayout(activity);
        adFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        adFrame.setVisibility(View.GONE);
        ((RelativeLayout) view.findViewById(R.id.bannerLayoutCenter)).addView(adFrame);
        KeepScreenOnAdListener adListener = new KeepScreenOnAdListener(adFrame);
        mAdView.setAdUnitId(DEFAULT_BANNER_AD_UNIT_ID);
        boolean isPortraitOrMobile;
        try {
            // If the is_portrait resource cannot be read, portrait is assumed, which selects size
            // MEDIUM_RECTANGLE.
            isPortraitOrMobile = activity.getResources().getBoolean(R.bool.is_portrait);
        } catch (Exception ex) {
            isPortraitOrMobile = true;
            ex.printStackTrace();
        }
        // Size LEADERBOARD only in landscape on a non-tablet; every other case gets
        // MEDIUM_RECTANGLE.
        mAdView.setAdSize(!isPortraitOrMobile && !AppUtils.isTablet(activity) ? AdSize.LEADERBOARD : AdSize.MEDIUM_RECTANGLE);
        mAdView.setAdListener(adListener);
        adFrame.addView(mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Reads defaults[0].youtube; every element needs both id and name, otherwise JSONException
     * ends the parse.
     */
    public static List<YoutubeType> parseYoutubeChannels(String jsonString) throws JSONException {
        List<YoutubeType> youtubeChannels = new ArrayList<>();

        JSONArray youtubeData = new JSONObject(jsonString)
                .getJSONArray("defaults")
                .getJSONObject(0)
                .getJSONArray("youtube");

        for (int i = 0; i < youtubeData.length(); i++) {
            JSONObject obj = youtubeData.getJSONObject(i);
            String id = obj.getString("id");
            String name = obj.getString("name");
            int isChannel = 0;

            // The prefix test is case-sensitive: "PLabc" gives isChannel 0, while "plabc" and
            // "abc" both give 1.
            if (id.startsWith("PL")) {
                isChannel = 0;
            } else {
                isChannel = 1;
            }
            YoutubeType youtubeType = new YoutubeType(id, name, isChannel, 0);
            youtubeChannels.add(youtubeType);
        }

        return youtubeChannels;
    }

    /**
     * Only requests a load and never calls show(). With in-app capping on, the request also waits
     * for shouldShowInterstitial; with it off, a request is sent whenever the ad is neither
     * loading nor loaded. A null ad or any exception turns the call into a no-op.
     */
    public static void showInterstitialIfDue(Context context, com.google.android.gms.ads.InterstitialAd mInterstitialAd) {
        try {
            AdRequest adRequest;
            if (AppConfig.isUseInAppFrequencyCapping()) {
                if (shouldShowInterstitial(context)) {
                    if (mInterstitialAd != null) {
                        // In both branches the request is skipped when isLoading() or isLoaded()
                        // returns true.
                        if (mInterstitialAd.isLoading()) {
                            return;
                        }
                        if (mInterstitialAd.isLoaded()) {

                        } else {
                            adRequest = new AdRequest.Builder().build();

                            mInterstitialAd.loadAd(adRequest);
                        }
                    }
                }
            } else {
                if (mInterstitialAd != null) {
                    if (mInterstitialAd.isLoading()) {

                    } else {
                        if (mInterstitialAd.isLoaded()) {

                        } else {
                            adRequest = new AdRequest.Builder().build();

                            mInterstitialAd.loadAd(adRequest);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }
}
