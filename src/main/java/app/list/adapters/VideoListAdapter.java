/*
 * Shows paged video results, each row with thumbnail, title, date, view count and duration.
 * submitList hands pages to the differ, which computes changes off the main thread and feeds count
 * and item lookups back to the adapter; rows whose item is not loaded yet are blanked. A tap opens
 * the video with a player mode read from preferences, and a long press opens a share sheet with a
 * short YouTube link. Both paths cast the listener to YoutubeSearchFragment, so it must be one.
 */
package app.list.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.arch.paging.AsyncPagedListDiffer;
import android.arch.paging.PagedList;

import com.health.afyajamii.R;
import com.health.afyajamii.ui.fragments.YoutubeSearchFragment;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.feed.model.VideoItem;
import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.ads.TextFormatter;

public class VideoListAdapter extends RecyclerView.Adapter {
  private Context context;
  private VideoListener listener;
  /**
   * Nothing in the class changes this, so a channel name is set on its view but the view stays
   * hidden.
   */
  private boolean hideChannel = true;

  public interface VideoListener {

  }

  public VideoListAdapter(Context context, VideoListener listener) {
    this.context = context;
    this.listener = listener;
  }

  private static final DiffUtil.ItemCallback<VideoItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<VideoItem>() {
    @Override
    public boolean areItemsTheSame(VideoItem oldItem, VideoItem newItem) {
      // Both checks compare only videoId, so a video whose title or views change under the same id
      // counts as unchanged and its row is not rebound.
      return oldItem.videoId.equals(newItem.videoId);
    }

    @Override
    public boolean areContentsTheSame(VideoItem oldItem, VideoItem newItem) {
      return oldItem.videoId.equals(newItem.videoId);
    }
  };

  /**
   * Private, so submitList is the only way to change the list from outside.
   */
  private final AsyncPagedListDiffer<VideoItem> differ = new AsyncPagedListDiffer<>(this, DIFF_CALLBACK);


  @Override
  public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
    return new VideoHolder(view);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
    VideoHolder holder = (VideoHolder) h;
    VideoItem item = differ.getItem(position);

    if (item != null) {
      holder.titleView.setText(item.title);

      // channel
      if (!TextUtils.isEmpty(item.channel)) {
        // The text is set whether or not the view is hidden.
        holder.channelView.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
        holder.channelView.setText(item.channel);
      } else {
        holder.channelView.setVisibility(View.GONE);
      }

      // published date
      String date = item.date;
      try {
        // A dateMillis of 0 falls back to formatting date. If formatting gives empty
        // text, the raw date stays.
        if (item.dateMillis != 0) {
          CharSequence reallyKoolDateString = DateUtils.getRelativeTimeSpanString(item.dateMillis, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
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
      holder.dateView.setText(date);

      // The views text is set first; the container holding icon and count is then hidden when that
      // text is empty.
      holder.viewsCountView.setText(item.views);
      if (TextUtils.isEmpty(item.views)) {
        holder.viewContainer.setVisibility(View.GONE);
      } else {
        holder.viewContainer.setVisibility(View.VISIBLE);
      }

      if (!TextUtils.isEmpty(item.duration)) {
        holder.durationView.setText(item.duration);
        holder.durationView.setVisibility(View.VISIBLE);
      } else {
        holder.durationView.setVisibility(View.GONE);
      }

      // thumbnail
      try {
        int placeholder = AppUtils.getThumbnailPlaceholder(context);
        // Each bind starts a new load into the recycled view; fit waits for the view's measured
        // size and centerCrop fills it, with the placeholder shown while loading and on error.
        RequestCreator request = Picasso.get().load(item.thumbUrl);
        request.placeholder(placeholder);
        request.error(placeholder);
        request.fit();
        request.centerCrop();
        request.into(holder.thumbnailView, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      // A null item is not loaded yet: the row is emptied until it is.
      holder.titleView.setText(null);
      // Only duration and the views container are hidden here; channel visibility is left as the
      // last bind set it.
      holder.channelView.setText(null);
      holder.dateView.setText(null);
      holder.thumbnailView.setImageDrawable(null);
      holder.durationView.setVisibility(View.GONE);
      holder.viewContainer.setVisibility(View.GONE);
      holder.durationView.invalidate();
      holder.thumbnailView.invalidate();
      holder.titleView.invalidate();
      holder.channelView.invalidate();
      holder.dateView.invalidate();
      holder.viewContainer.invalidate();
      holder.viewsIconView.invalidate();
      holder.viewsCountView.invalidate();
    }
  }

  @Override
  public int getItemCount() {
    return differ.getItemCount();
  }

  /** Hands a new page list of search results to the differ. */
  public void submitList(PagedList<VideoItem> videos) {
    // The new list replaces the current one once the diff is done; a null list clears the rows.
    differ.submitList(videos);
  }

  class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
    TextView durationView;
    ImageView thumbnailView;

    TextView titleView;
    TextView channelView;
    TextView dateView;

    RelativeLayout viewContainer;
    ImageView viewsIconView;
    TextView viewsCountView;

    /**
     * Views are looked up once per holder, and the row itself takes both click and long-press
     * handling.
     */
    VideoHolder(View itemView) {
      super(itemView);
      thumbnailView = itemView.findViewById(R.id.thumbnail);
      durationView = itemView.findViewById(R.id.duration);
      titleView = itemView.findViewById(R.id.title);
      channelView = itemView.findViewById(R.id.channel);
      dateView = itemView.findViewById(R.id.date);
      viewContainer = itemView.findViewById(R.id.viewContainer);
      viewsIconView = itemView.findViewById(R.id.views_icon);
      viewsCountView = itemView.findViewById(R.id.views);
      itemView.setOnClickListener(this);
      itemView.setOnCreateContextMenuListener(this);
    }

    @Override
    public void onClick(View view) {
      if (listener != null) {
        // The position is read at click time; a row whose item is not loaded yet ignores the tap.
        VideoItem item = differ.getItem(getAdapterPosition());
        if (item != null) {
          YoutubeSearchFragment fragment = (YoutubeSearchFragment) listener;
          // The player mode must parse as a decimal int. Otherwise the click throws
          // NumberFormatException, which is not caught here.
          int playerMode = Integer.parseInt(PrefUtils.getSelectedCategoryId(fragment.getActivity()));
          AppUtils.openVideo(fragment.getActivity(), item.videoId, playerMode);
        }
      }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
      // A long press does not fill the ContextMenu; it opens the app's share sheet through the
      // fragment's child fragment manager instead.
      if (listener != null) {
        VideoItem item = differ.getItem(getAdapterPosition());
        if (item != null) {
          YoutubeSearchFragment fragment = (YoutubeSearchFragment) listener;

          String videoUrl = String.format("https://youtu.be/%s", item.videoId);
          Bundle bundle = AppUtils.createShareBundle(item.title, videoUrl, item.thumbUrl, videoUrl, fragment.getString(R.string.scheme_youtube));
          AppUtils.launchShare(fragment.getActivity(), fragment.getChildFragmentManager(), bundle);
        }
      }
    }
  }
}
