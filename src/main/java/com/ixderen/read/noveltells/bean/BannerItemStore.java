package com.ixderen.read.noveltells.bean;

import java.io.Serializable;

/**
 * One store banner. action 1 opens the book whose id is in content, 2 opens content as a scheme
 * link, 3 opens content as a web page when active_id is above 0. Serializable because it travels
 * inside a StoreBean in fragment arguments.
 */
public class BannerItemStore implements Serializable {

    private int action;
    private String content;
    private String bookName;
    private String bookCover;
    private int active_id;
    private String id;
    private String image;

    public int getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookCover() {
        return bookCover;
    }

    public int getActive_id() {
        return active_id;
    }

    public String getId() {
        return id;
    }

    public String getImage() {
        return image;
    }
}
