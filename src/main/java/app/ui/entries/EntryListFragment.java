/*
 * Shows one section or category of feed entries as a paged grid with swipe-to-refresh, optionally
 * mixed with native ads, and drives refresh, search and mark-all-as-read for it. The view model's
 * LiveData PagedList flows through onEntriesChanged into the entry adapter. WorkManager LiveData
 * for the category's refresh tag and the shared search tag drive the spinner, the scroll to top
 * and the reload after a search. onCreateView must run before onActivityCreated, because it fills
 * position and categoryId, which the first load and the work tag depend on. When ads are on, the
 * list is bound to an ad-wrapping adapter, so list positions and entry indexes differ, and
 * adjustPosition and getEntry convert between them.
 */
package app.ui.entries;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import android.arch.lifecycle.ViewModelProviders;
import android.arch.paging.PagedList;
import android.arch.persistence.db.SimpleSQLiteQuery;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.health.afyajamii.MyApplication;
import com.health.afyajamii.R;
import com.health.afyajamii.service.FeedSyncWorker;
import com.health.afyajamii.ui.activities.MainActivity;
import com.health.afyajamii.viewmodel.EntryViewModel;
import com.health.afyajamii.views.RecyclerEmptyErrorView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import app.core.AppConfig;
import app.data.dao.ContentDao;
import app.feed.model.Entry;
import app.list.adapters.EntryListAdapter;
import app.ads.AppUtils;
import app.ads.PrefUtils;
import app.widget.SpacingItemDecoration;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Passed to EntryListAdapter as its listener; its onRefresh serves the swipe gesture and its
 * onMenuItemClick serves the entry popup menu.
 */
public class EntryListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, EntryListAdapter.EntryClickListener, PopupMenu.OnMenuItemClickListener {

    /**
     * Receives the paged entries through its differ; when ads are on it is wrapped by
     * adRecyclerAdapter and is not itself bound to the list.
     */
    public EntryListAdapter adapter;
    /**
     * Null unless ads are enabled and the ad setup in onCreateView got this far; every use checks
     * for null first.
     */
    public MoPubRecyclerAdapter adRecyclerAdapter;
    public RequestParameters adRequestParameters;
    /**
     * categoryId above 1 means a single category and 1 or less means all entries; position 1 and 2
     * get their own dialog titles in markAllAsRead. Both are set from saved state or arguments in
     * onCreateView.
     */
    public int position, categoryId;
    public RecyclerEmptyErrorView entryList;
    public View emptyView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Trimmed text of the last accepted search; empty means none. It is kept across recreation
     * through onSaveInstanceState.
     */
    public String searchQuery = "";
    /**
     * onMenuItemClick acts on this entry and does nothing while it is null.
     */
    public Entry selectedEntry = null;
    public EntryViewModel viewModel;

    /**
     * Reacts only to the key toolbar_clicked: indexOf gives 0 for it and -1 for any other key,
     * which falls to the default branch.
     */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = (sharedPreferences, key) -> {
        String[] preferenceKeys = {"toolbar_clicked"};

        List<String> keyList = Arrays.asList(preferenceKeys);
        int keyIdentifier = keyList.indexOf(key);

        // The listener is registered through the activity, so it can fire while the fragment is
        // not added, is detached or is being removed; the scroll is skipped then.
        if (isAdded() && !isDetached() && !isRemoving()) {
            switch (keyIdentifier) {
                case 0:
                    scrollToTop(false);
                    break;
                default:
                    break;
            }
        }
    };
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered at attach time, before any view exists; scrollToTop checks entryList for
        // null, so an early change does nothing.
        PrefUtils.registerPreferenceChangeListener(getActivity(), preferenceListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment, so each category fragment gets its own view model.
        EntryViewModel tempViewModel = ViewModelProviders.of(this).get(EntryViewModel.class);
        viewModel = tempViewModel;
        // position and categoryId are already set here because onCreateView runs before
        // onActivityCreated; this first load passes an empty query.
        tempViewModel.loadEntries(getActivity(), position, categoryId, false, "");

        // Tied to this fragment's lifecycle, so the observer is dropped when the fragment is
        // destroyed.
        tempViewModel.entries.observe(this, this::onEntriesChanged);

        // Each category watches its own tag, e.g. categoryId 3 gives tag_feed_refresh_work3, while
        // every fragment shares the one search tag.
        String feedRefreshWorkName = "tag_feed_refresh_work" + categoryId;
        tempViewModel.workManager.getWorkInfosByTagLiveData(feedRefreshWorkName).observe(this, this::onRefreshWorkChanged);
        tempViewModel.workManager.getWorkInfosByTagLiveData("tag_feed_search_work").observe(this, this::onSearchWorkChanged);

        // Runs after the observers are attached; true means only the startup sync rules apply and
        // ads are not refreshed.
        refreshEntries(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 is handled; the result code and data are not read.
        switch (requestCode) {
            case 101:

                // Defaults to false, so if the remote config lookup throws, the scroll position is
                // still restored.
                boolean show_single_entry_detail_layout = false;
                try {
                    show_single_entry_detail_layout = FirebaseRemoteConfig.getInstance().getBoolean("show_single_entry_detail_layout");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (!show_single_entry_detail_layout) {
                    // The restore is posted one second later to the looper of the thread that
                    // called onActivityResult.
                    new Handler().postDelayed(() -> {
                        if (AppConfig.isRestoreScrollPositionEnabled()) {
                            int entryPosition = PrefUtils.getEntryPosition(getActivity(), categoryId);
                            // The stored value is an entry index; with ads the matching list
                            // position can be larger because ad rows sit before it, and without
                            // the wrapper it passes through unchanged.
                            entryPosition = adjustPosition(entryPosition);
                            scrollToPosition(entryPosition, false);
                            PrefUtils.setEntryPosition(getActivity(), categoryId, 0); // reset position
                        }
                    }, TimeUnit.SECONDS.toMillis(1));
                }
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state wins over arguments, so a recreated fragment keeps its section, category and
        // search; with neither, the defaults 0, 0 and an empty query stay.
        if (savedInstanceState != null) {
            position = savedInstanceState.getInt("position");
            categoryId = savedInstanceState.getInt("id");
            searchQuery = savedInstanceState.getString("search_query");
        } else if (getArguments() != null) {
            position = getArguments().getInt("position");
            categoryId = getArguments().getInt("id");
        }

        View view = inflater.inflate(R.layout.fragment_entry_list, container, false);

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout);
        entryList = view.findViewById(R.id.entry_list);
        emptyView = view.findViewById(R.id.empty_view);

        // The layout may lack the refresh layout, so every use of swipeRefresh checks for null.
        if (swipeRefresh != null) {
            swipeRefresh.setColorSchemeResources(AppUtils.getThemeColorRes(getActivity(), true));
            swipeRefresh.setProgressBackgroundColorSchemeResource(AppUtils.getThemeColorRes(getActivity(), false));
            swipeRefresh.setOnRefreshListener(this);
        }

        // The compact preference picks both this card layout and the column count in
        // setupRecyclerView.
        final int cardLayoutId = PrefUtils.isCompactLayout(getActivity()) ? R.layout.list_item_entry_compact : R.layout.list_item_entry_large;
        adapter = new EntryListAdapter(getActivity(), cardLayoutId, this);

        if (AppConfig.isAdsEnabled()) {

            try {

                // These are the assets the ad requests ask for; loadAds passes adRequestParameters
                // with each load or refresh.
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.ICON_IMAGE,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT);

                // Built before the wrapper exists so loadAds can pass it; location is left null
                // and keywords empty.
                adRequestParameters = new RequestParameters.Builder()
                        .location(null)
                        .keywords("")
                        .desiredAssets(desiredAssets)
                        .build();
                // Wrap the entry adapter so MoPub can place native ads between the entries
                adRecyclerAdapter = new MoPubRecyclerAdapter(getActivity(), adapter, new MoPubNativeAdPositioning.MoPubServerPositioning());

                // Binds the Facebook native ad layout; this renderer is registered whenever ads
                // are on, whatever the remote flag says.
                final FacebookAdRenderer.FacebookViewBinder fbViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(R.layout.native_ad_list_item_facebook)
                        .textId(R.id.native_ad_body)
                        .mediaViewId(R.id.native_ad_media)
                        .adIconViewId(R.id.native_ad_icon)
                        .adChoicesRelativeLayoutId(R.id.ad_choices_container)
                        .advertiserNameId(R.id.native_ad_title)
                        .callToActionId(R.id.native_ad_call_to_action)
                        .build();

                final FacebookAdRenderer facebookAdRenderer = new FacebookAdRenderer(fbViewBinder);

                adRecyclerAdapter.registerAdRenderer(facebookAdRenderer);

                // Only register the MoPub renderers if enabled
                boolean show_mopub_native_ads_entry_list = true;
                try {
                    // The flag starts as true, so a failing remote config lookup still registers
                    // the MoPub renderers.
                    show_mopub_native_ads_entry_list = FirebaseRemoteConfig.getInstance().getBoolean("show_mopub_native_ads_entry_list");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (show_mopub_native_ads_entry_list) {

                    // Video ads fill a media layout, while the static binder below uses a main
                    // image instead.
                    final MediaViewBinder mopubVideoViewBinder = new MediaViewBinder.Builder(R.layout.native_ad_video_list_mopub)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mediaLayoutId(R.id.native_media_layout)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build();

                    final MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(mopubVideoViewBinder);

                    final ViewBinder mopubStaticViewBinder = new ViewBinder.Builder(R.layout.native_ad_static_list_mopub)
                            .titleId(R.id.native_title)
                            .textId(R.id.native_text)
                            .mainImageId(R.id.native_main_image)
                            .iconImageId(R.id.native_icon_image)
                            .callToActionId(R.id.native_cta)
                            .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                            .build();

                    final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(mopubStaticViewBinder);

                    adRecyclerAdapter.registerAdRenderer(moPubVideoNativeAdRenderer);
                    adRecyclerAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
                }

                // The list is bound to the wrapper, so list positions count ad rows; the first
                // load then requests ads.
                setupRecyclerView(adRecyclerAdapter);

                loadAds(true);
            } catch (Exception ex) {
                // Fall back to the plain entry adapter
                setupRecyclerView(adapter);
            }
        } else {
            // Without ads the list is bound straight to the entry adapter and adRecyclerAdapter
            // stays null.
            setupRecyclerView(adapter);
        }

        return view;
    }

    /**
     * Picks the title, unread count and UPDATE for the current section and, if anything is unread,
     * shows the confirmation on the UI thread. Any exception, such as a failed category lookup, is
     * printed and ends the method with no dialog.
     */
    public void markAllAsRead() {
        try {

            // Runs on the worker thread started from onOptionsItemSelected, so the DAO lookups stay
            // off the UI thread and the dialog is posted back with runOnUiThread.
            Activity activity = getActivity();
            // Returns when detached, since the application context and the later getString calls
            // need the activity.
            if (activity == null) {
                return;
            }
            MyApplication application = (MyApplication) activity.getApplicationContext();
            final ContentDao repository = application.getRepository();

            String dialogTitle = AppConfig.getAppTitle();
            int totalUnreads;
            SimpleSQLiteQuery mActionQuery;

            // Example: categoryId 5 titles the dialog with category 5, counts only its unread
            // entries and binds 5 into an UPDATE that clears is_unread for entries whose feed is
            // in that category.
            boolean showSingleCategory = (categoryId > 1);
            if (showSingleCategory) {
                dialogTitle = repository.getCategoryById(categoryId).title;
                totalUnreads = repository.getUnreadCountByCategory(categoryId);

                String sqlReadUpdate = "UPDATE entries SET is_unread = 0";

                sqlReadUpdate += " WHERE feed_id IN (" +
                        "SELECT id FROM feed WHERE category_id = ?" +
                        ")";

                mActionQuery = new SimpleSQLiteQuery(sqlReadUpdate, new Object[]{categoryId});

            } else { // All
                // The title stays the app title unless position is 1 or 2; the count and the
                // UPDATE cover every entry.
                if (1 == position) {
                    dialogTitle = getString(R.string.nav_drawer_all_items);
                } else if (2 == position) {
                    dialogTitle = getString(R.string.nav_drawer_bookmarks);
                }

                totalUnreads = repository.getTotalUnreadCount();

                String sqlReadUpdate = "UPDATE entries SET is_unread = 0";
                mActionQuery = new SimpleSQLiteQuery(sqlReadUpdate);
            }

            // A count of zero or less means no dialog at all.
            if (totalUnreads <= 0) {
                return;
            }

            // Copied into effectively final locals so the lambda can capture them.
            String finalDialogTitle = dialogTitle;
            SimpleSQLiteQuery finalActionQuery = mActionQuery;
            // Checked again because the fragment may have detached while the lookups ran.
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showMarkAllAsReadDialog(finalDialogTitle, repository, finalActionQuery));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        if (menuItem == null) {
            return false;
        }

        // true marks the item handled; other items return false so other menu handlers can take
        // them.
        switch (menuItem.getItemId()) {
            case R.id.action_mark_all_as_read:
                new Thread(this::markAllAsRead).start();
                return true;

            case R.id.menu_refresh:
                // A menu refresh follows the swipe path: ads are refreshed and a sync is always
                // queued.
                refreshEntries(false);
                return true;
        }

        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clears the spinner on every pause even if the work is still running; the work observer
        // can show it again when a later update arrives while the fragment is active.
        hideRefreshIndicator();
    }

    @Override
    public void onDestroyView() {

        // Destroys the ad wrapper before the view is torn down; failures are printed and ignored.
        if (AppConfig.isAdsEnabled()) {
            try {
                if (adRecyclerAdapter != null) {
                    adRecyclerAdapter.destroy();
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }

        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match the ones onCreateView reads back.
        outState.putInt("position", position);
        outState.putInt("id", categoryId);
        outState.putString("search_query", searchQuery);
    }

    @Override
    public void onRefresh() {
        // Same path as the menu refresh item.
        refreshEntries(false);
    }

    /**
     * false, from a swipe or the menu, refreshes ads and always queues a feed refresh for the
     * category.
     */
    public void refreshEntries(boolean fromObservers) {

        if (!fromObservers) {
            // Ads are refreshed even before the view model exists, since this runs ahead of the
            // null check.
            loadAds(false);
        }

        // Before onActivityCreated there is no view model, so nothing is queued.
        if (viewModel == null)
            return;

        // Only the call from onActivityCreated passes true: then a sync is queued just for position
        // 1 and category 1, when sync_on_startup is on (default true) and the category's refreshed
        // flag (default false) is still unset.
        if (fromObservers) {
            if (1 == position && categoryId == 1) {

                boolean sync_on_startup = true;
                try {
                    // A failing read keeps the default true.
                    sync_on_startup = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("sync_on_startup", true);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (sync_on_startup) {

                    // Starts as true so a failing read skips the sync, while the preference
                    // default is false; for category 1 the key is is_category_refreshed_1.
                    boolean refreshedCategory = true;
                    try {
                        refreshedCategory = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("is_category_refreshed_" + String.valueOf(categoryId), false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (!refreshedCategory) {
                        // onRefreshWorkChanged calls PrefUtils.setCategoryRefreshed for this
                        // category once the work finishes.
                        viewModel.enqueueFeedRefresh(categoryId);
                    }
                }
            }
        } else {
            viewModel.enqueueFeedRefresh(categoryId);
        }
    }

    /**
     * Reloads with the current searchQuery after a server search; does nothing before the view
     * model exists or while detached.
     */
    public void reloadEntries() {
        if (viewModel == null || null == getActivity()) {
            return;
        }

        viewModel.loadEntries(getActivity(), position, categoryId, true, searchQuery);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        // The listener is set each time the menu is prepared; a missing search item or action view
        // leaves it unset.
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            final SearchView searchView = (SearchView) searchItem.getActionView();
            if (searchView != null) {
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        // Trimming first means "  news " and "news" count as the same query.
                        query = query.trim();
                        // Resubmitting the current query only refreshes the menu and starts no
                        // load or search.
                        if (searchQuery.equals(query)) {
                            if (null != getActivity()) {
                                getActivity().invalidateOptionsMenu();
                            }
                            return false;
                        }

                        searchQuery = query;
                        // The host is cast to MainActivity, so this fragment must be hosted by one
                        // when a query is submitted.
                        Activity mActivity = getActivity();
                        if (null != mActivity) {
                            ((MainActivity) mActivity).setToolbarTitle("", searchQuery);
                        }

                        if (viewModel != null) {

                            // Either the remote is_wordpress_json flag or
                            // AppConfig.isWordpressJson() selects the server search; the remote
                            // flag stays false if its lookup throws.
                            boolean is_wordpress_json = false;
                            try {
                                is_wordpress_json = FirebaseRemoteConfig.getInstance().getBoolean("is_wordpress_json");
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            if(is_wordpress_json || AppConfig.isWordpressJson()) {
                                // Search on the server through the feed sync worker
                                try {
                                    HashMap<String, Object> inputValues = new HashMap<>();
                                    inputValues.put("is_search", Boolean.TRUE);
                                    inputValues.put("search_query", searchQuery);
                                    Data inputData = new Data.Builder().putAll(inputValues).build();
                                    // The tag "tag_feed_search_work" is the one onActivityCreated
                                    // observes, so onSearchWorkChanged sees this request.
                                    OneTimeWorkRequest.Builder workRequestBuilder = new OneTimeWorkRequest.Builder(FeedSyncWorker.class);
                                    workRequestBuilder.setInputData(inputData);
                                    workRequestBuilder.addTag("tag_feed_search_work");
                                    OneTimeWorkRequest searchWorkRequest = workRequestBuilder.build();
                                    // With a unique name and REPLACE, a new submission cancels and
                                    // replaces a search still pending or running under that name.
                                    WorkManager.getInstance().beginUniqueWork("feed_search_work_name", ExistingWorkPolicy.REPLACE, searchWorkRequest).enqueue();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else {
                                if (null != mActivity) {
                                    // Otherwise the query is applied locally through the view
                                    // model.
                                    viewModel.loadEntries(mActivity, position, categoryId, true, searchQuery);
                                }
                            }
                        }

                        Activity activity = getActivity();
                        if (null != activity) {
                            // Refreshes the menu after each accepted submit; returning false
                            // leaves the SearchView's default handling in place.
                            activity.invalidateOptionsMenu();
                        }
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Typing does nothing; only a submit searches.
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Hands each new paged list to the entry adapter's differ, which works out the changes; the ad
     * wrapper, when present, wraps that same adapter. Null lists are ignored.
     */
    public void onEntriesChanged(PagedList entries) {
        if (entries == null) {
            return;
        }

        if (null != adapter) {
            adapter.differ.submitList(entries);
        }
    }

    /**
     * Only the first WorkInfo for the tag is read. While it is unfinished the spinner is shown
     * after 150 ms unless already showing; once it ends, in any end state, the category is flagged
     * refreshed and the spinner hidden.
     */
    public void onRefreshWorkChanged(List<WorkInfo> workInfoList) {
        if (workInfoList != null && !workInfoList.isEmpty()) {
            WorkInfo workInfo = workInfoList.get(0);

            if (!workInfo.getState().isFinished()) {
                if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                    swipeRefresh.postOnAnimationDelayed(() -> {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(true);
                        }
                    }, 150);
                }
            } else {
                Data workOutput = workInfo.getOutputData();
                // Output without the key, as after a failure or cancel, reads as false, so no
                // scroll follows.
                boolean hasNewEntries = workOutput.getBoolean("hasNewEntries", false);

                PrefUtils.setCategoryRefreshed(getActivity(), categoryId, true);

                new Handler().postDelayed(() -> {
                    if (hasNewEntries) {
                        scrollToTop(true);
                    }
                }, TimeUnit.SECONDS.toMillis(1));

                // The hide waits 250 ms against 150 ms for a show, so when both are posted
                // together the hide runs last and the spinner ends off.
                hideRefreshIndicator();
            }
        }
    }

    /**
     * Same spinner handling as the refresh observer, but a finished search calls reloadEntries one
     * second later instead of flagging the category and scrolling.
     */
    public void onSearchWorkChanged(List<WorkInfo> workInfoList) {
        if (workInfoList != null && !workInfoList.isEmpty()) {
            WorkInfo workInfo = workInfoList.get(0);

            if (!workInfo.getState().isFinished()) {
                if (swipeRefresh != null && !swipeRefresh.isRefreshing()) {
                    swipeRefresh.postOnAnimationDelayed(() -> {
                        if (swipeRefresh != null) {
                            swipeRefresh.setRefreshing(true);
                        }
                    }, 150);
                }
            } else {
                new Handler().postDelayed(this::reloadEntries, TimeUnit.SECONDS.toMillis(1));

                hideRefreshIndicator();
            }
        }
    }

    /**
     * Must run on the UI thread, as markAllAsRead arranges; Cancel only closes the dialog.
     */
    public void showMarkAllAsReadDialog(String dialogTitle, ContentDao repository, SimpleSQLiteQuery mActionQuery) {

        AlertDialog.Builder materialDialog = new AlertDialog.Builder(getActivity());
        materialDialog.setTitle(dialogTitle);

        final String actionMarkAllAsRead = getString(R.string.action_mark_all_as_read);
        String message = getString(R.string.message_mark_all_as_read_question, actionMarkAllAsRead);
        materialDialog.setMessage(message);
        // The OK action starts a new thread for the update; if the update or the read lookup
        // throws, nothing further is done.
        materialDialog.setPositiveButton(R.string.ok, (dialog, which) -> new Thread(() -> {

            List<String> readUrls;
            try {
                // rawCount runs the prepared UPDATE; its return value is not used.
                repository.rawCount(mActionQuery);
                readUrls = repository.getReadUrls();
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }

            try {

                // An empty list skips the second write.
                if (!readUrls.isEmpty()) {
                    repository.setUnread(0, readUrls);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }).start());
        materialDialog.setNegativeButton(R.string.cancel, null);
        materialDialog.show();
    }

    /**
     * Does nothing before onCreateView has bound entryList.
     */
    public void scrollToTop(boolean smoothScroll) {
        if (entryList != null) {

            if (smoothScroll) {
                entryList.smoothScrollToPosition(0);
            } else {
                entryList.scrollToPosition(0);
            }

        }
    }

    /**
     * Posted rather than run at once, so it is ordered against the delayed show calls in the work
     * observers.
     */
    public final void hideRefreshIndicator() {
        if (swipeRefresh != null) {
            swipeRefresh.postOnAnimationDelayed(() -> {
                if (swipeRefresh != null) {
                    swipeRefresh.setRefreshing(false);
                }
            }, 250);
        }
    }

    /**
     * Takes either adapter; one column count drives both the grid and the spacing decoration, e.g.
     * a compact resource of 1 gives a single-column list spaced for one column.
     */
    public final void setupRecyclerView(RecyclerView.Adapter adapter) {
        final Resources resources = getResources();
        int mEntryColumns = resources.getInteger(PrefUtils.isCompactLayout(getActivity()) ?
                R.integer.num_entry_columns_compact : R.integer.num_entry_columns_large);
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), mEntryColumns);

        int columns = resources.getInteger(PrefUtils.isCompactLayout(getActivity()) ?
                R.integer.num_entry_columns_compact : R.integer.num_entry_columns_large);
        int widthPadding = resources.getDimensionPixelSize(R.dimen.entry_card_side_padding);
        int heightPadding = resources.getDimensionPixelSize(R.dimen.entry_card_top_bottom_padding);
        SpacingItemDecoration itemDecoration = new SpacingItemDecoration(columns, widthPadding, heightPadding, true);
        // The decoration is added, not replaced, so calling this twice on one view would stack the
        // spacing.
        entryList.setLayoutManager(mGridLayoutManager);
        entryList.addItemDecoration(itemDecoration);
        entryList.setItemAnimator(new DefaultItemAnimator());
        entryList.setAdapter(adapter);


        // The empty view is handed to the list after the adapter is set.
        entryList.setEmptyView(emptyView);
    }

    /**
     * Expects a list position, which counts ad rows; callers holding an entry index pass it
     * through adjustPosition first.
     */
    public final void scrollToPosition(final int scrollToPosition, final boolean smoothScroll) {
        if (entryList != null) {

            if (smoothScroll) {
                entryList.smoothScrollToPosition(scrollToPosition);
            } else {
                entryList.scrollToPosition(scrollToPosition);
            }

        }
    }

    /**
     * Maps an entry index to its list position when ads are interleaved; without the wrapper, or
     * if the lookup throws, the index comes back unchanged.
     */
    public final int adjustPosition(int scrollToPosition) {
        try {
            if (adRecyclerAdapter != null) {
                return adRecyclerAdapter.getAdjustedPosition(scrollToPosition);
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return scrollToPosition;
    }

    /**
     * Inverse of adjustPosition: turns a list position into an entry index, then reads the entry
     * from the differ. Returns null if a step throws, for example when the adapter is missing or
     * the index is out of range.
     */
    public final Entry getEntry(int listPosition) {
        try {
            try {
                if (adRecyclerAdapter != null) {
                    listPosition = adRecyclerAdapter.getOriginalPosition(listPosition);
                }
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            return adapter.differ.getItem(listPosition);
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }

        return null;
    }

    /**
     * The first load calls loadAds and later calls use refreshAds, each with adRequestParameters
     * when they were built; any exception is printed and ignored.
     */
    public final void loadAds(boolean isFirstLoad) {

        try {
            if (AppConfig.isAdsEnabled()) {
                if (adRecyclerAdapter != null) {
                    if (isFirstLoad) {
                        if (adRequestParameters != null) {
                            adRecyclerAdapter.loadAds(AppConfig.getNativeAdUnitId(), adRequestParameters);
                        } else {
                            adRecyclerAdapter.loadAds(AppConfig.getNativeAdUnitId());
                        }
                    } else {
                        if (adRequestParameters != null) {
                            adRecyclerAdapter.refreshAds(AppConfig.getNativeAdUnitId(), adRequestParameters);
                        } else {
                            adRecyclerAdapter.refreshAds(AppConfig.getNativeAdUnitId());
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Handles the entry context menu on the entry the adapter stored in selectedEntry. The table
     * updates run on the disk thread and the paged list follows them.
     */
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Read once so the lambdas below use this entry even if selectedEntry changes before the
        // disk thread runs.
        final Entry entry = selectedEntry;
        if (entry == null || viewModel == null) {
            return false;
        }
        final List<String> entryUrl = Collections.singletonList(entry.url);

        switch (menuItem.getItemId()) {
            case R.id.context_selection_toggle_favorite:
                // Flips the flag: 1 becomes 0, and 0 or any other value becomes 1.
                viewModel.executors.diskIO.execute(() -> viewModel.setBookmarked(entry.isBookmarked == 1 ? 0 : 1, entryUrl));
                return true;

            case R.id.context_selection_toggle_unread:
                viewModel.executors.diskIO.execute(() -> viewModel.setUnread(entry.isUnread == 1 ? 0 : 1, entryUrl));
                return true;

            case R.id.context_selection_open_in_browser:
                // Opening the URL needs no database work, so it runs directly on the calling
                // thread.
                AppUtils.openUrl(getActivity(), entry.url);
                return true;
        }

        return false;
    }
}
