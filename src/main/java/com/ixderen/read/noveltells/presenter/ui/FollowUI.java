/*
 * View contract of a follow list: lifecycle owner, refresh stop, the FollowBean page, per-item
 * unfollow and selection toggles, and the items whose deletion succeeded.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;
import java.util.List;

import com.ixderen.read.noveltells.bean.FollowBean;

import ixderen.read.lib_common.presenter.BaseUI;

public interface FollowUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void finshRefersh();

    void setFollowData(FollowBean followBean);

    void unFollowSingleList(FollowBean.List item);

    void setItemSelectStatus(FollowBean.List item);

    void deleteSuccess(List<FollowBean.List> items);
}
