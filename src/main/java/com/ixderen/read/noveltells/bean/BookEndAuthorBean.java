package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;

import java.util.ArrayList;
import java.util.List;

/**
 * End-of-book page data (StoreApiLibUtils.getSpecialBooks, ShelfApiLibUtils.requestUserRecommendData):
 * whether the book is finished, its comments, fans, the author's other books and recommendations.
 */
public class BookEndAuthorBean {

    /**
     * 0 = still being updated, 1 = finished.
     */
    private int is_finished;
    private String update_frequency;
    private CommentListBean commentList;
    private FansBean fans;
    private List<StroreBookcLable.AuthorBooks> author_books;
    private ArrayList<StroreBookcLable.Book> recommend_books;

    public int getIs_finished() {
        return is_finished;
    }

    public String getUpdate_frequency() {
        return update_frequency;
    }

    public CommentListBean getCommentList() {
        return commentList;
    }

    /**
     * True when the comment list holds at least one comment.
     */
    public boolean isContailComment() {
        return commentList != null && commentList.isContainUList();
    }

    public FansBean getFans() {
        return fans;
    }

    public List<StroreBookcLable.AuthorBooks> getAuthor_books() {
        return author_books;
    }

    public ArrayList<StroreBookcLable.Book> getRecommend_books() {
        return recommend_books;
    }
}
