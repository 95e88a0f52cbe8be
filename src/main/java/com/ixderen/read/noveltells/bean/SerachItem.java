package com.ixderen.read.noveltells.bean;

import java.util.ArrayList;

/**
 * Search page data (StoreApiLibUtils.requestSearchRecommend and searchBooks): hot words and one
 * page of books.
 */
public class SerachItem {

    private ArrayList<HotWord> hot_word;
    private ArrayList<SearchItem> list;
    private int current_page;
    private int total_page;

    public ArrayList<HotWord> getHot_word() {
        return hot_word;
    }

    public ArrayList<SearchItem> getList() {
        return list;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    /**
     * A hot search word. hotsign 1 marks it as hot.
     */
    public static class HotWord {

        private String id;
        private String keyword;
        private int hotsign;

        public String getId() {
            return id;
        }

        public String getKeyword() {
            return keyword;
        }

        public int getHotsign() {
            return hotsign;
        }
    }
}
