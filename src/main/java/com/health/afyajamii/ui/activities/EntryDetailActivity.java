/*
 * Shows one entry inside EntryDetailActivity2's frame. On first creation it reads the section id,
 * entry id and image URL from the launching intent, then adds an EntryDetailFragment with those
 * ids as arguments, tagged "frag_entry_detail". On recreation only the entry id and image URL are
 * read back from saved state, and the fragment manager restores the fragment itself. The app-bar
 * backdrop shows the image URL through Picasso, or is hidden when there is no URL or loading
 * fails. Activity results with codes 1000 or 1500 refresh that fragment, and permission request
 * 400 passes the grant state to it.
 */
package com.health.afyajamii.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.health.afyajamii.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.ui.EntryDetailActivity2;
import app.shared.core.ui.fragments.EntryDetailFragment;
import app.ads.AppUtils;
import app.ads.PrefUtils;

import java.util.Arrays;

public class EntryDetailActivity extends EntryDetailActivity2
        implements ActivityCompat.OnRequestPermissionsResultCallback {

    public int sectionId;
    public int entryId;
    public String imageUrl;

    /**
     * Kept in a field so the registered instance stays reachable, because SharedPreferences holds
     * its change listeners only weakly; the isFinishing check avoids recreating an activity that
     * is already closing.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener fontSizeListener = (sharedPreferences, key) -> {
        if (isFinishing()) {
            return;
        }

        // Only keys in this list cause a restart, and any other key returns early; a key added
        // here needs its own case in the switch below, or it will pass this check and do nothing.
        boolean restartActivity = Arrays
                .asList("entry_detail_font_size")
                .indexOf(key) != -1;

        if (!restartActivity) {
            return;
        }

        // A null key gives indexOf -1 and returns above, so this switch on a String never receives
        // null.
        switch (key) {
            case "entry_detail_font_size":
                recreate();
                break;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.setupTheme(this, true);

        super.onCreate(savedInstanceState);

        PrefUtils.registerListener(this, fontSizeListener);

        // The restored fragment is not replaced here; only the fields are read back, and sectionId
        // keeps its default.
        if (savedInstanceState != null) {
            entryId = savedInstanceState.getInt("entry_id");
            imageUrl = savedInstanceState.getString("image_url");
        } else {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                // Missing extras fall back to 0 for both ids and to null for the image URL, which
                // hides the backdrop below.
                sectionId = intent.getIntExtra("id", 0);
                entryId = intent.getIntExtra("entry_id", 0);

                imageUrl = intent.getStringExtra("entry_image_url");

                boolean isGoHome = intent.getBooleanExtra("is_go_home",
                        false);
                if (isGoHome) {
                    String title = intent.getStringExtra("entry_title");
                    String link = intent.getStringExtra("entry_url");
                }
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);

            Fragment fragment = new EntryDetailFragment();

            Bundle arguments = new Bundle();
            arguments.putInt("id", sectionId);
            arguments.putInt("entry_id", entryId);

            fragment.setArguments(arguments);
            // The tag is how onActivityResult and onRequestPermissionsResult find this fragment
            // again.
            ft.replace(R.id.entry_detail_fragment, fragment, "frag_entry_detail");
            ft.commit();
        }

        // load appbar image
        ImageView backdrop = findViewById(R.id.backdrop);
        if (backdrop != null) {
            try {
                // A null or empty URL hides the backdrop instead of leaving an empty image area.
                if (!TextUtils.isEmpty(imageUrl)) {
                    RequestCreator request = Picasso.get().load(imageUrl);
                    // no placeholder while the image loads; were one set, noPlaceholder would
                    // throw, and the catch below would hide the backdrop as for a missing URL.
                    request.noPlaceholder();
                    // A null callback means a load error after this call is not reported, so the
                    // backdrop stays visible then.
                    request.into(backdrop, null);
                } else {
                    backdrop.setVisibility(ViewGroup.GONE);
                }

            } catch (Exception e) {
                backdrop.setVisibility(ViewGroup.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes go straight to super; the fragment is refreshed only while it is
        // found and attached.
        if (requestCode == 1000
            || requestCode == 1500) {
            EntryDetailFragment fragment = (EntryDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("frag_entry_detail");
            if (fragment != null && fragment.isAdded()) {
                fragment.refresh();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
        String[] permissions, int[] grantResults) {
        // An empty grantResults array counts as a denial, and the result is dropped if the
        // fragment is not found.
        if (requestCode == 400) {
            // Received permission result for storage permission.
            // Check if the only required permission has been granted
            EntryDetailFragment fragment = (EntryDetailFragment) getSupportFragmentManager()
                .findFragmentByTag("frag_entry_detail");
            if (grantResults.length > 0 && grantResults[0]
                == PackageManager.PERMISSION_GRANTED) {
                if (fragment != null) {
                    fragment.setStoragePermission(true);
                }
            } else {
                if (fragment != null) {
                    fragment.setStoragePermission(false);
                }
            }
        }
    }

    /**
     * Save current instance state
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("id", sectionId);
        outState.putInt("entry_id", entryId);

        // entry_id and image_url are the keys onCreate reads back on recreation.
        outState.putString("image_url", imageUrl);
    }

    @Override
    public int getContentLayoutId() {
        // Layout used for this activity; it must contain the entry_detail_fragment container and
        // may contain the backdrop image.
        return R.layout.activity_entry_detail;
    }
}
