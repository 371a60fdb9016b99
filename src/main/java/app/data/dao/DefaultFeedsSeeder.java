package app.data.dao;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.health.afyajamii.db.AppDatabase;

import app.core.AppExecutors;
import app.ads.AppUtils;
import app.feed.model.Category;
import app.feed.model.Feed;
import app.feed.model.YoutubeType;

import java.util.List;

/**
 * Callback whose onCreate starts seeding; it holds the executors and context that seed() needs
 * later.
 */
public final class DefaultFeedsSeeder extends RoomDatabase.Callback {
    public final AppExecutors appExecutors;
    public final Context context;

    public DefaultFeedsSeeder(AppExecutors appExecutors, Context context) {
        super();
        this.appExecutors = appExecutors;
        this.context = context;
    }

    // Fills the database with the bundled default categories, feeds and YouTube entries
    public static void seed(Context context, AppExecutors appExecutors) {
        try {
            String json = AppUtils.readAssetFile(context, "default_feeds.json");
            AppDatabase db = AppDatabase.getInstance(context, appExecutors);
            // All three lists are parsed before the database is touched, so malformed JSON lands
            // in the catch with nothing written.
            List<Category> categories = AdHelper.parseCategories(json);
            List<Feed> feeds = AdHelper.parseFeeds(json);
            List<YoutubeType> youtube = AdHelper.parseYoutubeChannels(json);
            db.beginTransaction();
            try {
                AppDatabase.insertAll(db, categories, feeds, youtube);
                db.setTransactionSuccessful();
            } finally {
                // Runs even when insertAll throws; db.setTransactionSuccessful() is reached only if
                // insertAll returns normally.
                db.endTransaction();
            }
            // Reached only after the insert block finished without throwing.
            db.databaseExists.postValue(Boolean.TRUE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SupportSQLiteDatabase db) {
        // Only schedules the work on the disk executor, so onCreate returns before any row is
        // written.
        appExecutors.diskIo.execute(() -> seed(context, appExecutors));
    }
}
