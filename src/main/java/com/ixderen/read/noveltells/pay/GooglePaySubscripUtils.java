package com.ixderen.read.noveltells.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.internal.model.ImmutableList;
import com.ixderen.read.noveltells.bean.GooglePayBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.eventbus.TaskCenterMessage;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.DeviceIdUtil;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.dorretra.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ixderen.read.lib_common.eventbus.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Suppresses deprecation warnings so the legacy SkuDetails fallback paths, used when the device
 * lacks PRODUCT_DETAILS support, compile cleanly.
 */
@SuppressWarnings("deprecation")
public class GooglePaySubscripUtils implements PurchasesUpdatedListener {
    /**
     * Lazily created shared instance; every field below is shared by all flows, so a new start
     * call overwrites the activity, skuId, price and order id of any earlier flow still in
     * progress.
     */
    private static GooglePaySubscripUtils instance;
    private String TAG = "GooglePayUtil";
    /**
     * Built lazily by whichever of operGooglePlayOrder, queryDetailsList or startOrder runs first,
     * with this instance as the purchases listener, and then reused for every later call.
     */
    private BillingClient billingClient;
    /**
     * Used for dialogs, toasts, launching the billing flow and uploading events; set by start, or
     * taken from AppManager's current activity when null.
     */
    private Activity activity;

    /**
     * Cache of product id to price bean, filled only by queryDetailsList callbacks and never
     * cleared here, so the first successful fill answers every later query.
     */
    private final Map<String, GooglePayBean> skuDetailsMap = new HashMap<>();
    private String skuId;
    /**
     * Raw price string from start, parsed as a BigDecimal only for the Facebook purchase event; if
     * parsing fails, a fixed fallback amount is logged instead.
     */
    private String price;

    private String mOrderId;
    /**
     * Read by buyIt to choose between the subscription and in-app parameter shapes; start always
     * sets it to SUBS.
     */
    String productType;

    public enum SubscribeWay {
        AUTORENEW, NONAUTORENEW
    }


    /**
     * Synchronized so concurrent first calls cannot create two instances and two separate billing
     * clients.
     */
    public static synchronized GooglePaySubscripUtils getInstance() {
        if (instance == null) {
            instance = new GooglePaySubscripUtils();
        }

        return instance;
    }

    /**
     * Begins one purchase; the mOrderId argument is the goods id sent to the server, not the order
     * id, which only becomes known in the initDatas reply that triggers startOrder.
     */
    public void start(Activity activity, String skuId,String mOrderId,String price, SubscribeWay way) {
        this.activity = activity;
        this.skuId = skuId;
        this.price = price;
        // Always SUBS here, and it is also copied to the field so buyIt later takes the
        // subscription branch that needs an offer token.
        String productType=null;
        productType = BillingClient.ProductType.SUBS;
        this.productType =productType;
        // The recharge dialog shown here is hidden by the failure paths or by the server response
        // in notifyDatas.
        Utils.showRechargeDialog(activity);
        initDatas(mOrderId,productType);
    }

    /**
     * Recovers pending subscription purchases without starting a new one; with a ready client it
     * queries right away, otherwise it connects with onlyQueryPurchases set so that only
     * queryPurchases runs after setup.
     */
    public void operGooglePlayOrder(){
        if (activity == null) {
            activity = AppManager.getCurrentActivity();
        }
        // Same builder as the other lazy-creation sites, so whichever call builds the client
        // first, purchase updates always reach onPurchasesUpdated on this instance.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        }

        if (billingClient.isReady()) {
            queryPurchases();
        } else {
            connectGooglePay(BillingClient.ProductType.SUBS, true);
        }
    }

    /**
     * 查询价格数据
     */
    public void queryDetailsList(List<String> skuIds, QueryListener listener) {
        // Any non-empty cache satisfies any request, so ids missing from the cache are not queried
        // once something is cached; the null check is always true because the map is final and
        // initialized.
        if (skuDetailsMap != null && skuDetailsMap.size() > 0) {
            listener.queryResult(skuDetailsMap);
            return;
        }
        if (billingClient != null && billingClient.isReady()) {
            // Uses queryProductDetailsAsync when the Play Store supports PRODUCT_DETAILS, and
            // falls back to the legacy querySkuDetailsAsync otherwise.
            if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {

                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (int i =0; i < skuIds.size(); i++) {
                    String skuId = skuIds.get(i);
                    productList.add(
                            QueryProductDetailsParams.Product.newBuilder()
                                    .setProductId(skuId)
                                    .setProductType(BillingClient.ProductType.SUBS)
                                    .build());
                }
                ImmutableList<QueryProductDetailsParams.Product> list = ImmutableList.from(productList);
                QueryProductDetailsParams queryProductDetailsParams =
                        QueryProductDetailsParams.newBuilder()
                                .setProductList(list)
                                .build();

                // Asynchronous; the listener is called exactly once from this callback, whatever
                // the outcome, so on an error it receives the map unchanged.
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult1, list1) -> {
                    int code = billingResult1.getResponseCode();
                    if (code == BillingClient.BillingResponseCode.OK && list1 != null && !list1.isEmpty()) {
                        Utils.printLogByE("ReaderParams", "查询详情：" + Arrays.toString(list1.toArray()));
                        // Bounded by both sizes and keyed by the returned product id rather than
                        // by skuIds; for example, 3 requested ids with 2 results visits only the 2
                        // results.
                        for (int i = 0; i < skuIds.size() && i < list1.size(); i++) {
                            ProductDetails details = list1.get(i);
                            if (details != null) {
                                if (details.getSubscriptionOfferDetails() != null
                                        && details.getSubscriptionOfferDetails().size() > 0) {
                                    // Only the first subscription offer is examined, so prices
                                    // from any later offers are ignored.
                                    ProductDetails.SubscriptionOfferDetails subscriptionOfferDetails = details.getSubscriptionOfferDetails().get(0);
                                    if (subscriptionOfferDetails != null) {
                                        List<ProductDetails.PricingPhase> mList = subscriptionOfferDetails.getPricingPhases().getPricingPhaseList();
                                        // One pricing phase means a plain price; two phases mean
                                        // an introductory phase followed by the base price; three
                                        // or more phases add no entry for the product.
                                        if (mList.size() == 1) {
                                            //未设置试用，没有临时价格
                                            ProductDetails.PricingPhase pricingPhase = mList.get(0);
                                            if (pricingPhase != null) {
                                                GooglePayBean googlePayBean = new GooglePayBean();
                                                googlePayBean.setPrice(pricingPhase.getFormattedPrice());
                                                skuDetailsMap.put(details.getProductId(), googlePayBean);
                                            }
                                        } else if (mList.size() == 2) {
                                            //设置过试用，有临时价格
                                            GooglePayBean googlePayBean = new GooglePayBean();
                                            ProductDetails.PricingPhase introductoryPricePlase = mList.get(0);
                                            if (introductoryPricePlase != null) {
                                                // For example, phase 0 FINITE_RECURRING and phase 1
                                                // INFINITE_RECURRING give a bean with both prices;
                                                // if either mode differs, that price stays unset but
                                                // the bean is still stored.
                                                if (introductoryPricePlase.getRecurrenceMode() == ProductDetails.RecurrenceMode.FINITE_RECURRING) {
                                                    // 有限次循环，进行临时价格标记
                                                    googlePayBean.setIntroductoryPrice(introductoryPricePlase.getFormattedPrice());
                                                }
                                            }
                                            //获取正式价格
                                            ProductDetails.PricingPhase formalPrice = mList.get(1);
                                            if (formalPrice != null) {
                                                if (formalPrice.getRecurrenceMode() == ProductDetails.RecurrenceMode.INFINITE_RECURRING) {
                                                    // 无限循环，进行正式价格标记
                                                    googlePayBean.setPrice(formalPrice.getFormattedPrice());
                                                }
                                            }
                                            skuDetailsMap.put(details.getProductId(), googlePayBean);
                                        }
                                    }
                                }

                            }

                        }
                    }

                    // Hands over the shared map itself, so a listener that changes it also changes
                    // the cache.
                    listener.queryResult(skuDetailsMap);
                });
            } else {
                // The legacy path copies the ids into a fresh list and reads only getPrice, so no
                // introductory price is ever recorded here.
                List<String> mSkuIds = new ArrayList<>();
                mSkuIds.addAll(skuIds);
                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                        .setSkusList(mSkuIds).setType(BillingClient.ProductType.SUBS);
                billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> skuDetailsList) {
                        int code = billingResult.getResponseCode();

                        if (code == BillingClient.BillingResponseCode.OK && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            Utils.printLogByE("ReaderParams", "查询详情：" + Arrays.toString(skuDetailsList.toArray()));
                            // Every returned entry is stored under its own sku, with no pairing by
                            // index against skuIds.
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                SkuDetails details = skuDetailsList.get(i);
                                GooglePayBean googlePayBean = new GooglePayBean();
                                googlePayBean.setPrice(details.getPrice());
                                skuDetailsMap.put(details.getSku(), googlePayBean);
                            }
                        }
                        listener.queryResult(skuDetailsMap);
                    }
                });
            }
        } else {
            // Not connected: builds the client if needed and starts a connection without waiting
            // for it, then answers null at once, so the caller has to query again once
            // connectOnlyGooglePay has finished setup.
            if (activity == null) {
                activity = AppManager.getCurrentActivity();
            }
            if (billingClient == null) {
                billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
            }

            connectOnlyGooglePay();
            listener.queryResult(null);
        }

    }

    /**
     * Called only after the server order id arrives; the three calls are all asynchronous, so
     * product lookup, recovery of unacknowledged purchases and retry of saved rows run side by
     * side.
     */
    private void startOrder(String skuType) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        }

        if (billingClient.isReady()) {
            checkSku(skuType);
            queryPurchases();
            checkLocalOrder();
        } else {
            connectGooglePay(skuType, false);
        }
    }


    /**
     * onlyQueryPurchases chooses between recovery only (operGooglePlayOrder) and the full purchase
     * sequence (startOrder); both failure callbacks hide the dialog, report stage 0 and show the
     * generic failure toast.
     */
    private void connectGooglePay(String skuType, final boolean onlyQueryPurchases) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Utils.hideLoadingDialog();
                reportPayProcessEvent(0,2,"onBillingServiceDisconnected","");
                onFail();
                Log.e(TAG, "连接到GooglePay失败，请重试");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                if (code != BillingClient.BillingResponseCode.OK) {
                    String msg = billingResult.getDebugMessage();
                    reportPayProcessEvent(0,2,code+msg,"");
                    Log.e(TAG, "连接到GooglePay失败    code = " + code + "    msg = " + msg);

                    Utils.hideLoadingDialog();
                    onFail();
                } else {
                    Log.e(TAG, "连接到GooglePay成功");
                    // Runs the same steps as startOrder's ready branch, now that setup has
                    // succeeded.
                    if (onlyQueryPurchases) {
                        queryPurchases();
                    } else {
                        checkSku(skuType);
                        queryPurchases();
                        checkLocalOrder();
                    }
                }
            }
        });
    }

    /**
     * Connects for price queries only: it shows no toast or dialog on failure and does nothing
     * after success, because the next queryDetailsList call finds the client ready.
     */
    private void connectOnlyGooglePay() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "连接到GooglePay失败，请重试");
                reportPayProcessEvent(0,2,"onBillingServiceDisconnected","only");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                if (code != BillingClient.BillingResponseCode.OK) {
                    String msg = billingResult.getDebugMessage();
                    // A setup failure is reported with the same description as a disconnect, so
                    // its code and message appear only in the log.
                    reportPayProcessEvent(0,2,"onBillingServiceDisconnected","only");
                    Log.e(TAG, "连接到GooglePay失败    code = " + code + "    msg = " + msg);

                } else {
                    Log.e(TAG, "连接到GooglePay成功");
                }
            }
        });
    }

    /**
     * Looks up the single stored skuId of the given type and launches the purchase for the first
     * result; the ProductDetails parameters are built before the feature check but used only in
     * the supported branch.
     */
    private void checkSku(String skuType) {
        ImmutableList<QueryProductDetailsParams.Product> mproduct = ImmutableList.from(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(skuId)
                        .setProductType(skuType)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(mproduct)
                        .build();
        if (billingClient.isFeatureSupported(BillingClient.FeatureType.PRODUCT_DETAILS).getResponseCode() == BillingClient.BillingResponseCode.OK) {
            billingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult1, list) -> {
                int code = billingResult1.getResponseCode();
                if (code == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                    reportPayProcessEvent(2,1,"","");
                    Log.e(TAG, "查询商品成功");
                    // The billing flow is launched before the dialog is hidden; the outcome
                    // arrives later in onPurchasesUpdated.
                    buyIt(list.get(0));
                    Utils.hideLoadingDialog();
                } else {
                    String msg = billingResult1.getDebugMessage();
                    reportPayProcessEvent(2,2,"查询商品失败    code = " + code + "    msg = " + msg,"");
                    Log.e(TAG, "查询商品失败    code = " + code + "    msg = " + msg);
                    Utils.hideLoadingDialog();
                    onFail();
                }
            });
        } else {
            // Fallback for devices without PRODUCT_DETAILS support; the purchase goes through
            // buyskuIt with SkuDetails.
            List<String> mSkuIds = new ArrayList<>();
            mSkuIds.add(skuId);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                    .setSkusList(mSkuIds).setType(skuType);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                    int code = billingResult.getResponseCode();
                    if (code == BillingClient.BillingResponseCode.OK && list != null && !list.isEmpty()) {
                        reportPayProcessEvent(2,1,"","");
                        Log.e(TAG, "查询商品成功");
                        buyskuIt(list.get(0));
                        Utils.hideLoadingDialog();
                    } else {
                        String msg = billingResult.getDebugMessage();
                        Log.e(TAG, "查询商品失败    code = " + code + "    msg = " + msg);
                        Utils.hideLoadingDialog();
                        reportPayProcessEvent(2,2,"查询商品失败    code = " + code + "    msg = " + msg,"");
                        onFail();
                    }
                }
            });

        }
    }

    /**
     * Billing Library callback after a billing flow; an OK code with a null list matches none of
     * the named branches, so it ends in the final failure branch with the generic toast.
     */
    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> list) {
        int code = billingResult.getResponseCode();
        String msg = billingResult.getDebugMessage();
        Log.e(TAG, "onPurchasesUpdated：code = " + code + "    msg = " + msg);

        if (list != null) {
            for (Purchase purchase : list) {
                Log.e(TAG, "onPurchasesUpdated：" + purchase.toString());
            }
        }

        if ((code == BillingClient.BillingResponseCode.OK || code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) && list != null) {
            Log.e(TAG, "支付成功");
            // Already owned: only a stage 3 failure and a toast, with no acknowledge here;
            // unacknowledged owned subscriptions are picked up by queryPurchases.
            if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                reportPayProcessEvent(3,2,"You have already subscribed this product"+list.size(),"");
                ToastUtil.showToast(activity, R.string.recharge_sub_already_own_tip);
            } else {
                ToastUtil.showToast(activity, "Payment Successfully");
                for (Purchase purchase : list) {
                    // Only PURCHASED entries are processed, so pending purchases are skipped in
                    // this callback.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        //此为消耗的地方，商品的第一次消耗这里处理。订阅会走confirmRenew
                        Log.e(TAG, "onPurchasesUpdated是否消费purchase.isAcknowledged()：" + purchase.isAcknowledged());
                        reportPayProcessEvent(3,1,"",purchase.getOrderId());
                        boolean hasBeenAcknowledge = purchase.isAcknowledged();
                        // Already acknowledged purchases are skipped; auto-renewing ones are
                        // acknowledged at stage 6, and all others are consumed at stage 4.
                        if (!hasBeenAcknowledge) {
                            if (purchase.isAutoRenewing()) {
                                Log.e(TAG, "onPurchasesUpdated:我去消费了");
                                confirmRenew(purchase, true, 6);
                            } else {
                                consume(purchase, true, 4);
                            }
                        }
                    }
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            reportPayProcessEvent(3,2,"Canceled Payment","");
            ToastUtil.showToast(activity, "Canceled Payment");

        } else if (code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            reportPayProcessEvent(3,2,"Network connection is down","");
            ToastUtil.showToast(activity, "Network connection is down");

        } else if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            reportPayProcessEvent(3,2,"The Google Play version is not supported","");
            ToastUtil.showToast(activity, "The Google Play version is not supported");

        } else if (code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            reportPayProcessEvent(3,2,"Failure to consume since item is not owned","");
            ToastUtil.showToast(activity, "Failure to consume since item is not owned");
        } else {
            reportPayProcessEvent(3,2,"购买商品失败：code = " + code + "    msg = " + msg,"");
            Log.e(TAG, "支付失败：code = " + code + "    msg = " + msg);
            onFail();
        }
    }

    /**
     * Saves the purchase locally before consuming it, so a failed or interrupted consume can be
     * retried by checkLocalOrder on the next startOrder; only an OK result triggers the server
     * notify and the analytics events.
     */
    private void consume(final Purchase purchase, Boolean closeDialog, int payProcess) {
        if (purchase == null) {
            reportPayProcessEvent(payProcess,2,"gpaid is empty","");
            return;
        }
        Utils.showRechargeDialog(activity);
        List<GooglePurchaseBean> list = new ArrayList<>();
        GooglePurchaseBean googlePurchaseBean = new GooglePurchaseBean();
        googlePurchaseBean.gpaId = purchase.getOrderId();
        googlePurchaseBean.purchaseToken = purchase.getPurchaseToken();
        googlePurchaseBean.originalJson = purchase.getOriginalJson();
        googlePurchaseBean.signature = purchase.getSignature();
        googlePurchaseBean.isAutoRenew = false;
        list.add(googlePurchaseBean);

        LitePal.saveAll(list);
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String purchaseToken) {
                // ITEM_UNAVAILABLE and ITEM_NOT_OWNED are reported as failures and the row is
                // kept; other non-OK codes match neither branch, report nothing and also keep the
                // row.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE || result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    reportPayProcessEvent(payProcess,2,"消费失败：code：" + result.getResponseCode() + " msg:" + result.getDebugMessage(),purchase.getOrderId());
                    //消耗失败，记录本地，等待后续处理
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    reportPayProcessEvent(payProcess,1,"",purchase.getOrderId());
                    notifyDatas(purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId(), closeDialog);

                    // Firebase receives the Play order id together with the device id under the
                    // event name for one-time purchases.
                    String uid = DeviceIdUtil.getDeviceId(ReaderApplication.getAppContext());
                    Bundle bundle = new Bundle();
                    bundle.putString("id", purchase.getOrderId());
                    bundle.putString("uid",uid);
                    FirebaseAnalytics.getInstance(ReaderApplication.getAppContext()).logEvent("n_google_purchase", bundle);

                    if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()) {
                        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                        Bundle parameters = new Bundle();
                        BigDecimal priceValue;
                        parameters.putString("id", skuId);
                        parameters.putString("purchaseType", "inapp");
                        parameters.putString("fb_content", "[{\"recharge_type\": google}]");
                        // For example, "4.99" parses to 4.99, while a null or non-numeric string
                        // such as "$4.99" throws and is caught, giving the fallback; the amount is
                        // always logged in USD.
                        try {
                            priceValue = new BigDecimal(price);
                        }catch (Exception e) {
                            priceValue = new BigDecimal("9.99");
                        }

                        logger.logPurchase(priceValue, Currency.getInstance("USD"), parameters);
                    }
                }
            }
        });
    }

    //重新处理本地保存的未完成订单
    private void checkLocalOrder() {
        // Retries every saved row: non-renewing rows are consumed and auto-renewing rows are
        // acknowledged, and a row is deleted only when notifyDatas gets a server response.
        List<GooglePurchaseBean> list = LitePal.findAll(GooglePurchaseBean.class);
        if (list != null) {
            for (GooglePurchaseBean purchaseBean : list) {
                if (!purchaseBean.isAutoRenew) {
                    billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseBean.getPurchaseToken()).build(), new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                            // ITEM_NOT_OWNED or ITEM_UNAVAILABLE reports a stage 5 failure, OK
                            // notifies the server, and any other code does nothing, so the row is
                            // tried again on the next run.
                            if (result.getResponseCode() != BillingClient.BillingResponseCode.ITEM_NOT_OWNED && result.getResponseCode() != BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    reportPayProcessEvent(5,1,"",purchaseBean.getGpaId());
                                    notifyDatas(purchaseBean.getOriginalJson(), purchaseBean.getSignature(), purchaseBean.getGpaId(), false);
                                    if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()) {
                                        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                                        Bundle parameters = new Bundle();
                                        BigDecimal priceValue;
                                        parameters.putString("id", skuId);
                                        parameters.putString("purchaseType", "inapp");
                                        parameters.putString("fb_content", "[{\"recharge_type\": google}]");
                                        try {
                                            priceValue = new BigDecimal(price);
                                        }catch (Exception e) {
                                            priceValue = new BigDecimal("9.99");
                                        }

                                        logger.logPurchase(priceValue, Currency.getInstance("USD"), parameters);
                                    }
                                }
                            } else {
                                reportPayProcessEvent(5,2,"消费失败：code：" + result.getResponseCode() + " msg:" + result.getDebugMessage() ,purchaseBean.getGpaId());
                            }
                        }
                    });
                } else {
                    // Auto-renewing rows go through acknowledgePurchase with the same result
                    // handling, and on success they also log the subscription Firebase event.
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchaseBean.getPurchaseToken())
                                    .build();
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_NOT_OWNED && billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                    reportPayProcessEvent(5,1,"",purchaseBean.getGpaId());
                                    notifyDatas(purchaseBean.getOriginalJson(), purchaseBean.getSignature(), purchaseBean.getGpaId(), false);
                                    String uid = DeviceIdUtil.getDeviceId(ReaderApplication.getAppContext());
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", purchaseBean.getGpaId());
                                    bundle.putString("uid",uid);
                                    FirebaseAnalytics.getInstance(ReaderApplication.getAppContext()).logEvent("n_google_purchase_sub", bundle);

                                    if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()) {
                                        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                                        Bundle parameters = new Bundle();
                                        BigDecimal priceValue;
                                        parameters.putString("id", skuId);
                                        parameters.putString("purchaseType", "inapp");
                                        parameters.putString("fb_content", "[{\"recharge_type\": google}]");
                                        try {
                                            priceValue = new BigDecimal(price);
                                        }catch (Exception e) {
                                            priceValue = new BigDecimal("9.99");
                                        }

                                        logger.logPurchase(priceValue, Currency.getInstance("USD"), parameters);
                                    }
                                }
                            } else {
                                reportPayProcessEvent(5,2,"消费失败：code：" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage(),purchaseBean.getGpaId());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Saves the row with isAutoRenew set before acknowledging, so checkLocalOrder later retries it
     * by acknowledgement; if billingClient is null the row is kept and nothing is sent.
     */
    private void confirmRenew(final Purchase purchase, boolean closeDialog, int payProcess) {
        if (purchase == null) {
            reportPayProcessEvent(payProcess,2,"gpaid is empty","");
            return;
        }
        List<GooglePurchaseBean> list = new ArrayList<>();
        GooglePurchaseBean googlePurchaseBean = new GooglePurchaseBean();
        googlePurchaseBean.gpaId = purchase.getOrderId();
        googlePurchaseBean.purchaseToken = purchase.getPurchaseToken();
        googlePurchaseBean.originalJson = purchase.getOriginalJson();
        googlePurchaseBean.signature = purchase.getSignature();
        googlePurchaseBean.isAutoRenew = true;
        list.add(googlePurchaseBean);

        LitePal.saveAll(list);
        String token = purchase.getPurchaseToken();
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();
        if (billingClient != null) {
            Utils.showRechargeDialog(activity);
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                    // Same three-way split as in checkLocalOrder: the two not-owned codes report a
                    // failure, OK notifies the server, and any other code leaves the saved row for
                    // a later retry.
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_NOT_OWNED && billingResult.getResponseCode() != BillingClient.BillingResponseCode.ITEM_UNAVAILABLE) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            reportPayProcessEvent(payProcess,1,"",purchase.getOrderId());
                            notifyDatas(purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId(), closeDialog);
                            String uid = DeviceIdUtil.getDeviceId(ReaderApplication.getAppContext());
                            Bundle bundle = new Bundle();
                            bundle.putString("id", purchase.getOrderId());
                            bundle.putString("uid",uid);
                            FirebaseAnalytics.getInstance(ReaderApplication.getAppContext()).logEvent("n_google_purchase_sub", bundle);

                            if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()) {
                                AppEventsLogger logger = AppEventsLogger.newLogger(activity);
                                Bundle parameters = new Bundle();
                                BigDecimal priceValue;
                                parameters.putString("id", skuId);
                                parameters.putString("purchaseType", "inapp");
                                parameters.putString("fb_content", "[{\"recharge_type\": google}]");
                                try {
                                    priceValue = new BigDecimal(price);
                                }catch (Exception e) {
                                    priceValue = new BigDecimal("9.99");
                                }

                                logger.logPurchase(priceValue, Currency.getInstance("USD"), parameters);
                            }
                        }
                    } else {
                        reportPayProcessEvent(payProcess,2,"消费失败：code：" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage(),purchase.getOrderId());
                    }
                }
            });
        }
    }

    /**
     * Builds the flow from ProductDetails; a subscription needs the offer token of the first
     * offer, an in-app product needs none, and any other productType leaves the parameter list
     * null.
     */
    private void buyIt(ProductDetails productDetails) {
        ImmutableList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList= null;
        // 订阅
        if(productType.equals(BillingClient.ProductType.SUBS)){
            String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
            productDetailsParamsList = ImmutableList.from(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerToken)
                            .build()
            );
            // 内购
        }else if(productType.equals(BillingClient.ProductType.INAPP)){
            productDetailsParamsList = ImmutableList.from(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build()
            );

        }
    //uid设置下为了上报使用
    String uid=AppPrefs.getSharedString(activity,"uid");

    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedProfileId(mOrderId)
            .setObfuscatedAccountId(uid)
            .build();

    BillingResult buyResult = billingClient.launchBillingFlow(activity, billingFlowParams);
    int buyCode = buyResult.getResponseCode();
        // A launch failure is only logged here, while the legacy buyskuIt path also reports it as
        // a stage 3 failure.
        if (buyCode != BillingClient.BillingResponseCode.OK) {
        String msg = buyResult.getDebugMessage();
        Log.e(TAG, "购买商品失败    code = " + buyCode + "    msg = " + msg);

    } else {
        Log.e(TAG, "购买商品" + productDetails.toString());
    }
}

    private void buyskuIt(SkuDetails skuDetails) {
        //uid设置下为了上报使用
        String uid=AppPrefs.getSharedString(activity,"uid");
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedProfileId(mOrderId).setObfuscatedAccountId(uid).build();
        BillingResult buyResult = billingClient.launchBillingFlow(activity, billingFlowParams);

        int buyCode = buyResult.getResponseCode();
        if (buyCode != BillingClient.BillingResponseCode.OK) {
            String msg = buyResult.getDebugMessage();
            Log.e(TAG, "购买商品失败    code = " + buyCode + "    msg = " + msg);
            reportPayProcessEvent(3,2,"购买商品失败    code = " + buyCode + "    msg = " + msg,"");
        } else {
            Log.e(TAG, "购买商品" + skuDetails.toString());
        }
    }


    /**
     * Lists owned subscriptions and settles each unacknowledged one at stage 6 without closing the
     * dialog; readiness is only logged, and the query is sent either way.
     */
    public void queryPurchases() {
        if (!billingClient.isReady()) {
            Utils.printLog(TAG, "queryPurchases: BillingClient is not ready");
        }

        billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
                // For example, two owned subscriptions where only one is unacknowledged leads to
                // one confirmRenew or consume call.
                if (purchases != null && purchases.size() > 0) {
                    Utils.printLog(TAG, "processPurchases: " + purchases.size() + " purchase(s)");
                    if (purchases.size() > 0) {
                        for (Purchase purchase : purchases) {
                            boolean hasBeenAcknowledge = purchase.isAcknowledged();
                            if (!hasBeenAcknowledge) {
                                if (purchase.isAutoRenewing()) {
                                    confirmRenew(purchase, false, 6);
                                } else {
                                    consume(purchase, false, 6);
                                }
                            }
                        }
                    }
                } else {
                    Utils.printLog(TAG, "processPurchases: with no purchases");
                }
            }
        });
    }
    /**
     * 支付失败
     */
    private void onFail() {
        // Generic message shared by connection, lookup and purchase failures, whatever the actual
        // cause.
        ToastUtil.showToast(activity, "Google play service is not available");
    }

    /**
     * Receives the shared price map, or null when the client was not yet connected.
     */
    public interface QueryListener {
        void queryResult(Map<String, GooglePayBean> skuDetailsMap);
    }

    /**
     * Sends the goods id to the server and stores the reply's "order" value as mOrderId before
     * calling startOrder; a request error, or a reply without "order", reports stage 1 failure,
     * hides the dialog and starts no billing.
     */
    public void initDatas(String orderId,String productType) {
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("goods_id", orderId);

        String body = params.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.pay-service.example/pay/google-pay", body, true, new HttpUtils.ResponseListener() {
            @Override
            public void onErrorResponse(String msg) {

                reportPayProcessEvent(1,2,msg,"");
                Utils.hideLoadingDialog();
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String id = jsonObject.getString("order");
                    mOrderId=id;
                    reportPayProcessEvent(1,1,"","");
                    // The productType parameter is used here, not the field; start passes the same
                    // SUBS value to both.
                    startOrder(productType);
                } catch (JSONException e) {
                    reportPayProcessEvent(1,2,"数据格式异常","");
                    Utils.hideLoadingDialog();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the purchase JSON and signature to the server; stages 7 and 8 are both reported before
     * the request goes out, and the dialog is hidden whichever way it returns.
     */
    public void notifyDatas(String mParsedJson, String mSignature, String gpaid, Boolean closeDialog) {
        reportPayProcessEvent(7,1,"",gpaid);
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("mParsedJson", mParsedJson);
        params.putExtraParams("mSignature", mSignature);

        String body = params.generateParamsJson();
        reportPayProcessEvent(8,1,"",gpaid);
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.pay-service.example/pay/google-notify", body, true, new HttpUtils.ResponseListener() {
            @Override
            public void onErrorResponse(String msg) {
                Utils.hideLoadingDialog();
                // On error the local row is kept, so checkLocalOrder sends this purchase again on
                // a later startOrder.
                reportPayProcessEvent(9,2,"",gpaid);

                if (StringUtil.isNotEmpty(msg)) {
                    ToastUtil.showToast(activity, msg);
                }

            }

            @Override
            public void onResponse(String result) {
                Utils.hideLoadingDialog();
                reportPayProcessEvent(9,1,result,gpaid);

                // The row is deleted by Play order id once the server responds, whatever the
                // response body holds, which ends the retries for that purchase.
                if (LitePal.isExist(GooglePurchaseBean.class,"gpaId = ?",gpaid)) {
                    LitePal.deleteAll(GooglePurchaseBean.class, "gpaId = ?", gpaid);
                }

                // Refreshes the user balance and profile and closes the check-in dialog through
                // event bus messages.
                ReaderMessgae messageEvent = new ReaderMessgae("reader_message_user_amount_refresh");
                messageEvent.isCheckLogin = true;
                EventBusUtils.getInstanse().postEvent(messageEvent);
                EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo", null));

                EventBus.getDefault().post(new TaskCenterMessage("message_on_dismiss_check_in_dialog"));

            }
        });
    }

    /**
     * Uploads one step of the flow; by the callers, payProcess is 0 connect, 1 server order, 2
     * lookup, 3 purchase result, 4 consume, 5 local retry, 6 acknowledge or recovery, 7 and 8
     * before notify, and 9 notify result, while payResult is 1 for success and 2 for failure.
     */
    private void reportPayProcessEvent(int payProcess, int payResult, String payDesc,String gpaid) {
        HashMap<String, String> eventParams = new HashMap<>();
        eventParams.put("orderid", mOrderId);
        eventParams.put("payprocess", payProcess+"");
        eventParams.put("payresult", payResult+"");
        eventParams.put("paydesc", payDesc);
        eventParams.put("gpaid", gpaid);
        LocalDataUploadUtils.uploadLocalEventToServer(activity, "google_pay_process", HttpUtils.getGson().toJson(eventParams));
    }

}
