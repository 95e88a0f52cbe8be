package com.ixderen.read.noveltells.bean;

/**
 * Web checkout answer: the payment page URL and the server order id.
 */
public class PayUrlBean {

    private String url;
    private String order_id;

    public String getUrl() {
        return url;
    }

    public String getOrder_id() {
        return order_id;
    }
}
