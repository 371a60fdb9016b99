/*
 * Plays one YouTube video, taken from the "video_id" intent extra, in a player view that fills the
 * window, and may preload an interstitial ad that is shown on back. onCreate reads remote config
 * flags to load either a Facebook or an AdMob interstitial, then starts player initialization with
 * the developer key. The library answers through onInitializationSuccess, which hooks fullscreen
 * and state listeners onto YouTubePlayerImpl, applies orientationMode and playerStyle and loads
 * the video. Otherwise it answers through onInitializationFailure, whose dialog uses request code
 * 2000 so that onActivityResult can retry initialization. The stored player lets
 * onConfigurationChanged toggle fullscreen in the automatic modes.
 */
package com.health.afyajamii.ui.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.internal.FullscreenListenerWrapper;
import com.google.android.youtube.player.internal.StateChangeListenerWrapper;
import com.google.android.youtube.player.internal.UncheckedRemoteException;
import com.google.android.youtube.player.internal.YouTubePlayerImpl;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.core.AppConfig;
import app.data.dao.AdHelper;
import app.ads.AudioHelper;
import app.ads.AppUtils;

import timber.log.Timber;

import java.util.HashMap;
import java.util.Locale;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener {

    public String videoId; // YouTube Video ID
    public YouTubePlayer.PlayerStyle playerStyle;
    /**
     * Read by switches in onInitializationSuccess and onConfigurationChanged, which would throw on
     * null; onCreate sets AUTO if nothing has been assigned.
     */
    public PlaybackOrientation orientationMode;
    public YouTubePlayerView playerView;
    /**
     * Null until onInitializationSuccess runs, which is why onConfigurationChanged checks it
     * before toggling fullscreen.
     */
    public YouTubePlayer player;
    /**
     * Created in onCreate only when interstitials are enabled, and passed to AdHelper; onDestroy
     * removes anything still posted on it.
     */
    public Handler handler;
    /**
     * At most one of the two ad fields is created in onCreate, chosen by the
     * show_fb_interstitial_youtube_player flag; onBackPressed checks each for null before showing.
     */
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public InterstitialAd facebookInterstitial;
    /**
     * Set to false when a result with request code 1500 arrives in onActivityResult.
     */
    public boolean allowAutoRestart = true;


    /**
     * Orientation handling applied to the player.
     */
    public enum PlaybackOrientation {
        /**
         * Uses full-screen control flags 15, and fullscreen follows rotation in
         * onConfigurationChanged.
         */
        AUTO,

        /**
         * Same flags and rotation handling as AUTO, but the player enters fullscreen as soon as it
         * is initialized.
         */
        AUTO_START_WITH_LANDSCAPE,

        /**
         * Locks the activity to landscape, uses control flags 10 and forces fullscreen; rotation
         * no longer changes the fullscreen state.
         */
        ONLY_LANDSCAPE,

        /**
         * Locks the activity to portrait but otherwise matches ONLY_LANDSCAPE, including forced
         * fullscreen.
         */
        ONLY_PORTRAIT,
    }

    /**
     * Result from trying to initialize YouTubePlayer
     */
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        // Only a missing, disabled or outdated YouTube service counts as resolvable by the user,
        // so only those three get a dialog with an action; every other reason goes to
        // AppUtils.showErrorMessage.
        boolean isResolvable;
        switch (errorReason) {
            case SERVICE_MISSING:
            case SERVICE_DISABLED:
            case SERVICE_VERSION_UPDATE_REQUIRED:
                isResolvable = true;
                break;
            default:
                isResolvable = false;
                break;
        }

        if (isResolvable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Opens the store listing for the YouTube package, or that package's app details
            // screen in system settings.
            Intent intentToStartGmsActivity = null;
            switch (errorReason) {
                case SERVICE_MISSING:
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    String packageName = YouTubeIntents.getYouTubePackageName(this);
                    intentToStartGmsActivity = new Intent("android.intent.action.VIEW");
                    // The store URI carries the YouTube package name as its id query parameter,
                    // and setPackage restricts the intent to the com.android.vending package.
                    intentToStartGmsActivity.setData(YouTubeIntents.STORE_DETAILS_URI.buildUpon().appendQueryParameter("id", packageName).build());
                    intentToStartGmsActivity.setPackage("com.android.vending");
                    intentToStartGmsActivity.addFlags(524288);
                    break;
                case SERVICE_DISABLED:
                    Uri packageUri = Uri.fromParts("package", YouTubeIntents.getYouTubePackageName(this), null);
                    intentToStartGmsActivity = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intentToStartGmsActivity.setData(packageUri);
                    break;
            }

            // The dialog listener starts the intent with this code; onActivityResult matches 2000
            // and initializes the player again once the user comes back.
            int requestCode = 2000;
            YouTubeInitializationResult.ErrorDialogClickListener listener = new YouTubeInitializationResult.ErrorDialogClickListener(this, intentToStartGmsActivity, requestCode);
            // Falls back to the default locale if the resources, their configuration or its locale
            // are null.
            Locale locale = getResources() != null
                    && getResources().getConfiguration() != null
                    && getResources().getConfiguration().locale != null ? getResources().getConfiguration().locale : Locale.getDefault();
            // The English texts act as defaults. localizeStrings is then called with the language
            // code and then with language_country, e.g. "en" and then "en_US", so the
            // country-specific pass comes last.
            HashMap<String, String> localizedStrings = new HashMap<>();
            localizedStrings.put("error_initializing_player", "An error occurred while initializing the YouTube player.");
            localizedStrings.put("get_youtube_app_title", "Get YouTube App");
            localizedStrings.put("get_youtube_app_text", "This app won't run without the YouTube App, which is missing from your device");
            localizedStrings.put("get_youtube_app_action", "Get YouTube App");
            localizedStrings.put("enable_youtube_app_title", "Enable YouTube App");
            localizedStrings.put("enable_youtube_app_text", "This app won't work unless you enable the YouTube App.");
            localizedStrings.put("enable_youtube_app_action", "Enable YouTube App");
            localizedStrings.put("update_youtube_app_title", "Update YouTube App");
            localizedStrings.put("update_youtube_app_text", "This app won't work unless you update the YouTube App.");
            localizedStrings.put("update_youtube_app_action", "Update YouTube App");
            YouTubeInitializationResult.localizeStrings(localizedStrings, locale.getLanguage());
            YouTubeInitializationResult.localizeStrings(localizedStrings, locale.getLanguage() + "_" + locale.getCountry());
            String errorInitializingPlayer = localizedStrings.get("error_initializing_player");
            String getAppTitle = localizedStrings.get("get_youtube_app_title");
            String getAppText = localizedStrings.get("get_youtube_app_text");
            String getAppAction = localizedStrings.get("get_youtube_app_action");
            String enableAppTitle = localizedStrings.get("enable_youtube_app_title");
            String enableAppText = localizedStrings.get("enable_youtube_app_text");
            String enableAppAction = localizedStrings.get("enable_youtube_app_action");
            String updateAppTitle = localizedStrings.get("update_youtube_app_title");
            String updateAppText = localizedStrings.get("update_youtube_app_text");
            String updateAppAction = localizedStrings.get("update_youtube_app_action");
            // Reached only for the three resolvable reasons, so the default branch cannot run
            // here; it would throw IllegalArgumentException naming the reason.
            switch (errorReason) {
                case SERVICE_MISSING:
                    builder.setTitle(getAppTitle).setMessage(getAppText).setPositiveButton(getAppAction, listener);
                    break;
                case SERVICE_VERSION_UPDATE_REQUIRED:
                    builder.setTitle(updateAppTitle).setMessage(updateAppText).setPositiveButton(updateAppAction, listener);
                    break;
                case SERVICE_DISABLED:
                    builder.setTitle(enableAppTitle).setMessage(enableAppText).setPositiveButton(enableAppAction, listener);
                    break;
                default:
                    String reasonName = String.valueOf(errorReason.name());
                    throw new IllegalArgumentException(reasonName.length() != 0 ? "Unexpected errorReason: ".concat(reasonName) : new String("Unexpected errorReason: "));
            }

            AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // For other reasons the message names the reason, e.g. "(NETWORK_ERROR)".
            AppUtils.showErrorMessage(this, String.format("There was an error initializing the YouTubePlayer (%s)", errorReason.toString()), true);
        }
    }

    /**
     * Called when the player has been initialized
     */
    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // Kept in a field so onConfigurationChanged can toggle fullscreen later.
        player = youTubePlayer;

        // The cast requires a YouTubePlayerImpl. A RemoteException is rethrown unchecked.
        YouTubePlayerImpl playerImpl = (YouTubePlayerImpl) player;
        // Listeners are set on the player's service directly, each wrapped so its callbacks reach
        // this activity, which implements both listener interfaces.
        try {
            playerImpl.service.setOnFullscreenListener(new FullscreenListenerWrapper(playerImpl, this));
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }
        try {
            playerImpl.service.setPlayerStateChangeListener(new StateChangeListenerWrapper(playerImpl, this));
        } catch (RemoteException e) {
            throw new UncheckedRemoteException(e);
        }

        // Player flags and fullscreen state per orientation mode
        switch (orientationMode) {
            case AUTO:
                playerImpl.setFullscreenControlFlags(15);
                break;
            case AUTO_START_WITH_LANDSCAPE:
                playerImpl.setFullscreenControlFlags(15);
                playerImpl.setFullscreen(true);
                break;
            case ONLY_LANDSCAPE:
                // The fixed modes lock the orientation here, and onConfigurationChanged leaves
                // their fullscreen state alone.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                playerImpl.setFullscreenControlFlags(10);
                playerImpl.setFullscreen(true);
                break;
            case ONLY_PORTRAIT:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                playerImpl.setFullscreenControlFlags(10);
                playerImpl.setFullscreen(true);
                break;
        }

        // Any style other than MINIMAL or CHROMELESS maps to DEFAULT. onCreate ensures playerStyle
        // is non-null before initialization starts, because this switch would throw on null.
        switch (playerStyle) {
            case MINIMAL:
                playerImpl.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
                break;
            case CHROMELESS:
                playerImpl.setPlayerStyle(YouTubePlayer.PlayerStyle.CHROMELESS);
                break;
            default:
                playerImpl.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
        }

        // When the player restored its own state, loading here would discard the restored
        // position, so the video is loaded from 0 ms only on a fresh initialization.
        if (!wasRestored) {
            try {
                playerImpl.service.loadVideo(videoId, 0); // Load video
            } catch (RemoteException e) {
                throw new UncheckedRemoteException(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result with code 2000 retries whatever resultCode is, repeating the same key check
        // and callbacks as onCreate.
        if (requestCode == 2000) {
            String developerKey = AppConfig.getDeveloperApiKey();

            Preconditions.checkNotEmpty(developerKey, "Developer key cannot be null or empty");
            playerView.initializer.initialize(playerView, developerKey, this);
        } else if (requestCode == 1500) {
            allowAutoRestart = false;
        }
    }

    @Override
    public void onBackPressed() {
        try {
            boolean showFbInterstitial;
            try {
                // Reads the same remote config flag as onCreate, so it normally looks for the ad
                // that onCreate created.
                showFbInterstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_fb_interstitial_youtube_player");
            } catch (Exception e) {
                e.printStackTrace();
                // Falls back to the Facebook interstitial when the flag can't be read
                showFbInterstitial = true;
            }
            // An ad that is missing or not yet loaded is skipped, and the back press goes ahead
            // without it.
            if (showFbInterstitial) {
                if (facebookInterstitial != null && facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                }
            } else {
                if (adMobInterstitial != null && adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                }
            }
        } catch (Exception ignored) {
        }

        // Failures from the ad and from the back press are both swallowed, so
        // AppUtils.onActivityExit below runs in every case.
        try {
            super.onBackPressed();
        } catch (Exception ignored) {
        }

        AppUtils.onActivityExit(YoutubePlayerActivity.this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Starts true and stays true if reading the Facebook flag fails, because that catch only
        // logs; this matches the fallback in onBackPressed.
        boolean showFbInterstitial = true;
        try {
            boolean showInterstitial;
            try {
                // If the flag can't be read, interstitials are treated as enabled.
                showInterstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_youtube_player");
            } catch (Exception e) {
                e.printStackTrace();
                showInterstitial = true;
            }
            if (showInterstitial) {
                // The handler is created only on this path, which is why onDestroy checks it for
                // null.
                handler = new Handler();
                try {
                    showFbInterstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_fb_interstitial_youtube_player");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (showFbInterstitial) {
                    facebookInterstitial = new InterstitialAd(this, AppConfig.getFacebookInterstitialId());
                    AdHelper.setupInterstitial(this, facebookInterstitial, handler);
                } else {
                    adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
                    AdHelper.loadInterstitialAd(this, adMobInterstitial, handler);
                }
            }
        } catch (Exception ignored) {
        }

        // Ad setup errors are swallowed above, so a failure there does not stop the player setup
        // below.
        videoId = getIntent().getStringExtra("video_id");
        // The null checks keep any value already assigned to these public fields; otherwise
        // DEFAULT style and AUTO orientation apply before initialization reads them.
        if (playerStyle == null) playerStyle = YouTubePlayer.PlayerStyle.DEFAULT;
        if (orientationMode == null) orientationMode = PlaybackOrientation.AUTO;

        playerView = new YouTubePlayerView(this);
        // The key must be non-empty; the check fails with the given message otherwise. Results
        // come back through onInitializationFailure() or onInitializationSuccess().
        String developerKey = AppConfig.getDeveloperApiKey();
        Preconditions.checkNotEmpty(developerKey, "Developer key cannot be null or empty");
        playerView.initializer.initialize(playerView, developerKey, this);
        // The player fills both dimensions.
        addContentView(playerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        playerView.setBackgroundResource(android.R.color.black);

        // Hides the status bar; onKeyDown applies the same flag again after each volume key press.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed by returning true, so AudioHelper.adjustVolume does the change
        // (true for up, false for down); other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            AudioHelper.adjustVolume(this, true, true);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            AudioHelper.adjustVolume(this, false, true);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only the automatic modes follow rotation: landscape enters fullscreen and portrait
        // leaves it. Fixed modes were already locked in onInitializationSuccess().
        switch (orientationMode) {
            case AUTO:
            case AUTO_START_WITH_LANDSCAPE:
                // Orientations other than landscape or portrait leave the fullscreen state
                // unchanged.
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (this.player != null) {
                        ((YouTubePlayerImpl) this.player).setFullscreen(true);
                    }
                } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (this.player != null) {
                        ((YouTubePlayerImpl) this.player).setFullscreen(false);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Each step has its own try, so a failure doesn't skip the next one. Removing callbacks
        // with a null token clears every pending message, so none runs after destruction.
        try {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        } catch (Exception ex) {
            Timber.e("onDestroy() error= %s", ex.getMessage());
        }

        try {
            if (facebookInterstitial != null) {
                facebookInterstitial.destroy();
            }
        } catch (Exception ignored) {
        }

        try {
            // super.onDestroy() runs last, after the handler and ad cleanup.
            super.onDestroy();
        } catch (Exception ex) {
            Timber.e("onDestroy() error= %s", ex.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.onActivityResumed(this);
    }

}
