// Not a support-library class: the shrinker merged static helpers of several libraries into this holder.
// u is Play services' Preconditions.checkNotNull,
// j0 is AdMob's MobileAds.initialize(context, appId): ads are not served here, so it is a stand-in that does nothing.
package b.b.j.a;

import com.google.android.gms.common.internal.Preconditions;

public class u {

    public static void j0(android.content.Context context, String applicationId) {
    }

    public static <T> T u(T reference) {
        return Preconditions.checkNotNull(reference);
    }
}
