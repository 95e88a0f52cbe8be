/*
 * View contract of a fans list: lifecycle owner, refresh stop, the FansListBean page, and a gift
 * dialog built from a JSON string.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.FansListBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface FansUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void finshRefersh();

    void setFansListData(FansListBean fansListBean);

    void showGiftDialog(String json);
}
