package app.sync;

import d.b.a.a.b_2;
import d.b.a.a.e_2;

public class PeriodicJobCreator implements e_2 {

    /**
     * Only the tag used by schedulePeriodicSync gets a job. Any other tag returns null.
     */
    @Override
    public b_2 a(String tag) {
        switch (tag) {
            case "TAG_PERIODIC_JOB":
                return new PeriodicSyncJob();
            default:
                return null;
        }
    }
}
