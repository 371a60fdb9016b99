/*
 * Binds paged feed entries into recycler rows: an AsyncPagedListDiffer owned by the adapter holds
 * the list, diffs new pages off the main thread and answers count and item lookups. Each holder
 * turns an entry into title, relative date, description, thumbnail and bookmark mark. Clicks and
 * long presses go to the listener, which must be an EntryListFragment since both paths cast it. A
 * click opens one of two detail screens picked by a remote-config flag, and a long press fills a
 * popup menu whose choices the fragment handles.
 */
package app.list.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.support.v7.util.DiffUtil;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import android.arch.paging.AsyncPagedListDiffer;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.R;
import com.health.afyajamii.ui.activities.EntryDetailActivity;
import com.health.afyajamii.ui.activities.EntryDetailsActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.feed.model.Entry;
import app.ui.entries.EntryListFragment;
import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.ads.TextFormatter;

import org.jsoup.parser.Parser;

public class EntryListAdapter extends RecyclerView.Adapter {
  /**
   * Items match by url when both have one, else by id; two entries with the same url but different
   * ids count as the same item and are updated in place rather than removed and re-added.
   */
  private static final DiffUtil.ItemCallback<Entry> DIFF_CALLBACK = new DiffUtil.ItemCallback<Entry>() {
    @Override
    public boolean areItemsTheSame(Entry oldItem, Entry newItem) {
      if (!TextUtils.isEmpty(oldItem.url) && !TextUtils.isEmpty(newItem.url)) {
        return oldItem.url.equals(newItem.url);
      }
      return oldItem.id == newItem.id;
    }

    @Override
    public boolean areContentsTheSame(Entry oldItem, Entry newItem) {
      // A null url on the old item makes equals throw; the catch then compares the same fields
      // without the url.
      try {
        return oldItem.id == newItem.id &&
            oldItem.isUnread == newItem.isUnread &&
            oldItem.isBookmarked == newItem.isBookmarked &&
            oldItem.dateMillis == newItem.dateMillis &&
            oldItem.url.equals(newItem.url);
      } catch (Exception e) {
        e.printStackTrace();
        return oldItem.id == newItem.id &&
            oldItem.isUnread == newItem.isUnread &&
            oldItem.isBookmarked == newItem.isBookmarked &&
            oldItem.dateMillis == newItem.dateMillis;
      }
    }
  };

  private final int primaryTextColor;
  private final int secondaryTextColor;

  @Override
  public long getItemId(int position) {
    // Positions not yet paged in give null, and then the RecyclerView default, NO_ID, is returned.
    Entry item = differ.getItem(position);
    if (item != null) {
      return item.id;
    }
    return super.getItemId(position);
  }

  /**
   * Declares no methods; it only carries the caller, which is later cast to EntryListFragment.
   */
  public interface EntryClickListener {

  }

  private Context context;
  private EntryClickListener listener;
  private int itemLayoutRes;
  /**
   * Public so the owner can submit new paged lists; the differ notifies this adapter of the
   * changes it computes.
   */
  public final AsyncPagedListDiffer<Entry> differ = new AsyncPagedListDiffer<>(this, DIFF_CALLBACK);

  public EntryListAdapter(Context context, int itemLayoutRes, EntryClickListener listener) {
    this.context = context;
    this.itemLayoutRes = itemLayoutRes;
    this.listener = listener;

    Resources.Theme theme = context.getTheme();
    final TypedValue txt = new TypedValue();
    // The same TypedValue serves both lookups, so each colour is copied out before the next
    // resolve; with resolveRefs true, data holds the resolved colour.
    theme.resolveAttribute(R.attr.appTextColorPrimary, txt, true);
    primaryTextColor = txt.data;
    theme.resolveAttribute(R.attr.appTextColorSecondary, txt, true);
    secondaryTextColor = txt.data;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
    return new EntryHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    EntryHolder holder = (EntryHolder) viewHolder;
    final Entry entry = differ.getItem(position);

    // Positions can yield a null entry, which is not loaded yet. bindNull empties the row.
    if (entry != null) {
      holder.bindData(entry);
    } else {
      holder.bindNull();
    }

  }

  @Override
  public int getItemCount() {
    return differ.getItemCount();
  }

  class EntryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
    ImageView thumbnailView;
    View bookmarkView;
    TextView titleView;
    TextView descriptionView;
    TextView dateView;

    EntryHolder(View itemView) {
      super(itemView);
      thumbnailView = itemView.findViewById(R.id.imageView);
      bookmarkView = itemView.findViewById(R.id.bookmark);
      titleView = itemView.findViewById(R.id.titleTextView);
      descriptionView = itemView.findViewById(R.id.descriptionTextView);
      dateView = itemView.findViewById(R.id.dateTextView);
      itemView.setOnClickListener(this);
      itemView.setOnCreateContextMenuListener(this);
    }

    void bindData(Entry entry) {
      // title
      String title = entry.title;
      try {
        // Jsoup turns HTML in the title into plain text, decoding entities such as &amp; along the
        // way; if parsing throws, the raw title is shown.
        title = Parser.htmlParser().parseInput(title, "").text();
        titleView.setText(title);
      } catch (Exception e) {
        titleView.setText(entry.title);
        e.printStackTrace();
      }

      // date
      String date = entry.date;

      try {
        // A timestamp of 0 means "no timestamp". Otherwise it is shown as relative time at
        // one-second resolution, such as "5 minutes ago". If formatting fails or gives empty text,
        // the raw date stays.
        if (entry.dateMillis != 0) {
          CharSequence reallyKoolDateString = DateUtils.getRelativeTimeSpanString(entry.dateMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
          if (!TextUtils.isEmpty(reallyKoolDateString)) {
            date = reallyKoolDateString.toString();
          }
        } else {
          String formattedDate = TextFormatter.formatDate(date);
          if (!TextUtils.isEmpty(formattedDate)) {
            date = formattedDate;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      dateView.setText(date);

      // description
      String description = entry.excerpt;
      try {
        // The excerpt is stripped to text by jsoup, then run through Html.fromHtml, using the
        // flag-taking overload only on Nougat or later, where it exists.
        description = Parser.htmlParser().parseInput(description, "").text();
        description = String.valueOf(AppUtils.isNougatOrLater()
            ? Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
            : Html.fromHtml(description));
        // An excerpt that is empty after stripping hides the view so the row shows no blank
        // description.
        if (!TextUtils.isEmpty(description)) {
          descriptionView.setVisibility(View.VISIBLE);
          descriptionView.setText(description);
        } else {
          descriptionView.setVisibility(View.GONE);
        }
      } catch (Exception e) {
        // On failure whatever text was reached is shown; visibility is only ever set to visible
        // here, so an empty result keeps the state the recycled row had before.
        descriptionView.setText(description);
        if (!TextUtils.isEmpty(descriptionView.getText())) {
          descriptionView.setVisibility(View.VISIBLE);
        }
      }

      // theme
      titleView.setTextColor(entry.isUnread == 1 ? primaryTextColor : secondaryTextColor);
      // Titles above use the primary colour only when isUnread is 1 and the secondary one for any
      // other value; descriptions keep the secondary colour whatever the read state.
      descriptionView.setTextColor(secondaryTextColor);

      // thumbnail
      String thumbnailUrl = entry.thumbUrl;
      boolean showThumbnail = true;
      // If reading preferences throws, thumbnails stay on, matching the preference's own default
      // of true.
      try {
        showThumbnail = PreferenceManager.getDefaultSharedPreferences(context)
            .getBoolean("show_item_thumbnail", true);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // A missing url or the preference turned off hides the image view instead of loading
      // anything.
      if (showThumbnail && !TextUtils.isEmpty(thumbnailUrl)) {
        thumbnailView.setVisibility(View.VISIBLE);
        try {
          // Only the large-image branch sets an error drawable; both use fit, which waits for the
          // view's measured size and scales to it, followed by centerCrop.
          int placeholder = AppUtils.getThumbnailPlaceholder(context);
          RequestCreator request;

          // load large image?
          if (PrefUtils.shouldUseLargeImages(context)) {
            request = Picasso.get().load(thumbnailUrl);
            request.placeholder(placeholder);
            request.error(placeholder);
            request.fit();
          } else {
            request = Picasso.get().load(thumbnailUrl);
            request.placeholder(placeholder);
            request.fit();
          }
          request.centerCrop();
          request.into(thumbnailView, null);

        } catch (Exception e) {
          // If building or starting the request throws, the image view is hidden.
          thumbnailView.setVisibility(View.GONE);
          e.printStackTrace();
        }
      } else {
        thumbnailView.setVisibility(View.GONE);
      }

      // bookmark
      bookmarkView.setVisibility(entry.isBookmarked == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Resets a recycled row while its entry is not loaded yet, hiding thumbnail and bookmark so
     * nothing from the previous entry shows.
     */
    void bindNull() {
      titleView.setText(null);
      descriptionView.setText(null);
      dateView.setText(null);
      thumbnailView.setVisibility(View.GONE);
      bookmarkView.setVisibility(View.GONE);
      thumbnailView.invalidate();
      bookmarkView.invalidate();
      titleView.invalidate();
      descriptionView.invalidate();
      dateView.invalidate();
    }

    @Override
    public void onClick(View view) {
      if (listener != null) {
        // getAdapterPosition gives the holder's position after pending adapter changes, so the
        // lookup goes to the entry now shown in the tapped row.
        int position = getAdapterPosition();
        EntryListFragment fragment = (EntryListFragment) listener;
        Entry entry = fragment.getEntry(position);
        // A detached fragment has no activity to start from, so the tap is ignored then.
        if (entry != null && fragment.getActivity() != null) {
          Intent intent = new Intent();
          boolean singleLayout;
          try {
            // A remote-config failure falls back to the multi-entry detail screen.
            singleLayout = FirebaseRemoteConfig.getInstance().getBoolean("show_single_entry_detail_layout");
          } catch (Exception e) {
            e.printStackTrace();
            singleLayout = false;
          }
          // Only the single layout gets the image url and layout flag; both screens get the list
          // position, category id, entry id and search query.
          if (singleLayout) {
            intent.setClass(fragment.getActivity(), EntryDetailActivity.class);
            intent.putExtra("entry_image_url", entry.thumbUrl);
            intent.putExtra("is_single_layout", true);
          } else {
            intent.setClass(fragment.getActivity(), EntryDetailsActivity.class);
          }
          intent.putExtra("position", fragment.position);
          intent.putExtra("id", fragment.categoryId);
          intent.putExtra("entry_id", entry.id);
          intent.putExtra("search_query", fragment.searchQuery);
          // Started from the fragment so the result returns to it under request code 101.
          fragment.startActivityForResult(intent, 101);
        }
      }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
      // Long presses reach here through the context-menu hook, but the menu shown is a PopupMenu
      // anchored to the row; the ContextMenu argument is left empty.
      int position = getAdapterPosition();
      EntryListFragment fragment = (EntryListFragment) listener;
      // The entry is stored on the fragment first so it is at hand when the fragment, set as the
      // popup's click listener below, receives the chosen item.
      fragment.selectedEntry = fragment.getEntry(position);
      Entry item = fragment.selectedEntry;
      if (item != null) {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        new SupportMenuInflater(view.getContext()).inflate(R.menu.context_entry_list, popup.getMenu());

        // set favorite
        MenuItem favorite = popup.getMenu().findItem(R.id.context_selection_toggle_favorite);
        if (favorite != null) {
          // Each toggle's title names the action it would take: a bookmarked entry (1) offers
          // un-bookmark, and an unread one (1) offers mark as read.
          favorite.setTitle(item.isBookmarked == 1 ? R.string.context_toggle_un_bookmark : R.string.context_toggle_bookmark);
        }

        // set unread
        MenuItem unread = popup.getMenu().findItem(R.id.context_selection_toggle_unread);
        if (unread != null) {
          unread.setTitle(item.isUnread == 1 ? R.string.context_toggle_read : R.string.context_toggle_unread);
        }

        // open in browser
        MenuItem openInBrowser = popup.getMenu().findItem(R.id.context_selection_open_in_browser);
        if (openInBrowser != null) {
          openInBrowser.setVisible(true);
        }

        popup.setOnMenuItemClickListener(fragment);
        // show the popup at its anchor
        popup.show();
      }
    }
  }
}
