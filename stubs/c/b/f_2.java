// Adapter for WorkManager's androidx.work.ExistingWorkPolicy under its shortened name.
package c.b;

import androidx.work.ExistingWorkPolicy;

public final class f_2 {
    public static final ExistingWorkPolicy REPLACE = ExistingWorkPolicy.REPLACE;
}
