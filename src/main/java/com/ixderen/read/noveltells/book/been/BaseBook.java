/*
 * Persisted book model with plain getters and setters, plus an ordering for the shelf list.
 * compareTo sorts by bookselfPosition in descending order, so a larger value sorts earlier. The
 * two transient flags exist only for the shelf's edit UI. Java serialization skips them, so a copy
 * passed as Serializable arrives with both flags false.
 */
package com.ixderen.read.noveltells.book.been;

import org.litepal.crud.LitePalSupport;

import java.io.Serializable;

/**
 * A book on the device: the shelf entry and the reading position. Stored with LitePal by book_id.
 * isAddBookSelf 1 puts it on the shelf; the shelf shows the highest bookselfPosition first (the
 * book opened last). current_chapter_position is the offset in the current chapter's text where
 * the reader's page starts.
 */
public class BaseBook extends LitePalSupport implements Serializable, Comparable<BaseBook> {

    /** The LitePal row id (0 until saved). */
    private long id;
    /**
     * book_id and current_chapter_id are public as well as reachable through their accessors, so
     * code may read or write them either way.
     */
    public String book_id;
    private String name;
    private String cover;
    private String author;
    private String flag;
    private int flag_type;
    private String description;
    private int total_Chapter;
    private int isAddBookSelf;
    /**
     * A long is compared with Long.compare in compareTo, which avoids the overflow a subtraction
     * cast to int could cause on large values.
     */
    private long bookselfPosition;
    public String current_chapter_id;
    private int current_chapter_displayOrder;
    /**
     * A character offset inside the current chapter's text, read together with current_chapter_id
     * and current_chapter_displayOrder to reopen the same page.
     */
    private int current_chapter_position;

    // Shelf edit state of the shelf screen, not stored.
    private transient boolean selected;
    /**
     * Being transient, selected and edit are dropped by Java serialization and come back false, so
     * edit state never travels with the book.
     */
    private transient boolean edit;

    /**
     * There is no setter, so this class only reads the row id.
     */
    public long getId() {
        return id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getFlag_type() {
        return flag_type;
    }

    public void setFlag_type(int flag_type) {
        this.flag_type = flag_type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getTotal_Chapter() {
        return total_Chapter;
    }

    public void setTotal_Chapter(int total_Chapter) {
        this.total_Chapter = total_Chapter;
    }

    public int getIsAddBookSelf() {
        return isAddBookSelf;
    }

    public void setIsAddBookSelf(int isAddBookSelf) {
        this.isAddBookSelf = isAddBookSelf;
    }

    public long getBookselfPosition() {
        return bookselfPosition;
    }

    public void setBookselfPosition(long bookselfPosition) {
        this.bookselfPosition = bookselfPosition;
    }

    public String getCurrent_chapter_id() {
        return current_chapter_id;
    }

    public void setCurrent_chapter_id(String current_chapter_id) {
        this.current_chapter_id = current_chapter_id;
    }

    public int getCurrent_chapter_displayOrder() {
        return current_chapter_displayOrder;
    }

    public void setCurrent_chapter_displayOrder(int current_chapter_displayOrder) {
        this.current_chapter_displayOrder = current_chapter_displayOrder;
    }

    public int getCurrent_chapter_position() {
        return current_chapter_position;
    }

    public void setCurrent_chapter_position(int current_chapter_position) {
        this.current_chapter_position = current_chapter_position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    /**
     * The book opened last comes first.
     */
    @Override
    public int compareTo(BaseBook other) {
        // The arguments are swapped to get descending order. For this=5 and other=9,
        // Long.compare(9, 5) is 1, so this book sorts after the other and the list reads 9 then 5.
        // Equal positions return 0 and keep their relative order under a stable sort such as
        // Collections.sort.
        return Long.compare(other.bookselfPosition, bookselfPosition);
    }
}
