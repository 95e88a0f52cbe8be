package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * One page of comments (the u_list part of a CommentListBean).
 */
public class CommentBean {

    private int current_page;
    private int total_page;
    private List<CommentItemBean> list;

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public List<CommentItemBean> getList() {
        return list;
    }
}
