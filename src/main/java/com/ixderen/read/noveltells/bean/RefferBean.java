package com.ixderen.read.noveltells.bean;

/**
 * Install attribution answer (MineApiLibUtils.synReffToServer): the advertised book to open, if
 * any, the ad id and the rand_key the server matched.
 */
public class RefferBean {

    private Book book;
    private String ad_id;
    private String rand_key;

    public Book getBook() {
        return book;
    }

    public String getAd_id() {
        return ad_id;
    }

    public String getRand_key() {
        return rand_key;
    }

    /**
     * The book to open.
     */
    public static class Book {

        private String book_id;
        private String name;
        private String cover;
        private String author;
        private String description;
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

        public String getFlag() {
            return flag;
        }

        public int getFlag_type() {
            return flag_type;
        }
    }
}
