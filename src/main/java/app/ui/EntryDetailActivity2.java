/*
 * Abstract base screen for showing an entry; subclasses supply the layout through
 * getContentLayoutId. It sets up the toolbar with up navigation and reads the is_go_home extra.
 * Firebase Remote Config flags decide whether it requests an interstitial, and whether it loads a
 * Facebook banner into the bottom banner layout or an AdMob banner through AdHelper. onPause and
 * onResume act on the AdMob banner, and onDestroy frees both banners. It also hosts a font-size
 * picker kept in shared preferences, social link buttons, and a back handler. That handler may
 * show an interstitial, and when is_go_home was set it restarts the app at SplashScreen in a fresh
 * task.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.R;
import com.health.afyajamii.SplashScreen;
import com.health.afyajamii.ui.activities.BaseActivity;

import app.core.AppConfig;
import app.data.dao.AdHelper;
import app.ads.AppUtils;

import timber.log.Timber;

public abstract class EntryDetailActivity2 extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout id of zero or less returns right after super.onCreate. No toolbar, ads or
        // goHome flag are then set up.
        if (getContentLayoutId() > 0) {
            setContentView(getContentLayoutId());
        } else return;

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) setupToolbar(toolbar);

        // Read after setupToolbar, so when a toolbar exists this is the action bar installed from
        // it.
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        Intent intent = getIntent();
        // goHome stays false when the activity was started without extras.
        if (intent != null && intent.getExtras() != null) {
            goHome = intent.getBooleanExtra("is_go_home", false);
        }

        boolean show_interstitial = false;
        try {
            // Each Remote Config read is wrapped so that an error falls back to a default:
            // interstitials and Facebook ads off, banners on.
            show_interstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_entry_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (show_interstitial) {
            boolean show_fb_interstitial = false;
            try {
                show_fb_interstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_fb_interstitial_entry_detail");
            } catch (Exception e) {
                e.printStackTrace();
            }
            String facebook_interstitial = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
            try {
                // A blank value, or a read that throws, falls back to the placeholder placement
                // string.
                facebook_interstitial = FirebaseRemoteConfig.getInstance().getString("facebook_interstitial_entry_detail");
                if (TextUtils.isEmpty(facebook_interstitial.trim()))
                    facebook_interstitial = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
            } catch (Exception e) {
                Timber.e("getFbInterstitialEntryDetail() error= %s", e.getMessage());
                facebook_interstitial = "YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
            }
            loadInterstitial(show_fb_interstitial, facebook_interstitial);
        }

        boolean show_banner = true;
        try {
            show_banner = FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_entry_detail");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (show_banner) {
            try {
                boolean show_fb_banner_ad = false;
                try {
                    show_fb_banner_ad = FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_entry_detail");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (show_fb_banner_ad) {
                    String facebook_banner_ad_unit_id = "YOUR_FB_BANNER_PLACEMENT_ID";
                    try {
                        facebook_banner_ad_unit_id = FirebaseRemoteConfig.getInstance().getString("facebook_banner_entry_detail");
                        if (TextUtils.isEmpty(facebook_banner_ad_unit_id.trim()))
                            facebook_banner_ad_unit_id = "YOUR_FB_BANNER_PLACEMENT_ID";
                    } catch (Exception e) {
                        Timber.e("getFacebookBannerEntryDetail() error= %s", e.getMessage());
                        facebook_banner_ad_unit_id = "YOUR_FB_BANNER_PLACEMENT_ID";
                    }
                    // Tablets get the 90-dp tall Facebook banner and phones get the 50-dp one.
                    AdSize adSize = AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50;
                    facebookBanner = new AdView(this, facebook_banner_ad_unit_id, adSize);
                    facebookBanner.loadAd();
                    // If this layout is missing, the ad is still loaded but never attached.
                    // onDestroy still destroys it.
                    bannerLayout = findViewById(R.id.bannerLayoutBottom);
                    if (bannerLayout != null) {
                        bannerLayout.addView(facebookBanner);
                    }
                } else {
                    // This is the only assignment to adMobBanner in this class. onPause,
                    // onResume and onDestroy act on it.
                    adMobBanner = new com.google.android.gms.ads.AdView(this);
                    AdHelper.loadBannerAd(this, adMobBanner);
                }
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            // If inflating fails, the menu lacks the entry actions, but the superclass still gets
            // its turn.
            getMenuInflater().inflate(R.menu.menu_entry_detail, menu);
        } catch (Exception e) {
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Each item is looked up on its own because a subclass's menu may lack any of them. Only
        // open-in-browser is also forced visible.
        MenuItem item = menu.findItem(R.id.menu_font_size);
        if (item != null) {
            AppUtils.tintMenuItem(this, item);
        }
        item = menu.findItem(R.id.menu_share);
        if (item != null) {
            AppUtils.tintMenuItem(this, item);
        }
        item = menu.findItem(R.id.menu_open_in_browser);
        if (item != null) {
            AppUtils.tintMenuItem(this, item);
            item.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) return false;
        switch (item.getItemId()) {
            case R.id.menu_font_size:
                // The font size is stored as a string index into pref_font_size_titles. The
                // default "2" preselects the third title.
                String text_size = "2";
                try {
                    text_size = PreferenceManager.getDefaultSharedPreferences(this).getString("entry_detail_font_size", "2");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int selected_value = Integer.parseInt(text_size);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.pref_title_item_font_size);
                // selected_value is captured so the listener can tell a tap on the current choice
                // apart from a change.
                builder.setSingleChoiceItems(getResources().getStringArray(R.array.pref_font_size_titles), selected_value, (dialog, which) ->onFontSizeSelected(selected_value, dialog, which));
                builder.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Tapping the current index cancels the dialog without writing anything. Any other index is
     * saved as its string form; for example, choosing the first title stores "0". This class only
     * writes the preference and does not redraw the entry itself.
     */
    public void onFontSizeSelected(int selected_value, DialogInterface dialog, int which) {
        if (selected_value == which) {
            dialog.cancel();
            return;
        }
        String value = String.valueOf(which);
        try {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString("entry_detail_font_size", value).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.dismiss();
    }


    /**
     * Each button id opens a link from AppConfig through AppUtils.openUrl, and google_btn opens
     * the WhatsApp url. Any id not listed does nothing.
     */
    public void onSocialItemClick(View view) {
        String action_link;
        switch (view.getId()) {
            case R.id.google_btn:
                action_link = AppConfig.getWhatsAppUrl();
                AppUtils.openUrl(this, action_link);
                break;
            case R.id.twitter_btn:
                action_link = AppConfig.getTwitterUrl();
                AppUtils.openUrl(this, action_link);
                break;
            case R.id.instagram_btn:
                action_link = AppConfig.getInstagramUrl();
                AppUtils.openUrl(this, action_link);
                break;
            case R.id.youtube_btn:
                try {
                    // Stripping the http and https channel prefixes leaves the channel id for the
                    // YouTube app intent. A url in neither form is passed whole.
                    String channel = AppConfig.getYoutubeUrl().replace("http://www.youtube.com/channel/", "").replace("https://www.youtube.com/channel/", "");
                    startActivity(YouTubeIntents.createChannelIntent(this, channel));
                } catch (Exception e) {
                    action_link = AppConfig.getYoutubeUrl();
                    AppUtils.openUrl(this, action_link);
                }
                break;
        }
    }

    /**
     * The layout resource for the subclass's screen. onCreate sets it through setContentView only
     * when the value is positive.
     */
    public abstract int getContentLayoutId();

    @Override
    public void onBackPressed() {
        boolean show_interstitial;
        try {
            show_interstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_entry_detail");
        } catch (Exception e) {
            e.printStackTrace();
            show_interstitial = false;
        }
        if (show_interstitial) {
            boolean show_on_exit = false;
            try {
                show_on_exit = FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_on_activity_exit");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (show_on_exit && !goHome) {
                showAd();
            }
        }
        try {
            // Errors from the default back handling are printed, so the goHome restart below still
            // runs.
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (goHome) {
            Intent intent = new Intent();
            // CLEAR_TASK together with NEW_TASK empties the current task, so SplashScreen starts
            // as its only activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(this, SplashScreen.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onPause() {
        try {
            // Only the AdMob banner is paused and resumed. The Facebook banner is handled in
            // onDestroy alone.
            if (adMobBanner != null)
                adMobBanner.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (adMobBanner != null)
                adMobBanner.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Banners are released before super.onDestroy. The Facebook view is nulled so a repeated
        // call skips it, and clearing bannerLayout detaches it from the layout.
        try {
            if (adMobBanner != null)
                adMobBanner.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (facebookBanner != null) {
                facebookBanner.destroy();
                facebookBanner = null;
            }
            if (bannerLayout != null) {
                bannerLayout.removeAllViews();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    public void setupToolbar(Toolbar toolbar) {
        // Setting the toolbar through the AppCompat delegate is what makes getSupportActionBar in
        // onCreate return it.
        try {
            getDelegate().setSupportActionBar(toolbar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ActionBar actionBar;
    /**
     * Assigned only in onCreate's AdMob branch. It stays null when banners are off or the Facebook
     * banner is chosen, and the lifecycle methods check for that.
     */
    public com.google.android.gms.ads.AdView adMobBanner;
    public RelativeLayout bannerLayout;
    public AdView facebookBanner;
    /**
     * True only when the launching intent carried is_go_home=true. It suppresses the exit
     * interstitial and makes back restart the app at SplashScreen.
     */
    public boolean goHome;
}
