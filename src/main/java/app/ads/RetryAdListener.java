package app.ads;

import android.app.Activity;
import android.os.Handler;

import app.core.AppConfig;
import app.data.dao.AdHelper;

import d.e.b.c.a.a;
import d.e.b.c.a.h_2;

import java.util.concurrent.TimeUnit;

public final class RetryAdListener extends a {
    public final Handler handler;
    public final Activity activity;
    public final h_2 adLoader;

    public RetryAdListener(Handler handler, Activity activity, h_2 adLoader) {
        this.handler = handler;
        this.activity = activity;
        this.adLoader = adLoader;
    }

    @Override
    public void e() {
        //empty
    }

    @Override
    public void b(int errorCode) {

        // Clearing all pending callbacks first keeps repeated failures from queuing several
        // retries; it also drops anything else posted to this handler.
        try {
            // retry two seconds after a failed load
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(() -> AdHelper.showInterstitialIfDue(activity, adLoader), TimeUnit.SECONDS.toMillis(2));
        } catch (Exception ignored) {

        }

    }

    @Override
    public void a() {
        //empty
    }

    @Override
    public void f() {
        try {
            // The timestamp is stored only while in-app frequency capping is enabled.
            if (AppConfig.isUseInAppFrequencyCapping()) {
                PrefUtils.setLastAdTime(activity, System.currentTimeMillis());
            }
        } catch (Exception ignored) {

        }
    }
}
