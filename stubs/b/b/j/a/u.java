// Not a support-library class: the shrinker merged static helpers of several libraries into this holder.
// m is android-job's JobPreconditions.checkArgumentInRange, u is Play services' Preconditions.checkNotNull,
// j0 is AdMob's MobileAds.initialize(context, appId): ads are not served here, so it is a stand-in that does nothing.
package b.b.j.a;

import com.evernote.android.job.util.JobPreconditions;

public class u {

    public static void j0(android.content.Context context, String applicationId) {
    }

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
