/*
 * Holds a book's fan ranking in two parts: a Ranking page with paging numbers and the ranked fans,
 * and a User block describing the current user. Every class only holds parsed data and exposes
 * getters.
 */
package com.ixderen.read.noveltells.bean;

/**
 * A book's fan ranking (StoreApiLibUtils.requestFansData): one page of ranked fans and the current
 * user's own entry.
 */
public class FansListBean {

    private Ranking ranking;
    private User user;

    public Ranking getRanking() {
        return ranking;
    }

    public User getUser() {
        return user;
    }

    public static class Ranking {

        /**
         * java.util.List is written out because the nested class List below hides the simple name
         * inside Ranking.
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

        public static class List {

            private String avatar;
            /**
             * The rank and the score arrive as text; parse them before any numeric comparison or
             * sort.
             */
            private String listorder;
            private String nickname;
            private String score;

            public String getAvatar() {
                return avatar;
            }

            public String getListorder() {
                return listorder;
            }

            public String getNickname() {
                return nickname;
            }

            public String getScore() {
                return score;
            }
        }
    }

    /**
     * The user's block has no rank or score field, only nickname, text and avatar, so the user's
     * own line is shown from text.
     */
    public static class User {

        private String nickname;
        private String text;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getText() {
            return text;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
