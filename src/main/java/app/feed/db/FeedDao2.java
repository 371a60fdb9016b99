/*
 * An interface that declares no methods or constants of its own.
 */
package app.feed.db;

public interface FeedDao2 {
}
