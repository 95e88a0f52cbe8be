package com.ixderen.read.noveltells.bean;

/**
 * Book detail response (ShelfApiLibUtils.requestBookInfoFromServer): the book, and for the detail
 * page its top fans and first comments.
 */
public class InfoBookItem {

    public InfoBook book;
    public FansBean fans;
    public CommentListBean commentList;
}
