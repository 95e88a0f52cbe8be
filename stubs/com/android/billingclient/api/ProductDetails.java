// Stand-in for Play Billing's ProductDetails: a product id, and for subscriptions one offer with its price.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/**
 * A subscription has one offer with one infinitely recurring pricing phase; a one-time product
 * has no subscription offers.
 */
public final class ProductDetails {

    private final String productId;
    final String productType;
    private final String price;

    ProductDetails(String productId, String productType, String price) {
        this.productId = productId;
        this.productType = productType;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        if (!BillingClient.ProductType.SUBS.equals(productType)) {
            return null;
        }
        PricingPhase phase = new PricingPhase(price, RecurrenceMode.INFINITE_RECURRING);
        return Collections.singletonList(new SubscriptionOfferDetails("offer-" + productId,
                new PricingPhases(Collections.singletonList(phase))));
    }

    @Override
    public String toString() {
        return "ProductDetails{productId=" + productId + ", productType=" + productType + ", price=" + price + "}";
    }

    public interface RecurrenceMode {
        int INFINITE_RECURRING = 1;
        int FINITE_RECURRING = 2;
        int NON_RECURRING = 3;
    }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhases pricingPhases) {
            this.offerToken = offerToken;
            this.pricingPhases = pricingPhases;
        }

        public String getOfferToken() {
            return offerToken;
        }

        public PricingPhases getPricingPhases() {
            return pricingPhases;
        }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> list;

        PricingPhases(List<PricingPhase> list) {
            this.list = list;
        }

        public List<PricingPhase> getPricingPhaseList() {
            return list;
        }
    }

    public static final class PricingPhase {
        private final String formattedPrice;
        private final int recurrenceMode;

        PricingPhase(String formattedPrice, int recurrenceMode) {
            this.formattedPrice = formattedPrice;
            this.recurrenceMode = recurrenceMode;
        }

        public String getFormattedPrice() {
            return formattedPrice;
        }

        public int getRecurrenceMode() {
            return recurrenceMode;
        }
    }
}
