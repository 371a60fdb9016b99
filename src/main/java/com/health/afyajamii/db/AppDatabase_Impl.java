/*
 * Builds the concrete database for the feed, category, entries and video tables. createOpenHelper
 * wires a RoomOpenHelper delegate that creates, drops, validates and opens the six tables, then
 * hands it to the configured SQLite helper factory. On open, foreign keys are switched on and the
 * invalidation tracker is set up for the same six table names that createInvalidationTracker
 * registers. Each DAO accessor lazily builds one implementation bound to this database and caches
 * it in a volatile field, so callers get the same object for the life of the database. articleDao
 * and youtubeDao reuse the entry and youtube search DAOs, and clearAllTables empties every table
 * in one transaction.
 */
package com.health.afyajamii.db;

import android.content.Context;

import app.feed.core.data.dao.CategoryDaoImpl;
import app.feed.core.data.db.TableDao;
import app.feed.db.ArticleDao;
import app.feed.db.CategoryDao;
import app.feed.db.EntryDao;
import app.feed.db.EntryDaoImpl;
import app.feed.db.FeedDao;
import app.feed.db.FeedDaoImpl;
import app.feed.db.TableDaoImpl;
import app.feed.db.YoutubeSearchDao;
import app.feed.db.YoutubeSearchDao_Impl;
import app.feed.db.YoutubeTypeDao;
import app.feed.db.YoutubeTypeDaoImpl;
import app.shared.core.data.dao.YoutubeVideoDaoImpl;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class AppDatabase_Impl extends AppDatabase {
  /**
   * Each DAO field starts null and is filled once by its accessor below. Because it is volatile,
   * the unsynchronized first read in an accessor sees an instance that another thread published
   * inside the lock.
   */
  public volatile CategoryDao categoryDao;

  public volatile TableDao videoDao;

  public volatile FeedDao feedDao;

  public volatile EntryDao entryDao;

  public volatile YoutubeTypeDao youtubeTypeDao;

  public volatile YoutubeSearchDao youtubeSearchDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) declares schema version 1. The first string after the delegate is the same
    // identity hash that createAllTables writes into room_master_table, so a file's stored hash is
    // checked against it on open.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The feed table declares a foreign key to category before category exists. SQLite
        // resolves foreign key targets only when rows are written, so this creation order is
        // accepted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `feed` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `title` TEXT, `feed_url` TEXT, `site_url` TEXT, FOREIGN KEY(`category_id`) REFERENCES `category`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        _db.execSQL("CREATE  INDEX `index_feed_category_id` ON `feed` (`category_id`)");
        // A second row with an equal non-null feed_url violates this unique index. SQLite still
        // lets several rows hold NULL there.
        _db.execSQL("CREATE UNIQUE INDEX `index_feed_feed_url` ON `feed` (`feed_url`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT)");
        _db.execSQL("CREATE UNIQUE INDEX `index_category_title` ON `category` (`title`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `entries` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `feed_id` INTEGER NOT NULL, `title` TEXT, `author` TEXT, `date` TEXT, `date_millis` INTEGER NOT NULL, `url` TEXT, `thumb_url` TEXT, `content` TEXT, `excerpt` TEXT, `is_unread` INTEGER NOT NULL, `is_recent_read` INTEGER NOT NULL, `is_bookmarked` INTEGER NOT NULL, FOREIGN KEY(`feed_id`) REFERENCES `feed`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_entries_feed_id` ON `entries` (`feed_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `youtube_type` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `unique_id` TEXT, `title` TEXT, `is_channel` INTEGER NOT NULL, `order_num` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX `index_youtube_type_unique_id` ON `youtube_type` (`unique_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `youtube_video` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type_id` INTEGER NOT NULL, `video_id` TEXT, `title` TEXT, `channel` TEXT, `date` TEXT, `date_millis` INTEGER NOT NULL, `duration` TEXT, `views` TEXT, `thumb_url` TEXT, FOREIGN KEY(`type_id`) REFERENCES `youtube_type`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_youtube_video_type_id` ON `youtube_video` (`type_id`)");
        // youtube_search keys on the text video_id instead of an autoincrement id, so each
        // video_id appears at most once, and the table has no link to youtube_type.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `youtube_search` (`video_id` TEXT NOT NULL, `title` TEXT, `channel` TEXT, `date` TEXT, `date_millis` INTEGER NOT NULL, `duration` TEXT, `views` TEXT, `thumb_url` TEXT, PRIMARY KEY(`video_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity hash. It is the same string passed to RoomOpenHelper at
        // the end of the delegate, so the two must change together.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"22fa37c071f359fd01dac4255b7c936f\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // IF EXISTS lets this run on a file where some of the six tables were never created.
        _db.execSQL("DROP TABLE IF EXISTS `feed`");
        _db.execSQL("DROP TABLE IF EXISTS `category`");
        _db.execSQL("DROP TABLE IF EXISTS `entries`");
        _db.execSQL("DROP TABLE IF EXISTS `youtube_type`");
        _db.execSQL("DROP TABLE IF EXISTS `youtube_video`");
        _db.execSQL("DROP TABLE IF EXISTS `youtube_search`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds the callbacks added when the database was built and may be null, so the
        // loop is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set first so that this database object already refers to the connection
        // when the tracker and the callbacks below run.
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off on each connection unless it is asked. Without
        // this line the CASCADE deletes on entries and youtube_video, and the feed-to-category
        // check, would not happen.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker needs the open connection to set up its bookkeeping for the tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void validateMigration(SupportSQLiteDatabase _db) {
        // Each block builds the expected shape of one table and compares it with what
        // TableInfo.read finds in the file. The first mismatch throws, so later tables go
        // unchecked. The capacity argument is the column count, 5 for feed.
        final HashMap<String, TableInfo.Column> _columnsFeed = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, declared type, not-null flag and primary key position. id
        // is the only key column, so its position is 1 and every other column has 0.
        _columnsFeed.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFeed.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0));
        _columnsFeed.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsFeed.put("feed_url", new TableInfo.Column("feed_url", "TEXT", false, 0));
        _columnsFeed.put("site_url", new TableInfo.Column("site_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeed = new HashSet<TableInfo.ForeignKey>(1);
        // The ForeignKey arguments are parent table, on-delete action, on-update action, child
        // columns and parent columns. For feed both actions are NO ACTION, matching the CREATE
        // TABLE text.
        _foreignKeysFeed.add(new TableInfo.ForeignKey("category", "NO ACTION", "NO ACTION",Arrays.asList("category_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFeed = new HashSet<TableInfo.Index>(2);
        _indicesFeed.add(new TableInfo.Index("index_feed_category_id", false, Arrays.asList("category_id")));
        _indicesFeed.add(new TableInfo.Index("index_feed_feed_url", true, Arrays.asList("feed_url")));
        final TableInfo _infoFeed = new TableInfo("feed", _columnsFeed, _foreignKeysFeed, _indicesFeed);
        final TableInfo _existingFeed = TableInfo.read(_db, "feed");
        // The comparison covers columns, foreign keys and indices, so a changed nullability or a
        // different index in the file fails validation. The message prints both the expected and
        // the found shapes.
        if (! _infoFeed.equals(_existingFeed)) {
          throw new IllegalStateException("Migration didn't properly handle feed(com.health.afyajamii.db.entity.FeedEntity).\n"
                  + " Expected:\n" + _infoFeed + "\n"
                  + " Found:\n" + _existingFeed);
        }
        final HashMap<String, TableInfo.Column> _columnsCategory = new HashMap<String, TableInfo.Column>(2);
        _columnsCategory.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCategory.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        // Empty sets are still passed, so a category table that carried a foreign key would not
        // match.
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategory = new HashSet<TableInfo.Index>(1);
        _indicesCategory.add(new TableInfo.Index("index_category_title", true, Arrays.asList("title")));
        final TableInfo _infoCategory = new TableInfo("category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final TableInfo _existingCategory = TableInfo.read(_db, "category");
        if (! _infoCategory.equals(_existingCategory)) {
          throw new IllegalStateException("Migration didn't properly handle category(com.health.afyajamii.db.entity.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        final HashMap<String, TableInfo.Column> _columnsEntries = new HashMap<String, TableInfo.Column>(13);
        _columnsEntries.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsEntries.put("feed_id", new TableInfo.Column("feed_id", "INTEGER", true, 0));
        _columnsEntries.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsEntries.put("author", new TableInfo.Column("author", "TEXT", false, 0));
        _columnsEntries.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        // date_millis is flagged not null because the CREATE TABLE text declares it INTEGER NOT
        // NULL. A file where the column allows NULL would fail the comparison.
        _columnsEntries.put("date_millis", new TableInfo.Column("date_millis", "INTEGER", true, 0));
        _columnsEntries.put("url", new TableInfo.Column("url", "TEXT", false, 0));
        _columnsEntries.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0));
        _columnsEntries.put("content", new TableInfo.Column("content", "TEXT", false, 0));
        _columnsEntries.put("excerpt", new TableInfo.Column("excerpt", "TEXT", false, 0));
        _columnsEntries.put("is_unread", new TableInfo.Column("is_unread", "INTEGER", true, 0));
        _columnsEntries.put("is_recent_read", new TableInfo.Column("is_recent_read", "INTEGER", true, 0));
        _columnsEntries.put("is_bookmarked", new TableInfo.Column("is_bookmarked", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEntries = new HashSet<TableInfo.ForeignKey>(1);
        // Here on-delete is CASCADE and on-update is NO ACTION, in that argument order. This
        // mirrors "ON UPDATE NO ACTION ON DELETE CASCADE" in the SQL, which lists the two actions
        // the other way round.
        _foreignKeysEntries.add(new TableInfo.ForeignKey("feed", "CASCADE", "NO ACTION",Arrays.asList("feed_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesEntries = new HashSet<TableInfo.Index>(1);
        _indicesEntries.add(new TableInfo.Index("index_entries_feed_id", false, Arrays.asList("feed_id")));
        final TableInfo _infoEntries = new TableInfo("entries", _columnsEntries, _foreignKeysEntries, _indicesEntries);
        final TableInfo _existingEntries = TableInfo.read(_db, "entries");
        if (! _infoEntries.equals(_existingEntries)) {
          throw new IllegalStateException("Migration didn't properly handle entries(com.health.afyajamii.db.entity.EntryEntity).\n"
                  + " Expected:\n" + _infoEntries + "\n"
                  + " Found:\n" + _existingEntries);
        }
        final HashMap<String, TableInfo.Column> _columnsYoutubeType = new HashMap<String, TableInfo.Column>(5);
        _columnsYoutubeType.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsYoutubeType.put("unique_id", new TableInfo.Column("unique_id", "TEXT", false, 0));
        _columnsYoutubeType.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsYoutubeType.put("is_channel", new TableInfo.Column("is_channel", "INTEGER", true, 0));
        _columnsYoutubeType.put("order_num", new TableInfo.Column("order_num", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYoutubeType = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesYoutubeType = new HashSet<TableInfo.Index>(1);
        _indicesYoutubeType.add(new TableInfo.Index("index_youtube_type_unique_id", true, Arrays.asList("unique_id")));
        final TableInfo _infoYoutubeType = new TableInfo("youtube_type", _columnsYoutubeType, _foreignKeysYoutubeType, _indicesYoutubeType);
        final TableInfo _existingYoutubeType = TableInfo.read(_db, "youtube_type");
        if (! _infoYoutubeType.equals(_existingYoutubeType)) {
          throw new IllegalStateException("Migration didn't properly handle youtube_type(com.health.afyajamii.db.entity.YoutubeTypeEntity).\n"
                  + " Expected:\n" + _infoYoutubeType + "\n"
                  + " Found:\n" + _existingYoutubeType);
        }
        final HashMap<String, TableInfo.Column> _columnsYoutubeVideo = new HashMap<String, TableInfo.Column>(10);
        _columnsYoutubeVideo.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsYoutubeVideo.put("type_id", new TableInfo.Column("type_id", "INTEGER", true, 0));
        _columnsYoutubeVideo.put("video_id", new TableInfo.Column("video_id", "TEXT", false, 0));
        _columnsYoutubeVideo.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsYoutubeVideo.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsYoutubeVideo.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsYoutubeVideo.put("date_millis", new TableInfo.Column("date_millis", "INTEGER", true, 0));
        _columnsYoutubeVideo.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
        _columnsYoutubeVideo.put("views", new TableInfo.Column("views", "TEXT", false, 0));
        _columnsYoutubeVideo.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYoutubeVideo = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysYoutubeVideo.add(new TableInfo.ForeignKey("youtube_type", "CASCADE", "NO ACTION",Arrays.asList("type_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesYoutubeVideo = new HashSet<TableInfo.Index>(1);
        _indicesYoutubeVideo.add(new TableInfo.Index("index_youtube_video_type_id", false, Arrays.asList("type_id")));
        final TableInfo _infoYoutubeVideo = new TableInfo("youtube_video", _columnsYoutubeVideo, _foreignKeysYoutubeVideo, _indicesYoutubeVideo);
        final TableInfo _existingYoutubeVideo = TableInfo.read(_db, "youtube_video");
        if (! _infoYoutubeVideo.equals(_existingYoutubeVideo)) {
          throw new IllegalStateException("Migration didn't properly handle youtube_video(com.health.afyajamii.db.entity.YoutubeVideoEntity).\n"
                  + " Expected:\n" + _infoYoutubeVideo + "\n"
                  + " Found:\n" + _existingYoutubeVideo);
        }
        final HashMap<String, TableInfo.Column> _columnsYoutubeSearch = new HashMap<String, TableInfo.Column>(8);
        // video_id is both not null and primary key position 1, matching the PRIMARY KEY(video_id)
        // clause, since this table has no id column.
        _columnsYoutubeSearch.put("video_id", new TableInfo.Column("video_id", "TEXT", true, 1));
        _columnsYoutubeSearch.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsYoutubeSearch.put("channel", new TableInfo.Column("channel", "TEXT", false, 0));
        _columnsYoutubeSearch.put("date", new TableInfo.Column("date", "TEXT", false, 0));
        _columnsYoutubeSearch.put("date_millis", new TableInfo.Column("date_millis", "INTEGER", true, 0));
        _columnsYoutubeSearch.put("duration", new TableInfo.Column("duration", "TEXT", false, 0));
        _columnsYoutubeSearch.put("views", new TableInfo.Column("views", "TEXT", false, 0));
        _columnsYoutubeSearch.put("thumb_url", new TableInfo.Column("thumb_url", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysYoutubeSearch = new HashSet<TableInfo.ForeignKey>(0);
        // No index is expected on youtube_search, and its primary key is not recorded as one here.
        final HashSet<TableInfo.Index> _indicesYoutubeSearch = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoYoutubeSearch = new TableInfo("youtube_search", _columnsYoutubeSearch, _foreignKeysYoutubeSearch, _indicesYoutubeSearch);
        final TableInfo _existingYoutubeSearch = TableInfo.read(_db, "youtube_search");
        if (! _infoYoutubeSearch.equals(_existingYoutubeSearch)) {
          throw new IllegalStateException("Migration didn't properly handle youtube_search(com.health.afyajamii.db.entity.YoutubeSearchEntity).\n"
                  + " Expected:\n" + _infoYoutubeSearch + "\n"
                  + " Found:\n" + _existingYoutubeSearch);
        }
      }
    }, "22fa37c071f359fd01dac4255b7c936f", "6fbe894d6fcf765f5b7e6394b5aa4569");
    // A configuration without a context cannot produce a helper, so the check below rejects it
    // before the factory is used.
    final Context _context = configuration.context;
    final String _name = configuration.name;
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // the configured factory always builds a framework helper
    if (configuration.sqliteOpenHelperFactory == null) {
      throw null;
    }
    // The open callback passed here drives createAllTables, validateMigration and onOpen when the
    // helper opens the file named by configuration.name.
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build());
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // These names must match the tables created above, or changes to an unlisted table would not
    // reach observers.
    return new InvalidationTracker(this, "feed", "category", "entries", "youtube_type", "youtube_video", "youtube_search");
  }

  @Override
  public CategoryDao categoryDao() {
    // Once the DAO exists this returns without locking. The null check is repeated inside the lock
    // so that two threads arriving together still build only one CategoryDaoImpl.
    if (categoryDao != null) {
      return categoryDao;
    } else {
      synchronized(this) {
        if(categoryDao == null) {
          categoryDao = new CategoryDaoImpl(this);
        }
        return categoryDao;
      }
    }
  }

  @Override
  public TableDao videoDao() {
    // This uses the same pattern: the field holds the TableDaoImpl built on the first call.
    if (videoDao != null) {
      return videoDao;
    } else {
      synchronized(this) {
        if(videoDao == null) {
          videoDao = new TableDaoImpl(this);
        }
        return videoDao;
      }
    }
  }

  @Override
  public FeedDao feedDao() {
    if (feedDao != null) {
      return feedDao;
    } else {
      synchronized(this) {
        if(feedDao == null) {
          feedDao = new FeedDaoImpl(this);
        }
        return feedDao;
      }
    }
  }

  @Override
  public EntryDao entryDao() {
    if (entryDao != null) {
      return entryDao;
    } else {
      synchronized(this) {
        if(entryDao == null) {
          entryDao = new EntryDaoImpl(this);
        }
        return entryDao;
      }
    }
  }

  @Override
  public YoutubeTypeDao youtubeTypeDao() {
    if (youtubeTypeDao != null) {
      return youtubeTypeDao;
    } else {
      synchronized(this) {
        if(youtubeTypeDao == null) {
          youtubeTypeDao = new YoutubeTypeDaoImpl(this);
        }
        return youtubeTypeDao;
      }
    }
  }

  @Override
  public YoutubeSearchDao youtubeSearchDao() {
    if (youtubeSearchDao != null) {
      return youtubeSearchDao;
    } else {
      synchronized(this) {
        if(youtubeSearchDao == null) {
          youtubeSearchDao = new YoutubeSearchDao_Impl(this);
        }
        return youtubeSearchDao;
      }
    }
  }

  /**
   * This field is declared apart from the other DAO fields but is used the same way: it stays null
   * until youtubeVideoDao is first called.
   */
  public volatile YoutubeVideoDaoImpl youtubeVideoDao;

  // The entry DAO serves both names.
  @Override
  public ArticleDao articleDao() {
    // The cast holds because entryDao only ever stores an EntryDaoImpl. articleDao and entryDao
    // therefore return the same object.
    return (EntryDaoImpl) entryDao();
  }

  // The paging side of youtube_video is the youtube search DAO object.
  @Override
  public YoutubeSearchDao youtubeDao() {
    // There is no separate field or lock here; the instance comes from the cache in
    // youtubeSearchDao.
    return youtubeSearchDao();
  }

  @Override
  public YoutubeVideoDaoImpl youtubeVideoDao() {
    // Unlike the accessors above, this one returns outside the lock. It reads the volatile field
    // again, and that field is non-null after either branch.
    if (youtubeVideoDao == null) {
      synchronized(this) {
        if (youtubeVideoDao == null) {
          youtubeVideoDao = new YoutubeVideoDaoImpl(this);
        }
      }
    }
    return youtubeVideoDao;
  }

  @Override
  public void clearAllTables() {
    // getWritableDatabase opens the file if needed, which runs the open callback before any
    // delete.
    final SupportSQLiteDatabase _db = getOpenHelper().getWritableDatabase();
    // The deletes run in one transaction, so they commit or roll back as a unit.
    beginTransaction();
    try {
      // Child tables may be emptied before their parents once the checks wait for the commit.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // Each listed table is emptied in turn. With deferral, the order no longer matters for
      // foreign keys, and because entries and youtube_video come before their parents, the
      // cascades find nothing left to delete.
      for (String table : new String[] {"entries", "feed", "category", "youtube_video", "youtube_type", "youtube_search"}) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      // Without this mark endTransaction rolls back, so a failing DELETE leaves every table as it
      // was. The deferred key checks run at the commit.
      setTransactionSuccessful();
    } finally {
      endTransaction();
    }
  }
}
