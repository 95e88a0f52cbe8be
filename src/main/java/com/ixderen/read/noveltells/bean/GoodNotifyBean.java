package com.ixderen.read.noveltells.bean;

/**
 * Balances returned by the Google Pay notify call after a coin purchase: coins (gold) and coupons
 * (silver).
 */
public class GoodNotifyBean {

    private int gold_remain;
    private int silver_remain;

    public int getGold_remain() {
        return gold_remain;
    }

    public int getSilver_remain() {
        return silver_remain;
    }

    @Override
    public String toString() {
        return "GoodNotifyBean{gold_remain=" + gold_remain + ", silver_remain=" + silver_remain + "}";
    }
}
