/*
 * View contract of the author page: lifecycle owner, refresh stop, delivery of AuthorInfoBean and
 * a book tap by list position.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.AuthorInfoBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface AuthorUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void finshRefersh();

    void setAuthorData(AuthorInfoBean authorInfoBean);

    void skipToInfoOrReaderPage(int position);
}
