/*
 * View contract of the feedback history list: lifecycle owner, refresh stop and the DataDTO part
 * of a FeedbackListBean.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.FeedbackListBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface FeedBackUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void finshRefresh();

    void setFeedBackData(FeedbackListBean.DataDTO data);
}
