/*
 * Holds the user's feedback history; the outer class has no fields, and the data lives in the
 * nested DataDTO, which keeps one page of entries with paging numbers.
 */
package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * Feedback history. The request (MineApiLibUtils.requestFeedBackData) answers with a DataDTO: one
 * page of the user's feedback entries with the replies.
 */
public class FeedbackListBean {

    /**
     * Static, so a DataDTO can be created and parsed without an enclosing FeedbackListBean.
     */
    public static class DataDTO {

        private List<ListDTO> list;
        private int current_page;
        private int total_page;

        public List<ListDTO> getList() {
            return list;
        }

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_page() {
            return total_page;
        }

        public static class ListDTO {

            private String created_at;
            private String content;
            /**
             * Each entry pairs the user's own text with the reply to it.
             */
            private String reply;

            public String getCreated_at() {
                return created_at;
            }

            public String getContent() {
                return content;
            }

            public String getReply() {
                return reply;
            }
        }
    }
}
