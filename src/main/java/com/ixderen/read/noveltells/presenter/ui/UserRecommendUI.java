/*
 * View contract of a recommendation screen: lifecycle owner and the BookEndAuthorBean it shows.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface UserRecommendUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void setRecommendData(BookEndAuthorBean bookEndAuthorBean);
}
