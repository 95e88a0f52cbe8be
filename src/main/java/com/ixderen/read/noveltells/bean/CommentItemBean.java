package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * One comment or reply. The fields are public because the comment views read them directly and
 * SendCommentActivity builds a local item for a just-sent comment. time is in seconds.
 */
public class CommentItemBean {

    public String id;
    public String pid;
    public String ppid;
    public String uid;
    public String nickname;
    public String avatar;
    public String content;
    public long time;
    public String reply_nickname;
    /**
     * 1 = liked by the current user, 0 = not liked.
     */
    public int like_status;
    public int like_num;
    /**
     * Local only: marks an item built on this device for a comment just sent.
     */
    public boolean isSendComment;
    /**
     * True for a comment shown in the popular section.
     */
    public boolean popular;
    /**
     * The first replies to this comment, and the total number of replies.
     */
    public List<CommentItemBean> child;
    public int count_reply;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public int getLike_status() {
        return like_status;
    }

    /**
     * The like count as text, for setText.
     */
    public String getLikeNum() {
        return String.valueOf(like_num);
    }

    public boolean isPopular() {
        return popular;
    }

    public List<CommentItemBean> getChild() {
        return child;
    }

    public int getCount_reply() {
        return count_reply;
    }

    public boolean isContailReply() {
        return child != null && child.size() > 0;
    }

    /**
     * Flips like_status between liked (1) and not liked (0). like_num is left as it is; the view
     * keeps its own counter.
     */
    public void changeLikeStatus() {
        like_status = like_status == 1 ? 0 : 1;
    }
}
