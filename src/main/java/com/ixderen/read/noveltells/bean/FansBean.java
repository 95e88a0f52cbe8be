package com.ixderen.read.noveltells.bean;

import java.util.ArrayList;

/**
 * A book's top fans as shown on the detail and end pages. is_show 1 shows the fans block.
 */
public class FansBean {

    private int is_show;
    private ArrayList<List> list;

    public int getIs_show() {
        return is_show;
    }

    public ArrayList<List> getList() {
        return list;
    }

    public static class List {

        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
