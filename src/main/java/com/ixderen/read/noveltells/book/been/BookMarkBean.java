package com.ixderen.read.noveltells.book.been;

/**
 * The server's current flag for a shelf book (ShelfApiLibUtils.requestShelfMarks). The shelf
 * copies flag and flag_type onto its stored book when flag_type changed.
 */
public class BookMarkBean {

    private String book_id;
    private String flag;
    private int flag_type;

    public String getBook_id() {
        return book_id;
    }

    public String getFlag() {
        return flag;
    }

    public int getFlag_type() {
        return flag_type;
    }
}
