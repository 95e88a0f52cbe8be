package com.ixderen.read.noveltells.bean;

/**
 * Comment list data (StoreApiLibUtils.requestCommentListData).
 */
public class CommentListBean {

    private int current_page;
    private int total_page;
    private CommentBean u_list;

    public int getCurrent_page() {
        return current_page;
    }

    public int getTotal_page() {
        return total_page;
    }

    public CommentBean getU_list() {
        return u_list;
    }

    /**
     * True when u_list holds at least one comment.
     */
    public boolean isContainUList() {
        return u_list != null && u_list.getList() != null && u_list.getList().size() > 0;
    }
}
