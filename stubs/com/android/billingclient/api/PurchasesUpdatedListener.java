// Stand-in for Play Billing's PurchasesUpdatedListener: the result of a launched billing flow.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
