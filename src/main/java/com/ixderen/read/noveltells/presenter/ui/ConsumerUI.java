/*
 * View contract of a screen fed a CoinsBean: lifecycle owner, refresh stop and the data setter.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.CoinsBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface ConsumerUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void finshReference();

    void setConsumerData(CoinsBean coinsBean);
}
