/*
 * View contract of a book detail screen: it supplies a lifecycle owner and receives one
 * InfoBookItem to show.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.InfoBookItem;

import ixderen.read.lib_common.presenter.BaseUI;

public interface BookDetailUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void setBookInfo(InfoBookItem infoBookItem);
}
