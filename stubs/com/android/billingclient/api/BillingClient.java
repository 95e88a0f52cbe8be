// Stand-in for Play Billing's BillingClient: connects and prices products, but answers "unpaid" unless a test arranges a purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for the Play Store on this device. Connecting succeeds; product queries return every
 * product asked for, priced PRICE. A launched billing flow ends in USER_CANCELED with no purchase,
 * unless a test called setNextPurchaseResult first: that one result is used once. Purchases made
 * that way are owned until consumed (acknowledged ones stay owned) and are what queryPurchasesAsync
 * returns. All callbacks arrive on the main looper.
 */
public class BillingClient {

    public static final String PRICE = "$4.99";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<Purchase> owned = new ArrayList<>();
    private static Integer nextResponseCode;
    private static int nextPurchaseState;
    private static boolean consumeUnreachable;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Test hook: the next launchBillingFlow ends with this response code. With
     * BillingResponseCode.OK a purchase of the launched product is made in purchaseState
     * (Purchase.PurchaseState.PURCHASED or PENDING) and delivered to the PurchasesUpdatedListener.
     */
    public static synchronized void setNextPurchaseResult(int responseCode, int purchaseState) {
        nextResponseCode = responseCode;
        nextPurchaseState = purchaseState;
    }

    /** Test hook: forgets every owned purchase and any arranged result. */
    public static synchronized void clearPurchases() {
        owned.clear();
        nextResponseCode = null;
        consumeUnreachable = false;
    }

    /** Test hook: the next consumeAsync can't reach the Play Store; it answers SERVICE_DISCONNECTED and the purchase stays owned. */
    public static synchronized void failNextConsume() {
        consumeUnreachable = true;
    }

    /** Test hook: the buyer paid for the pending purchases (e.g. in cash at a shop); they become PURCHASED. */
    public static synchronized void completePendingPurchases() {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).getPurchaseState() == Purchase.PurchaseState.PENDING) {
                try {
                    JSONObject json = new JSONObject(owned.get(i).getOriginalJson());
                    json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
                    owned.set(i, new Purchase(json.toString(), owned.get(i).getSignature()));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Test hook: the purchases the Play Store holds for this device (owned, not consumed). */
    public static synchronized List<Purchase> ownedPurchases() {
        return new ArrayList<>(owned);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                stateListener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        return result(FeatureType.PRODUCT_DETAILS.equals(feature)
                ? BillingResponseCode.OK : BillingResponseCode.FEATURE_NOT_SUPPORTED);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener l) {
        final List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            list.add(new ProductDetails(product.productId, product.productType, PRICE));
        }
        final BillingResult result = result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onProductDetailsResponse(result, ready ? list : new ArrayList<ProductDetails>());
            }
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener l) {
        final List<SkuDetails> list = new ArrayList<>();
        for (String sku : params.skus) {
            list.add(new SkuDetails(sku, params.type, PRICE));
        }
        final BillingResult result = result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onSkuDetailsResponse(result, ready ? list : null);
            }
        });
    }

    /**
     * Opens the (stand-in) purchase screen and returns OK; the outcome reaches the
     * PurchasesUpdatedListener afterwards.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        final int code;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            code = nextResponseCode == null ? BillingResponseCode.USER_CANCELED : nextResponseCode;
            if (nextResponseCode != null && code == BillingResponseCode.OK) {
                Purchase purchase = newPurchase(params, nextPurchaseState);
                owned.add(purchase);
                purchases = Collections.singletonList(purchase);
            }
            nextResponseCode = null;
        }
        final List<Purchase> delivered = purchases;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPurchasesUpdated(result(code), delivered);
                }
            }
        });
        return result(BillingResponseCode.OK);
    }

    /** Removes an owned purchase; an unknown token answers ITEM_NOT_OWNED. */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener l) {
        final int code;
        synchronized (BillingClient.class) {
            Purchase purchase = ready && !consumeUnreachable ? findOwned(params.purchaseToken) : null;
            code = !ready || consumeUnreachable ? BillingResponseCode.SERVICE_DISCONNECTED
                    : purchase == null ? BillingResponseCode.ITEM_NOT_OWNED : BillingResponseCode.OK;
            owned.remove(purchase);
            consumeUnreachable = false;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onConsumeResponse(result(code), params.purchaseToken);
            }
        });
    }

    /** Marks an owned purchase acknowledged; an unknown token answers ITEM_NOT_OWNED. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener l) {
        final int code;
        synchronized (BillingClient.class) {
            Purchase purchase = ready ? findOwned(params.purchaseToken) : null;
            if (!ready) {
                code = BillingResponseCode.SERVICE_DISCONNECTED;
            } else if (purchase == null) {
                code = BillingResponseCode.ITEM_NOT_OWNED;
            } else {
                owned.set(owned.indexOf(purchase), withField(purchase, "acknowledged", true));
                code = BillingResponseCode.OK;
            }
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onAcknowledgePurchaseResponse(result(code));
            }
        });
    }

    /** The owned purchases of this product type. */
    public void queryPurchasesAsync(String productType, final PurchasesResponseListener l) {
        final List<Purchase> list = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase purchase : owned) {
                if (ready && productType.equals(type(purchase))) {
                    list.add(purchase);
                }
            }
        }
        final BillingResult result = result(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                l.onQueryPurchasesResponse(result, list);
            }
        });
    }

    private Purchase newPurchase(BillingFlowParams params, int purchaseState) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.STANDIN-" + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productId", params.productId);
            json.put("productType", params.productType);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", purchaseState);
            json.put("purchaseToken", "standin-token-" + UUID.randomUUID());
            json.put("obfuscatedAccountId", params.obfuscatedAccountId == null ? "" : params.obfuscatedAccountId);
            json.put("obfuscatedProfileId", params.obfuscatedProfileId == null ? "" : params.obfuscatedProfileId);
            json.put("autoRenewing", ProductType.SUBS.equals(params.productType));
            json.put("acknowledged", false);
            return new Purchase(json.toString(), "standin-signature");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase withField(Purchase purchase, String name, boolean value) {
        try {
            JSONObject json = new JSONObject(purchase.getOriginalJson());
            json.put(name, value);
            return new Purchase(json.toString(), purchase.getSignature());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String type(Purchase purchase) {
        try {
            return new JSONObject(purchase.getOriginalJson()).optString("productType");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Purchase findOwned(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in billing: code " + code);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public interface BillingResponseCode {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String PRODUCT_DETAILS = "productDetails";
    }
}
