/*
 * Shows the YouTube terms as an alert dialog in one of two modes, chosen by a boolean that
 * newInstance stores in the arguments and onCreateDialog reads back. In read-only mode there is a
 * single OK button; otherwise there are accept and decline buttons, and only accept writes the
 * preference.
 */
package app.ui.entries;

import android.app.Dialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.health.afyajamii.R;

/**
 * The YouTube terms and privacy notice. Accepting stores "youtube_terms_and_privacy", which
 * YoutubeListFragment listens to; declining leaves it unset.
 */
public class LegalDocsFragment extends DialogFragment {

    public static LegalDocsFragment newInstance(boolean readOnly) {
        LegalDocsFragment fragment = new LegalDocsFragment();
        Bundle args = new Bundle();
        args.putBoolean("read_only", readOnly);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.youtube_terms)
                .setMessage(R.string.youtube_terms_message);
        // A fragment built without newInstance has no arguments, so it falls to the accept/decline
        // mode.
        if (getArguments() != null && getArguments().getBoolean("read_only")) {
            builder.setPositiveButton(R.string.ok, null);
        } else {
            // apply() writes in the background; listeners of the default preferences still hear of
            // the change.
            builder.setPositiveButton(R.string.accept, (dialog, which) -> PreferenceManager
                    .getDefaultSharedPreferences(getActivity()).edit()
                    .putBoolean("youtube_terms_and_privacy", true).apply());
            // A null listener only closes the dialog, so the stored value stays as it was before.
            builder.setNegativeButton(R.string.decline, null);
        }
        return builder.create();
    }
}
