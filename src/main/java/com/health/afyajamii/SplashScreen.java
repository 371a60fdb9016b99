/*
 * Launcher screen that loads default preferences, starts the ads SDK and then runs PreloadTask,
 * which resets stored state off the main thread before opening MainActivity. doInBackground
 * fetches remote config, marks startup done, resets per-category preferences and clears entries.
 * It then hands the YouTube cleanup to a separate pool that may still be running when
 * onPostExecute fires. onPostExecute reads a remote-config flag to pick either the android-job
 * scheduler or WorkManager, cancels the other one's periodic sync and opens MainActivity. The
 * activity is held weakly, and both phases stop early if it is gone or finishing.
 */
package com.health.afyajamii;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.evernote.android.job.JobManager;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.service.FeedPeriodicSyncWorker;
import com.health.afyajamii.ui.activities.MainActivity;

import app.core.AppConfig;
import app.data.dao.ContentDao;
import app.feed.model.Category;
import app.feed.model.YoutubeType;
import app.ads.PrefUtils;
import app.sync.PeriodicSyncJob;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashScreen extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Passing true re-reads the XML defaults on every launch, while keys that already have
        // values keep them.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, true);

        try {
            String adMobAppId = "ca-app-pub-0000000000000000~0000000000";
            // Initialization is skipped for an empty id, and any SDK exception is printed so the
            // splash still goes on to the preload.
            if (!TextUtils.isEmpty(adMobAppId)) {
                MobileAds.initialize(this, adMobAppId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        new PreloadTask(this).execute();
    }

    /**
     * Static, so it holds no implicit reference to the activity; the only link is activityRef,
     * which lets the activity be collected while the task runs.
     */
    public static class PreloadTask extends AsyncTask<Void, Void, Void> {
        public WeakReference<SplashScreen> activityRef;

        public PreloadTask(SplashScreen activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Each block has its own try, so one failure does not skip the later clears. In the last
         * block, a failure before clearSearchResults leaves the content in place.
         */
        public static void clearStaleData(Context applicationContext, ContentDao repository) {
            // This call sits outside every try, so an exception here ends the method before any
            // clearing.
            PrefUtils.setAutoSync(applicationContext, false);
            try {
                ArrayList<YoutubeType> youtubeTypes = (ArrayList<YoutubeType>) repository.getYoutubeTypes();
                // Each YouTube type's preferences, keyed by its id, are reset to an empty URL,
                // enabled, and position 0. A ClassCastException from the cast, if the list is not
                // an ArrayList, is caught by this block.
                if (!youtubeTypes.isEmpty()) {
                    for (YoutubeType item : youtubeTypes) {
                        int type = item.id;
                        PrefUtils.setFeedUrl(applicationContext, type, "");
                        PrefUtils.setFeedEnabled(applicationContext, type, true);
                        PrefUtils.setFeedPosition(applicationContext, type, 0);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                repository.deleteAllVideos();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                PrefUtils.setSearchQuery(applicationContext, "");
                PrefUtils.setDataReset(applicationContext, false);
                repository.clearSearchResults();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public Void doInBackground(Void... voids) {

            try {
                // Checked again here because the activity may have finished between execute() and
                // the start of the background work.
                SplashScreen activity = activityRef.get();
                if (activity == null || activity.isFinishing()) {
                    return null;
                }

                Context applicationContext = activity.getApplicationContext();
                // The cast needs the running Application to be MyApplication; otherwise the outer
                // catch prints the exception and the task still reaches onPostExecute.
                ContentDao repository = ((MyApplication) applicationContext).getRepository();

                // Any exception from here on skips every later step in this outer block, including
                // the cleanup hand-off.
                AppConfig.fetchRemoteConfig(repository);

                PrefUtils.setNavSelection(applicationContext, R.id.nav_all_items);
                PrefUtils.setStartupDone(applicationContext, true);
                try {
                    // Every category's feed is made visible and its count set to 0, keyed by the
                    // category id.
                    ArrayList<Category> categories = (ArrayList<Category>) repository.getCategories();
                    if (!categories.isEmpty()) {
                        for (Category item : categories) {
                            int type = item.id;
                            PrefUtils.setFeedVisible(applicationContext, type, true);
                            PrefUtils.setFeedCount(applicationContext, type, 0);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    // Its own try keeps a failed clear from stopping the hand-off of
                    // clearStaleData below.
                    repository.clearEntries();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Executors.newSingleThreadExecutor();
                ExecutorService networkIO = Executors.newFixedThreadPool(3);
                new Handler(Looper.getMainLooper());
                // The lambda captures the application context and repository, not the activity.
                // shutdown() lets this one submitted task finish but does not wait for it, so
                // doInBackground returns at once and onPostExecute can run before the clearing
                // completes.
                networkIO.execute(() -> {
                    clearStaleData(applicationContext, repository);
                });
                networkIO.shutdown();

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            SplashScreen activity = activityRef.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            boolean isUseAndroidJob;
            try {
                // If remote config throws, the flag falls back to false, which selects the
                // WorkManager path.
                isUseAndroidJob = FirebaseRemoteConfig.getInstance().getBoolean("is_use_android_job");
            } catch (Exception e) {
                e.printStackTrace();
                isUseAndroidJob = false;
            }

            // Only one scheduler is kept: the chosen one is scheduled and the other's periodic
            // work is cancelled, so sync is not driven by both.
            if (isUseAndroidJob) {
                FeedPeriodicSyncWorker.cancelPeriodicWork();
                PeriodicSyncJob.schedulePeriodicSync(activity);
            } else {
                try {
                    JobManager.instance().cancelAllForTag("TAG_PERIODIC_JOB");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                FeedPeriodicSyncWorker.schedulePeriodicWork(activity);
            }

            Intent i = new Intent();
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.setClass(activity, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(i);
            // Finishing removes the splash, so Back from MainActivity does not return to it.
            activity.finish();
        }
    }
}
