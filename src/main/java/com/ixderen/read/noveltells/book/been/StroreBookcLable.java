package com.ixderen.read.noveltells.book.been;

import android.os.Parcel;

import com.ixderen.read.noveltells.bean.BaseTag;

import java.io.Serializable;
import java.util.ArrayList;

import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Bean for one store section. Most fields are public and also have accessors that read and write
 * the same storage. Any value the source omits stays null, 0 or false, because nothing here sets a
 * default.
 */
public class StroreBookcLable implements Serializable {

    public String label;
    public String sub_title;
    public int style;
    public String recommend_id;
    public String cat;
    public String right_title;
    public int current_page;
    public int total_page;
    public boolean can_more;
    /**
     * Null until it is set. No empty list is created here, so callers must handle null before
     * iterating.
     */
    public ArrayList<Book> list;
    /**
     * Unlike the public fields, fans and author_books can only be reached through their accessors.
     */
    private Fans fans;
    private java.util.List<AuthorBooks> author_books;
    public long expire_time;
    public boolean can_refresh;
    public int sale_type;

    public java.util.List<AuthorBooks> getAuthor_books() {
        return author_books;
    }

    public void setAuthor_books(java.util.List<AuthorBooks> author_books) {
        this.author_books = author_books;
    }

    public boolean isCan_more() {
        return can_more;
    }

    public void setCan_more(boolean can_more) {
        this.can_more = can_more;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public ArrayList<Book> getList() {
        return list;
    }

    public void setList(ArrayList<Book> list) {
        this.list = list;
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public Fans getFans() {
        return fans;
    }

    public void setFans(Fans fans) {
        this.fans = fans;
    }

    public String getRecommend_id() {
        return recommend_id;
    }

    public void setRecommend_id(String recommend_id) {
        this.recommend_id = recommend_id;
    }

    public boolean isCan_refresh() {
        return can_refresh;
    }

    public void setCan_refresh(boolean can_refresh) {
        this.can_refresh = can_refresh;
    }

    public int getSale_type() {
        return sale_type;
    }

    public void setSale_type(int sale_type) {
        this.sale_type = sale_type;
    }

    public static class Fans implements Serializable {

        private int is_show;
        private String count;
        /**
         * Inside Fans, the simple name List means the nested class below, not java.util.List. The
         * rest of this file writes java.util.List out in full.
         */
        private ArrayList<List> list;

        public int getIs_show() {
            return is_show;
        }

        public void setIs_show(int is_show) {
            this.is_show = is_show;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public ArrayList<List> getList() {
            return list;
        }

        public void setList(ArrayList<List> list) {
            this.list = list;
        }

        /**
         * One entry in Fans.list. score and count are kept as strings exactly as received, so any
         * arithmetic on them needs parsing first.
         */
        public static class List implements Serializable {

            private String avatar;
            private String nickname;
            private String score;
            private String uid;
            private int listorder;

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getScore() {
                return score;
            }

            public void setScore(String score) {
                this.score = score;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public int getListorder() {
                return listorder;
            }

            public void setListorder(int listorder) {
                this.listorder = listorder;
            }
        }
    }

    public static class Book implements Serializable {

        /**
         * Starts true for every Book, including those built by either constructor. It only becomes
         * false through setServerData(false).
         */
        public boolean isServerData = true;
        public String book_id;
        public String name;
        public String cover;
        public String flag;
        protected int flag_type;
        public String description;
        public String cid;
        public String update_time;
        public String title;
        public String author;
        public String update_frequency;
        public String total_favors;
        public String cid_name;
        public int is_finished;
        public String hot_num;
        public String hot_txt;
        public String score; //评分
        public String total_words;
        public java.util.List<BaseTag> tag;
        public int author_id;
        public String author_avatar;

        /**
         * While the app theme is 4, this returns 100 whatever flag_type holds. Callers that branch
         * on 1, 2 or 4 then match none of them.
         */
        public int getFlag_type() {
            if (AppThemesUtils.getInstance().getAppTheme() == 4) {
                return 100;
            }
            return flag_type;
        }


        /**
         * Fields are read in a fixed order, which must match the order they were written to the
         * parcel. Swapping two reads shifts every later field. cid_name, hot_txt, tag, author_id
         * and author_avatar are not read, so they stay null or 0.
         */
        public Book(Parcel in) {
            book_id = in.readString();
            name = in.readString();
            cover = in.readString();
            total_words = in.readString();
            author = in.readString();
            description = in.readString();
            is_finished = in.readInt();
            flag = in.readString();
            hot_num = in.readString();
            score = in.readString();
            total_favors = in.readString();
            cid = in.readString();
            title = in.readString();
            flag_type = in.readInt();
            update_frequency = in.readString();
            update_time = in.readString();
        }

        public Book()  {
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public String getBook_id() {
            return book_id;
        }

        public void setBook_id(String book_id) {
            this.book_id = book_id;
        }


        public String getCid() {
            return cid;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public String getCid_name() {
            return cid_name;
        }

        public void setCid_name(String cid_name) {
            this.cid_name = cid_name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        /**
         * The stored value is ignored by getFlag_type while theme 4 is active. A value set here
         * reappears once the theme changes.
         */
        public void setFlag_type(int flag_type) {
            this.flag_type = flag_type;
        }

        public String getHot_num() {
            return hot_num;
        }

        public void setHot_num(String hot_num) {
            this.hot_num = hot_num;
        }

        public String getHot_txt() {
            return hot_txt;
        }

        public void setHot_txt(String hot_txt) {
            this.hot_txt = hot_txt;
        }

        public int getIs_finished() {
            return is_finished;
        }

        public void setIs_finished(int is_finished) {
            this.is_finished = is_finished;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public boolean isServerData() {
            return isServerData;
        }

        public void setServerData(boolean serverData) {
            isServerData = serverData;
        }

        public java.util.List<BaseTag> getTag() {
            return tag;
        }

        public void setTag(java.util.List<BaseTag> tag) {
            this.tag = tag;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(String update_time) {
            this.update_time = update_time;
        }
    }

    public static class AuthorBooks implements Serializable {

        /**
         * book_id is an int here but a String in Book. Moving an id between the two types needs a
         * conversion.
         */
        private int book_id;
        private String name;
        private String cover;
        private String flag;
        private int flag_type;
        private String author;

        public String getAuthor() {
            return author;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public int getBook_id() {
            return book_id;
        }

        public void setBook_id(int book_id) {
            this.book_id = book_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public int getFlag_type() {
            return flag_type;
        }

        public void setFlag_type(int flag_type) {
            this.flag_type = flag_type;
        }
    }
}
