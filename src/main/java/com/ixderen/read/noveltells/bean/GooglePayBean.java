package com.ixderen.read.noveltells.bean;

/**
 * Formatted Play prices of one subscription product: the regular price and, when the offer has
 * one, the introductory price.
 */
public class GooglePayBean {

    private String price;
    private String introductoryPrice;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public void setIntroductoryPrice(String introductoryPrice) {
        this.introductoryPrice = introductoryPrice;
    }
}
