package com.ixderen.read.noveltells.bean;

/**
 * Book detail as returned inside an InfoBookItem. The fields are public; the detail views read
 * them directly. update_time is a Unix time in seconds, as text. is_finished: 0 = still being
 * updated, 1 = finished.
 */
public class InfoBook {

    public String book_id;
    public String name;
    public String author;
    public int author_id;
    public String cover;
    public String description;
    public String description2;
    public String hot_num;
    public String flag;
    public int flag_type;
    public String chapterOneTitle;
    public String chapterOneContent;
    public String chapter_label;
    public int is_finished;
    public String finished;
    public String update_time;
    public String update_frequency;

    public String getName() {
        return name;
    }
}
