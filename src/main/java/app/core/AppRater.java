/*
 * Decides when to ask the user to rate the app, storing a launch count, a first-launch time and a
 * disable flag in the default shared preferences. showIfNeeded counts each call and, after seven
 * calls and three days, builds an AlertDialog kept in the dialog field. Rating and OK go to
 * openStore, No thanks goes to disableForever, and Not now only closes the dialog. Each preference
 * read and write is wrapped so that a failure is printed and the flow continues with the default
 * value.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import com.health.afyajamii.R;

import app.ads.PrefUtils;

public class AppRater {

    public Context context;

    // App Rater options.
    public boolean dismissed = false;

    // Dialog instance.
    public AlertDialog dialog;

    public AppRater(Context context) {
        this.context = context;
    }

    /**
     * Writes is_disable_app_rater as true unless dismissed is set, in which case nothing is
     * stored.
     */
    public final void disableForever() {
        if (this.dismissed) {
            return;
        }

        try {
            PreferenceManager.getDefaultSharedPreferences(this.context)
                    .edit()
                    .putBoolean("is_disable_app_rater", true)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showIfNeeded(boolean forceShow) {
        // forceShow skips only the disable check; the launch-count and three-day rules below still
        // apply.
        if (forceShow || !PrefUtils.isAppRaterDisabled(this.context)) {
            long launchCount = 0L;
            try {
                launchCount = PreferenceManager.getDefaultSharedPreferences(this.context)
                        .getLong("app_rater_launch_count", 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The count grows on every call that passes the check, including forced calls and
            // calls made after the dialog has already shown.
            launchCount++;

            try {
                PreferenceManager.getDefaultSharedPreferences(this.context)
                        .edit()
                        .putLong("app_rater_launch_count", launchCount)
                        .apply();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Get date of first launch
            Long dateFirstLaunch = 0L;
            try {
                dateFirstLaunch = PreferenceManager.getDefaultSharedPreferences(this.context)
                        .getLong("app_rater_date_first_launch", 0L);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Zero marks an unset date: the first call stores the current time, so the dialog
            // cannot appear on that call.
            if (dateFirstLaunch == 0) {
                dateFirstLaunch = System.currentTimeMillis();
                try {
                    PreferenceManager.getDefaultSharedPreferences(this.context)
                            .edit()
                            .putLong("app_rater_date_first_launch", dateFirstLaunch)
                            .apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Wait at least 3 days (259,200,000 milliseconds) before opening.
            if (launchCount >= 7 && System.currentTimeMillis() >= dateFirstLaunch +
                    259_200_000L) {
                // Inflate the custom layout.
                View layout = LayoutInflater.from(this.context).inflate(R.layout.rating_bar, null);

                // Reached, for example, on the seventh call four days after the first; if the
                // seventh call comes on day two, the dialog waits for the first call after day
                // three.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);

                // Set the view.
                if (layout != null) {
                    // If the layout or rating bar is missing, the dialog still shows with just the
                    // title and buttons; any rating change opens the store.
                    RatingBar ratingBar = layout.findViewById(R.id.rating_bar);
                    if (ratingBar != null) {
                        ratingBar.setOnRatingBarChangeListener((ratingBar1, rating, fromUser) -> openStore());
                    }

                    builder.setView(layout);
                }

                // Set title.
                String title = this.context.getString(R.string.apprater_rate_this_app);
                builder.setTitle(title);

                // Set listeners on remaining widgets.
                builder.setPositiveButton(R.string.ok, (dialogInterface, i) -> openStore());

                // The neutral button only dismisses the dialog.
                DismissClickListener dismissClickListener = DismissClickListener.instance;

                builder.setNeutralButton(R.string.apprater_not_now, dismissClickListener);

                // No thanks disables first and then dismisses, ignoring errors from the dismiss.
                builder.setNegativeButton(R.string.apprater_no_thanks, (dialogInterface, i) -> {
                    disableForever();

                    try {
                        dialogInterface.dismiss();
                    } catch (Exception ignored) {
                    }
                });

                // Kept so that openStore can close it after launching the store.
                this.dialog = builder.create();
                this.dialog.show();
            }
        }
    }

    /**
     * The rater is disabled only when a network connection is active, so an offline tap leaves the
     * disable flag unset; the store intent is attempted either way.
     */
    public final void openStore() {
        boolean networkConnected = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                networkConnected = activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (networkConnected) {
            disableForever();
        }

        try {
            String url = String.format("market://details?id=%s", this.context.getPackageName());
            this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }

        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
