// Adapter for android-job's com.evernote.android.job.JobManager (1.2.6) under its shortened name.
package d.b.a.a;

import android.content.Context;

import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;

public class h_2 {
    public final JobManager jobManager;

    public h_2(JobManager jobManager) {
        this.jobManager = jobManager;
    }

    /** create */
    public static h_2 e(Context context) {
        return new h_2(JobManager.create(context));
    }

    /** instance */
    public static h_2 i() {
        return new h_2(JobManager.instance());
    }

    /** addJobCreator */
    public void a(JobCreator creator) {
        jobManager.addJobCreator(creator);
    }

    /** cancelAllForTag */
    public int b(String tag) {
        return jobManager.cancelAllForTag(tag);
    }
}
