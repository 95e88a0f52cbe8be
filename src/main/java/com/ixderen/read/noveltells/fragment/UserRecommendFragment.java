/*
 * Shows one recommended book. getiniturl stores the book in the fragment arguments, initData reads
 * it back and asks a new UserRecommendPresenter for details by book id, and the presenter answers
 * through setBookInfoData, which fills the cover, name, synopsis and first-chapter views. The read
 * button passes the stored book to the hosting activity's presenter to open the reader.
 * setBookInfoData and onSingleClick rely on the views bound in initLoaddingDialog and the book set
 * in initData.
 */
package com.ixderen.read.noveltells.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.activity.UserRecommendActivity;
import com.ixderen.read.noveltells.bean.InfoBook;
import com.ixderen.read.noveltells.bean.InfoBookItem;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.UserRecommendPresenter;
import com.ixderen.read.noveltells.presenter.ui.UserRecommendFragmentUI;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseFragment;

/**
 * One recommended book in UserRecommendActivity's pager: cover, name, synopsis and the first
 * chapter, from the server; "read" opens it through the screen's presenter.
 */
public class UserRecommendFragment extends BaseFragment implements UserRecommendFragmentUI {

    /**
     * Cover image; it stays as laid out until setBookInfoData loads a cover into it.
     */
    private ImageView imageViewCover;
    private TextView textViewName, textViewSynopsis, textViewChapterTitle, textViewChapterContent, textViewRead;
    /**
     * Book taken from the arguments in initData; it supplies the id for the detail request and is
     * handed over unchanged when the reader is opened.
     */
    private StroreBookcLable.Book book;

    /**
     * Factory for this fragment. The book travels in the argument bundle, which Android keeps when
     * it re-creates the fragment, so a fragment built with a plain constructor has no book.
     */
    public static UserRecommendFragment getiniturl(StroreBookcLable.Book book) {
        UserRecommendFragment fragment = new UserRecommendFragment();
        Bundle bundle = new Bundle();
        // The key must match the getSerializable("bean") call in initData.
        bundle.putSerializable("bean", book);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.fragment_user_recommend;
    }

    @Override
    protected void initLoaddingDialog(View view) {
        super.initLoaddingDialog(view);
        // Binds every view that setBookInfoData later writes to.
        imageViewCover = view.findViewById(R.id.imageview_cover);
        textViewName = view.findViewById(R.id.textview_book_name);
        textViewSynopsis = view.findViewById(R.id.textview_synopsis);
        textViewChapterTitle = view.findViewById(R.id.chapterOneTitle);
        textViewChapterContent = view.findViewById(R.id.activity_chapter_content);
        textViewRead = view.findViewById(R.id.textview_readding);
    }

    @Override
    protected void initData() {
        // Precondition: the fragment was made by getiniturl, so the arguments exist and hold a
        // StroreBookcLable.Book under "bean".
        book = (StroreBookcLable.Book) getArguments().getSerializable("bean");
        // Only starts the request; the result arrives later in setBookInfoData, the UI callback
        // this fragment implements.
        new UserRecommendPresenter(this).requestBookInfo(book.getBook_id());
    }

    @Override
    protected void afterInitData() {
        // Only the read button gets a listener, so onSingleClick handles clicks on it alone.
        textViewRead.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        // The cast requires the host to be UserRecommendActivity; its presenter opens the reader
        // with the book from the arguments.
        if (v.getId() == R.id.textview_readding) {
            ((UserRecommendActivity) getActivity()).getPresenter().skipToReaderPage(book);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // The fragment is the lifecycle owner handed to the presenter.
        return this;
    }

    @Override
    public void setBookInfoData(InfoBookItem infoBookItem) {
        InfoBook info = infoBookItem.book;
        // A response without a book returns early and leaves every view as laid out.
        if (info == null) {
            return;
        }
        // Loads the cover with a corner radius of 4 into the bound cover view.
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, info.cover, imageViewCover);
        textViewName.setText(info.getName());
        textViewSynopsis.setText(info.description);
        textViewChapterTitle.setText(info.chapterOneTitle);
        textViewChapterContent.setText(info.chapterOneContent);
    }
}
