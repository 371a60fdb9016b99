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

import com.health.afyajamii.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.feed.model.VideoItem2;
import app.ui.entries.YoutubeVideosFragment;
import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.ads.TextFormatter;

/**
 * Row data is read through `items`, which is built with this adapter and ITEM_CALLBACK. Each row
 * is bound to list_item_video.
 */
public class VideoListAdapter2 extends RecyclerView.Adapter {

    /**
     * Two equality checks on VideoItem2. areItemsTheSame matches on id alone; areContentsTheSame
     * also needs an equal view count, so an item whose view count changes keeps its identity but
     * counts as changed content.
     */
    public static final DiffUtil.ItemCallback<VideoItem2> ITEM_CALLBACK = new DiffUtil.ItemCallback<VideoItem2>() {
        @Override
        public boolean areContentsTheSame(VideoItem2 oldItem, VideoItem2 newItem) {
            return oldItem.id == newItem.id
                    && TextUtils.equals(oldItem.views, newItem.views);
        }

        @Override
        public boolean areItemsTheSame(VideoItem2 oldItem, VideoItem2 newItem) {
            return oldItem.id == newItem.id;
        }
    };

    public final AsyncPagedListDiffer<VideoItem2> items = new AsyncPagedListDiffer<>(this, ITEM_CALLBACK);
    public Context context;
    public VideoClickListener listener;
    public boolean hideChannel = true;

    public VideoListAdapter2(Context context, VideoClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Uses the item's id as the row id. When the item at i is null, it falls back to the default
     * id.
     */
    @Override
    public long getItemId(int i) {
        VideoItem2 item = items.getItem(i);
        if (item != null) {
            return item.id;
        } else {
            return super.getItemId(i);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_video, viewGroup, false);
        return new VideoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        VideoViewHolder holder = (VideoViewHolder) viewHolder;
        VideoItem2 item = items.getItem(position);

        if (item != null) {
            holder.title.setText(item.title);

            // The channel view shows only a non-empty channel. Since hideChannel starts true,
            // the channel stays GONE unless the flag is cleared.
            if (!TextUtils.isEmpty(item.channel)) {
                holder.channel.setVisibility(hideChannel ? View.GONE : View.VISIBLE);
                holder.channel.setText(item.channel);
            } else {
                holder.channel.setVisibility(View.GONE);
            }

            // Date text starts as the raw date. A non-empty relative span or formatted
            // date replaces it. An exception in either path keeps the raw string.
            String convertedDate = item.date;
            try {
                // A dateMillis of 0 means no timestamp, so the string formatter is used
                // instead. For example, a time two hours before now renders as a relative span
                // like "2 hours ago".
                if (item.dateMillis != 0) {
                    CharSequence ago = DateUtils.getRelativeTimeSpanString(item.dateMillis, System.currentTimeMillis(),
                            DateUtils.SECOND_IN_MILLIS);
                    if (!TextUtils.isEmpty(ago)) {
                        convertedDate = ago.toString();
                    }
                } else {
                    String formattedDate = TextFormatter.formatDate(convertedDate);
                    if (!TextUtils.isEmpty(formattedDate)) {
                        convertedDate = formattedDate;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.date.setText(convertedDate);

            // The text is set even when views is empty; in that case the whole views container
            // is hidden.
            holder.views.setText(item.views);
            if (TextUtils.isEmpty(item.views)) {
                holder.container.setVisibility(View.GONE);
            } else {
                holder.container.setVisibility(View.VISIBLE);
            }

            if (!TextUtils.isEmpty(item.duration)) {
                holder.duration.setText(item.duration);
                holder.duration.setVisibility(View.VISIBLE);
            } else {
                holder.duration.setVisibility(View.GONE);
            }


            // The avatar placeholder shows while the thumbnail loads and when it fails. Load errors
            // are only logged, so the rest of the row still binds.
            try {
                int placeholder = AppUtils.getAvatarPlaceholder(context);
                RequestCreator requestCreator = Picasso.get().load(item.thumbUrl);
                requestCreator.placeholder(placeholder);
                requestCreator.error(placeholder);
                requestCreator.fit();
                requestCreator.centerCrop();
                requestCreator.into(holder.thumbnail, null);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Empty the row when no data
            holder.title.setText(null);
            holder.channel.setText(null);
            holder.date.setText(null);
            holder.thumbnail.setImageDrawable(null);
            holder.duration.setVisibility(View.GONE);
            holder.container.setVisibility(View.GONE);
            holder.duration.invalidate();
            holder.thumbnail.invalidate();
            holder.title.invalidate();
            holder.channel.invalidate();
            holder.date.invalidate();
            holder.container.invalidate();
            holder.viewsIcon.invalidate();
            holder.views.invalidate();
        }
    }

    @Override
    public int getItemCount() {
        return items.getItemCount();
    }


    public interface VideoClickListener {
    }

    /**
     * The whole row view is both the click target and the context-menu source.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

        public TextView duration;
        public ImageView thumbnail;
        public TextView title;
        public TextView channel;
        public TextView date;
        public RelativeLayout container;
        public ImageView viewsIcon;
        public TextView views;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            duration = view.findViewById(R.id.duration);
            // title is looked up through a different R class than the other views. The id must
            // still exist in list_item_video, or title is null and binding throws.
            title = view.findViewById(com.mopub.mobileads.R.id.title);
            channel = view.findViewById(R.id.channel);
            date = view.findViewById(R.id.date);
            container = view.findViewById(R.id.viewContainer);
            viewsIcon = view.findViewById(R.id.views_icon);
            views = view.findViewById(R.id.views);
            view.setOnClickListener(this);
            view.setOnCreateContextMenuListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener is only ever used cast to YoutubeVideosFragment. Any other
            // VideoClickListener implementation throws ClassCastException here.
            if (listener != null) {
                // The position can be NO_POSITION (-1) while a change is pending. Only a non-null
                // item opens a video.
                VideoItem2 item = items.getItem(getAdapterPosition());

                if (item != null) {

                    YoutubeVideosFragment fragment = (YoutubeVideosFragment) listener;
                    // The player mode is stored as a string and must hold an integer. Non-numeric
                    // text throws NumberFormatException.
                    int playerMode = Integer.parseInt(PrefUtils.getReadCounter(fragment.getActivity()));

                    AppUtils.openVideo(fragment.getActivity(), item.videoId, playerMode);
                }
            }
        }

        /**
         * No menu items are added. Long-press opens the share sheet for the row's video instead.
         */
        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            if (listener != null) {
                VideoItem2 item = items.getItem(getAdapterPosition());
                if (item != null) {
                    YoutubeVideosFragment fragment = (YoutubeVideosFragment) listener;

                    // The short video link built from videoId is passed both as the share body and
                    // as the custom URI.
                    String shareUrl = String.format("https://youtu.be/%s", item.videoId);

                    Bundle args = AppUtils.createShareBundle(
                            item.title,
                            shareUrl,
                            item.thumbUrl,
                            shareUrl,
                            fragment.getString(R.string.scheme_youtube)
                    );

                    AppUtils.showShareSheet(fragment.getActivity(), fragment.getChildFragmentManager(), args);
                }
            }
        }
    }

}
