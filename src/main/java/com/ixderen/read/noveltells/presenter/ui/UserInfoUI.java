/*
 * View contract of the user profile: lifecycle owner, the Facebook SDK CallbackManager, account
 * binding data, profile and photo updates, and closing itself.
 */
package com.ixderen.read.noveltells.presenter.ui;

import androidx.lifecycle.LifecycleOwner;

import com.facebook.CallbackManager;
import com.ixderen.read.noveltells.bean.UserInfoItem;

import ixderen.read.lib_common.presenter.BaseUI;

public interface UserInfoUI extends BaseUI {

    LifecycleOwner getLifecycleOwner();

    void bindOperData(String action, String id, String name);

    void finishSelf();

    CallbackManager getCallbackManager();

    void setUserInfo(UserInfoItem userInfoItem);

    void setUserPhoto(String path);
}
