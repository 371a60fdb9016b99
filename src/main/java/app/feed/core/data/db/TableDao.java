package app.feed.core.data.db;

/**
 * DAO over the `youtube_search` table.
 */
public interface TableDao {
}
