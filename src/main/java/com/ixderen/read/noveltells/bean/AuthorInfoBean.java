package com.ixderen.read.noveltells.bean;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;

/**
 * Author page data (MineApiLibUtils.requestAuthorData): the author's profile and one page of the
 * author's books.
 */
public class AuthorInfoBean {

    private Author author;
    private BookList book_list;

    public Author getAuthor() {
        return author;
    }

    public BookList getBook_list() {
        return book_list;
    }

    public static class Author {

        private String avatar;
        /**
         * 1 means the current user already follows this author.
         */
        private int is_follow;
        private String username;
        private String follow_num;
        private String visit_num;
        private String description;

        public String getAvatar() {
            return avatar;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public String getUsername() {
            return username;
        }

        public String getFollow_num() {
            return follow_num;
        }

        public String getVisit_num() {
            return visit_num;
        }

        public String getDescription() {
            return description;
        }
    }

    public static class BookList {

        private int total_count;
        /**
         * Inside BookList the simple name List means the nested class below, so java.util.List is
         * written out in full.
         */
        private java.util.List<List> list;
        private int current_page;
        private int total_page;

        public int getTotal_count() {
            return total_count;
        }

        public java.util.List<List> getList() {
            return list;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        /**
         * One of the author's books. It is a store Book, so the author page hands its rows
         * straight to the book-info/reader jump as StroreBookcLable.Book.
         */
        public static class List extends StroreBookcLable.Book {
        }
    }
}
