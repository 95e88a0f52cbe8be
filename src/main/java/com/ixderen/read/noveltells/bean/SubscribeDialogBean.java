package com.ixderen.read.noveltells.bean;

import java.util.ArrayList;

/**
 * Subscription offers (pay/subscribe-center, pay/subscribe-pop-center,
 * MineApiLibUtils.requestSubscribeInfoT). can_read 1 means the chapter can already be read.
 */
public class SubscribeDialogBean {

    private int can_read;
    private ArrayList<SubscriptionBean> list;

    public int getCan_read() {
        return can_read;
    }

    public ArrayList<SubscriptionBean> getList() {
        return list;
    }
}
