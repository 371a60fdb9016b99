/*
 * Shows the video list of one YouTube type (a channel when isChannel is 1, otherwise a playlist)
 * as a single tab in YoutubeListFragment's pager. The type comes from arguments or saved state in
 * onCreateView, and onActivityCreated then starts a database load through the fragment-scoped
 * YoutubeViewModel and observes three live sources: the paged videos, and WorkManager work tagged
 * for refresh and for load-more of this typeId. A refresh clears the type's filter and deletes its
 * stored data on the disk executor; the observers drive the swipe spinner and the bottom progress
 * bar. The scroll position is stored per typeId on save and restored on resume.
 */
package app.ui.entries;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.feed.model.YoutubeType;
import app.list.adapters.VideoListAdapter2;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;

import androidx.work.WorkInfo;

import com.google.android.youtube.player.YouTubeIntents;
import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;
import com.health.afyajamii.viewmodel.YoutubeViewModel;
import com.health.afyajamii.views.RecyclerEmptyErrorView;

import java.util.List;

public class YoutubeVideosFragment extends Fragment implements
        SwipeRefreshLayout.OnRefreshListener, VideoListAdapter2.VideoClickListener {

    /**
     * Database id of the type; 0 when neither saved state nor arguments supply it, which hides the
     * refresh, share, open and preference menu items.
     */
    public int typeId;

    public String uniqueId;

    /**
     * 1 means channel; any other value is treated as a playlist. Defaults to 1 when the key is
     * absent.
     */
    public int isChannel;

    public VideoListAdapter2 videosAdapter;

    public YoutubeViewModel viewModel;

    public SwipeRefreshLayout swipeRefreshLayout;

    public RecyclerEmptyErrorView videoList;

    public ProgressBar loadMoreBar;

    /**
     * Depends on onCreateView having already filled typeId, uniqueId and isChannel, since they are
     * copied into final locals here for the disk-executor lambda and appended to the work tags.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewModel = ViewModelProviders.of(YoutubeVideosFragment.this)
                .get(YoutubeViewModel.class);

        // Load the stored videos of this type off the main thread
        final YoutubeViewModel model = viewModel;
        final boolean channel = isChannel == 1;
        final int type = typeId;
        final String id = uniqueId;
        model.appExecutors.diskIO.execute(() -> model.loadFromDb(channel, type, id));

        viewModel.pagedVideos.observe(YoutubeVideosFragment.this, this::onVideosChanged);

        // Tags are suffixed with typeId, so a tab with typeId 7 observes
        // "tag_type_video_refresh_work7" and "tag_type_load_more_work7" and never reacts to other
        // tabs' work.
        viewModel.workManager.getWorkInfosByTagLiveData("tag_type_video_refresh_work" + typeId)
                .observe(YoutubeVideosFragment.this, this::onRefreshWorkChanged);

        viewModel.workManager.getWorkInfosByTagLiveData("tag_type_load_more_work" + typeId)
                .observe(YoutubeVideosFragment.this, this::onLoadMoreWorkChanged);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_youtube_videos, container, false);

        // Saved state wins over the original arguments; both read the same three keys with the
        // same defaults.
        if (savedInstanceState != null) {
            this.typeId =  savedInstanceState.getInt("type_id", 0);

            this.uniqueId =  savedInstanceState.getString("unique_id", "");

            this.isChannel = savedInstanceState.getInt("is_channel", 1);
        }
        else if (getArguments() != null) {
            this.typeId =  getArguments().getInt("type_id", 0);

            this.uniqueId =  getArguments().getString("unique_id", "");

            this.isChannel = getArguments().getInt("is_channel", 1);
        }

        this.swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);

        videoList = view.findViewById(R.id.video_list);

        loadMoreBar = view.findViewById(R.id.loadMoreBar);

        ImageView imgView = view.findViewById(R.id.empty_icon);
        if (imgView != null) {
            imgView.setImageResource(R.drawable.empty_video_list);
        }

        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeResources(AppUtils.getSwipeColors(
                    getActivity(),true
            ));

            swipeRefreshLayout.setProgressBackgroundColorSchemeResource(AppUtils.getSwipeColors(
                    getActivity(),false

            ));

            swipeRefreshLayout.setOnRefreshListener(this);
        }

        // Channel tabs hide the channel name on each row, since every video there shares one
        // channel.
        videosAdapter = new VideoListAdapter2(getActivity(), this);

        videosAdapter.hideChannel = isChannel == 1;

        videoList.setLayoutManager(new LinearLayoutManager(getActivity()));

        videoList.setItemAnimator(new DefaultItemAnimator());

        videoList.setAdapter(videosAdapter);

        videoList.setEmptyView(view.findViewById(R.id.empty_view));

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) return false;

        switch (item.getItemId()) {
            // Channels use the YouTube app's channel intent; playlists open the public playlist
            // URL restricted to the YouTube app package. If either throws (for example no app can
            // handle it), the catch opens the URL built by AppUtils instead. Nothing happens when
            // uniqueId is empty.
            case R.id.menu_open_on_youtube:
            {
                if(!TextUtils.isEmpty(uniqueId) && getActivity() != null) {
                    boolean isChannel = (this.isChannel == 1);

                    try {
                        if (isChannel) {
                            startActivity(YouTubeIntents.createChannelIntent(getActivity(), uniqueId));
                        }
                        else {
                            android.support.v4.app.FragmentActivity activity = getActivity();
                            Uri uri = Uri.parse("https://www.youtube.com/playlist?list=" + uniqueId);

                            Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(YouTubeIntents.getYouTubePackageName(activity));
                            YouTubeIntents.addAppPackage(intent, activity);
                            YouTubeIntents.addAppPackage(intent, activity);
                            startActivity(intent);
                        }
                    } catch (Exception ignored) {
                        String url = isChannel? AppUtils.getChannelUrl(uniqueId) : AppUtils.getPlaylistUrl(uniqueId);
                        AppUtils.openUrl(getActivity(), url);
                    }
                }
            }
            return true;

            case R.id.menu_share:
            {
                // Run on a new thread because shareChannel queries the repository; the share
                // dialog itself is posted back to the UI thread.
                new Thread(this::shareChannel).start();
            }
            return true;

            case R.id.menu_refresh:
            {
                refreshVideos();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Every item is shown only for typeId greater than 0, so a tab without a valid type offers
        // none of them.
        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        if (refreshItem != null) {
            refreshItem.setVisible(typeId > 0);
        }

        MenuItem shareItem = menu.findItem(R.id.menu_share);

        if (shareItem != null) {
            shareItem.setVisible(typeId > 0);
            AppUtils.tintMenuItem(getActivity(), shareItem);
        }

        MenuItem openOnYoutubeItem = menu.findItem(R.id.menu_open_on_youtube);

        if (openOnYoutubeItem != null) {
            openOnYoutubeItem.setVisible(typeId > 0);
            AppUtils.tintMenuItem(getActivity(), openOnYoutubeItem);
        }

        MenuItem preferenceItem = menu.findItem(R.id.menu_preference);

        if (preferenceItem != null) {
            preferenceItem.setVisible(typeId > 0);
        }
    }

    /**
     * Called off the main thread. The type is looked up by uniqueId, and the share link and
     * subject depend on its isChannel value; an exception, including a missing type, is printed
     * and no dialog is shown.
     */
    public void shareChannel() {
        try {
            if (getActivity() == null) {
                return;
            }

            YoutubeType type = ((MyApplication)getActivity()
                    .getApplicationContext())
                    .getRepository()
                    .getTypeByUniqueId(uniqueId);

            String subject;
            String bodyText = "";

            String url;

            if (type.isChannel == 1) {
                url = AppUtils.getChannelUrl(type.uniqueId);
                subject = getString(R.string.scheme_channel);
            }
            else {
                url = AppUtils.getPlaylistUrl(type.uniqueId);
                subject = getString(R.string.scheme_playlist);
            }

            Bundle bundle = AppUtils.buildShareBundle(type.title, url, bodyText, type.uniqueId, subject);

            // getActivity() is checked again because the fragment may have been detached while the
            // lookup ran off the main thread.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> AppUtils.showShareDialog(getActivity(), getChildFragmentManager(), bundle));
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing before onActivityCreated has set viewModel. Otherwise it resets this type's
     * video filter to "" and deletes the type's stored data on the disk executor.
     */
    public final void refreshVideos() {
        if (viewModel != null) {
            PrefUtils.setVideoFilter(getActivity(), typeId, "");

            final YoutubeViewModel model = viewModel;
            final int type = typeId;
            model.appExecutors.diskIO.execute(() -> model.deleteType(type));
        }
    }

    /**
     * New paged lists from the view model go straight to the adapter's items; a null list is
     * ignored.
     */
    public void onVideosChanged(PagedList videos) {
        if (videos == null) return;

        if (videosAdapter != null) {
            videosAdapter.items.submitList(videos);
        }
    }

    /**
     * Only the first WorkInfo for the tag is examined. Any unfinished state shows the spinner; a
     * finished state (succeeded, failed or cancelled) hides it and resets the saved scroll
     * position to 0 so the refreshed list reopens at the top.
     */
    public void onRefreshWorkChanged(List<WorkInfo> workInfos){
        if(workInfos == null || workInfos.isEmpty())
            return;

        final WorkInfo workInfo = workInfos.get(0);

        // The spinner is shown after 150 ms, and only if swipeRefreshLayout is not already
        // refreshing. It is hidden after 250 ms once isFinished() is true.
        if (!workInfo.getState().isFinished()) {
            if(swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing())
                swipeRefreshLayout.postOnAnimationDelayed(() -> {
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(true);
                    }
                }, 150);
        }
        else {
            if(swipeRefreshLayout != null)
                swipeRefreshLayout.postOnAnimationDelayed(() -> {
                    if(swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 250);
            PrefUtils.saveScrollPosition(getActivity(), typeId, 0);

        }
    }

    /**
     * Same first-entry rule as onRefreshWorkChanged: the bottom bar is visible while that
     * load-more work is unfinished and gone once it has finished.
     */
    public void onLoadMoreWorkChanged(List<WorkInfo> workInfos){
        if(workInfos == null || workInfos.isEmpty())
            return;

        final WorkInfo workInfo = workInfos.get(0);

        if (!workInfo.getState().isFinished()) {
            if(loadMoreBar != null)
                loadMoreBar.setVisibility(View.VISIBLE);
        }
        else {
            if(loadMoreBar != null)
                loadMoreBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the position from the key "scrolled_position" plus typeId (typeId 7 reads
     * "scrolled_position7"); a read failure or a missing key scrolls to 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        int lastPos = 0;
        try {
            lastPos = PreferenceManager.getDefaultSharedPreferences(getActivity())
                    .getInt("scrolled_position" + typeId, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(videoList != null)
            videoList.scrollToPosition(lastPos);
    }

    /**
     * Clears the spinner 250 ms later so a refresh that is still running does not leave it showing
     * when the tab comes back.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(swipeRefreshLayout != null)
            swipeRefreshLayout.postOnAnimationDelayed(() -> {
                if(swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }, 250);
    }

    @Override
    public void onRefresh() {
        refreshVideos();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // These three values are what onCreateView reads back when savedInstanceState is present.
        outState.putInt("type_id", typeId);
        outState.putString("unique_id", uniqueId);
        outState.putInt("is_channel", isChannel);

        // The first fully visible row is converted to its item id and back to an index; the loop
        // returns the first index carrying that id. If the adapter is empty or getItemId throws,
        // the id becomes 0 and the loop looks for id 0 instead.
        if(this.videoList != null && videoList.getLayoutManager() != null) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager)videoList.getLayoutManager();

            int firstVisiblePosition;
            int savedPosition = -1;
            int positionId;
            View firstVisibleItemView = layoutManager
                    .findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());

            // When findViewByPosition finds no view, the position falls back to
            // findFirstVisibleItemPosition().
            firstVisiblePosition = (firstVisibleItemView == null)? -1 : layoutManager.getPosition(firstVisibleItemView);

            if(firstVisiblePosition == -1) firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

            try {
                positionId = (videosAdapter != null && videosAdapter.getItemCount() > 0)?
                        (int) videosAdapter.getItemId(firstVisiblePosition) : 0;
            }
            catch (Exception ignored) {
                positionId = 0;
            }

            // Find the adapter position of the item with that id
            try {
                for (int i = 0; i < videosAdapter.getItemCount(); i++) {
                    if(positionId == videosAdapter.getItemId(i)) {
                        savedPosition = i;
                        break;
                    }
                }
            }
            catch (Exception ignored) {}

            // -1 means no match was found, and then nothing is stored, so the last saved position
            // stays. Example: row 4 fully visible with id 123 saves 4 for this typeId.
            if(savedPosition >= 0) {
                PrefUtils.saveScrollPosition(getActivity(), typeId, savedPosition);
            }

        }
    }

}
