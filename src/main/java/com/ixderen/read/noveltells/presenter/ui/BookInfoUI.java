package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;
import java.util.ArrayList;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;

import ixderen.read.lib_common.presenter.BaseUI;

public interface BookInfoUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void setBookDatas(ArrayList<StroreBookcLable.Book> books, int position);

    void setSpecialBooks(BookEndAuthorBean bookEndAuthorBean);

    void showGiftDialog(String json);

    void showCatalogView(BaseBook baseBook, String chapterId, int displayOrder);

    void showCopyRightDialog();
}
