/*
 * Runs the feed sync as WorkManager work and keeps at most one named periodic request for it.
 * doWork hands the run to PeriodicSyncJob.syncFeeds and maps that job's result onto a WorkManager
 * result. schedulePeriodicWork builds the request from the stored interval and network setting and
 * replaces whatever is queued under WORK_NAME; cancelPeriodicWork removes it under the same name.
 */
package com.health.afyajamii.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.evernote.android.job.Job;

import app.ads.PrefUtils;
import app.sync.PeriodicSyncJob;

import java.util.concurrent.TimeUnit;

/**
 * The WorkManager form of the periodic feed sync: the same run as PeriodicSyncJob, scheduled as
 * unique periodic work by the "sync_interval_minutes" and "synchronization" settings.
 */
public class FeedPeriodicSyncWorker extends Worker {

    /**
     * Scheduling and cancelling share this name; work queued under any other name is untouched by
     * both.
     */
    public static final String WORK_NAME = "feed_periodic_sync_work";

    public FeedPeriodicSyncWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Job.Result result = new PeriodicSyncJob().syncFeeds(getApplicationContext());
        // Every result other than SUCCESS, including a reschedule result, is reported as failure
        // rather than retry; the periodic request itself stays scheduled.
        return result == Job.Result.SUCCESS ? Result.success() : Result.failure();
    }

    /**
     * Replaces the scheduled work with one of the stored interval. "WIFI_ONLY" requires an
     * unmetered network, every other setting a connection. A failure is only printed.
     */
    public static void schedulePeriodicWork(Context context) {
        try {
            // A non-numeric setting throws NumberFormatException here, which the catch below
            // swallows, so nothing is scheduled. WorkManager raises intervals below its 15-minute
            // minimum to that minimum.
            long interval = Long.parseLong(PrefUtils.getSyncInterval(context));
            // A null network setting throws here and ends up in the same catch.
            boolean wifiOnly = PrefUtils.getSyncNetwork(context).equals("WIFI_ONLY");
            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(wifiOnly ? NetworkType.UNMETERED : NetworkType.CONNECTED)
                    .build();
            PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(FeedPeriodicSyncWorker.class,
                    interval, TimeUnit.MINUTES)
                    .setConstraints(constraints)
                    .build();
            // REPLACE cancels the queued request and enqueues this one, so each call restarts the
            // period from now. The context-free getInstance needs WorkManager to be initialised
            // already.
            WorkManager.getInstance().enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.REPLACE, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as schedulePeriodicWork.
     */
    public static void schedule(Context context) {
        schedulePeriodicWork(context);
    }

    public static void cancelPeriodicWork() {
        WorkManager.getInstance().cancelUniqueWork(WORK_NAME);
    }
}
