/*
 * View contract for the user page: the presenter pushes user info and read-point data into it, and
 * it supplies its lifecycle owner and activity.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;

import ixderen.read.lib_common.presenter.BaseUI;

public interface MineUI extends BaseUI {

    //设置用户信息
    void setUserInfo(UserInfoItem userInfoItem);

    //设置阅读点情况
    void setReadPointBean(ReadPointBean readPointBean);

    LifecycleOwner getLifecycleOwner();

    FragmentActivity getFragmentActivity();

}
