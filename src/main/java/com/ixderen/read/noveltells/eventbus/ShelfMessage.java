package com.ixderen.read.noveltells.eventbus;

import com.ixderen.read.noveltells.book.been.BaseBook;

/**
 * Shelf events: "shelf_message_add_shelf" adds baseBook to the shelf.
 */
public class ShelfMessage {

    public String message;
    public BaseBook baseBook;

    public ShelfMessage(String message, BaseBook baseBook) {
        this.message = message;
        this.baseBook = baseBook;
    }
}
