package com.ixderen.read.noveltells.book.been;

import java.util.List;

/**
 * One page of the reading history (MineApiLibUtils.requestReaderHistoryData).
 */
public class ReadHistory {

    private List<ReadHistoryBook> list;
    private int current_page;
    private int total_page;

    public List<ReadHistoryBook> getList() {
        return list;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    /**
     * One history entry: the book and the chapter last read. log_id identifies the entry for
     * deletion. selected is local state of the edit mode and is not sent by the server.
     */
    public static class ReadHistoryBook {

        private String log_id;
        private String book_id;
        public String chapter_id;
        private String name;
        private String cover;
        private String author;
        private String description;
        private String flag;
        private int flag_type;
        private String last_chapter_time;
        private boolean selected;

        public String getLog_id() {
            return log_id;
        }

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

        public String getLast_chapter_time() {
            return last_chapter_time;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
