/*
 * Builds a paging data source over the entries table each time the paging library asks, sharing
 * the DAO's database and one fixed query across all sources.
 */
package app.feed.db;

import android.arch.paging.DataSource;
import android.arch.persistence.room.RoomSQLiteQuery;

import app.feed.model.Entry;

public class EntryDataSourceFactory2 extends DataSource.Factory<Integer, Entry> {
	
	public final EntryDaoImpl entryDao;
	public final RoomSQLiteQuery query;
	
	public EntryDataSourceFactory2(EntryDaoImpl entryDao, RoomSQLiteQuery query) {
		this.entryDao = entryDao;
		this.query = query;
	}
	
	@Override
	public DataSource create(){
		return new EntryLoader(this, entryDao.database, query, false, "entries");
	}
}
