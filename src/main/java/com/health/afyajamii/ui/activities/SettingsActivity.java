/*
 * Shows the preference screen inflated from R.xml.preferences and keeps the summary of five listed
 * preferences matching their stored values. It also reschedules periodic sync when the sync
 * settings change. bindSummary attaches the shared static summaryUpdateListener to a preference
 * and runs it once with the stored string, so summaries are right on first display.
 * syncSettingsListener is registered through PrefUtils and reacts to a change of the sync toggle
 * or the interval. It reschedules through PeriodicSyncJob or FeedPeriodicSyncWorker and enables
 * the interval preference only while sync is on.
 */
package com.health.afyajamii.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.health.afyajamii.R;
import com.health.afyajamii.service.FeedPeriodicSyncWorker;

import app.core.AppConfig;
import app.sync.PeriodicSyncJob;
import app.ui.PreferenceBaseActivity;
import app.ads.AppUtils;
import app.ads.PrefUtils;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends PreferenceBaseActivity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        AppUtils.setupWindow(this, false);

        super.onCreate(savedInstanceState);
        // Must come before the findPreference calls below; until the XML is inflated they find
        // nothing, and bindSummary would fail on the null preference.
        addPreferencesFromResource(R.xml.preferences);


        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        // Each key must exist in the inflated XML, because bindSummary uses the preference without
        // a null check.
        bindSummary(findPreference("synchronization"));
        bindSummary(findPreference("sync_interval_minutes"));
        bindSummary(findPreference("items_storage_limit"));
        bindSummary(findPreference("entry_detail_font_size"));
        bindSummary(findPreference("youtube_player_options"));

        // The listener only fires on later changes, so the next line sets the interval
        // preference's enabled state once from the current setting.
        PrefUtils.registerPreferenceListener(this, syncSettingsListener);
        setSyncIntervalEnabled(PrefUtils.isSynchronizationEnabled(this));
    }

    public static Preference.OnPreferenceChangeListener summaryUpdateListener = (preference, value) -> {
        String stringValue = value.toString();

        if (preference instanceof ListPreference) {
            // For list preferences, look up the correct display value
            // in the preference's 'entries' list.
            ListPreference listPreference = (ListPreference) preference;
            // A stored value that is not among the entry values gives -1 here, which clears the
            // summary instead of showing the raw value.
            int index = listPreference.findIndexOfValue(stringValue);

            // Set the summary to reflect the new value.
            preference.setSummary(
                    index >= 0
                            ? listPreference.getEntries()[index]
                            : null);


        } else {
            // For all other preferences, set the summary to the value's
            // simple string representation.
            preference.setSummary(stringValue);
        }
        // Returning true lets the new value be saved after the summary is updated.
        return true;
    };


    public static void bindSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryUpdateListener);
        // A key with no stored value passes an empty string, so a list preference then shows no
        // summary unless an empty string is one of its values.
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(preference.getContext());

        // Trigger the listener immediately with the preference's current value.
        summaryUpdateListener.onPreferenceChange(preference,
                preferences.getString(preference.getKey(), ""));
    }

    public final void setSyncIntervalEnabled(boolean enabled) {
        findPreference("sync_interval_minutes").setEnabled(enabled);
    }

    /**
     * Any other key is ignored because indexOf returns -1. For either sync key,
     * AppConfig.isUseAndroidJob() picks PeriodicSyncJob or FeedPeriodicSyncWorker to reschedule,
     * and then the interval preference is enabled only if sync is on.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener syncSettingsListener = (sharedPreferences, key) -> {
        List<String> settings = Arrays.asList("synchronization", "sync_interval_minutes");
        int index = settings.indexOf(key);
        if (index != -1) {
            if (AppConfig.isUseAndroidJob()) {
                PeriodicSyncJob.schedulePeriodicSync(SettingsActivity.this);
            } else {
                FeedPeriodicSyncWorker.schedule(SettingsActivity.this);
            }
            setSyncIntervalEnabled(PrefUtils.isSynchronizationEnabled(SettingsActivity.this));
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as unhandled, the home (up) button is handled as a back press,
        // and other items go to the base class.
        if (item == null) {
            return false;
        } else if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            onBackPressed();
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.onActivityResumed(this);
    }

}
