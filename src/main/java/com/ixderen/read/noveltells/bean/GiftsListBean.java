package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * The gifts a reader can send to a book (ShelfApiLibUtils.requestSendGift), with the reader's coin
 * balance.
 */
public class GiftsListBean {

    private int goldRemain;
    private List<Gift> list;

    public int getGoldRemain() {
        return goldRemain;
    }

    public List<Gift> getList() {
        return list;
    }

    public static class Gift {
        private String gift_id;
        private String title;
        private String icon;
        /** Coins. */
        private int price;

        public String getGift_id() {
            return gift_id;
        }

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public int getPrice() {
            return price;
        }
    }
}
