/*
 * Maps job tags to job instances for the job library: "TAG_PERIODIC_JOB" yields a new
 * PeriodicSyncJob, and any other tag gives null.
 */
package app.sync;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class PeriodicJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "TAG_PERIODIC_JOB":
                return new PeriodicSyncJob();
            default:
                return null;
        }
    }
}
