/*
 * Shows a grid of share targets for a link and, on tap, shares either a Firebase short dynamic
 * link built around that link or the arguments directly. onCreate copies the shareSubject and
 * shareBody arguments into fields, and onCreateDialog turns the subject into plain text for the
 * title. A tap reads a remote config flag. When it is set, createDynamicLinkAndShare builds a long
 * dynamic link and asks Firebase to shorten it, and shareResolvedLink later shares the short link
 * or, on failure, the long one. The dialog is dismissed as soon as the tap is handled, before any
 * short link arrives.
 */
package app.ui.entries;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.dynamiclinks.internal.CreateShortDynamicLinkImpl;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinksImpl;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.R;

import app.ads.AppUtils;
import app.list.adapters.SocialShareAdapter;
import app.ui.share.ShareTarget;

import org.jsoup.parser.Parser;

public class ShareLinkDialogFragment extends DialogFragment {
    public String shareBody;

    public String subject;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No activity means no context for the grid, so the default dialog is returned.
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
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setAdapter(new SocialShareAdapter(getActivity()));
        gridView.setOnItemClickListener(this::createDynamicLinkAndShare);
        gridView.setOnItemLongClickListener(this::handleShareLongClick);
        if (getActivity() != null) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

            // The HTML parser strips tags and decodes entities, so a subject like "A &amp; B"
            // becomes "A & B"; if parsing throws, the subject keeps its raw value.
            try {
                // Convert the subject before it is shown in the title
                subject = Parser.htmlParser().parseInput(subject, "").text();
            } catch (Exception e) {

            }

            String title = String.format("%s: %s", getString(R.string.share), subject);

            alertDialogBuilder.setView(gridView);
            alertDialogBuilder.setTitle(title);

            return alertDialogBuilder.create();
        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    public void createDynamicLinkAndShare(AdapterView<?> adapterView, View view, int position, long id) {
        // The grid position indexes ShareTarget.values() directly, so grid order must match enum
        // order.
        ShareTarget target = ShareTarget.values()[position];

        boolean isInAppBrowserSharedLink;
        // If remote config cannot be read, the dynamic link path is used by default.
        try {
            isInAppBrowserSharedLink = FirebaseRemoteConfig.getInstance().getBoolean("is_use_in_app_deep_link");
        } catch (Exception e) {
            e.printStackTrace();
            isInAppBrowserSharedLink = true;
        }

        if (isInAppBrowserSharedLink) {
            Activity activityContext = getActivity();

            Bundle extras = getArguments();
            // With no arguments nothing is shared, but the dialog is still dismissed below.
            if (extras != null) {
                // The field value is captured now for the later callback, because the local
                // shareBody below shadows it and shareResolvedLink overwrites the field.
                final String tmpShareBody = this.shareBody;

                String shareSubject = extras.getString("shareSubject", "");
                String shareBody = extras.getString("shareBody", "");
                String shareImage = extras.getString("shareImage", "");
                String shareCustomUri = extras.getString("shareCustomUri", "");
                String shareCustomScheme = extras.getString("shareCustomScheme", "");

                Uri.Builder uriBuilder = new Uri.Builder()
                        .scheme("https");
                String domain = "";
                try {
                    domain = FirebaseRemoteConfig.getInstance().getString("app_dynamic_link_domain");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If the domain cannot be read it stays empty, giving an https link with no host;
                // the shared link goes into the link parameter, URL-encoded by Uri.Builder.
                uriBuilder.authority(domain).path("/").appendQueryParameter("link", shareBody);

                // The st and si parameters are added only as a pair, when both subject and image
                // are non-empty.
                if (!TextUtils.isEmpty(shareSubject) && !TextUtils.isEmpty(shareImage)) {
                    uriBuilder.appendQueryParameter("st", shareSubject);
                    uriBuilder.appendQueryParameter("si", shareImage);
                }

                if (!TextUtils.isEmpty(shareCustomUri) && !TextUtils.isEmpty(shareCustomScheme)) {
                    final String scheme;

                    if (shareCustomScheme.equals("channel") || shareCustomScheme.equals("playlist")) {
                        scheme = shareCustomScheme + "://";
                    } else {
                        scheme = shareCustomScheme + ":";
                    }
                    Uri shareUri = Uri.parse(shareCustomUri);
                    uriBuilder.appendQueryParameter("al", scheme + shareUri.getEncodedSchemeSpecificPart());
                }

                // Open Link in Android
                uriBuilder.appendQueryParameter("apn", "com.health.afyajamii");

                uriBuilder.appendQueryParameter("amv", Integer.toString(10));

                Uri dynamicLink = uriBuilder.build();

                // Request a short link for the long dynamic link
                FirebaseDynamicLinksImpl dynamicLinks = (FirebaseDynamicLinksImpl) FirebaseDynamicLinks.getInstance();
                // The short-link request is assembled by hand: the app's API key, an empty
                // parameters bundle and the long link go into one Bundle that is passed to the
                // internal CreateShortDynamicLinkImpl.
                Bundle linkParameters = new Bundle();
                FirebaseApp.getInstance();
                FirebaseApp firebaseApp = FirebaseApp.getInstance();
                firebaseApp.checkNotDeleted();
                linkParameters.putString("apiKey", firebaseApp.getOptions().getApiKey());
                linkParameters.putBundle("parameters", new Bundle());
                linkParameters.putParcelable("dynamicLink", dynamicLink);
                // A missing API key stops the share with an IllegalArgumentException before any
                // request is sent.
                if (linkParameters.getString("apiKey") == null) {
                    throw new IllegalArgumentException("Missing API key. Set with setApiKey().");
                }
                Uri longLink = (Uri) linkParameters.getParcelable("dynamicLink");
                if (TextUtils.isEmpty(linkParameters.getString("domainUriPrefix")) && longLink == null) {
                    throw new IllegalArgumentException("FDL domain is missing. Set with setDomainUriPrefix() or setDynamicLinkDomain().");
                }
                Task<ShortDynamicLink> shortLinkTask = dynamicLinks.api.doWrite(new CreateShortDynamicLinkImpl(linkParameters));
                OnFailureListener failureListener = error -> {
                };
                // Both listeners are registered with the activity, so they are dropped if it stops
                // before the task finishes; failures reach shareResolvedLink through the complete
                // listener.
                shortLinkTask.addOnFailureListener(activityContext, failureListener);
                OnCompleteListener<ShortDynamicLink> completeListener = createdDynamicLinkTask ->
                        shareResolvedLink(dynamicLink, target, activityContext, tmpShareBody, createdDynamicLinkTask);
                shortLinkTask.addOnCompleteListener(activityContext, completeListener);
            }
        } else {
            if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                AppUtils.shareToFacebook(getActivity(), getArguments(), shareBody, target.packageName);
            } else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                AppUtils.shareLinkWithAndroid(getActivity(), getArguments());
            } else {
                AppUtils.shareToApp(getActivity(), getArguments(), shareBody, target.packageName);
            }
        }

        // Dismissal does not wait for the short link; the callback works from the captured
        // activity instead of this fragment.
        getDialog().dismiss();
    }

    /**
     * Called when the short-link task finishes, whether it succeeded or failed. shareUri is the
     * long link, used as the fallback; tmpShareBody is the body captured before the request.
     */
    public void shareResolvedLink(Uri shareUri, ShareTarget target, Activity activityContext, String tmpShareBody, Task<ShortDynamicLink> shortLinkTask) {
        Bundle bundle;
        if (shortLinkTask.isSuccessful()) {

            String shortenDynamicLink = shortLinkTask.getResult().getShortLink().toString();

            shortLinkTask.getResult().getPreviewLink().toString();

            // An empty short link leaves the shareBody field as it was.
            if (!TextUtils.isEmpty(shortenDynamicLink)) {
                shareBody = shortenDynamicLink;
            }

            // The bundle carries the subject and the shareBody field. Facebook and ANDROID targets
            // return after sharing, and every other target falls through to shareToApp.
            bundle = AppUtils.createShareBundle(subject, shareBody, "", "", "");
            if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                AppUtils.shareToFacebook(activityContext, bundle, tmpShareBody, target.packageName);
                return;
            } else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                AppUtils.shareLinkWithAndroid(activityContext, bundle);
                return;
            }

        } else {
            // Short link failed, share the long link instead
            String shortenDynamicLink = shareBody = shareUri.toString();
            // On failure the long link replaces the shareBody field and goes into the bundle, so
            // the recipient gets the long link.
            bundle = AppUtils.createShareBundle(subject, shortenDynamicLink, "", "", "");
            if (target.name().equalsIgnoreCase(ShareTarget.FACEBOOK.name())) {
                AppUtils.shareToFacebook(activityContext, bundle, tmpShareBody, target.packageName);
                return;
            } else if (target.name().equalsIgnoreCase(ShareTarget.ANDROID.name())) {
                AppUtils.shareLinkWithAndroid(activityContext, bundle);
                return;
            }
        }

        // Targets other than Facebook and ANDROID reach here from either branch and receive
        // tmpShareBody separately from the bundle.
        AppUtils.shareToApp(activityContext, bundle, tmpShareBody, target.packageName);
    }

    public boolean handleShareLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        ShareTarget target = ShareTarget.values()[position];
        AppUtils.showMessage(getActivity(), getString(target.labelRes), false);
        // Returning true consumes the long press, so the tap handler does not also fire.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, subject and shareBody stay null.
        if (bundle == null) {
            return;
        }
        // Missing keys default to empty strings.
        subject = bundle.getString("shareSubject", "");
        shareBody = getArguments().getString("shareBody", "");
        String shareImage = getArguments().getString("shareImage", "");
    }
}
