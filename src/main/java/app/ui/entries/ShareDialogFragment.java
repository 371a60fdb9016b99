/*
 * Shows a dialog with a grid of share targets and sends a plain share to whichever target is
 * tapped. onCreate reads the app name and the shareBody argument into fields, and onCreateDialog,
 * which runs after it, builds the grid and uses that name in the dialog title. A tap maps its grid
 * position to a ShareTarget, then shares through the system chooser for ANDROID or to the target's
 * package for any other target, and dismisses the dialog. A long press only shows the target's
 * label.
 */
package app.ui.entries;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.health.afyajamii.R;

import app.ads.AppUtils;
import app.list.adapters.SocialShareAdapter;
import app.ui.share.ShareTarget;

public class ShareDialogFragment extends DialogFragment {
    public String appName;
    public String shareBody;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without an attached activity there is no context to build the grid, so the default
        // dialog is returned.
        if (getActivity() == null) {
            return super.onCreateDialog(savedInstanceState);
        }
        GridView gridView = new GridView(getActivity());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setHorizontalSpacing(AppUtils.dpToPx(getActivity(), 16f));
        gridView.setVerticalSpacing(AppUtils.dpToPx(getActivity(), 16f));
        gridView.setColumnWidth(AppUtils.dpToPx(getActivity(), 42f));
        int padding = AppUtils.dpToPx(getActivity(), 22f);
        gridView.setPadding(padding, padding, padding, padding);
        gridView.setClipToPadding(false);
        gridView.setSelector(android.R.color.transparent);
        gridView.setGravity(Gravity.CENTER);
        // AUTO_FIT fits as many 42dp columns, 16dp apart, as the width inside the 22dp padding
        // allows.
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setAdapter(new SocialShareAdapter(getActivity()));
        gridView.setOnItemClickListener(this::handleShareClick);
        gridView.setOnItemLongClickListener(this::handleShareLongClick);
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            String title = String.format("%s: %s", getString(R.string.share), appName);

            alertDialogBuilder.setView(gridView);
            alertDialogBuilder.setTitle(title);

            return alertDialogBuilder.create();
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    public void handleShareClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid position indexes ShareTarget.values() directly, so the grid's item order must
        // follow the enum's declaration order.
        ShareTarget target = ShareTarget.values()[position];
        // Only the app name and body are filled; the other three bundle values are empty strings.
        Bundle bundle = AppUtils.createShareBundle(appName, shareBody, "", "", "");
        if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
            AppUtils.shareWithAndroid(getActivity(), bundle);
        } else {
            AppUtils.shareToApp(getActivity(), bundle, shareBody, target.packageName);
        }

        getDialog().dismiss();
    }

    public boolean handleShareLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ShareTarget target = ShareTarget.values()[position];
        AppUtils.showMessage(getActivity(), getString(target.labelRes), false);
        // Returning true consumes the long press, so the normal click handler does not also fire.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appName = getString(R.string.app_name);
        Bundle bundle = getArguments();
        if (bundle != null) {
            shareBody = bundle.getString("shareBody");
        }
    }
}
