/*
 * View contract of the task centre: lifecycle owner, task data flagged for first load, a
 * from-reader check, a tab jump by index and coupon dialogs.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.TaskCenterBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface TaskCenterUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void skipToShelf(int index);

    void setTaskCenterData(TaskCenterBean taskCenterBean, boolean isFirst);

    boolean isFromReader();

    void showFirstSignDislog(String coupons);

    void showGetCouponsView(String coupons);
}
