/*
 * Carries one book-detail event. message names it, and the constructor chosen decides which single
 * payload field is set, while the others stay null.
 */
package com.ixderen.read.noveltells.eventbus;

import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.InfoBook;

/**
 * Book detail events: "message_send_gift", "message_show_catalog" (with infoBook),
 * "message_delete_comment" (with commentID), "message_add_comment" and
 * "message_add_reply_comment" (with userComment).
 */
public class BookInfoMessage {

    /**
     * Receivers compare this as a plain string, so a misspelt name silently matches nothing.
     */
    public String message;
    public InfoBook infoBook;
    public String commentID;
    public CommentItemBean userComment;

    public BookInfoMessage(String message) {
        this.message = message;
    }

    public BookInfoMessage(String message, InfoBook infoBook) {
        this.message = message;
        this.infoBook = infoBook;
    }

    /**
     * With a bare null as the second argument, this constructor and the InfoBook and
     * CommentItemBean ones are ambiguous and will not compile. Cast the null to pick one.
     */
    public BookInfoMessage(String message, String commentID) {
        this.message = message;
        this.commentID = commentID;
    }

    public BookInfoMessage(String message, CommentItemBean userComment) {
        this.message = message;
        this.userComment = userComment;
    }
}
