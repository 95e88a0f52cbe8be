/*
 * Read-only holder for one listed book, exposing its id, title, cover, author, blurb, popularity
 * and flag through getters only, with no setters.
 */
package com.ixderen.read.noveltells.bean;

/**
 * One book in the search results or the recommended search list.
 */
public class SearchItem {

    private String book_id;
    private String name;
    private String cover;
    private String author;
    private String description;
    /**
     * Popularity is kept as text, so callers show it as it comes without parsing it.
     */
    private String hot_num;
    private String flag;
    private int flag_type;

    public String getBook_id() {
        return book_id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getHot_num() {
        return hot_num;
    }

    public String getFlag() {
        return flag;
    }

    public int getFlag_type() {
        return flag_type;
    }
}
