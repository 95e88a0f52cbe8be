package com.ixderen.read.noveltells.pay;

import org.litepal.crud.LitePalSupport;

/**
 * A Google purchase kept in the local database from the moment it is bought until the server has
 * accepted its notify, so an interrupted order can be finished later. gpaId is the Google order
 * id. isAutoRenew true means the purchase is acknowledged (subscription) rather than consumed.
 */
public class GooglePurchaseBean extends LitePalSupport {

    public String gpaId;
    public String purchaseToken;
    public String originalJson;
    public String signature;
    public boolean isAutoRenew;

    public String getGpaId() {
        return gpaId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
