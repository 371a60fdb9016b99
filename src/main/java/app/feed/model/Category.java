/*
 * Plain holder of a category's numeric id and its title.
 */
package app.feed.model;

/**
 * One row of the `category` table.
 */
public class Category {

    public int id;
    public String title;
}
