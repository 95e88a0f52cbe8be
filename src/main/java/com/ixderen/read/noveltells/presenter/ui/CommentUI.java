/*
 * View contract of a comment list: it supplies the current book and chapter ids, and receives the
 * list, a refresh stop, and deletions or like updates keyed by comment id.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.CommentListBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface CommentUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void deleteComment(String commentId);

    String getCurrentBookID();

    String getCurrentChapterID();

    void finshRefersh();

    void setCommentList(CommentListBean commentListBean);

    void updateLikeStatus(String commentId);
}
