/*
 * Runs a Google Play Billing purchase of one consumable product and reports each step of it. A
 * purchase begins with start(), which asks the server for an order id. startOrder then connects
 * the BillingClient, looks up the sku and launches the billing flow. The result comes back in
 * onPurchasesUpdated, which hands purchased items to consume. consume stores the purchase in
 * LitePal and consumes it on Play. notifyDatas then posts its JSON and signature to the server,
 * and deletes the stored record only when the server answers. checkLocalOrder and queryPurchases
 * replay unfinished purchases whenever the client connects, and retryFaildOrder triggers that
 * replay on its own. The singleton keeps activity, product fields, mOrderId and retryCount between
 * calls, so each new start() overwrites them for every pending callback.
 */
package com.ixderen.read.noveltells.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.SendPayCalcelActivity;
import com.ixderen.read.noveltells.bean.GoodNotifyBean;
import com.ixderen.read.noveltells.bean.GooglePayNotifyBeans;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.StoreApiLibUtils;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.DeviceIdUtil;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.common.BaseAlertDialog;
import com.ixderen.read.noveltells.view.common.PayDelayDialog;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.net.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class GooglePayUtil implements PurchasesUpdatedListener {

    /**
     * AppPrefs key for a JSON-serialized GooglePayNotifyBeans list of Play order id and server
     * order id pairs. addToAppPrefs adds a pair before each notify request, and removeFromAppPrefs
     * drops it once the server has answered.
     */
    public static final String APPPREFS_KEY_ORDERID_GPAID = "appprefs_key_orderid_gpaid";

    /**
     * Created lazily by addToAppPrefs or removeFromAppPrefs, whichever runs first.
     */
    private Gson gson;
    /**
     * Product data from the latest start(). These fields feed the Facebook purchase log and the
     * restart from the cancel dialog.
     */
    private String skuId;
    private String goodId;
    private String price;


    /**
     * Built once with this object as the purchase listener and reused for every later purchase and
     * replay. It gets the current activity in retryFaildOrder, or the start() activity in
     * startOrder, whichever builds it first.
     */
    private BillingClient billingClient;
    private String mOrderId;
    /**
     * Context for dialogs, toasts and requests. Only start() assigns it, so it stays null until
     * the first purchase, and retryFaildOrder leaves it unchanged.
     */
    private Activity activity;
    /**
     * Shown while a purchase is PENDING and hidden when a purchase later arrives as PURCHASED.
     */
    private PayDelayDialog delayDialog;
    private String TAG = "GooglePayUtil";

    /**
     * Lazily created shared instance, so purchase state survives between screens.
     */
    private static GooglePayUtil instance;

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized GooglePayUtil getInstance() {
        if (instance == null) {
            instance = new GooglePayUtil();
        }
        return instance;
    }

    /**
     * Recovery path that starts no new purchase: it consumes purchases Play still reports as owned
     * and replays the ones stored locally. If setup fails or the service disconnects, it only
     * hides the loading dialog and logs; no toast or failure event is sent.
     */
    public void retryFaildOrder() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(AppManager.getCurrentActivity()).setListener(this).enablePendingPurchases().build();
        }
        // An already connected client skips startConnection and goes straight to the replay.
        if (billingClient.isReady()) {
            queryPurchases();
            checkLocalOrder();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    int code = billingResult.getResponseCode();
                    if (code != BillingClient.BillingResponseCode.OK) {
                        String msg = billingResult.getDebugMessage();
                        Log.e(TAG, "连接到GooglePay失败    code = " + code + "    msg = " + msg);
                        Utils.hideLoadingDialog();
                        return;
                    }
                    queryPurchases();
                    checkLocalOrder();
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Utils.hideLoadingDialog();
                    Log.e(TAG, "连接到GooglePay失败，请重试");
                }
            });
        }
    }

    /**
     * The recharge dialog shown here is hidden on each initDatas or connection failure, or once
     * the billing flow has been launched in checkSku.
     */
    public void start(Activity activity, String skuId, String goodId, String price) {
        this.activity = activity;
        this.skuId = skuId;
        this.price = price;
        this.goodId = goodId;

        Utils.showRechargeDialog(this.activity);
        initDatas(goodId);
    }

    /**
     * Posts goods_id to the server, which must answer with JSON holding an "order" string. A
     * non-JSON body or a missing key raises JSONException and is reported as a stage 1 failure. On
     * success the order id is stored and startOrder continues the flow.
     */
    public void initDatas(String goodId) {
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("goods_id", goodId);
        String json = params.generateParamsJson();
        String url = "https://api.reader-pay.example/pay/google-pay";
        HttpUtils.getInstance().sendRequestRequestParams3(url, json, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String order = object.getString("order");
                    mOrderId = order;
                    reportPayProcessEvent(1, 1, "", "");
                    startOrder();
                } catch (JSONException e) {
                    reportPayProcessEvent(1, 2, "数据格式异常", "");
                    Utils.hideLoadingDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorResponse(String msg) {
                reportPayProcessEvent(1, 2, msg, "");
                Utils.hideLoadingDialog();
            }
        });
    }


    /**
     * Uploads a "google_pay_process" event, where result is the stage and success is 1 for ok or 2
     * for failure. Stages: 0 connect, 1 server order, 2 sku lookup, 3 billing flow, 4/5/6 consume
     * after purchase, from local store or from queryPurchases, 7-9 server notify. For example, a
     * found sku sends payprocess "2", payresult "1", and the current mOrderId as orderid.
     */
    private void reportPayProcessEvent(int result, int success, String error, String gpaid) {
        HashMap<String, String> maps = new HashMap<>();
        maps.put("orderid", mOrderId);
        maps.put("payprocess", "" + result);
        maps.put("payresult", "" + success);
        maps.put("paydesc", error);
        maps.put("gpaid", gpaid);
        LocalDataUploadUtils.uploadLocalEvent(activity, "google_pay_process", maps);
    }

    /**
     * Replays every GooglePurchaseBean saved by consume by consuming its token again.
     * ITEM_UNAVAILABLE or ITEM_NOT_OWNED deletes the record as unrecoverable. OK goes on to notify
     * the server, which deletes the record when it answers. Any other code keeps the record for
     * the next connection.
     */
    private void checkLocalOrder() {
        List<GooglePurchaseBean> purchaseBeans = LitePal.findAll(GooglePurchaseBean.class);
        if (purchaseBeans == null) return;
        for (GooglePurchaseBean purchaseBean : purchaseBeans) {
            billingClient.consumeAsync(
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseBean.getPurchaseToken())
                            .build(), new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                            // Gives each replayed purchase a fresh notify retry budget; the
                            // counter is shared with all other purchases.
                            retryCount = 0;
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ||
                                    billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                                reportPayProcessEvent(5, 2, "消费失败：code：" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage(), purchaseBean.getGpaId());
                                LitePal.deleteAll(GooglePurchaseBean.class, "gpaId = ?", purchaseBean.getGpaId());
                                return;
                            }
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                reportPayProcessEvent(5, 1, "", purchaseBean.getGpaId());
                                // closeRecharge is false because a replay may run when no recharge
                                // screen is open.
                                notifyDatas(purchaseBean.getOriginalJson(), purchaseBean.getSignature(), purchaseBean.getGpaId(), Boolean.FALSE);

                                String uuid = DeviceIdUtil.getDeviceId(AppManager.getCurrentActivity());
                                Bundle firebaseBundle = new Bundle();
                                firebaseBundle.putString("id", purchaseBean.getGpaId());
                                firebaseBundle.putString("uid", uuid);
                                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppManager.getCurrentActivity());
                                firebaseAnalytics.logEvent("n_google_purchase", firebaseBundle);
                                // Facebook purchase logging runs only when the server setting
                                // enables it and a start() has set price and skuId. Those come
                                // from the most recent start(), not from the stored record.
                                if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()
                                ) {//FB 订单上传
                                    if (price != null && skuId != null) {

                                        BigDecimal d0;
                                        try {
                                            // A non-numeric price, such as "1,99", throws
                                            // NumberFormatException and the amount falls back to
                                            // 4.99.
                                            d0 = new BigDecimal(price);
                                        } catch (Exception e) {
                                            d0 = new BigDecimal("4.99");
                                        }
                                        List<String> mlist0 = new ArrayList<>();
                                        if (ChapterManager.getInstance().mBaseBook != null)
                                            mlist0.add(ChapterManager.getInstance().mBaseBook.book_id);
                                        LocalDataUploadUtils.uploadLocalYYEventToServer(activity, "purchase", goodId);   //充值埋点

                                        AppEventsLogger logger = AppEventsLogger.newLogger(AppManager.getCurrentActivity());
                                        //FB 订单上报
                                        Bundle parameters = new Bundle();
                                        parameters.putString("id", skuId);
                                        parameters.putString("purchaseType", "inapp");
                                        parameters.putString("fb_content", "[{\"recharge_type\": google}]");
                                        // The amount is always logged in USD, whatever currency
                                        // the store charged.
                                        logger.logPurchase(d0, Currency.getInstance("USD"), parameters);
                                    }
                                }
                                Log.e(TAG, "onConsumeResponse    code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + purchaseToken);
                            }
                        }
                    });
        }
    }

    /**
     * Asks Play for owned in-app purchases and consumes each one in state 1 (purchased) as stage
     * 6, without closing the recharge screen. Pending purchases (state 2) are left until they
     * complete. billingClient must already be built, which each caller ensures.
     */
    public void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {
                if (list == null || list.size() <= 0) {
                    return;
                }

                if (list != null && list.size() > 0) {
                    if (list.size() > 0) {
                        for (Purchase purchase : list) {
                            //0 = 未指定;1 = 已付款;2 = 待付款
                            if (purchase.getPurchaseState() == 1) {
                                consume(purchase, false, 6);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Requires mOrderId from initDatas. A ready client runs the lookup and both replays at once;
     * otherwise connectGooglePay runs the same three after a successful setup.
     */
    private void startOrder() {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        }

        if (billingClient.isReady()) {
            checkSku();
            queryPurchases();
            checkLocalOrder();
        } else {
            connectGooglePay();
        }
    }

    /**
     * Only the first SkuDetails returned is bought. A non-OK code, or a null or empty list, is
     * reported as a stage 2 failure with a toast. On success the loading dialog is hidden right
     * after the flow is launched, because the Play purchase sheet takes over from there.
     */
    private void checkSku() {
        List<String> skuList = new ArrayList<>();
        skuList.add(skuId);
        SkuDetailsParams.Builder params = SkuDetailsParams
                .newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == BillingClient.BillingResponseCode.OK) {
                            if (list != null && !list.isEmpty()) {
                                reportPayProcessEvent(2, 1, "", "");
                                Log.e(TAG, "查询商品成功");
                                buyskuIt(list.get(0));
                                Utils.hideLoadingDialog();
                                return;
                            }
                        }
                        String msg = billingResult.getDebugMessage();
                        Log.e(TAG, "查询商品失败    code = " + responseCode + "    msg = " + msg);
                        Utils.hideLoadingDialog();
                        reportPayProcessEvent(2, 2, "查询商品失败    code = " + responseCode + "    msg = " + msg, "");
                        onFail("Failed to query recharge information");
                    }
                }
        );
    }

    /**
     * A setup failure is reported with code and message run together, so code 3 with message "x"
     * gives "3x". onBillingServiceDisconnected can also fire later on a connection that had
     * succeeded, and it then shows the same failure toast.
     */
    private void connectGooglePay() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                int code = billingResult.getResponseCode();
                if (code != BillingClient.BillingResponseCode.OK) {
                    String msg = billingResult.getDebugMessage();
                    reportPayProcessEvent(0, 2, code + msg, "");
                    Log.e(TAG, "连接到GooglePay失败    code = " + code + "    msg = " + msg);
                    Utils.hideLoadingDialog();
                    onFail("Google play service is not available");
                    return;
                }
                Log.e(TAG, "连接到GooglePay成功");
                checkSku();
                queryPurchases();
                checkLocalOrder();
            }

            @Override
            public void onBillingServiceDisconnected() {
                Utils.hideLoadingDialog();
                reportPayProcessEvent(0, 2, "onBillingServiceDisconnected", "");
                onFail("Google play service is not available");
                Log.e(TAG, "连接到GooglePay失败，请重试");
            }
        });
    }

    private void onFail(String msg) {
        ToastUtil.showToast(activity, msg);
    }


    /**
     * The account id comes from the stored "uid" and the profile id is the server order id, which
     * ties the Play purchase to both. A launch code of OK only means the sheet opened; the actual
     * outcome arrives in onPurchasesUpdated.
     */
    private void buyskuIt(SkuDetails skuDetails) {
        String userId = AppPrefs.getSharedString(activity, "uid");
        BillingFlowParams billingFlowParams =
                BillingFlowParams.newBuilder().setSkuDetails(skuDetails).setObfuscatedProfileId(mOrderId).setObfuscatedAccountId(userId).build();
        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
        int code = result.getResponseCode();

        if (code != BillingClient.BillingResponseCode.OK) {
            String msg = result.getDebugMessage();
            onFail("Recharge failed, please try again later");
            Log.e(TAG, "购买商品失败    code = " + code + "    msg = " + msg);
            reportPayProcessEvent(3, 2, "购买商品失败    code = " + code + "    msg = " + msg, "");
        } else {
            Log.e(TAG, "购买商品" + skuDetails.toString());
        }
    }

    /**
     * Counts notify retries for every purchase together, and is reset whenever a consume succeeds.
     * MAXRETRYCOUNT 2 is compared before the increment, so retries run at counts 0, 1 and 2: up to
     * three retries after the first failed request.
     */
    private int retryCount = 0;
    private static final int MAXRETRYCOUNT = 2;

    /**
     * Receives the result of each billing flow. An OK code with a null list does not take the
     * success branch and ends in the generic failure dialog. ITEM_ALREADY_OWNED only reports and
     * shows a toast; the owned item is consumed later by queryPurchases.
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
        if ((code == BillingClient.BillingResponseCode.OK
                || code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
                && list != null) {
            Log.e(TAG, "支付成功");
            if (code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                reportPayProcessEvent(3, 2, "You have already subscribed this product" + list.size(), "");
                ToastUtil.showToast(activity, R.string.recharge_sub_already_own_tip);
            } else {
                for (Purchase purchase : list) {
                    // PURCHASED tells the server reach_type "1" and consumes as stage 4 with the
                    // recharge screen closed. PENDING only tells the server "2" and shows the
                    // delay dialog when the activity is alive. A pending purchase is never
                    // consumed here; it waits for a later update or queryPurchases.
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        if (delayDialog != null && delayDialog.isShowing()) {
                            delayDialog.hideDialog();
                        }
                        sendCacelContent(purchase.getOrderId(), "1");
                        ToastUtil.showToast(activity, "Top up Successfully");
                        reportPayProcessEvent(3, 1, "", purchase.getOrderId());
                        consume(purchase, true, 4);
                    } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                        if (activity != null && !activity.isFinishing()) {
                            sendCacelContent(purchase.getOrderId(), "2");
                            showPayDelayDialog();
                        }
                    }
                }
            }
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            reportPayProcessEvent(3, 2, "Canceled Payment", "");
            if (activity != null && !activity.isFinishing()) {
                showCacelPayDialog();
            } else {
                onFail("Canceled Payment");
            }
        } else if (code == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE) {
            reportPayProcessEvent(3, 2, "Network connection is down", "");
            if (activity != null && !activity.isFinishing()) {
                showPayErrorDialog();
            } else {
                onFail("Network connection is down");
            }
        } else if (code == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) {
            reportPayProcessEvent(3, 2, "The Google Play version is not supported", "");
            if (activity != null && !activity.isFinishing()) {
                showPayErrorDialog();
            } else {
                onFail("The Google Play version is not supported");
            }
        } else if (code == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
            reportPayProcessEvent(3, 2, "Failure to consume since item is not owned", "");
            if (activity != null && !activity.isFinishing()) {
                showPayErrorDialog();
            } else {
                onFail("Failure to consume since item is not owned");
            }
        } else {
            Log.e(TAG, "支付失败：code = " + code + "    msg = " + msg);
            reportPayProcessEvent(3, 2, "购买商品失败：code = " + code + "    msg = " + msg, "");
            if (activity != null && !activity.isFinishing()) {
                showPayErrorDialog();
            } else {
                onFail("Recharge failed, please try again later");
            }
        }

    }

    /**
     * The "pop_pay_cacel_reson_page" flag makes the cancel-reason page open at most once, from
     * either button. After that, cancel does nothing and confirm calls start() again with the same
     * product, which requests a new server order id.
     */
    private void showCacelPayDialog() {
        new BaseAlertDialog(activity, 7, "Order in progress", "Do you want to proceed with the order?", new BaseAlertDialog.OnListener() {
            @Override
            public void onCacel() {
                if (!AppPrefs.getSharedBoolean(activity, "pop_pay_cacel_reson_page", false)) {
                    skipToPayCacelPage("pay_cancel", "");
                    AppPrefs.putSharedBoolean(activity, "pop_pay_cacel_reson_page", true);
                }
            }

            @Override
            public void onConfirm() {
                if (!AppPrefs.getSharedBoolean(activity, "pop_pay_cacel_reson_page", false)) {
                    skipToPayCacelPage("pay_cancel", "");
                    AppPrefs.putSharedBoolean(activity, "pop_pay_cacel_reson_page", true);
                } else {
                    start(activity, skuId, goodId, price);
                }
            }
        }).show();
    }

    /**
     * Confirm opens the feedback screen; cancel only closes the dialog.
     */
    private void showPayErrorDialog() {
        new BaseAlertDialog(activity, 6, "Top up Faild", "Top up failed, contact customer service to get support.", new BaseAlertDialog.OnListener() {
            @Override
            public void onCacel() {

            }

            @Override
            public void onConfirm() {
                activity.startActivity(new Intent(activity, FeedBackActivity.class));
            }
        }).show();
    }

    /**
     * A new dialog replaces the field each time. Because it cannot be cancelled, it stays until a
     * PURCHASED update hides it.
     */
    private void showPayDelayDialog() {
        delayDialog = new PayDelayDialog(activity);
        delayDialog.setCancelable(false);//禁用返回键
        delayDialog.showDialog(false);
    }

    /**
     * Tells the server the flow reached the Play result, using pay_channel "2", the server order,
     * the Play order id, and reach_type "1" for purchased or "2" for pending. Both success and
     * error are ignored, so the flow never waits on this call.
     */
    private void sendCacelContent(String out_trade_no, String reach_type) {
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("name", "pay-ok");
        params.putExtraParams("pay_channel", "2");
        params.putExtraParams("trade_no", mOrderId);
        params.putExtraParams("out_trade_no", out_trade_no);
        params.putExtraParams("reach_type", reach_type);
        params.putExtraParams("reason", "");
        params.putExtraParams("content", "");
        String URL_EVENT = params.generateParamsJson();
        StoreApiLibUtils.getInstance().sendCacelContent(URL_EVENT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseResponse<Object>>() {
            @Override
            protected void onSuccess(BaseResponse<Object> baseResponse) {

            }

            @Override
            protected void onError(Throwable e, String msg, String code) {

            }
        });
    }


    /**
     * Does nothing when no activity has been set. It passes the current server order id with the
     * given Play order id.
     */
    public void skipToPayCacelPage(String name, String gpaId) {
        if (activity == null) return;
        Intent intent = new Intent();
        intent.setClass(activity, SendPayCalcelActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("orderid", mOrderId);
        intent.putExtra("gpaid", gpaId);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    /**
     * A purchase with no Play order id is reported as a failure and never stored. Otherwise the
     * record is saved before consumeAsync, so checkLocalOrder can replay it if consuming or
     * notifying does not finish. Here, unlike in checkLocalOrder, ITEM_UNAVAILABLE or
     * ITEM_NOT_OWNED only reports and leaves the record in place.
     */
    private void consume(final Purchase purchase, Boolean closeRecharge, final int process) {
        if (purchase == null || TextUtils.isEmpty(purchase.getOrderId())) {
            reportPayProcessEvent(process, 2, "gpaid is empty", "");
            return;
        }
        List<GooglePurchaseBean> purchaseBeans = new ArrayList<>();
        GooglePurchaseBean purchaseBean = new GooglePurchaseBean();
        purchaseBean.gpaId = purchase.getOrderId();
        purchaseBean.purchaseToken = purchase.getPurchaseToken();
        purchaseBean.originalJson = purchase.getOriginalJson();
        purchaseBean.signature = purchase.getSignature();
        purchaseBeans.add(purchaseBean);
        LitePal.saveAll(purchaseBeans);

        // The dialog is hidden by notifyDatas when the server answers.
        Utils.showRechargeDialog(activity);
        billingClient.consumeAsync(
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build(), new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_UNAVAILABLE ||
                                billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                            reportPayProcessEvent(process, 2, "消费失败：code：" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage(), purchase.getOrderId());
                            return;
                        }
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            reportPayProcessEvent(process, 1, "", purchase.getOrderId());
                            // Resets the shared counter so this purchase's notify starts with all
                            // retries available.
                            retryCount = 0;
                            notifyDatas(purchase.getOriginalJson(), purchase.getSignature(), purchase.getOrderId(), closeRecharge);

                            String uuid = DeviceIdUtil.getDeviceId(AppManager.getCurrentActivity());
                            Bundle firebaseBundle = new Bundle();
                            firebaseBundle.putString("id", purchase.getOrderId());
                            firebaseBundle.putString("uid", uuid);
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(AppManager.getCurrentActivity());
                            firebaseAnalytics.logEvent("n_google_purchase", firebaseBundle);
                            if (SystemSettingUtis.getInstance().isFBReportPurchaseEvent()
                            ) {//FB 订单上传
                                if (price != null && skuId != null) {

                                    BigDecimal d0;
                                    try {
                                        d0 = new BigDecimal(price);
                                    } catch (Exception e) {
                                        d0 = new BigDecimal("4.99");
                                    }
                                    List<String> mlist0 = new ArrayList<>();
                                    if (ChapterManager.getInstance().mBaseBook != null)
                                        mlist0.add(ChapterManager.getInstance().mBaseBook.book_id);
                                    LocalDataUploadUtils.uploadLocalYYEventToServer(activity, "purchase", goodId);   //充值埋点

                                    AppEventsLogger logger = AppEventsLogger.newLogger(AppManager.getCurrentActivity());
                                    //FB 订单上报
                                    Bundle parameters = new Bundle();
                                    parameters.putString("id", skuId);
                                    parameters.putString("purchaseType", "inapp");
                                    parameters.putString("fb_content", "[{\"recharge_type\": google}]");
                                    logger.logPurchase(d0, Currency.getInstance("USD"), parameters);
                                }
                            }
                            Log.e(TAG, "onConsumeResponse    code = " + billingResult.getResponseCode() + " ,  msg = " + billingResult.getDebugMessage() + " , purchaseToken = " + purchaseToken);
                        }
                    }
                });
    }

    /**
     * Records the pair in AppPrefs before posting, so a notify still pending is visible there. A
     * reply clears it, deletes the LitePal record, optionally closes the recharge screen, and
     * posts balance and user-info refresh events. A failed request is retried by calling this
     * method again until retryCount passes MAXRETRYCOUNT.
     */
    public void notifyDatas(String mParsedJson, String mSignature, String gpaId, Boolean closeRecharge) {
        reportPayProcessEvent(7, 1, "", gpaId);
        ReaderParams params = new ReaderParams(activity);
        params.putExtraParams("mParsedJson", mParsedJson);
        params.putExtraParams("mSignature", mSignature);
        String json = params.generateParamsJson();
        String url = "https://api.reader-pay.example/pay/google-notify";
        addToAppPrefs(gpaId, mOrderId);
        reportPayProcessEvent(8, 1, "", gpaId);
        HttpUtils.getInstance().sendRequestRequestParams3(url, json, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                reportPayProcessEvent(9, 1, "", gpaId);
                GoodNotifyBean beanResponse = null;
                if (!TextUtils.isEmpty(response))
                    beanResponse = HttpUtils.getGson().fromJson(response, GoodNotifyBean.class);
                removeFromAppPrefs(gpaId);
                Utils.hideLoadingDialog();
                if (closeRecharge)
                    EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_closed_recharge"));
                ReaderMessgae readerMessgae = new ReaderMessgae("reader_message_user_amount_refresh");
                readerMessgae.isCheckLogin = true;
                EventBusUtils.getInstanse().postEvent(readerMessgae);
                LitePal.deleteAll(GooglePurchaseBean.class, "gpaId = ?", gpaId);
                EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo", beanResponse));
            }

            @Override
            public void onErrorResponse(String msg) {
                Utils.hideLoadingDialog();
                reportPayProcessEvent(9, 2, "", gpaId);
                // Each retry calls addToAppPrefs again, but it finds the existing pay id and adds
                // nothing.
                if (retryCount <= MAXRETRYCOUNT) {
                    notifyDatas(mParsedJson, mSignature, gpaId, closeRecharge);
                    retryCount++;
                }
                if (StringUtil.isNotEmpty(msg))
                    ToastUtil.showToast(activity, msg);
            }
        });
    }


    /**
     * Parses the stored JSON, or starts an empty list when it is missing or parses to null. It
     * appends (1, gpaId, orderId) only when no entry has that pay id, so repeated notify attempts
     * keep one entry. With no activity nothing is stored.
     */
    private void addToAppPrefs(String gpaids, String orderId) {
        if (activity == null) return;
        String string = AppPrefs.getSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, "");
        Utils.printLogByE("ReaderParams", "****************addToAppPrefs:gpaids:" + string);
        GooglePayNotifyBeans googlePayNotifyBeans = null;

        if (gson == null) {
            gson = new Gson();
        }
        if (!TextUtils.isEmpty(string))
            googlePayNotifyBeans = gson.fromJson(string, GooglePayNotifyBeans.class);

        if (googlePayNotifyBeans == null) {
            googlePayNotifyBeans = new GooglePayNotifyBeans();
            googlePayNotifyBeans.setList(new ArrayList<>());
        }
        boolean isExist = false;
        List<GooglePayNotifyBeans.GooglePayNotifyBean> list = googlePayNotifyBeans.getList();
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                GooglePayNotifyBeans.GooglePayNotifyBean listsDTO = list.get(i);
                if (listsDTO != null && TextUtils.equals(listsDTO.getPayId(), gpaids)) {
                    isExist = true;
                }
            }

        }
        if (!isExist) {
            // GooglePayNotifyBean is an inner class, so a throwaway outer GooglePayNotifyBeans
            // instance is needed to create it.
            googlePayNotifyBeans.addItem(new GooglePayNotifyBeans().new GooglePayNotifyBean(1, gpaids, orderId));

            String saveStr = gson.toJson(googlePayNotifyBeans);
            Utils.printLogByE("ReaderParams", "****************addToAppPrefs:saveStr:" + saveStr);
            AppPrefs.putSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, saveStr);
        }
    }

    /**
     * Drops the entries whose pay id equals gpaids. It writes the rest back, or an empty string
     * when none remain, which the next addToAppPrefs reads as an empty list.
     */
    private void removeFromAppPrefs(String gpaids) {
        if (activity == null) return;
        String gpaIdstr = AppPrefs.getSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, "");
        Utils.printLogByE("ReaderParams", "****************removeFromAppPrefs:gpaids:" + gpaIdstr);
        if (TextUtils.isEmpty(gpaIdstr))
            return;
        GooglePayNotifyBeans googlePayNotifyBeans = null;
        if (gson == null) {
            gson = new Gson();
        }
        googlePayNotifyBeans = gson.fromJson(gpaIdstr, GooglePayNotifyBeans.class);
        if (googlePayNotifyBeans != null) {

            List<GooglePayNotifyBeans.GooglePayNotifyBean> list = googlePayNotifyBeans.getList();
            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    GooglePayNotifyBeans.GooglePayNotifyBean listsDTO = list.get(i);
                    if (listsDTO != null && listsDTO.getPayId().equals(gpaids)) {
                        list.remove(listsDTO);
                    }
                }

            }
        }

        if (googlePayNotifyBeans.getList() != null && googlePayNotifyBeans.getList().size() > 0) {
            String saveStr = gson.toJson(googlePayNotifyBeans);
            Utils.printLogByE("ReaderParams", "****************removeFromAppPrefs:saveStr:" + saveStr);
            AppPrefs.putSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, saveStr);
        } else {
            AppPrefs.putSharedString(activity, APPPREFS_KEY_ORDERID_GPAID, "");
        }

    }


}
