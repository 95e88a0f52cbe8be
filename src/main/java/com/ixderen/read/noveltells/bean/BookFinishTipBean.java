package com.ixderen.read.noveltells.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reader page-closed data (StoreApiLibUtils.requestPageClosedData): VIP state, the correction tags,
 * the task pop switch and the books recommended when leaving the reader.
 */
public class BookFinishTipBean {

    private int is_vip;
    private List<RecoverTag> recover_tag;
    private int show_pop_task;
    private List<BookItems> book_items;

    public int getIs_vip() {
        return is_vip;
    }

    public List<RecoverTag> getRecover_tag() {
        return recover_tag;
    }

    public int getShow_pop_task() {
        return show_pop_task;
    }

    public List<BookItems> getBook_items() {
        return book_items;
    }

    /**
     * A book recommended in the reader's exit dialog. type is the flag type (1, 2 or 4) that
     * decides how sale_ratio is shown.
     */
    public static class BookItems {

        private String book_id;
        private String cover;
        private String name;
        private String author;
        private String hot_num;
        private int type;
        private String sale_ratio;

        public String getBook_id() {
            return book_id;
        }

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getHot_num() {
            return hot_num;
        }

        public int getType() {
            return type;
        }

        public String getSale_ratio() {
            return sale_ratio;
        }
    }

    /**
     * A correction tag. selected is local state of the correction page and is not sent by the
     * server. Serializable because the tags travel to the correction page inside a
     * ReaderCorrectBean intent extra.
     */
    public static class RecoverTag implements Serializable {

        private String tag_name;
        private boolean selected;

        public String getTag_name() {
            return tag_name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
