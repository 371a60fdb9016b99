/*
 * Room database for the app's category, feed, entry, YouTube and video tables, built once on
 * demand and seeded through a DefaultFeedsSeeder callback that gets the shared executors.
 * getInstance uses double-checked locking on the volatile instance, so concurrent first callers
 * build a single database; later calls ignore their arguments. databaseExists is posted true when
 * the database file is already on disk at build time. insertAll bulk-inserts seed lists through
 * the DAO implementations' insertion adapters.
 */
package com.health.afyajamii.db;

import android.content.Context;

import android.arch.lifecycle.MutableLiveData;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import app.core.AppExecutors;
import app.data.dao.DefaultFeedsSeeder;
import app.feed.db.ArticleDao;
import app.feed.db.CategoryDao;
import app.feed.core.data.dao.CategoryDaoImpl;
import app.feed.db.EntryDao;
import app.feed.db.FeedDao;
import app.feed.db.FeedDaoImpl;
import app.feed.db.YoutubeSearchDao;
import app.feed.db.YoutubeTypeDao;
import app.feed.db.YoutubeTypeDaoImpl;
import app.feed.core.data.db.TableDao;
import app.shared.core.data.dao.YoutubeVideoDaoImpl;

import java.util.List;

public abstract class AppDatabase extends RoomDatabase {

    public static volatile AppDatabase instance;
    /**
     * Posted rather than set, so getInstance may run on any thread; getInstance only ever posts
     * true and otherwise leaves it without a value.
     */
    public final MutableLiveData<Boolean> databaseExists = new MutableLiveData<>();

    public static AppDatabase getInstance(Context context, AppExecutors executors) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is used so the singleton never holds on to an
                    // activity.
                    final Context appContext = context.getApplicationContext();
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(appContext, AppDatabase.class, "myApp.db");
                    // The seeder receives the executors and context from whichever caller builds
                    // the instance first.
                    builder.addCallback(new DefaultFeedsSeeder(executors, appContext));
                    instance = builder.build();
                    context = context.getApplicationContext();
                    AppDatabase db = instance;
                    if (db == null) {
                        throw null;
                    }
                    if (context.getDatabasePath("myApp.db").exists()) {
                        db.databaseExists.postValue(true);
                    }
                }
            }
        }
        return instance;
    }

    // Each list is inserted in its own transaction on the matching DAO.
    public static void insertAll(AppDatabase database, List categories, List feeds, List youtubeTypes) {
        // The casts need each DAO accessor to return these implementation classes, since the code
        // reaches into their db and insertionAdapter fields.
        CategoryDaoImpl categoryDao = (CategoryDaoImpl) database.categoryDao();
        categoryDao.db.beginTransaction();
        try {
            // If an insert throws, setTransactionSuccessful is skipped and the finally block rolls
            // back only this list. Categories are committed before feeds start, so a feed failure
            // leaves categories stored and YouTube types not inserted.
            categoryDao.insertionAdapter.insert(categories);
            categoryDao.db.setTransactionSuccessful();
        } finally {
            categoryDao.db.endTransaction();
        }
        FeedDaoImpl feedDao = (FeedDaoImpl) database.feedDao();
        feedDao.db.beginTransaction();
        try {
            feedDao.insertionAdapter.insert(feeds);
            feedDao.db.setTransactionSuccessful();
        } finally {
            feedDao.db.endTransaction();
        }
        YoutubeTypeDaoImpl youtubeTypeDao = (YoutubeTypeDaoImpl) database.youtubeTypeDao();
        youtubeTypeDao.db.beginTransaction();
        try {
            // The list of row ids this returns is discarded.
            youtubeTypeDao.insertionAdapter.insertAndReturnIdsList(youtubeTypes);
            youtubeTypeDao.db.setTransactionSuccessful();
        } finally {
            youtubeTypeDao.db.endTransaction();
        }
    }

    public abstract CategoryDao categoryDao();

    public abstract ArticleDao articleDao();

    public abstract FeedDao feedDao();

    public abstract EntryDao entryDao();

    public abstract YoutubeTypeDao youtubeTypeDao();

    public abstract YoutubeSearchDao youtubeSearchDao();

    public abstract YoutubeSearchDao youtubeDao();

    public abstract TableDao videoDao();

    public abstract YoutubeVideoDaoImpl youtubeVideoDao();
}
