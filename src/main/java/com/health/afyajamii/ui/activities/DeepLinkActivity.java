package com.health.afyajamii.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.dynamiclinks.internal.zza;
import com.health.afyajamii.R;
import com.health.afyajamii.SplashScreen;

import app.ads.AppUtils;

import d.e.b.c.o.a0;
import d.e.b.c.o.d_2;
import d.e.b.c.o.e_2;
import d.e.b.c.o.g_2;
import d.e.b.c.o.i;
import d.e.b.c.o.t;
import d.e.b.c.o.v;
import d.e.d.f.a;
import d.e.d.f.b_2;
import d.e.d.f.d.f_2;
import d.e.d.f.d.k;

/**
 * Deep Linking implementation.
 */
public class DeepLinkActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place when the activity is built.
        AppUtils.setupTheme(this, false);

        super.onCreate(savedInstanceState);

        a dynamicLinks = a.a();

        Intent intent = getIntent();
        f_2 dynamicLinksImpl = (f_2) dynamicLinks;
        // A lookup for the intent's data string starts here. It is replaced below when the intent
        // already carries link data.
        g_2 task = dynamicLinksImpl.a.b(new k(dynamicLinksImpl.b, intent.getDataString()));

        // link data already attached to the intent is used directly
        Parcelable.Creator<zza> creator = zza.CREATOR;
        // This extra holds a parcelled link object as raw bytes. It is unmarshalled, read from
        // position 0, and the parcel is recycled afterwards.
        byte[] linkBytes = intent.getByteArrayExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        zza linkData;
        if (linkBytes == null) {
            linkData = null;
        } else {
            Preconditions.checkNotNull(creator);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(linkBytes, 0, linkBytes.length);
            parcel.setDataPosition(0);
            linkData = creator.createFromParcel(parcel);
            parcel.recycle();
        }

        // When link data was decoded, task is swapped for task2, which is fed that data, so the
        // lookup result is not used.
        b_2 instance = (linkData != null) ? new b_2(linkData) : null;
        if (instance != null) {
            a0 task2 = new a0<>();
            task = task2;
            task2.f(instance);
        }

        e_2<b_2> successListener = data -> {
            // A missing or empty link falls back to the splash screen.
            Uri link = null;
            if (data != null) {
                link = data.a();
            }

            // open the link
            if (link != null && !TextUtils.isEmpty(link.toString())) {
                String lnk = link.toString();

                String scheme = getString(R.string.scheme_youtube) + "://";
                if (lnk.startsWith(scheme)) {
                    // replace the custom scheme with http://
                    lnk = lnk.replace(scheme, "http://");
                }

                // link entry...
                AppUtils.openLink(DeepLinkActivity.this, lnk);
            } else {
                openSplashScreen();
            }
        };

        a0 taskImpl = (a0) task;
        v successCallback = new v<>(i.a, successListener);
        taskImpl.b_4.b(successCallback);
        a0.a.f(this).g(successCallback);
        taskImpl.h();

        // Any failure of the lookup also ends at the splash screen.
        d_2 failureListener = ex -> openSplashScreen();

        t failureCallback = new t<>(i.a, failureListener);
        taskImpl.b_4.b(failureCallback);
        a0.a.f(this).g(failureCallback);
        taskImpl.h();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Coming back to this activity after it was stopped sends the user to the splash screen
        // instead.
        openSplashScreen();
    }

    /* **********************************************************************
     * UTILS.........
     ********************************************************************** */
    public final void openSplashScreen() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(DeepLinkActivity.this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
        // Finished so this activity doesn't stay behind the splash screen.
        finish();
    }
}
