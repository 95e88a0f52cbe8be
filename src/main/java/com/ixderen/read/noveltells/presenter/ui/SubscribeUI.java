/*
 * View contract for subscription screens: it shows either a detail list or a SubscriptionBean, can
 * close itself, tells whether it is a reader dialog and supplies a lifecycle owner.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.SubscriptionBean;

import java.util.List;

import ixderen.read.lib_common.presenter.BaseUI;

public interface SubscribeUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();


    boolean isReaderDialog();

    void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> list);

    void showSubscribeViewT(SubscriptionBean list);

    //关闭订阅界面
    void closedSubscribeView();

}
