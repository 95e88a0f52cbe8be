/*
 * View contract of the bookshelf: it hands back all shelf books and receives book lists with an
 * isClear flag. It also takes edit mode with a message type, selection, delete results, empty-view
 * toggles and shelf marks.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;
import java.util.ArrayList;
import java.util.List;

import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.book.been.BookMarkBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface ShelfUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void referenceShelf(List<BaseBook> books, boolean isClear);

    List<BaseBook> getAllBooKData();

    void deleteSelectedItems();

    void deleteBooksSuccess();

    void setSelectItem(BaseBook item);

    void hideEmptyView();

    void showEmptyView();

    void isShowEditView();

    void setShelfEditMode(boolean isEditModel, int msgType);

    void referenceShelfMarks(ArrayList<BookMarkBean> shelfMarks);
}
