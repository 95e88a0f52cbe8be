// Stand-in for Play Billing's SkuDetails: a product id with its type and display price.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    final String type;
    private final String price;

    SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails{sku=" + sku + ", type=" + type + ", price=" + price + "}";
    }
}
