/*
 * View contract of the store: lifecycle owner, a no-network view, and the StoreBean to show.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.StoreBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface StoreUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void showNoNetView();

    void setStoreData(StoreBean storeBean);
}
