/*
 * Turns the link this activity was started with into a task that yields PendingDynamicLinkData,
 * then either opens that link or falls back to SplashScreen. The task comes from a lookup of the
 * intent's data string through the Firebase Dynamic Links implementation. When the intent already
 * carries serialized link data, that data is unparcelled and wrapped in a task that is already
 * complete. A link is opened through AppUtils.openLink. A missing link, a failed task or a restart
 * of this activity each start SplashScreen as the root of a fresh task and finish this activity.
 */
package com.health.afyajamii.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;
import com.google.firebase.dynamiclinks.internal.GetDynamicLinkImpl;
import com.health.afyajamii.R;
import com.health.afyajamii.SplashScreen;

import app.ads.AppUtils;

/**
 * Deep Linking implementation.
 */
public class DeepLinkActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setupTheme(this, false);

        super.onCreate(savedInstanceState);

        FirebaseDynamicLinks dynamicLinks = FirebaseDynamicLinks.getInstance();

        Intent intent = getIntent();
        FirebaseDynamicLinksImpl dynamicLinksImpl = (FirebaseDynamicLinksImpl) dynamicLinks;
        // The cast relies on getInstance returning the implementation class, whose api and
        // analytics fields are used directly; intent.getDataString() is null when the intent has
        // no data URI.
        Task<PendingDynamicLinkData> task = dynamicLinksImpl.api.doWrite(new GetDynamicLinkImpl(dynamicLinksImpl.analytics, intent.getDataString()));

        // link data already attached to the intent is used directly
        Parcelable.Creator<DynamicLinkData> creator = DynamicLinkData.CREATOR;
        // The extra holds a marshalled Parcel of DynamicLinkData; when it is absent, linkData
        // stays null and the lookup task above is kept.
        byte[] linkBytes = intent.getByteArrayExtra("com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        DynamicLinkData linkData;
        if (linkBytes == null) {
            linkData = null;
        } else {
            Preconditions.checkNotNull(creator);
            Parcel parcel = Parcel.obtain();
            parcel.unmarshall(linkBytes, 0, linkBytes.length);
            // unmarshall leaves the read position at the end of the bytes, so it is reset to 0 or
            // createFromParcel would read past the data.
            parcel.setDataPosition(0);
            linkData = creator.createFromParcel(parcel);
            parcel.recycle();
        }

        // When link data was decoded, task is swapped for the task of decodedLinkSource, which is
        // fed that data, so the lookup result is not used.
        PendingDynamicLinkData pendingLinkData = (linkData != null) ? new PendingDynamicLinkData(linkData) : null;
        if (pendingLinkData != null) {
            TaskCompletionSource<PendingDynamicLinkData> decodedLinkSource = new TaskCompletionSource<>();
            task = decodedLinkSource.getTask();
            decodedLinkSource.setResult(pendingLinkData);
        }

        OnSuccessListener<PendingDynamicLinkData> successListener = data -> {
            Uri link = null;
            // data is null when no link was found, which leads to the splash screen below.
            if (data != null) {
                link = data.getLink();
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

        // Listeners tied to the activity are dropped when it stops; a task that is already
        // complete still calls them once they are added.
        task.addOnSuccessListener(this, successListener);

        OnFailureListener failureListener = ex -> openSplashScreen();

        task.addOnFailureListener(this, failureListener);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Reached when the activity comes back to the foreground after being stopped, so the link
        // is not handled a second time.
        openSplashScreen();
    }

    /* **********************************************************************
     * UTILS.........
     ********************************************************************** */
    public final void openSplashScreen() {
        Intent intent = new Intent();
        // NEW_TASK together with CLEAR_TASK removes the existing task, so SplashScreen becomes its
        // root; finish() then closes this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
            | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.setClass(DeepLinkActivity.this, SplashScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        startActivity(intent);
        finish();
    }
}
