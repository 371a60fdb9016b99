/*
 * Shows a single stored entry. onCreate reads the list and entry ids from the arguments,
 * onCreateView sizes the text from the saved preference, and onActivityCreated calls refresh.
 * refresh loads the entry on the disk executor and hands it to showEntry on the main thread.
 * showEntry fills the views, keeps the entry for the share and browser menu actions, and adds the
 * related posts once. Until an entry is loaded, the menu actions fall through to the default
 * handling.
 */
package app.shared.core.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;

import app.ads.AppUtils;
import app.ads.TextFormatter;
import app.feed.model.Entry;
import app.list.fragments.RelatedPostsFragment;

import java.util.Collections;
import java.util.List;

/**
 * Shows one entry: title, author and date, the content in the font size chosen under
 * "entry_detail_font_size", the social buttons and the related posts. Handles share and open in
 * browser of the entry menu.
 */
public class EntryDetailFragment extends Fragment {

    /** Text sizes (sp) of the font size choices, by index of R.array.pref_font_size_titles. */
    public static final int[] FONT_SIZES = {14, 16, 18, 20, 24};

    /**
     * The list id from the arguments, handed on to the related posts.
     */
    public int sectionId;
    /**
     * 0 when the arguments lack it.
     */
    public int entryId;
    /**
     * Null until showEntry runs.
     */
    public Entry entry;
    public boolean storagePermission;

    public TextView titleView;
    public TextView dateView;
    public TextView authorView;
    public TextView contentView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the share and browser items.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            sectionId = getArguments().getInt("id", 0);
            entryId = getArguments().getInt("entry_id", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_entry_detail, container, false);
        titleView = view.findViewById(R.id.entry_title);
        dateView = view.findViewById(R.id.entry_date);
        authorView = view.findViewById(R.id.entry_author);
        contentView = view.findViewById(R.id.entry_content);

        // The title is 6sp larger than the content: index 3 gives 20sp content and a 26sp title.
        float size = FONT_SIZES[getFontSizeIndex()];
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size + 6);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refresh();
    }

    /** The stored font size choice; the default "2" when it is missing or no index. */
    public int getFontSizeIndex() {
        // A stored value that is not a number lands in the catch, and one out of range, e.g. "7",
        // falls through; both give index 2, which is 18sp.
        try {
            int index = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getString("entry_detail_font_size", "2"));
            if (index >= 0 && index < FONT_SIZES.length) {
                return index;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 2;
    }

    /** Reads the entry again off the main thread and shows it. */
    public void refresh() {
        if (getActivity() == null) {
            return;
        }
        final MyApplication app = (MyApplication) getActivity().getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        app.appExecutors.diskIO.execute(() -> {
            List<Entry> entries = app.getRepository().database.articleDao()
                    .getEntriesByIds(Collections.singletonList((long) entryId));
            final Entry loaded = entries == null || entries.isEmpty() ? null : entries.get(0);
            mainHandler.post(() -> {
                // The fragment may have been detached, or its view destroyed, while the query ran;
                // the result is then dropped.
                if (loaded != null && isAdded() && getView() != null) {
                    showEntry(loaded);
                }
            });
        });
    }

    public void showEntry(Entry entry) {
        this.entry = entry;
        // fromHtml followed by toString strips tags and decodes entities, e.g. "A &amp; B" shows
        // as "A & B".
        titleView.setText(Html.fromHtml(entry.title == null ? "" : entry.title).toString());

        // Relative to now, from the stored time or else from the date text, as the lists show it.
        String date = entry.date == null ? "" : entry.date;
        String formatted = entry.dateMillis != 0
                ? DateUtils.getRelativeTimeSpanString(entry.dateMillis, System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS).toString()
                : TextFormatter.formatDate(date);
        // When formatting gives empty text, the raw date text stays.
        if (!TextUtils.isEmpty(formatted)) {
            date = formatted;
        }
        dateView.setText(date);
        authorView.setText(entry.author == null ? "" : entry.author);

        // Entries with no content show their excerpt, parsed as HTML.
        String content = TextUtils.isEmpty(entry.content) ? entry.excerpt : entry.content;
        contentView.setText(Html.fromHtml(content == null ? "" : content));

        // The tag check keeps a repeated showEntry, or one after the child fragment was restored,
        // from adding a second related posts fragment.
        if (getChildFragmentManager().findFragmentByTag("related_posts") == null) {
            Fragment related = new RelatedPostsFragment();
            Bundle args = new Bundle();
            args.putInt("id", sectionId);
            args.putInt("feed_id", entry.feedId);
            args.putString("url", entry.url);
            related.setArguments(args);
            // This runs from a posted callback that can arrive after the state is saved, where a
            // plain commit would throw.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.related_posts, related, "related_posts")
                    .commitAllowingStateLoss();
        }
    }

    public void setStoragePermission(boolean granted) {
        storagePermission = granted;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Before an entry is loaded there is nothing to share or open.
        if (entry == null || getActivity() == null) {
            return super.onOptionsItemSelected(item);
        }
        switch (item.getItemId()) {
            case R.id.menu_share:
                AppUtils.showShareDialog(getActivity(), getFragmentManager(),
                        AppUtils.createShareBundle(entry.title, entry.url, entry.thumbUrl, "", ""));
                return true;
            case R.id.menu_open_in_browser:
                AppUtils.openUrl(getActivity(), entry.url);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
