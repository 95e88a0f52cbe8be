package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * The signed-in (or device) user: session token and id, profile, balances (goldRemain = coins,
 * silverRemain = coupons), bound third-party accounts and the subscription state.
 * old_nickname names the account a Facebook/Google login is already bound to (error 331/332).
 */
public class UserInfoItem {

    private String user_token;
    private String uid;
    private String nickname;
    private String old_nickname;
    private String avatar;
    private String user_level;
    private int goldRemain;
    private int silverRemain;
    /**
     * 1 shows the login prompt on the Mine page in place of the user id.
     */
    private int userGuide2userCenter;
    private int is_bind_third;
    private List<BindListBean> bind_list;
    private Subscribe subscribe;

    public String getUser_token() {
        return user_token;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOld_nickname() {
        return old_nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getUser_level() {
        return user_level;
    }

    public int getGoldRemain() {
        return goldRemain;
    }

    public int getSilverRemain() {
        return silverRemain;
    }

    public int getUserGuide2userCenter() {
        return userGuide2userCenter;
    }

    public int getIs_bind_third() {
        return is_bind_third;
    }

    public List<BindListBean> getBind_list() {
        return bind_list;
    }

    public Subscribe getSubscribe() {
        return subscribe;
    }

    /**
     * One bindable account: action "bindFacebook", "bindTiktok" or the Google one; status 1 =
     * already bound.
     */
    public static class BindListBean {

        private String action;
        private int status;

        public String getAction() {
            return action;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * Subscription state: user_vip 1 = VIP; is_show 1 = offer the subscription (not subscribed),
     * 0 = subscribed until end_time. googleIds are the Play products to price for mineItem.
     */
    public static class Subscribe {

        private int user_vip;
        private int is_show;
        private String end_time;
        private List<String> googleIds;
        private SubscriptionBean.SubscriptionItem mineItem;

        public int getUser_vip() {
            return user_vip;
        }

        public int getIs_show() {
            return is_show;
        }

        public String getEnd_time() {
            return end_time;
        }

        public List<String> getGoogleIds() {
            return googleIds;
        }

        public SubscriptionBean.SubscriptionItem getMineItem() {
            return mineItem;
        }
    }
}
