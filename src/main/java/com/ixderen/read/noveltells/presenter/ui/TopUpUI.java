/*
 * View contract of top-up: lifecycle owner, the PurchaseDialogBean with recharge info, and showing
 * or hiding the recharge dialog.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.PurchaseDialogBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface TopUpUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void setRechargeInfo(PurchaseDialogBean purchaseDialogBean);

    void showRechargeDialog();

    void hideRechargeDialog();
}
