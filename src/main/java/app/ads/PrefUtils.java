/*
 * Thin static wrappers over the default SharedPreferences. Reads fall back to a default when a key
 * is unset, so callers never see a missing value. Writes go through apply, which updates the
 * in-memory copy at once and saves to disk in the background. Per-item keys append a category,
 * list or type id to a fixed prefix. Several methods are aliases that delegate to one key, so a
 * key's name or default must be changed in the single method that owns it.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

/**
 * The app's settings in the default SharedPreferences. Several names lead to one key where the
 * callers mean the same setting; keys of R.xml.preferences keep their defaults here too.
 */
public class PrefUtils {

    /**
     * The list settings among these are read as strings, numbers included, so getters such as
     * getSyncInterval return String and leave parsing to the caller.
     */
    public static final String SYNCHRONIZATION = "synchronization";
    public static final String SYNC_INTERVAL_MINUTES = "sync_interval_minutes";
    public static final String ITEMS_STORAGE_LIMIT = "items_storage_limit";
    public static final String YOUTUBE_PLAYER_OPTIONS = "youtube_player_options";
    public static final String VIEW_MODE = "view_mode";
    public static final String SORT_BY_DATE = "sort_by_date";
    public static final String COMPACT_LAYOUT = "compact_layout";
    public static final String LARGE_IMAGES = "show_large_images";

    /**
     * Fetches the default preferences on each call; the platform caches that instance, so all
     * these lookups share one in-memory map.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Guards against a stored null, so the result is null only when defaultValue is null.
     */
    private static String getString(Context context, String key, String defaultValue) {
        String value = prefs(context).getString(key, defaultValue);
        return value == null ? defaultValue : value;
    }

    private static void putString(Context context, String key, String value) {
        // apply makes the new value visible to readers in this process at once; the disk write
        // happens later, and its failure is not reported.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * SharedPreferences holds listeners only weakly, so the caller must keep a strong reference
     * for as long as it wants callbacks.
     */
    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Same as registerListener.
     */
    public static void registerPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        registerListener(context, listener);
    }

    /**
     * Same as registerListener.
     */
    public static void registerOnPreferenceChangeListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        registerListener(context, listener);
    }

    /**
     * Same as registerListener.
     */
    public static void registerPreferenceListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        registerListener(context, listener);
    }

    /** The feed page fetch the sync jobs fall back to. */
    public static Connection connect(String url) {
        // Returns the connection without running it; the caller sets options and runs get or
        // execute itself, off the main thread.
        return Jsoup.connect(url);
    }

    // Synchronization: "ANY_NETWORK", "WIFI_ONLY" or "SYNC_DISABLE".

    public static String getSyncNetwork(Context context) {
        // An unset value means any network.
        return getString(context, SYNCHRONIZATION, "ANY_NETWORK");
    }

    public static boolean isSynchronizationEnabled(Context context) {
        // Any value other than SYNC_DISABLE, including an unexpected one, counts as enabled.
        return !"SYNC_DISABLE".equals(getSyncNetwork(context));
    }

    /** Minutes between background syncs, at least 15. */
    public static String getSyncInterval(Context context) {
        // Stored as text with the default "60"; the caller parses it.
        return getString(context, SYNC_INTERVAL_MINUTES, "60");
    }

    public static String getMaxEntries(Context context) {
        // Defaults to "500", stored as text like the other list settings.
        return getString(context, ITEMS_STORAGE_LIMIT, "500");
    }

    public static String getMaxStoredEntries(Context context) {
        return getMaxEntries(context);
    }

    public static void setAutoSync(Context context, boolean autoSync) {
        putBoolean(context, "auto_sync", autoSync);
    }

    public static void setCategoryRefreshed(Context context, int categoryId, boolean refreshed) {
        // Keeps one flag per category; for example, category 3 uses "is_category_refreshed_3".
        putBoolean(context, "is_category_refreshed_" + categoryId, refreshed);
    }

    // Entry list: "all_entries" or "unread".

    public static String getViewMode(Context context) {
        // An unset value means all entries are listed.
        return getString(context, VIEW_MODE, "all_entries");
    }

    public static void setViewMode(Context context, String viewMode) {
        putString(context, VIEW_MODE, viewMode);
    }

    /**
     * Reads the same view_mode setting as getViewMode, as getEntryFilter does.
     */
    public static String getEntryMode(Context context) {
        return getViewMode(context);
    }

    public static String getEntryFilter(Context context) {
        return getViewMode(context);
    }

    /** The sort toggle: when set, lists and the pager run oldest first. */
    public static boolean isSortByDate(Context context) {
        // False until set, so lists start newest first.
        return prefs(context).getBoolean(SORT_BY_DATE, false);
    }

    public static boolean isOldestFirst(Context context) {
        return isSortByDate(context);
    }

    public static boolean isCompactLayout(Context context) {
        return prefs(context).getBoolean(COMPACT_LAYOUT, false);
    }

    public static boolean shouldUseLargeImages(Context context) {
        return prefs(context).getBoolean(LARGE_IMAGES, false);
    }

    /** The pager position last viewed in a list (category or section id). */
    public static int getEntryPosition(Context context, int listId) {
        // The key is "entry_position_" plus the list id, and the result is 0, the first item, when
        // nothing is saved.
        return prefs(context).getInt("entry_position_" + listId, 0);
    }

    public static void setEntryPosition(Context context, int listId, int position) {
        putInt(context, "entry_position_" + listId, position);
    }

    public static void saveEntryPosition(Context context, int listId, int position) {
        setEntryPosition(context, listId, position);
    }

    public static void setFeedCount(Context context, int categoryId, int count) {
        setEntryPosition(context, categoryId, count);
    }

    /** Called for each category on every start: a visible category is refreshed once again. */
    public static void setFeedVisible(Context context, int categoryId, boolean visible) {
        // Passing visible as true stores refreshed as false.
        setCategoryRefreshed(context, categoryId, !visible);
    }

    /** A new query starts its results without the last query's next-page token. */
    public static void setSearchQuery(Context context, String query) {
        // Stores the query before clearing the token. Both writes go through apply, so a reader in
        // this process sees the new pair as soon as this returns.
        putString(context, "search_query", query);
        setSearchPageToken(context, "");
    }

    /** The Data API page token that continues the search results; "" when none. */
    public static String getSearchPageToken(Context context) {
        return getString(context, "search_next_page_token", "");
    }

    public static void setSearchPageToken(Context context, String token) {
        putString(context, "search_next_page_token", token);
    }

    public static void setDataReset(Context context, boolean reset) {
        putBoolean(context, "is_data_reset", reset);
    }

    public static void setNavSelection(Context context, int itemId) {
        putInt(context, "nav_selection", itemId);
    }

    public static void setStartupDone(Context context, boolean done) {
        putBoolean(context, "is_startup_done", done);
    }

    public static String getTheme(Context context) {
        // Empty until a theme is chosen; AppUtils.getAppTheme maps the empty name to its first
        // theme constant.
        return getString(context, "theme_app", "");
    }

    public static boolean isAppRaterDisabled(Context context) {
        // False until set.
        return prefs(context).getBoolean("is_disable_app_rater", false);
    }

    public static void setLastAdTime(Context context, long millis) {
        // Stores the milliseconds as a long under their own key.
        prefs(context).edit().putLong("interstitial_ad_last_shown", millis).apply();
    }

    // YouTube.

    public static boolean isTermsAccepted(Context context) {
        // False until it is stored as true.
        return prefs(context).getBoolean("youtube_terms_and_privacy", false);
    }

    public static void setTypesUpdated(Context context, boolean updated) {
        putBoolean(context, "is_youtube_types_updated", updated);
    }

    /** Index into R.array.pref_youtube_player_modes_entries. */
    public static String getPlayerMode(Context context) {
        // Defaults to "0", which AppUtils.openVideo treats as the in-app player. The value is
        // stored as text, so it must be parsed before it is passed there as an int.
        return getString(context, YOUTUBE_PLAYER_OPTIONS, "0");
    }

    public static void setPlayerMode(Context context, String mode) {
        putString(context, YOUTUBE_PLAYER_OPTIONS, mode);
    }

    /**
     * Same as getPlayerMode.
     */
    public static String getYoutubePlayerMode(Context context) {
        return getPlayerMode(context);
    }

    public static void setYoutubePlayerMode(Context context, String mode) {
        setPlayerMode(context, mode);
    }

    public static String getReadCounter(Context context) {
        return getPlayerMode(context);
    }

    public static String getSelectedCategoryId(Context context) {
        return getPlayerMode(context);
    }

    /** The Data API page token that continues a channel's or playlist's videos; "" when none. */
    public static String getNextPageToken(Context context, int typeId) {
        // Keeps one token per type id; for example, type 4 uses "next_page_token_4". An empty
        // token means the first page.
        return getString(context, "next_page_token_" + typeId, "");
    }

    public static String getTypeNextPageToken(Context context, int typeId) {
        return getNextPageToken(context, typeId);
    }

    public static void setNextPageToken(Context context, int typeId, String token) {
        putString(context, "next_page_token_" + typeId, token);
    }

    public static void setVideoFilter(Context context, int typeId, String token) {
        setNextPageToken(context, typeId, token);
    }

    public static void setFeedUrl(Context context, int typeId, String token) {
        setNextPageToken(context, typeId, token);
    }

    /** Set while a video fetch of the type runs, so that no second one is queued. */
    public static boolean isTypeSyncing(Context context, int typeId) {
        // Keeps one flag per type id, false when never set.
        return prefs(context).getBoolean("is_type_syncing_" + typeId, false);
    }

    public static void setTypeSyncing(Context context, int typeId, boolean syncing) {
        putBoolean(context, "is_type_syncing_" + typeId, syncing);
    }

    public static void setLoadMore(Context context, int typeId, boolean syncing) {
        setTypeSyncing(context, typeId, syncing);
    }

    /** A type enabled for fetching is one with no fetch running (the start-up clean-up resets it). */
    public static void setFeedEnabled(Context context, int typeId, boolean enabled) {
        setTypeSyncing(context, typeId, !enabled);
    }

    public static void saveScrollPosition(Context context, int typeId, int position) {
        // The key has no separator, so type 7 uses "scrolled_position7", unlike the other per-type
        // keys.
        putInt(context, "scrolled_position" + typeId, position);
    }

    public static void setFeedPosition(Context context, int typeId, int position) {
        saveScrollPosition(context, typeId, position);
    }

    /** The drawer item stored with setNavSelection; 0 while none is stored. */
    public static int getNavSelection(Context context) {
        return prefs(context).getInt("nav_selection", 0);
    }

    /** The YouTube search query stored with setSearchQuery; "" while none is stored. */
    public static String getSearchQuery(Context context) {
        return getString(context, "search_query", "");
    }
}
