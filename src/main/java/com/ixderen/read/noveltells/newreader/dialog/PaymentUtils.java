package com.ixderen.read.noveltells.newreader.dialog;

import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.pay.GooglePaySubscripUtils;

/**
 * Starts a subscription purchase for one item.
 */
public class PaymentUtils {

    /**
     * Subscriptions are sold through Google Play (pay_id 2), the only subscription channel; an
     * unknown pay_id falls back to it.
     */
    public enum SubscribeType {
        GOOGLE(2);

        private final int id;

        SubscribeType(int id) {
            this.id = id;
        }

        public int id() {
            return id;
        }

        public static SubscribeType fromId(int id) {
            for (SubscribeType type : values()) {
                if (type.id == id) {
                    return type;
                }
            }
            return GOOGLE;
        }
    }

    public static void jumpToSubscribe(SubscriptionBean.SubscriptionItem item, SubscribeType subscribeType, GooglePaySubscripUtils.SubscribeWay subscribeWay) {
        GooglePaySubscripUtils.getInstance().start(AppManager.getCurrentActivity(), item.getGoogle_id(),
                item.getGoods_id(), item.getGoods_price(), subscribeWay);
    }
}
