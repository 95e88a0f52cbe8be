/*
 * Holds one page of followed authors with paging numbers. Each author also keeps a local selected
 * flag that the edit mode sets and reads through the setter and getter.
 */
package com.ixderen.read.noveltells.bean;

/**
 * One page of followed authors (MineApiLibUtils.requestFollowData).
 */
public class FollowBean {

    /**
     * Written as java.util.List because the nested class List below hides the simple name in this
     * class.
     */
    private java.util.List<List> list;
    private int current_page;
    private int total_page;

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
     * A followed author. selected is local state of the edit mode and is not sent by the server.
     */
    public static class List {

        private String id;
        private String avatar;
        private String username;
        private String book_num;
        private String follow_num;
        /**
         * A boolean field starts as false, so every freshly parsed page begins with no author
         * selected; selection is kept only on these objects, so a new page does not keep earlier
         * picks.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getBook_num() {
            return book_num;
        }

        public String getFollow_num() {
            return follow_num;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
