// Not a support-library class: the shrinker merged static helpers of several libraries into this holder.
// m is android-job's JobPreconditions.checkArgumentInRange, u is Play services' Preconditions.checkNotNull.
package b.b.j.a;

import com.evernote.android.job.util.JobPreconditions;

public class u {

    public static long m(long value, long lower, long upper, String valueName) {
        return JobPreconditions.checkArgumentInRange(value, lower, upper, valueName);
    }

    public static <T> T u(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
