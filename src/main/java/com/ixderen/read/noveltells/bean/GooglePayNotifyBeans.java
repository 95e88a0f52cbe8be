package com.ixderen.read.noveltells.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Google orders whose server notify has started but not yet succeeded. GooglePayUtil keeps it as
 * JSON in the prefs.
 */
public class GooglePayNotifyBeans {

    private List<GooglePayNotifyBean> list;

    public List<GooglePayNotifyBean> getList() {
        return list;
    }

    public void setList(List<GooglePayNotifyBean> list) {
        this.list = list;
    }

    public void addItem(GooglePayNotifyBean item) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
    }

    /**
     * One pending order: the Google order id (payId) and the server order id.
     */
    public class GooglePayNotifyBean {

        private int type;
        private String payId;
        private String orderId;

        public GooglePayNotifyBean(int type, String payId, String orderId) {
            this.type = type;
            this.payId = payId;
            this.orderId = orderId;
        }

        public String getPayId() {
            return payId;
        }
    }
}
