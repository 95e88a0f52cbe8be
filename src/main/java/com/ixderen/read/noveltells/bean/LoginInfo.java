package com.ixderen.read.noveltells.bean;

/**
 * Login or bind result. It has the shape of the user info and is read as a UserInfoItem
 * (user_token, uid, nickname, old_nickname...).
 */
public class LoginInfo extends UserInfoItem {
}
