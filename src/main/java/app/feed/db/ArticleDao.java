package app.feed.db;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
public interface ArticleDao {
}
