package app.feed.db;

import app.feed.model.Entry;

import java.util.List;

/**
 * Id lists and entry reads over the `entries` table, as the entry pager and the sync jobs call them.
 */
public interface ArticleDao {

    int getEntryIdByUrl(String url);

    int[] getBookmarkedIds();

    int[] getBookmarkedIdsOldestFirst();

    int[] getEntryIdsInCategory(int id);

    int[] getEntryIdsInCategoryOldestFirst(int id);

    int[] getAllEntryIds();

    int[] getAllEntryIdsOldestFirst();

    int[] searchBookmarkedIds(String keyword);

    int[] searchEntryIds(String keyword);

    int[] getUnreadIdsInCategory(int id);

    int[] getUnreadIdsInCategoryOldestFirst(int id);

    int[] getUnreadIds();

    int[] getUnreadIdsOldestFirst();

    List<Entry> getEntriesByIds(List<Long> ids);

    List<Entry> getEntriesInCategoryExcludingUrl(int categoryId, String excludedUrl, int limit);

    // The filtered (unread view) id lists are the unread ones.
    default int[] getFilteredEntryIds() {
        return getUnreadIds();
    }

    default int[] getFilteredEntryIdsOldestFirst() {
        return getUnreadIdsOldestFirst();
    }

    default int[] getFilteredEntryIdsInCategory(int id) {
        return getUnreadIdsInCategory(id);
    }

    default int[] getFilteredEntryIdsInCategoryOldestFirst(int id) {
        return getUnreadIdsInCategoryOldestFirst(id);
    }
}
