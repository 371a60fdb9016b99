/*
 * Picks one of twelve SQL queries from the search flag, mode, category and two preferences, wraps
 * it in a matching data source factory and turns it into a LiveData of paged entries. loadEntries
 * builds that list on networkIo and hands it to the main thread, where setEntriesSource makes it
 * the single source of the public entries mediator. The entriesLoads counter lets only the newest
 * load attach, so a slow older load cannot overwrite a newer one. The remaining methods write
 * unread, recent-read and bookmark flags through the ContentDao repository, or queue a
 * FeedSyncWorker per category through WorkManager.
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
import android.arch.persistence.db.SimpleSQLiteQuery;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.health.afyajamii.MyApplication;
import com.health.afyajamii.service.FeedSyncWorker;

import app.core.AppExecutors;
import app.data.dao.ContentDao;
import app.feed.core.data.db.AllEntriesNewestDataSourceFactory;
import app.feed.core.data.db.AllEntriesOldestDataSourceFactory;
import app.feed.core.data.db.BookmarkedNewestDataSourceFactory;
import app.feed.core.data.db.BookmarkedOldestDataSourceFactory;
import app.feed.core.data.db.BookmarkedSearchDataSourceFactory;
import app.feed.core.data.db.CategoryNewestDataSourceFactory;
import app.feed.core.data.db.CategoryOldestDataSourceFactory;
import app.feed.db.EntryDaoImpl;
import app.feed.core.data.db.SearchDataSourceFactory;
import app.feed.core.data.db.UnreadCategoryNewestDataSourceFactory;
import app.feed.core.data.db.UnreadCategoryOldestDataSourceFactory;
import app.feed.core.data.db.UnreadNewestDataSourceFactory;
import app.feed.core.data.db.UnreadOldestDataSourceFactory;
import app.feed.model.Entry;
import app.ads.PrefUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds paged entry lists from the entries table and applies read, bookmark and refresh updates.
 * loadEntries and refreshEntry move their work to executors.networkIo; markEntriesRead,
 * setBookmarked and setUnread run on the calling thread.
 */
public class EntryViewModel extends AndroidViewModel {

    /**
     * Its networkIo executor runs the loadEntries and refreshEntry work and also fetches every
     * page of the paged lists built here.
     */
    public AppExecutors executors = new AppExecutors();
    public WorkManager workManager = WorkManager.getInstance();
    /**
     * Set once in the constructor from MyApplication; its database field supplies the entry DAO
     * that every query in this class is run against.
     */
    public ContentDao repository;
    /**
     * The list the UI observes. It holds null until a load attaches, then follows exactly one
     * paged source at a time.
     */
    public final MediatorLiveData<PagedList<Entry>> entries;
    /**
     * The source entries currently follows; it is read and written only inside setEntriesSource on
     * the main thread.
     */
    private LiveData<PagedList<Entry>> entriesSource;
    /**
     * Counts loadEntries calls; the value taken by a call identifies it, and only the call holding
     * the current value may attach its list.
     */
    private final AtomicInteger entriesLoads = new AtomicInteger();

    /**
     * Search queries are used only when searchEntries is true and searchQuery is non-empty;
     * otherwise the entry-mode and oldest-first preferences decide. Every query selects the same
     * list columns and uses GROUP BY url, so entries sharing a url show as one row. Example: mode
     * 0, categoryId 5, entry mode "all_entries", newest first gives the category query with 5
     * bound and a CategoryNewestDataSourceFactory.
     */
    public final LiveData<PagedList<Entry>> getEntriesPagedList(Context context, int mode, int categoryId, boolean searchEntries, String searchQuery) {

        DataSource.Factory<Integer, Entry> factory;

        if (searchEntries && !TextUtils.isEmpty(searchQuery)) {

            // mode 2 lists bookmarked entries only
            if (2 == mode) {
                EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                // Each '%' || ? || '%' pattern matches text containing the query anywhere; the two
                // ? marks are the title test and the content test and both receive searchQuery.
                // Results run newest first, ties broken by ascending id.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE (title LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%') AND (is_bookmarked = 1) GROUP BY url ORDER BY date_millis DESC, id",
                        2);
                if (searchQuery == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, searchQuery);
                }
                if (searchQuery == null) {
                    query.bindNull(2);
                } else {
                    query.bindString(2, searchQuery);
                }
                factory = new BookmarkedSearchDataSourceFactory(entryDao, query);

            } else {
                EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                // Any mode other than 2 searches every entry, not only unread ones.
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE title LIKE '%' || ? || '%' OR content LIKE '%' || ? || '%' GROUP BY url ORDER BY date_millis DESC, id",
                        2);
                if (searchQuery == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, searchQuery);
                }
                if (searchQuery == null) {
                    query.bindNull(2);
                } else {
                    query.bindString(2, searchQuery);
                }
                factory = new SearchDataSourceFactory(entryDao, query);
            }

        } else {

            // A categoryId of 1 or less, such as 0 or 1, selects the queries without a category
            // filter; 2 and above is bound against feed.category_id.
            boolean isCategory = categoryId > 1;

            // Any other entry mode, including a null one, leads to the unread lists in the else
            // branch.
            if ("all_entries".equals(PrefUtils.getEntryMode(context))) {

                // Oldest first sorts date_millis ascending with ties by descending id; the
                // newest-first queries reverse both keys.
                if (PrefUtils.isOldestFirst(context)) {

                    if (2 == mode) {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        // The bookmark branch is tested before the category branch, so with mode 2
                        // categoryId is ignored.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE is_bookmarked = 1 GROUP BY url ORDER BY date_millis, id DESC",
                                0);
                        factory = new BookmarkedOldestDataSourceFactory(entryDao, query);
                    } else if (isCategory) {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        // The subquery limits rows to entries whose feed belongs to the bound
                        // category.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis, id DESC",
                                1);
                        query.bindLong(1, categoryId);
                        factory = new CategoryOldestDataSourceFactory(entryDao, query);
                    } else {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries GROUP BY url ORDER BY date_millis, id DESC",
                                0);
                        factory = new AllEntriesOldestDataSourceFactory(entryDao, query);
                    }

                } else {

                    if (2 == mode) {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE is_bookmarked = 1 GROUP BY url ORDER BY date_millis DESC, id",
                                0);
                        factory = new BookmarkedNewestDataSourceFactory(entryDao, query);
                    } else if (isCategory) {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis DESC, id",
                                1);
                        query.bindLong(1, categoryId);
                        factory = new CategoryNewestDataSourceFactory(entryDao, query);
                    } else {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries GROUP BY url ORDER BY date_millis DESC, id",
                                0);
                        factory = new AllEntriesNewestDataSourceFactory(entryDao, query);
                    }

                }

            } else {

                // Mode is not consulted in this branch, so mode 2 also gets the unread lists here.
                // Rows with is_recent_read = 1 stay listed after they are read, which is the state
                // refreshEntry leaves an entry in.
                if (PrefUtils.isOldestFirst(context)) {

                    if (isCategory) {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        // The parentheses are needed: AND binds tighter than OR, so without them
                        // the category filter would apply only to the is_recent_read test.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE (is_unread = 1 OR is_recent_read = 1) AND feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis, id DESC",
                                1);
                        query.bindLong(1, categoryId);
                        factory = new UnreadCategoryOldestDataSourceFactory(entryDao, query);
                    } else {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE is_unread = 1 OR is_recent_read = 1 GROUP BY url ORDER BY date_millis, id DESC",
                                0);
                        factory = new UnreadOldestDataSourceFactory(entryDao, query);
                    }

                } else {

                    if (isCategory) {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        // Same grouping of the two flags as above, so the category filter covers
                        // both.
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE (is_unread = 1 OR is_recent_read = 1) AND feed_id IN (SELECT id FROM feed WHERE category_id = ?) GROUP BY url ORDER BY date_millis DESC, id",
                                1);
                        query.bindLong(1, categoryId);
                        factory = new UnreadCategoryNewestDataSourceFactory(entryDao, query);
                    } else {
                        EntryDaoImpl entryDao = (EntryDaoImpl) repository.database.entryDao();
                        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id, feed_id, title, date, date_millis, url, thumb_url, excerpt, is_unread, is_recent_read, is_bookmarked FROM entries WHERE is_unread = 1 OR is_recent_read = 1 GROUP BY url ORDER BY date_millis DESC, id",
                                0);
                        factory = new UnreadNewestDataSourceFactory(entryDao, query);
                    }

                }
            }
        }

        // pages of 20, prefetch 20, placeholders on, initial load of 60
        PagedList.Config config = new PagedList.Config.Builder().setPageSize(20).setPrefetchDistance(20).setEnablePlaceholders(true).setInitialLoadSizeHint(60).build();
        // Page loads run on networkIo, keeping database reads off the main thread.
        Executor fetchExecutor = executors.networkIo;

        // No query runs here; the returned LiveData loads its first PagedList of about 60 items
        // once it becomes active.
        return new LivePagedListBuilder<>(factory, config).setFetchExecutor(fetchExecutor).build();
    }

    /**
     * The cast requires the application object to be a MyApplication.
     */
    public EntryViewModel(Application application) {
        super(application);
        repository = ((MyApplication)application).getRepository();
        entries = new MediatorLiveData<>();
        // setValue must be called on the main thread, so the view model has to be created there;
        // observers first see null.
        entries.setValue(null);
    }

    /**
     * The paged list is built on networkIo, not on the caller's thread. If building it throws, the
     * exception is printed and entries.addSource is skipped.
     */
    public void loadEntries(Context context, int mode, int categoryId, boolean searchEntries, String searchQuery) {
        // The counter is bumped before the work is queued. Example: calls A and B take 1 and 2; if
        // A's list reaches the main thread after B's call, the counter reads 2 and A is dropped in
        // setEntriesSource.
        final int load = entriesLoads.incrementAndGet();
        executors.networkIo.execute(() -> {
            try {
                LiveData<PagedList<Entry>> pagedLiveData = getEntriesPagedList(context, mode, categoryId, searchEntries, searchQuery);
                // addSource and removeSource must run on the main thread, so attaching is posted
                // there instead of done on networkIo.
                ArchTaskExecutor.getMainThreadExecutor().execute(() -> setEntriesSource(load, pagedLiveData));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Main thread only: entries follows the list of the latest load alone, the earlier one stops
     * being its source.
     */
    private void setEntriesSource(int load, LiveData<PagedList<Entry>> pagedLiveData) {
        if (load != entriesLoads.get()) {
            return;
        }
        if (entriesSource != null) {
            entries.removeSource(entriesSource);
        }
        entriesSource = pagedLiveData;
        // postValue defers each page list to a later pass of the main loop rather than delivering
        // it inside the source's dispatch.
        entries.addSource(pagedLiveData, entries::postValue);
    }

    /**
     * Marks the entry read yet recent-read, so it stays in the unread lists, whose queries also
     * accept is_recent_read = 1.
     */
    public void refreshEntry(int entryId) {
        executors.networkIo.execute(() -> {
            try {
                // Both flag updates are given the url of this one entry as a single-element list.
                List<String> entryUrl = Collections.singletonList(repository.getEntryUrl(entryId));
                repository.setUnread(0, entryUrl);
                repository.setRecentRead(1, entryUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * operator is placed between date_millis and the subquery, so it must be a comparison operator.
     * With "<=", every unread row dated at or before entry entryId is marked read. Bind values
     * follow the order of the ? marks: entryId, then categoryId.
     */
    public void markEntriesRead(String operator, int categoryId, int entryId) {
        try {
            // If no row has id entryId the subquery yields NULL, the comparison is never true, and
            // no row is changed.
            String sql = "UPDATE entries SET is_unread = 0 " + "WHERE date_millis " +  operator  +" (SELECT date_millis FROM entries WHERE id = ?) AND is_unread = 1";
            SimpleSQLiteQuery sqlQuery;
            // Uses the same above-1 threshold as the list queries, so categories 0 and 1 update
            // entries of every feed.
            if (categoryId > 1) {
                StringBuilder sb = new StringBuilder();
                sb.append(sql);
                sb.append(" AND feed_id IN (SELECT id FROM feed WHERE category_id = ?)");
                sqlQuery = new SimpleSQLiteQuery(sb.toString(), new Object[] {entryId, categoryId});

            } else {
                sqlQuery = new SimpleSQLiteQuery(sql, new Object[] {entryId});
            }
            // Runs the UPDATE through the repository; the value it returns is not used.
            repository.rawCount(sqlQuery);
            // The URLs returned here are then set to unread 0; the call is skipped when the list
            // is null or empty.
            List<String> readUrls = repository.getReadUrls();
            if (readUrls != null && !readUrls.isEmpty()) {
                repository.setUnread(0, readUrls);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the calling thread; any exception is printed and swallowed, so the caller gets no
     * failure signal.
     */
    public void setBookmarked(int bookmarked, List entryUrls) {
        try {
            repository.setBookmarked(bookmarked, entryUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same threading and error handling as setBookmarked.
     */
    public void setUnread(int unread, List entryUrls) {
        try {
            repository.setUnread(unread, entryUrls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The name and tag both end in categoryId. A repeat request for the same category uses REPLACE
     * under the same name, while requests for other categories stay separate. The input carries
     * categoryId under "id".
     */
    public void enqueueFeedRefresh(int categoryId) {
        try {
            HashMap<String, Object> inputData = new HashMap<>();
            inputData.put("id", categoryId);
            // Data stores categoryId as an int under "id".
            Data input = new Data.Builder().putAll(inputData).build();
            OneTimeWorkRequest.Builder request = new OneTimeWorkRequest.Builder(FeedSyncWorker.class);
            request.setInputData(input);
            OneTimeWorkRequest oneTimeWork = request.addTag("tag_feed_refresh_work" + categoryId).build();
            // Goes through WorkManager.getInstance() directly rather than the workManager field.
            WorkManager.getInstance().beginUniqueWork("feed_refresh_work_name" + categoryId, ExistingWorkPolicy.REPLACE, oneTimeWork).enqueue();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
