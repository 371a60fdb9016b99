/*
 * Tests AppConfig over FirebaseRemoteConfig: fetchRemoteConfig(dao) activates the defaults, and
 * values set with setLocalSource count only after a later fetch. Fetches finish asynchronously, so
 * the tests poll with waitFor. The second test shows a fetch rewriting feed 1 from the fetched
 * values while its entries remain. The third builds YoutubeSearchActivity several times and checks
 * the banner, whether the interstitial loaded, and the "interstitial_ad_last_shown" preference
 * against the frequency cap.
 */
package com.health.afyajamii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.ui.activities.YoutubeSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.core.AppConfig;
import app.feed.model.Entry;
import app.feed.model.Feed;

/**
 * Remote config as AppConfig uses it: defaults from R.xml.remote_config_defaults, a fetch that
 * brings the values of the run's local source, and feed 1 rewritten from them; the ads' code paths
 * against their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends AppTestBase {

    @Before
    public void setUp() throws Exception {
        openSeededDatabase();
    }

    @Test
    public void appConfigReadsTheDefaultThenTheFetchedValue() throws Exception {
        AppConfig.fetchRemoteConfig(dao);
        // No local source is set yet, so this is the default value.
        assertEquals("https://www.googleapis.com/youtube/", AppConfig.getYoutubeDataApiBaseUrl());
        // A default that differs from what a missing key gives.
        assertTrue(AppConfig.isJson());

        Map<String, String> local = new HashMap<>();
        local.put("youtube_data_api_base_url", "http://127.0.0.1:8089/youtube/");
        local.put("is_json", "false");
        FirebaseRemoteConfig.getInstance().setLocalSource(local);
        // Values count only once a fetch brought them and they are activated.
        assertTrue(AppConfig.isJson());

        AppConfig.fetchRemoteConfig(dao);
        // The fetch completes off the calling thread; waitFor polls until is_json reads false.
        waitFor(() -> !AppConfig.isJson());
        assertEquals("http://127.0.0.1:8089/youtube/", AppConfig.getYoutubeDataApiBaseUrl());
    }

    @Test
    public void applyRemoteConfigUpdatesFeedOneAndKeepsItsEntries() throws Exception {
        Feed seeded = bg(() -> dao.getFeedById(1));
        assertNotNull(seeded);
        // The helper's entries belong to feed 1 and have distinct URLs.
        bg(() -> dao.insertEntries(Arrays.asList(
                entry("https://example.org/one"), entry("https://example.org/two"))));

        Map<String, String> local = new HashMap<>();
        local.put("feed_url", "http://127.0.0.1:8089/feed.xml");
        local.put("site_url", "http://127.0.0.1:8089/");
        local.put("app_name", "Local Feed");
        FirebaseRemoteConfig.getInstance().setLocalSource(local);
        AppConfig.fetchRemoteConfig(dao);
        // The database is polled because the feed is rewritten after the fetch completes.
        waitFor(() -> "http://127.0.0.1:8089/feed.xml".equals(bg(() -> dao.getFeedById(1)).feedUrl));

        Feed feed = bg(() -> dao.getFeedById(1));
        // app_name becomes the feed title, while the category stays as seeded.
        assertEquals("Local Feed", feed.title);
        assertEquals("http://127.0.0.1:8089/", feed.siteUrl);
        assertEquals(seeded.categoryId, feed.categoryId);
        assertNotNull(bg(() -> dao.getEntryByFeedAndUrl(1, "https://example.org/one")));
        assertNotNull(bg(() -> dao.getEntryByFeedAndUrl(1, "https://example.org/two")));
    }

    @Test
    public void adsLoadAndTheInterstitialShowsOnceWithinItsFrequencyCap() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The splash has set the defaults, whose ad flags are on.
        AppConfig.fetchRemoteConfig(dao);
        YoutubeSearchActivity first = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        // idle lets the activity's pending ad loads finish before their state is checked.
        idle();
        assertTrue(((ViewGroup) first.findViewById(R.id.bannerLayoutBottom)).getChildCount() > 0);
        assertTrue(first.interstitialAd.isAdLoaded());
        // Going back shows the loaded interstitial, which stores the time it was shown.
        first.onBackPressed();
        long shown = prefs.getLong("interstitial_ad_last_shown", 0);
        assertTrue(shown > 0);

        // Minutes later the cap still holds: the next screen neither loads nor shows one.
        YoutubeSearchActivity second = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        idle();
        assertFalse(second.interstitialAd.isAdLoaded());
        second.onBackPressed();
        // The stored time is unchanged, so nothing was shown.
        assertEquals(shown, prefs.getLong("interstitial_ad_last_shown", 0));

        // A fetched cap of five minutes holds three minutes on; an hour and a minute on, one shows.
        FirebaseRemoteConfig.getInstance().setLocalSource(Collections.singletonMap("interstitial_frequency_capping", "5"));
        AppConfig.fetchRemoteConfig(dao);
        // The cap is read from AppConfig, so the wait ends once the fetched value 5 is active.
        waitFor(() -> AppConfig.getInterstitialFrequencyCapping() == 5);
        // Three minutes ago is inside the five-minute cap, so no interstitial loads.
        prefs.edit().putLong("interstitial_ad_last_shown", System.currentTimeMillis() - 3 * 60000L).commit();
        YoutubeSearchActivity third = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        idle();
        assertFalse(third.interstitialAd.isAdLoaded());
        // 61 minutes ago is past the five-minute cap, so the fourth screen loads one and going
        // back stores a newer time.
        long hourAgo = System.currentTimeMillis() - 61 * 60000L;
        prefs.edit().putLong("interstitial_ad_last_shown", hourAgo).commit();
        YoutubeSearchActivity fourth = Robolectric.buildActivity(YoutubeSearchActivity.class).setup().get();
        idle();
        fourth.onBackPressed();
        assertTrue(prefs.getLong("interstitial_ad_last_shown", 0) > hourAgo);
    }

    private static Entry entry(String url) {
        return new Entry(0, 1, "title " + url, "author", "content", "date", url, null, null,
                "excerpt", 1, 0, 0);
    }
}
