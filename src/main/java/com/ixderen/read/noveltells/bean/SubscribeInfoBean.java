package com.ixderen.read.noveltells.bean;

import java.util.List;

/**
 * Subscription products of the subscribe page (MineApiLibUtils.requestSubscribeInfo).
 */
public class SubscribeInfoBean {

    private boolean success;
    private List<SubscribeDetailInfoBean> subscribeList;

    public boolean isSuccess() {
        return success;
    }

    public List<SubscribeDetailInfoBean> getSubscribeList() {
        return subscribeList;
    }

    /**
     * One product: Play product id, server goods id, display price, and whether it auto-renews.
     */
    public static class SubscribeDetailInfoBean {

        private String google_id;
        private String goods_id;
        private String goods_price;
        private boolean autoRenew;

        public String getGoogle_id() {
            return google_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public boolean isAutoRenew() {
            return autoRenew;
        }
    }
}
