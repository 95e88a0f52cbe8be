/*
 * View contract of a single store page: lifecycle owner, refresh stop, and separate StoreBean
 * setters for a fresh page and a load-more page.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.StoreBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface StoreSingleUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void finshReference();

    void setStoreLoadMoreData(StoreBean storeBean);

    void setStoreData(StoreBean storeBean);
}
