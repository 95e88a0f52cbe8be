/*
 * Handles comment actions for a screen behind the CommentUI interface: deleting, liking and paging
 * comments over the network, and opening the send-comment and comment-list screens. Each network
 * call builds a JSON parameter string with ReaderParams, runs on the io scheduler and delivers on
 * the main thread. RxLife binds each call to the lifecycle owner given to BaseScope. Every public
 * action method returns early when the UI has no activity. Loading the list and sending a comment
 * also return early when there is no current book ID.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.CommentListActivity;
import com.ixderen.read.noveltells.activity.SendCommentActivity;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.eventbus.BookInfoMessage;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.presenter.ui.CommentUI;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

public class CommentPresenter extends BaseScope {

    private CommentUI commentUI;

    public CommentPresenter(CommentUI commentUI) {
        // The UI's lifecycle owner goes to BaseScope so that RxLife.as(this) can tie each request
        // to that lifecycle.
        super(commentUI.getLifecycleOwner());
        this.commentUI = commentUI;
    }

    /**
     * 删除
     */
    public void delete(final String id, final int action) {
        // action picks the follow-up after a successful delete. 0 only removes the comment from
        // the list, and 1 also posts a BookInfoMessage so the book details page can drop it. Any
        // other value only shows the success toast.
        final Activity activity = commentUI.getActivity();
        if (activity == null) {
            return;
        }
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("id", id);
        String params = readerParams.generateParamsJson();

        // The loading dialog is hidden in both the success and error callbacks.
        commentUI.showLoaddingDialog("");
        StoreApiLibUtils.getInstance().delete(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> o) {
                        commentUI.hideLoaddingDialog();
                        // Success needs both a response and non-null data. Anything less shows the
                        // same delete-failed toast as a network error.
                        if (o != null) {
                            Object data = o.getData();
                            if (data != null) {
                                commentUI.showToastMsg(activity.getString(R.string.str_delete_success));
                                switch (action) {
                                    case 0://从评论列表删除
                                        commentUI.deleteComment(id);
                                        break;

                                    case 1://从评论列表删除 并通知书籍详情页删除本条数据
                                        commentUI.deleteComment(id);
                                        BookInfoMessage eventMessage = new BookInfoMessage("message_delete_comment", id);
                                        EventBusUtils.getInstanse().postEvent(eventMessage);
                                        break;
                                }
                            } else {
                                commentUI.showToastMsg(activity.getString(R.string.str_delete_failed));
                            }
                        } else {
                            commentUI.showToastMsg(activity.getString(R.string.str_delete_failed));
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String msg, String code) {
                        commentUI.hideLoaddingDialog();
                        commentUI.showToastMsg(activity.getString(R.string.str_delete_failed));
                    }
                });
    }

    public void like(String id, int status) {
        // Sends the comment ID and the status as a string, so status 1 goes out as "1". No loading
        // dialog is shown for this call.
        final Activity activity = commentUI.getActivity();
        if (activity == null) {
            return;
        }
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("id", id);
        readerParams.putExtraParams("status", "" + status);
        String params = readerParams.generateParamsJson();

        StoreApiLibUtils.getInstance().like(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<Object>>() {
                    @Override
                    protected void onSuccess(BaseResponse<Object> o) {
                        if (o != null) {
                            o.getData();
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String msg, String code) {

                    }
                });
    }

    /**
     * 请求评论列表
     */
    public void requestCommentListData(String pid, int page) {
        final Activity activity = commentUI.getActivity();
        if (activity == null) {
            return;
        }
        // No request is made without a current book. The chapter ID is optional and left out of
        // the parameters when it is empty.
        final String current_book_id = commentUI.getCurrentBookID();
        if (TextUtils.isEmpty(current_book_id)) {
            return;
        }
        final String current_chapter_id = commentUI.getCurrentChapterID();
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("book_id", current_book_id);
        if (!TextUtils.isEmpty(current_chapter_id)) {
            readerParams.putExtraParams("chapter_id", current_chapter_id);
        }
        readerParams.putExtraParams("pid", pid);
        // Pages hold ten comments, with page numbers sent as strings, and ctime is always sent
        // empty.
        readerParams.putExtraParams("page_num", "" + page);//页数
        readerParams.putExtraParams("page_size", "10");//每页多少数据
        readerParams.putExtraParams("ctime", "");
        String params = readerParams.generateParamsJson();

        StoreApiLibUtils.getInstance().requestCommentListData(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<CommentListBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<CommentListBean> o) {
                        // The refresh indicator stops on every outcome, but the list is only
                        // handed to the UI when data came back.
                        commentUI.finshRefersh();
                        if (o != null) {
                            CommentListBean data = o.getData();
                            if (data != null) {
                                commentUI.setCommentList(data);
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String msg, String code) {
                        commentUI.finshRefersh();
                    }
                });
    }

    /**
     * 发表评论
     */
    public void sendComment(String pid, String rid, String nick_name) {
        // Opens SendCommentActivity with the book, chapter, pid, rid under the key ppid, and the
        // nickname, sliding in from the bottom. No network request is made here.
        final Activity activity = commentUI.getActivity();
        if (activity == null) {
            return;
        }
        final String current_book_id = commentUI.getCurrentBookID();
        if (TextUtils.isEmpty(current_book_id)) {
            return;
        }

        final String current_chapter_id = commentUI.getCurrentChapterID();
        Intent intent = new Intent();
        intent.setClass(activity, SendCommentActivity.class);
        intent.putExtra("book_id", current_book_id);
        intent.putExtra("chapter_id", current_chapter_id);
        intent.putExtra("pid", pid);
        intent.putExtra("ppid", rid);
        intent.putExtra("ppid", rid);
        intent.putExtra("nickname", nick_name);
        intent.putExtra("show_loadding", true);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    /**
     * 跳转评论列表页面
     */
    public void skipToCommentListPage(String book_id) {
        // Opens CommentListActivity for the given book with pid "0". Unlike sendComment, it takes
        // the book ID as an argument rather than from the UI.
        final Activity activity = commentUI.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(activity, CommentListActivity.class);
        intent.putExtra("book_id", book_id);
        intent.putExtra("pid", "0");
        activity.startActivity(intent);
    }

    public CommentUI getCommentUI() {
        return commentUI;
    }
}
