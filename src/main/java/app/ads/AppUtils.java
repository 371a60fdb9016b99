/*
 * Static helpers that screens and jobs call directly, with no state kept between calls. Sharing
 * takes two steps: createShareBundle packs the fields under fixed keys, and then either
 * showShareDialog hands that bundle to the dialog, or shareWithAndroid and shareToApp read it back
 * into a text/plain send intent. Every outside link ends in openUrl, including the store fallback
 * and videos not played in the app. Every YouTube Data API address passes through youtubeApiUrl,
 * which adds the configured base, version and key. The theme helpers turn the name that PrefUtils
 * stores into an AppTheme constant.
 */
package app.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

import org.apache.commons.io.IOUtils;

/**
 * Helpers shared by the screens and the sync jobs: sharing, links, sizes, menu tints, assets and
 * the YouTube Data API addresses.
 */
public class AppUtils {

    /**
     * Converts density-independent pixels using the display's density and rounds to the nearest
     * pixel. For example, at density 1.5, 3 dp gives 4.5, which Math.round turns into 5.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Masks out the screen-size class. The size constants rise with size, so both the large and
     * the extra-large class count as a tablet, while normal and small do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * The drawable that stands in a thumbnail's place while it loads or when it fails: the
     * callers hand it to Picasso as placeholder and error image.
     */
    public static int getThumbnailPlaceholder(Context context) {
        return android.R.color.darker_gray;
    }

    /**
     * Avatars reuse the thumbnail placeholder, so changing that one changes both.
     */
    public static int getAvatarPlaceholder(Context context) {
        return getThumbnailPlaceholder(context);
    }

    /**
     * Reads the whole asset as UTF-8 text. Try-with-resources closes the stream even when reading
     * fails, and a missing asset reaches the caller as the IOException.
     */
    public static String readAssetFile(Context context, String fileName) throws java.io.IOException {
        try (InputStream in = context.getAssets().open(fileName)) {
            return IOUtils.toString(in, StandardCharsets.UTF_8);
        }
    }

    // Sharing. The bundle keys are the ones ShareLinkDialogFragment reads as its arguments.

    public static Bundle createShareBundle(String subject, String body, String image, String customUri, String customScheme) {
        // Null fields are stored as null and read back as null.
        Bundle bundle = new Bundle();
        bundle.putString("shareSubject", subject);
        bundle.putString("shareBody", body);
        bundle.putString("shareImage", image);
        bundle.putString("shareCustomUri", customUri);
        bundle.putString("shareCustomScheme", customScheme);
        return bundle;
    }

    /**
     * Gives the same bundle as createShareBundle.
     */
    public static Bundle buildShareBundle(String subject, String body, String image, String customUri, String customScheme) {
        return createShareBundle(subject, body, image, customUri, customScheme);
    }

    /**
     * Builds the plain-text send intent used by both the chooser and the direct path. The subject
     * comes from the bundle, but the text is a separate argument, so shareToApp can send a body
     * other than the bundle's shareBody.
     */
    private static Intent textIntent(Bundle bundle, String body) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, bundle.getString("shareSubject"));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        return intent;
    }

    /** Lets the user pick any app that takes text. */
    public static void shareWithAndroid(Activity activity, Bundle bundle) {
        // The subject also serves as the chooser's title.
        activity.startActivity(Intent.createChooser(textIntent(bundle, bundle.getString("shareBody")),
                bundle.getString("shareSubject")));
    }

    /**
     * Same as shareWithAndroid.
     */
    public static void shareLinkWithAndroid(Activity activity, Bundle bundle) {
        shareWithAndroid(activity, bundle);
    }

    /** Sends the body to the app with the given package; when that app is missing, its store page opens. */
    public static void shareToApp(Activity activity, Bundle bundle, String body, String packageName) {
        Intent intent = textIntent(bundle, body);
        // Limiting the intent to one package makes startActivity throw ActivityNotFoundException
        // when that package is not installed, and that exception triggers the fallback below.
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Falls back to the app's store page. openUrl swallows a second
            // ActivityNotFoundException, so with no store or browser nothing opens.
            openUrl(activity, "https://play.google.com/store/apps/details?id=" + packageName);
        }
    }

    /** Facebook takes only a link as the shared text, so the body (the link) goes alone. */
    public static void shareToFacebook(Activity activity, Bundle bundle, String body, String packageName) {
        shareToApp(activity, bundle, body, packageName);
    }

    public static void showMessage(Activity activity, String message, boolean longDuration) {
        // The flag chooses between the two standard toast lengths.
        Toast.makeText(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showErrorMessage(Activity activity, String message, boolean longDuration) {
        // Shows the same toast as showMessage, with no different styling for errors.
        showMessage(activity, message, longDuration);
    }

    // Links.

    /** Opens the address in the app that handles it (a browser for web pages). */
    public static void openUrl(Context context, String url) {
        // Ignores null or empty addresses instead of parsing them into an empty view intent.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A context that is not an Activity, such as the application context, can only start an
        // activity in a new task; without this flag startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app handles the address, the error is printed and nothing opens, and the caller
        // gets no signal.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the id as is, without encoding.
     */
    public static String getChannelUrl(String channelId) {
        return "https://www.youtube.com/channel/" + channelId;
    }

    public static String getPlaylistUrl(String playlistId) {
        return "https://www.youtube.com/playlist?list=" + playlistId;
    }

    // Menus.

    /** Gives the item's icon the colour of the toolbar's text. */
    public static void tintMenuItem(Context context, MenuItem item) {
        // Leaves a null item, or an item without an icon, alone.
        Drawable icon = item == null ? null : item.getIcon();
        if (icon == null) {
            return;
        }
        TypedValue value = new TypedValue();
        // With resolveRefs set, resolveAttribute follows theme references. When nothing resolves,
        // the icon keeps its own colour.
        if (context.getTheme().resolveAttribute(android.R.attr.textColorPrimary, value, true)) {
            // A colour resource (resourceId set) is loaded through the theme so that
            // theme-dependent colours resolve; a literal colour sits directly in data.
            int color = value.resourceId != 0 ? context.getResources().getColor(value.resourceId, context.getTheme()) : value.data;
            // mutate gives this icon its own drawable state, so the filter does not tint other
            // users of the same drawable.
            icon = icon.mutate();
            // SRC_IN keeps the icon's shape and alpha and replaces its colour with the text
            // colour.
            icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            item.setIcon(icon);
        }
    }

    public static void hideMenuItem(Activity activity, MenuItem item) {
        // A null item is ignored.
        if (item != null) {
            item.setVisible(false);
        }
    }

    /** Shows the entry/video share dialog (ShareLinkDialogFragment) with the share bundle as its arguments. */
    public static void showShareDialog(Activity activity, android.support.v4.app.FragmentManager manager, Bundle args) {
        // Shows nothing when the activity or the fragment manager is missing.
        if (activity == null || manager == null) {
            return;
        }
        app.ui.entries.ShareLinkDialogFragment dialog = new app.ui.entries.ShareLinkDialogFragment();
        dialog.setArguments(args);
        // The tag lets the dialog be found again through the manager under that name.
        dialog.show(manager, "share_link_dialog");
    }

    /**
     * Same as showShareDialog.
     */
    public static void showShareSheet(Activity activity, android.support.v4.app.FragmentManager manager, Bundle args) {
        showShareDialog(activity, manager, args);
    }

    /**
     * Same as showShareDialog.
     */
    public static void launchShare(Activity activity, android.support.v4.app.FragmentManager manager, Bundle args) {
        showShareDialog(activity, manager, args);
    }

    /** Plays the video: mode 0 (pref_youtube_player_modes_entries) in the app's player, else in the YouTube app or site. */
    public static void openVideo(Activity activity, String videoId, int mode) {
        // Does nothing when the activity or the video id is missing.
        if (activity == null || TextUtils.isEmpty(videoId)) {
            return;
        }
        if (mode == 0) {
            // Mode 0 starts the app's own player and passes the id under the extra "video_id".
            Intent intent = new Intent(activity, com.health.afyajamii.ui.activities.YoutubePlayerActivity.class);
            intent.putExtra("video_id", videoId);
            activity.startActivity(intent);
        } else {
            // Appends the video id to the watch address without encoding.
            openUrl(activity, "https://www.youtube.com/watch?v=" + videoId);
        }
    }

    public static void applyCloseTransition(Activity activity) {
        // overridePendingTransition works only when called right after finish or startActivity;
        // both directions fade.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public static void onActivityExit(Activity activity) {
        applyCloseTransition(activity);
    }

    /** Colour resources of the pull-to-refresh spinner: its arrow, or its background. */
    public static int getSwipeColors(Context context, boolean primary) {
        // Passes the flag straight to getThemeColorRes: true gives the theme's primary colour, and
        // false gives its background colour.
        return getThemeColorRes(context, primary);
    }

    // YouTube Data API addresses: AppConfig's base address (remote youtube_data_api_base_url) and version.

    public static final int VIDEOS_PER_PAGE = 20;

    /**
     * Null becomes the empty string, so an absent id or token yields "id=" instead of the text
     * null. Every value put into a Data API address goes through here.
     */
    private static String encode(String value) {
        return Uri.encode(value == null ? "" : value);
    }

    private static String youtubeApiUrl(String resource, String query) {
        // Reads the base from AppConfig on every call rather than caching it here.
        String base = app.core.AppConfig.getYoutubeDataApiBaseUrl();
        // Adds a missing trailing slash so that base, version and resource never run together; a
        // base that already ends in one is used unchanged.
        if (!base.endsWith("/")) {
            base += "/";
        }
        // Builds base, version, resource, the query and then the encoded developer key, always
        // last. Each caller's query must therefore already hold its own encoded parameters.
        return base + app.core.AppConfig.getYoutubeDataApiVersion() + "/" + resource + "?" + query
                + "&key=" + encode(app.core.AppConfig.getDeveloperApiKey());
    }

    public static String channelsUrl(String channelIds) {
        // Encodes the whole id string as one value, so the commas of a comma-separated list are
        // percent-encoded too.
        return youtubeApiUrl("channels", "part=snippet&id=" + encode(channelIds));
    }

    public static String playlistsUrl(String playlistIds) {
        return youtubeApiUrl("playlists", "part=snippet&id=" + encode(playlistIds));
    }

    /** A channel's videos, newest first; with useToken, the page that pageToken names. */
    public static String channelVideosUrl(String channelId, String pageToken, boolean useToken) {
        // Adds the token only when useToken is set, even if pageToken is empty. With useToken
        // false, any token passed is ignored and the first page is requested, VIDEOS_PER_PAGE at a
        // time.
        return youtubeApiUrl("search", "part=id&channelId=" + encode(channelId) + "&type=video&order=date&maxResults="
                + VIDEOS_PER_PAGE + (useToken ? "&pageToken=" + encode(pageToken) : ""));
    }

    /** A playlist's videos in playlist order; with useToken, the page that pageToken names. */
    public static String playlistItemsUrl(String playlistId, String pageToken, boolean useToken) {
        // Follows the same paging rule as channelVideosUrl but asks for the contentDetails part.
        return youtubeApiUrl("playlistItems", "part=contentDetails&playlistId=" + encode(playlistId) + "&maxResults="
                + VIDEOS_PER_PAGE + (useToken ? "&pageToken=" + encode(pageToken) : ""));
    }

    /** One page of the videos that match the query (YouTube search); the first page when pageToken is empty. */
    public static String searchUrl(String query, String pageToken) {
        // Unlike the two listings above, adds the token whenever it is non-empty, so an empty
        // stored token asks for the first page.
        return youtubeApiUrl("search", "part=id&type=video&q=" + encode(query) + "&maxResults=" + VIDEOS_PER_PAGE
                + (TextUtils.isEmpty(pageToken) ? "" : "&pageToken=" + encode(pageToken)));
    }

    public static String videosUrl(String videoIds) {
        // Asks for the snippet, contentDetails and statistics parts of the given ids in one
        // request.
        return youtubeApiUrl("videos", "part=snippet,contentDetails,statistics&id=" + encode(videoIds));
    }

    // YouTube Data API: values read from its answers.

    /** The largest thumbnail the snippet names, else the standard one of the video id. */
    public static String thumbnailUrl(JSONObject snippet, String videoId) {
        // The snippet must not be null; a snippet without thumbnails goes straight to the
        // fallback.
        JSONObject thumbnails = snippet.optJSONObject("thumbnails");
        if (thumbnails != null) {
            // Tries sizes from largest to smallest and skips a size that is present but has an
            // empty url.
            for (String size : new String[]{"maxres", "standard", "high", "medium", "default"}) {
                JSONObject thumbnail = thumbnails.optJSONObject(size);
                if (thumbnail != null && !TextUtils.isEmpty(thumbnail.optString("url"))) {
                    return thumbnail.optString("url");
                }
            }
        }
        // Builds the fallback from the video id alone when no size has a url.
        return "https://i.ytimg.com/vi/" + videoId + "/hqdefault.jpg";
    }

    /** A count such as "1234567" in the given format, e.g. "1,234,567"; throws on non-numbers. */
    public static String formatCount(DecimalFormat format, String count) {
        // Trims first, so " 1234567 " still parses; a null count also throws.
        return format.format(Long.parseLong(count.trim()));
    }

    // Themes: the app.ui.themes.AppTheme constant whose name is stored under "theme_app".

    /** The stored theme; the first constant while none is stored. */
    public static app.ui.themes.AppTheme getAppTheme(Context context) {
        // An empty stored name (the default), or one that matches no constant, falls through to
        // the first constant.
        String name = PrefUtils.getTheme(context);
        for (app.ui.themes.AppTheme theme : app.ui.themes.AppTheme.values()) {
            // Compares by constant name, so renaming a constant sends users with that stored name
            // back to the first constant.
            if (theme.name().equals(name)) {
                return theme;
            }
        }
        return app.ui.themes.AppTheme.values()[0];
    }

    /** Gives the activity the stored theme; called before super.onCreate. */
    public static void setupTheme(Activity activity, boolean isDetail) {
        // Applies the style resource of the resolved theme; setTheme must run before the views are
        // inflated to take effect.
        activity.setTheme(getAppTheme(activity).style);
    }

    /**
     * Same as setupTheme.
     */
    public static void applyTheme(Activity activity, boolean isDetail) {
        setupTheme(activity, isDetail);
    }

    /**
     * Same as setupTheme.
     */
    public static void setupWindow(Activity activity, boolean isDetail) {
        setupTheme(activity, isDetail);
    }

    /**
     * On resume: an activity in one of the app's themes whose primary colour is not the stored theme's is
     * recreated with it; an activity in a theme of its own (the player) is left as it is.
     */
    public static void applyTheme(Activity activity) {
        TypedValue value = new TypedValue();
        // Reads the resource id behind colorPrimary in the activity's current theme, which shows
        // which AppTheme the activity was created with.
        activity.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true);
        boolean appThemed = false;
        // Checks every constant; the activity counts as app-themed when its primary colour
        // resource equals any theme's colour.
        for (app.ui.themes.AppTheme theme : app.ui.themes.AppTheme.values()) {
            appThemed |= theme.color == value.resourceId;
        }
        // For example, when the user picks another theme in settings and returns, the old
        // activity's colour differs from the stored theme's, so the activity recreates and
        // setupTheme applies the new style in onCreate. On a match nothing happens, so recreating
        // cannot loop.
        if (appThemed && value.resourceId != getAppTheme(activity).color) {
            activity.recreate();
        }
    }

    public static void onActivityResumed(Activity activity) {
        applyTheme(activity);
    }

    /**
     * Follows the stored theme, not the activity's current one.
     */
    public static boolean isDarkTheme(Context context) {
        return getAppTheme(context).isDark;
    }

    /** Colour resource of the theme: its primary colour, or the background behind it. */
    public static int getThemeColorRes(Context context, boolean primary) {
        app.ui.themes.AppTheme theme = getAppTheme(context);
        if (primary) {
            return theme.color;
        }
        // A dark theme's background is grey_deepen, and a light one's is plain white.
        return theme.isDark ? com.health.afyajamii.R.color.grey_deepen : android.R.color.white;
    }

    /** Opens a link that came into the app (deep link) in the app that handles it. */
    public static void openLink(Activity activity, String link) {
        // Goes through openUrl, so an empty link is ignored and a missing handler opens nothing.
        openUrl(activity, link);
    }

    /** The site's WordPress search (remote config "site_url"): JSON posts whose text holds the query. */
    public static String getSearchUrl(String query) {
        // Strips trailing slashes first, so a site url ending in "/" still gives a single slash
        // before wp-json.
        return app.core.AppConfig.getSiteUrl().replaceAll("/+$", "") + "/wp-json/wp/v2/posts?search=" + Uri.encode(query);
    }

    /** Google's JSON custom search over the site, with the developer API key. */
    public static String getJsonSearchUrl(String query) {
        // Encodes the key, the site url and the query each as a parameter value.
        return "https://www.googleapis.com/customsearch/v1?key=" + Uri.encode(app.core.AppConfig.getDeveloperApiKey())
                + "&siteSearch=" + Uri.encode(app.core.AppConfig.getSiteUrl()) + "&q=" + Uri.encode(query);
    }
}
