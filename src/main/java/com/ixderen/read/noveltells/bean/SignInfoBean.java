package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * Daily check-in state. sign_status 1 = checked in today; ad_play_status 1 = the bonus ad was
 * watched; ad_reward_status "0" = its bonus not yet claimed; coupons is the bonus amount;
 * sign_days the run of days, sign_day the seven days of the week.
 */
public class SignInfoBean {

    private int sign_status;
    private int ad_play_status;
    private String ad_reward_status;
    private String coupons;
    private int sign_days;
    private List<SignDay> sign_day;

    public int getSign_status() {
        return sign_status;
    }

    public int getAd_play_status() {
        return ad_play_status;
    }

    public String getAd_reward_status() {
        return ad_reward_status;
    }

    public String getCoupons() {
        return coupons;
    }

    public int getSign_days() {
        return sign_days;
    }

    public List<SignDay> getSign_day() {
        return sign_day;
    }

    /**
     * One day of the week row; is_sign is 0, 1 or 2, each drawn differently by the day views.
     */
    public static class SignDay {

        private int is_sign;

        public int getIs_sign() {
            return is_sign;
        }
    }
}
