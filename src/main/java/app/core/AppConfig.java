/*
 * Reads app settings from Firebase Remote Config and applies fetched values to the stored feed.
 * fetchRemoteConfig clears the developer-mode flag, installs in-app defaults from an XML resource
 * and starts an asynchronous fetch. When that fetch completes, applyRemoteConfig activates newer
 * values under the config's write lock and rewrites feed 1 through the ContentDao with any new
 * title and URLs. Each getter reads one key on demand and falls back to a built-in value when the
 * read throws; some also clamp or replace blank results. The last group of methods are aliases
 * that return another getter's result.
 */
package app.core;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.ConfigContainer;
import com.health.afyajamii.R;

import app.data.dao.ContentDao;
import app.feed.model.Feed;

import timber.log.Timber;

public class AppConfig {

    /**
     * Like most getters here, this starts from the fallback and overwrites it with the remote or
     * in-app default value; any exception from getInstance or getString is printed and the
     * fallback, an empty string here, is returned.
     */
    public static String getAppStoreUrlGoogle() {
        String appStoreUrlGoogle = "";
        try {
            appStoreUrlGoogle = FirebaseRemoteConfig.getInstance().getString("app_store_url_google");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appStoreUrlGoogle;
    }

    /**
     * Must run before applyRemoteConfig can see new values. Exceptions thrown during setup are
     * printed and swallowed, so callers never see a failure, and a failure of the fetch itself
     * reaches applyRemoteConfig only through the task.
     */
    public static void fetchRemoteConfig(final ContentDao contentDao) {
        try {
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

            // Apply config settings with developer mode turned off.
            remoteConfig.lock.writeLock().lock();
            try {
                // The flag is cleared while the write lock is held, so readers never see it half
                // changed. The metadata is persisted only when the flag was set, so an ordinary
                // start writes nothing.
                boolean developerMode = remoteConfig.metadata.developerModeEnabled;
                remoteConfig.metadata.developerModeEnabled = false;
                if (developerMode) {
                    remoteConfig.persist();
                }
            } finally {
                remoteConfig.lock.writeLock().unlock();
            }

            // Set in-app default values.
            remoteConfig.setDefaults(R.xml.remote_config_defaults);

            long cacheExpiration = 1_800L; // 30 minutes in seconds.

            // In developer mode, fetch without using the cache.
            if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                // Zero makes the fetch go to the server rather than reuse a result younger than 30
                // minutes. The settings are read after the flag was cleared above, so this branch
                // depends on what getConfigSettings reports at that point.
                cacheExpiration = 0L;
            }

            // The completion listener runs on this instance's networkIO pool rather than the main
            // thread, which keeps the database work in applyRemoteConfig off the UI thread.
            AppExecutors appExecutors = new AppExecutors();

            remoteConfig.fetch(cacheExpiration)
                    .addOnCompleteListener(appExecutors.networkIO, task -> applyRemoteConfig(remoteConfig, contentDao, task));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing unless task.isSuccessful() returns true.
     */
    public static void applyRemoteConfig(FirebaseRemoteConfig remoteConfig, ContentDao contentDao, Task<Void> task) {
        // A failed or cancelled fetch leaves both the active values and the stored feed untouched.
        if (task.isSuccessful()) {
            // Activate the fetched values if they are newer than the active ones.
            remoteConfig.lock.writeLock().lock();
            try {
                // Activates only when a fetch exists and is strictly newer: a fetched timestamp of
                // 1000 against an active 900 activates, while equal timestamps of 1000 do not.
                if (remoteConfig.fetched != null && (remoteConfig.active == null || remoteConfig.fetched.timestamp > remoteConfig.active.timestamp)) {
                    long fetchedTimestamp = remoteConfig.fetched.timestamp;
                    remoteConfig.active = remoteConfig.fetched;
                    // The active copy is restamped with the current time, which is normally later
                    // than the fetch time, so the emptied fetched container left behind cannot
                    // pass the newer-than check again.
                    remoteConfig.active.timestamp = System.currentTimeMillis();
                    remoteConfig.fetched = new ConfigContainer(null, fetchedTimestamp, null);
                    // Persists while still holding the lock, so the saved state matches the swap
                    // just made.
                    remoteConfig.persist();
                }
            } finally {
                remoteConfig.lock.writeLock().unlock();
            }

            try {
                // Only the feed with id 1 is updated; when it is absent, nothing is written.
                Feed feed = contentDao.getFeedById(1);
                if (feed != null) {
                    // A copy is edited so that the comparisons below still read the stored values.
                    Feed updateFeed = new Feed(feed.id, feed.categoryId, feed.title, feed.feedUrl, feed.siteUrl);

                    String appName = remoteConfig.getString("app_name");
                    String feedUrl = remoteConfig.getString("feed_url");
                    String siteUrl = remoteConfig.getString("site_url");

                    // An empty remote value, as returned for an unset key, keeps the stored field;
                    // for example, an app_name of "" leaves the title as it was.
                    if (!TextUtils.isEmpty(appName) && !feed.title.equals(appName)) {
                        updateFeed.title = appName;
                    }

                    if (!TextUtils.isEmpty(feedUrl) && !feed.feedUrl.equals(feedUrl)) {
                        updateFeed.feedUrl = feedUrl;
                    }

                    if (!TextUtils.isEmpty(siteUrl) && !feed.siteUrl.equals(siteUrl)) {
                        updateFeed.siteUrl = siteUrl;
                    }

                    // The copy is written even when no field changed.
                    contentDao.updateFeed(updateFeed);
                }
            } catch (Exception e) {
                // Any failure in the lookup, comparisons or update is printed and not rethrown, so
                // the listener thread never sees it.
                e.printStackTrace();
            }
        }
    }

    public static String getDeveloperApiKey() {
        String apiKey = "";
        try {
            apiKey = FirebaseRemoteConfig.getInstance().getString("android_developer_api_key");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apiKey;
    }

    public static String getAppName() {
        String appName = "";
        try {
            appName = FirebaseRemoteConfig.getInstance().getString("app_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appName;
    }

    public static String getClientEmail() {
        String email = "";
        try {
            email = FirebaseRemoteConfig.getInstance().getString("client_email");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return email;
    }

    /**
     * Returns the placeholder whenever the remote value is blank or whitespace-only, or the read
     * throws; a non-blank value is returned untrimmed, so " id " stays padded.
     */
    public static String getFacebookBannerId() {
        String id = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";
        try {
            String facebookBannerYoutube = FirebaseRemoteConfig.getInstance().getString("facebook_banner_youtube");
            if (!TextUtils.isEmpty(facebookBannerYoutube.trim())) {
                id = facebookBannerYoutube;
            }
        } catch (Exception e) {
            Timber.e("getFacebookBannerYoutube() error= %s", e.getMessage());
        }
        return id;
    }

    /**
     * Same rule as the banner id: a blank value or a failing read gives the placeholder.
     */
    public static String getFacebookInterstitialId() {
        String id = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";
        try {
            String facebookInterstitialYoutube = FirebaseRemoteConfig.getInstance().getString("facebook_interstitial_youtube");
            if (!TextUtils.isEmpty(facebookInterstitialYoutube.trim())) {
                id = facebookInterstitialYoutube;
            }
        } catch (Exception e) {
            Timber.e("getFbInterstitialYoutube() error= %s", e.getMessage());
        }
        return id;
    }

    public static String getWhatsAppUrl() {
        String whatsAppUrl = "";
        try {
            whatsAppUrl = FirebaseRemoteConfig.getInstance().getString("whats_app_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return whatsAppUrl;
    }

    public static String getInstagramUrl() {
        String instagramUrl = "";
        try {
            instagramUrl = FirebaseRemoteConfig.getInstance().getString("instagram_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instagramUrl;
    }

    /**
     * Clamped to at least 2: a remote 0 or a failed read gives 2, and 5 stays 5. The long is cast
     * to int first, so 4294967297 wraps to 1 and is then raised to 2.
     */
    public static int getInterstitialFrequencyCapping() {
        int frequencyCapping = 2;
        try {
            frequencyCapping = (int) FirebaseRemoteConfig.getInstance().getLong("interstitial_frequency_capping");
            if (frequencyCapping < 2) {
                frequencyCapping = 2;
            }
        } catch (Exception e) {
            e.printStackTrace();
            frequencyCapping = 2;
        }
        return frequencyCapping;
    }

    public static String getMopubNativeEntryList() {
        String entryList = "";
        try {
            entryList = FirebaseRemoteConfig.getInstance().getString("mopub_native_entry_list");
            // Whitespace-only values collapse to the empty string, so callers need to test only
            // one form of "no entry list".
            if (android.text.TextUtils.isEmpty(entryList.trim())) {
                entryList = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            entryList = "";
        }
        return entryList;
    }

    /**
     * Floor of 3, with the same cast and clamp as the frequency capping: a remote 1 becomes 3, and
     * 8 stays 8.
     */
    public static int getOkhttpMaxRequests() {
        int maxRequests = 3;
        try {
            maxRequests = (int) FirebaseRemoteConfig.getInstance().getLong("okhttp_max_requests");
            if (maxRequests < 3) {
                maxRequests = 3;
            }
        } catch (Exception e) {
            e.printStackTrace();
            maxRequests = 3;
        }
        return maxRequests;
    }

    public static String getSiteUrl() {
        String siteUrl = "";
        try {
            siteUrl = FirebaseRemoteConfig.getInstance().getString("site_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return siteUrl;
    }

    public static String getTwitterUrl() {
        String twitterUrl = "";
        try {
            twitterUrl = FirebaseRemoteConfig.getInstance().getString("twitter_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return twitterUrl;
    }

    public static String getYoutubeUrl() {
        String youtubeUrl = "";
        try {
            youtubeUrl = FirebaseRemoteConfig.getInstance().getString("youtube_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return youtubeUrl;
    }

    /**
     * Boolean getters fall back to their initial value only when the read throws; otherwise
     * getBoolean's own result, remote or in-app default, is returned.
     */
    public static boolean isGoogleJson() {
        boolean isGoogleJson = false;
        try {
            isGoogleJson = FirebaseRemoteConfig.getInstance().getBoolean("is_google_json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGoogleJson;
    }

    public static boolean isJson() {
        boolean isJson = true;
        try {
            isJson = FirebaseRemoteConfig.getInstance().getBoolean("is_json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isJson;
    }

    public static boolean isLimitOkhttpRequests() {
        boolean limitOkhttp = true;
        try {
            limitOkhttp = FirebaseRemoteConfig.getInstance().getBoolean("is_limit_okhttp_requests");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return limitOkhttp;
    }

    public static boolean isRestoreListState() {
        boolean restoreListState = false;
        try {
            restoreListState = FirebaseRemoteConfig.getInstance().getBoolean("is_restore_list_state");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return restoreListState;
    }

    public static boolean showNativeAdsEntryList() {
        boolean showNativeAds = true;
        try {
            showNativeAds = FirebaseRemoteConfig.getInstance().getBoolean("show_native_ads_entry_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return showNativeAds;
    }

    public static boolean isUseAndroidJob() {
        boolean useAndroidJob = false;
        try {
            useAndroidJob = FirebaseRemoteConfig.getInstance().getBoolean("is_use_android_job");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return useAndroidJob;
    }

    public static boolean isUseInAppFrequencyCapping() {
        boolean useInAppFrequencyCapping = true;
        try {
            useInAppFrequencyCapping = FirebaseRemoteConfig.getInstance().getBoolean("is_use_in_app_frequency_capping");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return useInAppFrequencyCapping;
    }

    /**
     * Blank or whitespace-only versions and failed reads all give v3.
     */
    public static String getYoutubeDataApiVersion() {
        String version = "v3";
        try {
            version = FirebaseRemoteConfig.getInstance().getString("youtube_data_api_version");
            if (TextUtils.isEmpty(version.trim())) {
                version = "v3";
            }
        } catch (Exception e) {
            e.printStackTrace();
            version = "v3";
        }
        return version;
    }

    public static String getYoutubeDataApiBaseUrl() {
        // The address before the version, e.g. https://www.googleapis.com/youtube/; a run points it
        // at the local server.
        String baseUrl = "https://www.googleapis.com/youtube/";
        try {
            // Only a non-blank remote value replaces the built-in base URL, and it is used
            // untrimmed.
            String remoteBaseUrl = FirebaseRemoteConfig.getInstance().getString("youtube_data_api_base_url");
            if (!TextUtils.isEmpty(remoteBaseUrl.trim())) {
                baseUrl = remoteBaseUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return baseUrl;
    }

    public static boolean isWordpressJson() {
        boolean isWordpressJson = false;
        try {
            isWordpressJson = FirebaseRemoteConfig.getInstance().getBoolean("is_wordpress_json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWordpressJson;
    }

    /**
     * Each alias below returns another getter's result unchanged; this one reads
     * show_native_ads_entry_list and shares its true fallback.
     */
    public static boolean isAdsEnabled() {
        return showNativeAdsEntryList();
    }

    public static String getNativeAdUnitId() {
        return getMopubNativeEntryList();
    }

    public static boolean isRestoreScrollPositionEnabled() {
        return isRestoreListState();
    }

    public static String getAppTitle() {
        return getAppName();
    }

    public static String getBannerPlacementId() {
        return getFacebookBannerId();
    }

    /**
     * Reads is_limit_okhttp_requests through isLimitOkhttpRequests, falling back to true.
     */
    public static boolean isClientOverrideEnabled() {
        return isLimitOkhttpRequests();
    }

    /**
     * Returns getOkhttpMaxRequests, so the result is never below 3.
     */
    public static int getClientOverride() {
        return getOkhttpMaxRequests();
    }
}
