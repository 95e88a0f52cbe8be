// Stand-in for Play Billing's BillingFlowParams: the product to buy and the ids tied to the order.
package com.android.billingclient.api;

import java.util.List;

/**
 * The product comes from setSkuDetails or from the first entry of setProductDetailsParamsList.
 */
public final class BillingFlowParams {

    final String productId;
    final String productType;
    final String obfuscatedAccountId;
    final String obfuscatedProfileId;

    private BillingFlowParams(String productId, String productType, String obfuscatedAccountId,
                              String obfuscatedProfileId) {
        this.productId = productId;
        this.productType = productType;
        this.obfuscatedAccountId = obfuscatedAccountId;
        this.obfuscatedProfileId = obfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String productId;
        private String productType;
        private String obfuscatedAccountId;
        private String obfuscatedProfileId;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            productId = skuDetails.getSku();
            productType = skuDetails.type;
            return this;
        }

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            if (list != null && !list.isEmpty()) {
                productId = list.get(0).productDetails.getProductId();
                productType = list.get(0).productDetails.productType;
            }
            return this;
        }

        public Builder setObfuscatedAccountId(String obfuscatedAccountId) {
            this.obfuscatedAccountId = obfuscatedAccountId;
            return this;
        }

        public Builder setObfuscatedProfileId(String obfuscatedProfileId) {
            this.obfuscatedProfileId = obfuscatedProfileId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(productId, productType, obfuscatedAccountId, obfuscatedProfileId);
        }
    }

    public static final class ProductDetailsParams {

        final ProductDetails productDetails;
        final String offerToken;

        private ProductDetailsParams(ProductDetails productDetails, String offerToken) {
            this.productDetails = productDetails;
            this.offerToken = offerToken;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails productDetails;
            private String offerToken;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public Builder setOfferToken(String offerToken) {
                this.offerToken = offerToken;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(productDetails, offerToken);
            }
        }
    }
}
