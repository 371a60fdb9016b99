/*
 * Exposes videos of one YouTube type as paged lists read from the youtube_video table, in date
 * order or id order, plus the live list of types and a paged list of search results. Each list
 * reaches a public MediatorLiveData through setSource, which runs on the main thread and records
 * the current source per target in the sources map, so a new list replaces the old. When a video
 * list is empty or reaches its end, its boundary callback calls one of two static methods that
 * queue a YoutubeTypeSyncWorker, gated by a per-type syncing flag and a next-page token kept
 * through PrefUtils.
 */
package com.health.afyajamii.viewmodel;

import android.app.Application;
import android.arch.core.executor.ArchTaskExecutor;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.paging.DataSource;
import android.arch.paging.LivePagedListBuilder;
import android.arch.paging.PagedList;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.health.afyajamii.MyApplication;
import com.health.afyajamii.service.YoutubeTypeSyncWorker;

import app.core.AppExecutors;
import app.data.dao.ContentDao;
import app.feed.core.data.db.TableDao;
import app.feed.db.TableDaoImpl;
import app.feed.db.YoutubeSearchDao_Impl;
import app.feed.core.data.db.YoutubeVideoByDateDataSourceFactory;
import app.feed.db.YoutubeVideoDataSourceFactory;
import app.feed.model.VideoItem;
import app.feed.model.VideoItem2;
import app.feed.model.YoutubeType;
import app.feed.core.paging.VideosBoundaryCallback;
import app.ads.PrefUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

public class YoutubeViewModel extends AndroidViewModel {

    public String currentUniqueId;
    /**
     * networkIo fetches the pages of every paged list built here and runs clearCache.
     */
    public AppExecutors appExecutors = new AppExecutors();
    public WorkManager workManager = WorkManager.getInstance();

    public ContentDao repository;
    public final MediatorLiveData<PagedList<VideoItem>> videosLiveData;
    public final MediatorLiveData<PagedList<VideoItem2>> pagedVideos;
    public final MediatorLiveData<List<YoutubeType>> typesLiveData;
    /**
     * Assigned the same object as typesLiveData in the constructor, so both names always show the
     * same list.
     */
    public final MediatorLiveData<List<YoutubeType>> orderedTypesLiveData;
    /**
     * Maps each target mediator to the source it follows now; it is touched only inside
     * setSource's main-thread task, so no other thread reads it.
     */
    private final Map<MediatorLiveData<?>, LiveData<?>> sources = new HashMap<>();

    public final LiveData<PagedList<VideoItem2>> getVideosByDate(final int typeId, final String typeUniqueId) {

        YoutubeSearchDao_Impl videoDaoImpl = (YoutubeSearchDao_Impl) repository.database.youtubeDao();
        // Only youtube_video columns are returned and the filter is on the video's type_id; rows
        // run newest first.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT youtube_video.* FROM youtube_video LEFT JOIN youtube_type ON (youtube_video.type_id = youtube_type.id) WHERE (youtube_video.type_id = ?) ORDER BY youtube_video.date_millis DESC", 1);
        query.bindLong(1, typeId);
        YoutubeVideoByDateDataSourceFactory factory = new YoutubeVideoByDateDataSourceFactory(videoDaoImpl, query);

        // The first load is one page of 20, and the next page is requested when the list is read
        // within 5 items of its end.
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(5).setEnablePlaceholders(true).setInitialLoadSizeHint(20).build();
        Executor fetchExecutor = appExecutors.networkIo;

        PagedList.BoundaryCallback boundaryCallback = new PagedList.BoundaryCallback() {
            @Override
            public void onItemAtEndLoaded(Object itemAtEnd) {
                // The last item has been shown, so more videos for this type are requested; true
                // marks the date-ordered list.
                enqueueLoadMoreWork(YoutubeViewModel.this, typeId, typeUniqueId, true);
            }

            @Override
            public void onZeroItemsLoaded() {
                // No stored videos for this type yet, so a first-page sync is requested.
                enqueueTypeVideoRefresh(YoutubeViewModel.this, typeId, typeUniqueId, true);
            }
        };

        return new LivePagedListBuilder<>(factory, config).setBoundaryCallback(boundaryCallback).setFetchExecutor(fetchExecutor).build();
    }

    public final LiveData<PagedList<VideoItem2>> getVideosById(final int typeId, final String typeUniqueId) {

        YoutubeSearchDao_Impl videoDaoImpl = (YoutubeSearchDao_Impl) repository.database.youtubeDao();
        // Same filter as the date query, but rows run by ascending video id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT youtube_video.* FROM youtube_video LEFT JOIN youtube_type ON (youtube_video.type_id = youtube_type.id) WHERE (youtube_video.type_id = ?) ORDER BY youtube_video.id ASC", 1);
        query.bindLong(1, typeId);
        YoutubeVideoDataSourceFactory factory = new YoutubeVideoDataSourceFactory(videoDaoImpl, query);

        PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(5).setEnablePlaceholders(true).setInitialLoadSizeHint(20).build();
        Executor fetchExecutor = appExecutors.networkIo;

        PagedList.BoundaryCallback boundaryCallback = new PagedList.BoundaryCallback() {
            @Override
            public void onItemAtEndLoaded(Object itemAtEnd) {
                // Passes false, the id-ordered flag, which the worker receives as is_channel.
                enqueueLoadMoreWork(YoutubeViewModel.this, typeId, typeUniqueId, false);
            }

            @Override
            public void onZeroItemsLoaded() {
                enqueueTypeVideoRefresh(YoutubeViewModel.this, typeId, typeUniqueId, false);
            }
        };

        return new LivePagedListBuilder<>(factory, config).setBoundaryCallback(boundaryCallback).setFetchExecutor(fetchExecutor).build();
    }

    /**
     * The cast requires a MyApplication; the setValue calls below need the main thread, so the
     * view model must be created there.
     */
    public YoutubeViewModel(Application application) {
        super(application);
        repository = ((MyApplication) application).getRepository();
        videosLiveData = new MediatorLiveData<>();
        pagedVideos = new MediatorLiveData<>();
        typesLiveData = new MediatorLiveData<>();
        orderedTypesLiveData = typesLiveData;
        videosLiveData.setValue(null);
        pagedVideos.setValue(null);
        typesLiveData.setValue(null);
    }

    /**
     * Callable from any thread, since setSource posts its work to the main thread; a failure to
     * get the types LiveData is printed and skipped.
     */
    public void observeTypes() {
        try {
            LiveData<List<YoutubeType>> liveData = repository.getYoutubeTypesLive();
            setSource(typesLiveData, liveData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The types in their saved order, kept in orderedTypesLiveData.
     */
    public void getOrderedTypes() {
        observeTypes();
    }

    /**
     * Posted to the main thread: target follows source alone, the source it followed before is
     * removed.
     */
    private <T> void setSource(final MediatorLiveData<T> target, final LiveData<T> source) {
        // Posted because addSource and removeSource must run on the main thread, and so that
        // sources is never touched concurrently.
        ArchTaskExecutor.getMainThreadExecutor().execute(() -> {
            // put returns the source recorded before, which is detached next so target never
            // follows two sources.
            LiveData<?> previous = sources.put(target, source);
            if (previous != null) {
                target.removeSource(previous);
            }
            // Values arrive through postValue, so delivery moves to a later main-loop pass.
            target.addSource(source, target::postValue);
        });
    }

    /**
     * searchByDate picks date order; otherwise id order is used. In both cases the list is built
     * on the calling thread and handed to pagedVideos on the main thread.
     */
    public void loadFromDb(boolean searchByDate, int typeId, String uniqueId) {
        try {
            if (searchByDate) {
                LiveData<PagedList<VideoItem2>> videoEntries = getVideosByDate(typeId, uniqueId);
                setSource(pagedVideos, videoEntries);
            } else {
                LiveData<PagedList<VideoItem2>> videoEntries = getVideosById(typeId, uniqueId);
                setSource(pagedVideos, videoEntries);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a paged list of search results with the same page settings as the video lists and
     * wires it to videosLiveData.
     */
    public void loadSearchResults() {
        PagedList.Config.Builder configBuilder;
        TableDao tableDao;

        try {
            configBuilder = new PagedList.Config.Builder();
            configBuilder.setEnablePlaceholders(true);
            configBuilder.setPrefetchDistance(5);
            configBuilder.setInitialLoadSizeHint(20);
            configBuilder.setPageSize(20);
            tableDao = repository.database.videoDao();
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here is required: configBuilder and tableDao are definitely assigned only
            // when the first block completes.
            return;
        }
        TableDaoImpl tableDaoImpl = (TableDaoImpl) tableDao;
        try {
            DataSource.Factory factory = tableDaoImpl.create();
            PagedList.Config config = configBuilder.build();
            LivePagedListBuilder builder = new LivePagedListBuilder<>(factory, config);
            builder.setFetchExecutor(appExecutors.networkIo);
            // VideosBoundaryCallback receives this view model, which gives it the application
            // context and the static enqueue methods.
            builder.setBoundaryCallback(new VideosBoundaryCallback(this));
            LiveData liveData = builder.build();
            setSource(videosLiveData, liveData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearCache() {
        appExecutors.networkIo.execute(() -> {
            try {
                repository.clearSearchResults();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs on the calling thread, unlike clearCache; exceptions are printed and swallowed.
     */
    public void deleteType(int typeId) {
        try {
            repository.deleteVideosByType(typeId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the first page of videos for a type. The syncing flag is shared with
     * enqueueLoadMoreWork, so the two jobs are never queued together for one type.
     */
    public static void enqueueTypeVideoRefresh(YoutubeViewModel viewModel, int typeId, String uniqueId, boolean searchByDate) {

        Context context = viewModel.getApplication().getApplicationContext();
        // An empty or missing token means no page has been fetched yet for this type.
        String pageToken = PrefUtils.getTypeNextPageToken(context, typeId);

        // first page only: skip while syncing or once a next page token exists
        if (PrefUtils.isTypeSyncing(context, typeId) || !TextUtils.isEmpty(pageToken)) {
            return;
        }

        // Set before queuing, so a boundary callback firing again before the worker starts returns
        // at the check above.
        PrefUtils.setTypeSyncing(context, typeId, true);

        try {
            Map<String, Object> inputData = new HashMap<>();
            inputData.put("id", typeId);
            inputData.put("unique_id", uniqueId);
            inputData.put("is_channel", searchByDate);
            // is_channel carries searchByDate; is_load_more false tells the worker to fetch the
            // first page.
            inputData.put("is_type_video", Boolean.TRUE);
            inputData.put("is_load_more", Boolean.FALSE);
            Data input = new Data.Builder().putAll(inputData).build();

            OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class);
            request.setInputData(input);
            OneTimeWorkRequest oneTimeWorkRequest = request.addTag("tag_type_video_refresh_work" + typeId).build();

            // The unique name ends in typeId, so a repeat for the same type replaces the queued
            // job while other types stay separate; load-more work uses another name and is not
            // replaced by this.
            WorkManager.getInstance().beginUniqueWork("type_video_refresh_work" + typeId, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest).enqueue();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the next page of a type. Example for type 7: with no token this returns at once,
     * leaving enqueueTypeVideoRefresh to fetch the first page; once a token is stored and no sync
     * runs, a job is queued here.
     */
    public static void enqueueLoadMoreWork(YoutubeViewModel viewModel, int typeId, String uniqueId, boolean searchByDate) {
        Context context = viewModel.getApplication().getApplicationContext();
        String pageToken = PrefUtils.getTypeNextPageToken(context, typeId);

        // loading more needs a next page token and no running sync
        if (PrefUtils.isTypeSyncing(context, typeId) || TextUtils.isEmpty(pageToken)) {
            return;
        }

        // Blocks a second load-more or refresh for this type until the flag is cleared.
        PrefUtils.setTypeSyncing(context, typeId, true);

        try {
            Map<String, Object> inputData = new HashMap<>();
            inputData.put("id", typeId);
            inputData.put("unique_id", uniqueId);
            inputData.put("is_channel", searchByDate);
            inputData.put("is_type_video", Boolean.TRUE);
            // is_load_more true tells the worker to continue from the stored page token instead of
            // starting over.
            inputData.put("is_load_more", Boolean.TRUE);
            Data input = new Data.Builder().putAll(inputData).build();

            OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class);
            request.setInputData(input);
            OneTimeWorkRequest oneTimeWorkRequest = request.addTag("tag_type_load_more_work" + typeId).build();

            // A repeat load-more for the same type replaces the queued job under this name.
            WorkManager.getInstance().beginUniqueWork("type_load_more_work" + typeId, ExistingWorkPolicy.REPLACE, oneTimeWorkRequest).enqueue();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
