/*
 * View contract of a shelf's full list, served by StoreMorePresenter.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;
import java.util.List;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;

import ixderen.read.lib_common.presenter.BaseUI;

public interface StoreMoreUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void setStoreData(StroreBookcLable label);

    void finshReference();

    /**
     * Tap positions index this list; null makes a tap a no-op.
     */
    List<StroreBookcLable.Book> getBooks();
}
