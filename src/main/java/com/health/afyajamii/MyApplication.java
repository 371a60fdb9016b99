/*
 * Sets up the shared executors at startup and hands out the database and content repository on
 * demand, each call going through their getInstance methods with appExecutors. Startup then sets
 * up analytics, registers a job creator with JobManager and makes sure WorkManager exists,
 * printing any failure and carrying on.
 */
package com.health.afyajamii;

import android.support.multidex.MultiDexApplication;

import com.health.afyajamii.db.AppDatabase;

import app.core.AnalyticsTrackers;
import app.core.AppExecutors;
import app.data.dao.ContentDao;
import app.sync.PeriodicJobCreator;

import com.evernote.android.job.JobManager;

import androidx.work.Configuration;
import androidx.work.WorkManager;

public class MyApplication extends MultiDexApplication {
    public AppExecutors appExecutors;

    /**
     * appExecutors is null until onCreate runs, and AppDatabase only uses the executors passed on
     * the call that first builds its instance.
     */
    public AppDatabase getDatabase() {
        return AppDatabase.getInstance(this, appExecutors);
    }

    public ContentDao getRepository() {
        return ContentDao.getInstance(getDatabase());
    }

    public ContentDao getContentDao() {
        return getRepository();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appExecutors = new AppExecutors();

        try {
            AnalyticsTrackers.initialize();
            AnalyticsTrackers.getInstance().getTracker(this, AnalyticsTrackers.Target.APP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            JobManager.create(this).addJobCreator(new PeriodicJobCreator());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // WorkManager starts from its manifest provider; where no provider ran (Robolectric), here.
        try {
            WorkManager.getInstance();
        } catch (IllegalStateException e) {
            WorkManager.initialize(this, new Configuration.Builder().build());
        }
    }
}
