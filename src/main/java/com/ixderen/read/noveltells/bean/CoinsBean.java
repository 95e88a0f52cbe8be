/*
 * Holds one page of the user's coin transactions: paging numbers and a list of entries, each of
 * which may carry a nested book and chapter for its title lines. The classes only hold parsed data
 * and expose getters.
 */
package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * One page of coin transactions (MineApiLibUtils.requestConsumerData).
 */
public class CoinsBean {

    private List<ListBean> list;
    /**
     * To tell whether more pages remain, compare these two: current_page 2 with total_page 2 is
     * the last page.
     */
    private int current_page;
    private int total_page;

    public List<ListBean> getList() {
        return list;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    /**
     * One transaction. type 1 is a chapter purchase and then carries book and chapter.
     */
    public static class ListBean {

        private String date;
        private String detail;
        private int type;
        private String article;
        /**
         * These belong to chapter purchases, so for any other type check them for null before
         * reading name or title.
         */
        private BookBean book;
        private ChapterBean chapter;

        public String getDate() {
            return date;
        }

        public String getDetail() {
            return detail;
        }

        public int getType() {
            return type;
        }

        public String getArticle() {
            return article;
        }

        public BookBean getBook() {
            return book;
        }

        public ChapterBean getChapter() {
            return chapter;
        }

        public static class BookBean {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class ChapterBean {

            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
