/*
 * Builds two counting queries when the view model is created: distinct unread URLs, and distinct
 * URLs that are both unread and bookmarked, each passed with the entry DAO to its count object.
 * COUNT(DISTINCT url) counts the way the url-grouped entry lists show rows.
 */
package com.health.afyajamii.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.persistence.room.RoomSQLiteQuery;

import com.health.afyajamii.MyApplication;

import app.data.dao.ContentDao;
import app.feed.db.EntryDaoImpl;
import app.feed.core.data.db.UnreadBookmarkedCount;
import app.feed.core.data.db.UnreadCount;

public class MainViewModel extends AndroidViewModel {

    public MainViewModel(Application application) {
        super(application);

        ContentDao contentDao = ((MyApplication) application).getRepository();
        EntryDaoImpl entryDaoImpl = (EntryDaoImpl) contentDao.database.entryDao();
        RoomSQLiteQuery unreadQuery = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT url) FROM entries WHERE is_unread = 1", 0);
        new UnreadCount(entryDaoImpl, unreadQuery);
        RoomSQLiteQuery unreadBookmarkedQuery = RoomSQLiteQuery.acquire("SELECT COUNT(DISTINCT url) FROM entries WHERE is_unread = 1 AND is_bookmarked = 1", 0);
        new UnreadBookmarkedCount(entryDaoImpl, unreadBookmarkedQuery);
    }
}
