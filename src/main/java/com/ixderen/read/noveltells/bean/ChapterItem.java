package com.ixderen.read.noveltells.bean;

import org.litepal.crud.LitePalSupport;

/**
 * One chapter of a book, as the chapter list and the chapter text requests return it. Stored with
 * LitePal by book_id and chapter_id, so a chapter read once (its content) stays on the device.
 * is_preview "1" means the chapter is locked for this user: content then holds only the preview
 * the server sends. Paragraphs in content are separated by "\n".
 */
public class ChapterItem extends LitePalSupport {

    private String chapter_id;
    private String book_id;
    private String chapter_title;
    private int display_order;
    private String next_chapter_id;
    private String last_chapter_id;
    private String is_vip;
    private String is_preview;
    private int like_num;
    private int like_status;
    private String content;

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getChapter_title() {
        return chapter_title;
    }

    public void setChapter_title(String chapter_title) {
        this.chapter_title = chapter_title;
    }

    public int getDisplay_order() {
        return display_order;
    }

    public void setDisplay_order(int display_order) {
        this.display_order = display_order;
    }

    public String getNext_chapter_id() {
        return next_chapter_id;
    }

    public void setNext_chapter_id(String next_chapter_id) {
        this.next_chapter_id = next_chapter_id;
    }

    public String getLast_chapter_id() {
        return last_chapter_id;
    }

    public void setLast_chapter_id(String last_chapter_id) {
        this.last_chapter_id = last_chapter_id;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getIs_preview() {
        return is_preview;
    }

    public void setIs_preview(String is_preview) {
        this.is_preview = is_preview;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getLike_status() {
        return like_status;
    }

    public void setLike_status(int like_status) {
        this.like_status = like_status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
