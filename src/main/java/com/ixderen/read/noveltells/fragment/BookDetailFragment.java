/*
 * One page of the book pager. initData uses the views that initLoaddingDialog looked up, so that
 * lookup has to run first. It then creates both presenters and hands them to the sub-views, fills
 * the header from the list entry at once, and passes the arguments to
 * BookDetailPresenter.operArguments. The presenter answers through setBookInfo (BookDetailUI). The
 * comment view's actions come back through updateLikeStatus (CommentUI), and deleteComment and
 * addUserComment let outside code change the shown comments directly.
 */
package com.ixderen.read.noveltells.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.CommentItemBean;
import com.ixderen.read.noveltells.bean.CommentListBean;
import com.ixderen.read.noveltells.bean.FansBean;
import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.BookDetailPresenter;
import com.ixderen.read.noveltells.presenter.CommentPresenter;
import com.ixderen.read.noveltells.presenter.ui.BookDetailUI;
import com.ixderen.read.noveltells.presenter.ui.CommentUI;
import com.ixderen.read.noveltells.view.bookinfo.BookCommentView;
import com.ixderen.read.noveltells.view.bookinfo.BookInfoCatalogueView;
import com.ixderen.read.noveltells.view.bookinfo.BookInfoFansView;
import com.ixderen.read.noveltells.view.bookinfo.BookInfoSynopsisView;
import com.dorretra.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseFragment;

/**
 * One book's details in BookInfoActivity's content pager: name, author, synopsis, catalogue
 * entry, fans and comments. The arguments hold the whole list and this page's position.
 */
public class BookDetailFragment extends BaseFragment implements BookDetailUI, CommentUI {

    private TextView textViewName, textViewAuthor, textViewHot;
    private BookInfoSynopsisView synopsisView;
    private BookInfoCatalogueView catalogueView;
    private BookInfoFansView fansView;
    private BookCommentView commentView;
    private BookDetailPresenter presenter;
    /**
     * Separate presenter for the comment view. It reads the book id back through getCurrentBookID,
     * which delegates to the detail presenter.
     */
    private CommentPresenter commentPresenter;

    /**
     * currentBookId is the book the page was opened on; each fragment loads the book at its own
     * position, so it is not needed here.
     */
    public static BookDetailFragment getiniturl(int position, ArrayList<StroreBookcLable.Book> list, String currentBookId) {
        // Data goes into the arguments Bundle rather than fields, so the framework restores it
        // when it rebuilds the fragment.
        BookDetailFragment fragment = new BookDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        // The whole list is stored in every page's arguments. The Book elements must be
        // Serializable, or writing the saved state fails.
        bundle.putSerializable("bean", list);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.fragment_book_detail;
    }

    @Override
    protected void initLoaddingDialog(View view) {
        super.initLoaddingDialog(view);
        textViewName = view.findViewById(R.id.textview_book_name);
        textViewAuthor = view.findViewById(R.id.textview_author);
        textViewHot = view.findViewById(R.id.textview_hot);
        synopsisView = view.findViewById(R.id.synopsis_view);
        catalogueView = view.findViewById(R.id.catalogue_view);
        fansView = view.findViewById(R.id.fans_view);
        commentView = view.findViewById(R.id.comment_view);
    }

    @Override
    protected void initData() {
        presenter = new BookDetailPresenter(this);
        commentPresenter = new CommentPresenter(this);
        catalogueView.setPresenter(presenter);
        fansView.setPresenter(presenter);
        commentView.setPresenter(commentPresenter);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The list entry fills the header at once; setBookInfo refreshes it from the server.
            ArrayList<StroreBookcLable.Book> list = (ArrayList<StroreBookcLable.Book>) bundle.getSerializable("bean");
            int position = bundle.getInt("position");
            // A missing position reads as 0 from getInt, and a position past the end leaves the
            // header blank until setBookInfo fills it.
            if (list != null && position < list.size()) {
                StroreBookcLable.Book book = list.get(position);
                textViewName.setText(book.getName());
                textViewAuthor.setText(book.getAuthor());
                textViewHot.setText(book.getHot_num());
            }
        }
        // The bundle is passed even when it is null.
        presenter.operArguments(bundle);
    }

    @Override
    protected void afterInitData() {
        // Only the author name is registered, so onSingleClick sees that one id.
        textViewAuthor.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (v.getId() == R.id.textview_author) {
            presenter.skipToAuthorPage();
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The presenters get this fragment as their lifecycle owner, so their work follows the
        // fragment's lifecycle rather than the activity's.
        return this;
    }

    /**
     * Fans are bound only when there are some and shown only when is_show is 1.
     */
    @Override
    public void setBookInfo(InfoBookItem infoBookItem) {
        InfoBook book = infoBookItem.book;
        // A null book leaves the header and the synopsis and catalogue views as they were before.
        if (book != null) {
            textViewName.setText(book.getName());
            textViewAuthor.setText(book.author);
            textViewHot.setText(book.hot_num);
            synopsisView.bindData(book);
            catalogueView.bindData(book);
        }
        FansBean fans = infoBookItem.fans;
        if (fans != null) {
            // With an empty fans list nothing is rebound, so fansView keeps its earlier data, but
            // its visibility still follows is_show.
            if (fans.getList() != null && fans.getList().size() > 0) {
                fansView.bindData(fans);
            }
            fansView.setVisibility(fans.getIs_show() == 1 ? View.VISIBLE : View.GONE);
        } else {
            fansView.setVisibility(View.GONE);
        }
        CommentListBean commentList = infoBookItem.commentList;
        // The comment view is bound even when commentList is null; the second argument is then
        // false.
        commentView.bindData(presenter.getCurrentBookID(), commentList != null && commentList.isContainUList(), commentList);
    }

    /**
     * These change only the comment view; no request is sent from here.
     */
    public void deleteComment(String commentId) {
        commentView.deleteComment(commentId);
    }

    public void addUserComment(CommentItemBean item) {
        commentView.addUserComment(item);
    }

    @Override
    public String getCurrentBookID() {
        return presenter.getCurrentBookID();
    }

    /**
     * Book-level comments: no chapter.
     */
    @Override
    public String getCurrentChapterID() {
        // An empty string rather than null, so callers can treat it as a value.
        return "";
    }

    @Override
    public void finshRefersh() {
    }

    @Override
    public void setCommentList(CommentListBean commentListBean) {
    }

    @Override
    public void updateLikeStatus(String commentId) {
        commentView.updateLikeStatus(commentId);
    }
}
