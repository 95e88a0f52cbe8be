/*
 * Drives a recharge screen. It fetches recharge offers from the server and keeps them, then starts
 * a payment either through the Google Play flow or through a payment page URL returned by the
 * server, logging analytics events along the way. Every request runs on the IO scheduler, delivers
 * on the main thread and is bound with RxLife.as(this) to the lifecycle owner given to BaseScope.
 * requestRechargeInfo has to succeed before uploadPayTypeEvent can report anything, because it
 * fills the shared purchaseDialogBean field.
 */
package com.ixderen.read.noveltells.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.PayUrlBean;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.pay.GooglePayUtil;
import com.ixderen.read.noveltells.presenter.ui.TopUpUI;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import ixderen.read.lib_common.net.BaseResponse;

/**
 * 功能描述：充值Presenter
 */
public class TopUpPresenter extends BaseScope {
    private TopUpUI topUpUI;
    /**
     * Set only when requestRechargeInfo receives non-null data, and null until then.
     */
    private PurchaseDialogBean purchaseDialogBean;

    public TopUpPresenter(TopUpUI topUpUI) {
        super(topUpUI.getLifecycleOwner());
        this.topUpUI = topUpUI;
    }


    /**
     * 获取充值信息
     */
    public void requestRechargeInfo() {
        // Hidden again in both onSuccess and onFailure, so the dialog goes away whatever the
        // outcome.
        topUpUI.showLoaddingDialog("");
        ReaderParams rp = new ReaderParams(topUpUI.getActivity());
        String param = rp.generateParamsJson();
        MineApiLibUtils.getInstance().requestRechargeInfo(param).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<PurchaseDialogBean>>() {
            @Override
            protected void onSuccess(BaseResponse<PurchaseDialogBean> dataBaseResponse) {
                topUpUI.hideLoaddingDialog();
                // A null response or null data keeps the earlier purchaseDialogBean and UI state,
                // but the dialog is still hidden.
                if (dataBaseResponse != null) {
                    PurchaseDialogBean bean = dataBaseResponse.getData();
                    if (bean != null) {
                        purchaseDialogBean = bean;
                        topUpUI.setRechargeInfo(bean);
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg, String messageCode) {
                topUpUI.hideLoaddingDialog();
            }
        });
    }


    public void startPay(int payType, PurchaseDialogBean.PayInfo.Items data) {

        //数据上报
        LocalDataUploadUtils.uploadLocalYYEventToServer(topUpUI.getActivity(), "add_to_cart", data.getGoods_id());
        LocalDataUploadUtils.uploadFbEvent("order_pop_click_item", null);

        HashMap<String, String> hashMap1 = new HashMap<>();
        hashMap1.put("id", data.getGoods_id());
        // Gives the analytics label for the pay type: 1 paypal, 2 google, 9 stripe, 11 paymax, and
        // an empty string for any other value. For example, payType 9 gives "stripe".
        hashMap1.put("type", payType == 1 ? "paypal"
                : payType == 2 ? "google"
                : payType == 9 ? "stripe"
                : payType == 11 ? "paymax"
                : ""
        );

        // Logged against AppManager's current activity rather than topUpUI's activity, unlike the
        // event just above.
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_item", hashMap1);

        // Only payType 2 goes to Google Play. Every other value, including 1, goes through
        // stripeStatus with the type sent to the server, so paypalStatus is not reached from this
        // method.
        if (payType == 2) {
            Utils.showRechargeDialog(topUpUI.getActivity());
            GooglePayUtil.getInstance().start(topUpUI.getActivity(), data.getGoogle_id(), data.getGoods_id(), data.getGoods_price());
        } else {
            topUpUI.showRechargeDialog();
            // getPrice must hold a decimal string such as "4.99", or parseFloat throws here after
            // the recharge dialog is already showing. The Google branch passes getGoods_price
            // instead.
            stripeStatus(data.getGoods_id(), Float.parseFloat(data.getPrice()), payType);
        }
    }

    /**
     * stripe支付
     *
     * @param goodsId:商品id
     * @param price:商品价格
     */
    public void stripeStatus(String goodsId, float price, int payType) {
        // Captured once so the callback opens the web page from the same activity that made the
        // request.
        Activity activity = topUpUI.getActivity();
        ReaderParams rp = new ReaderParams(activity);
        rp.putExtraParams("goods_id", goodsId);
        // Sent as a string, so payType 11 becomes "11".
        rp.putExtraParams("pay_type", payType + "");
        String param = rp.generateParamsJson();
        MineApiLibUtils.getInstance().startStripePay(param).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<PayUrlBean>>() {
            @Override
            protected void onSuccess(BaseResponse<PayUrlBean> dataBaseResponse) {
                topUpUI.hideRechargeDialog();
                if (dataBaseResponse != null) {
                    PayUrlBean purchaseDialogBean = dataBaseResponse.getData();
                    // The page opens only for a non-null bean with a non-empty URL. Otherwise the
                    // recharge dialog just closes and no navigation happens.
                    if (purchaseDialogBean != null && !TextUtils.isEmpty(purchaseDialogBean.getUrl())) {
                        try {
                            String url = purchaseDialogBean.getUrl();
                            // WebViewActivity receives the payment URL as "result", the float
                            // price, the server order_id and the goods id. Any exception from
                            // startActivity is caught and printed, so it does not reach the
                            // observer.
                            activity.startActivity(new Intent(activity,
                                    WebViewActivity.class).
                                    putExtra("result", url).
                                    putExtra("price", price).
                                    putExtra("order_id", purchaseDialogBean.getOrder_id()).
                                    putExtra("goodsId", goodsId));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg, String messageCode) {
                topUpUI.hideRechargeDialog();
            }
        });
    }

    /**
     * paypal支付
     *
     * @param goodsId:商品id
     * @param price:支付价格
     */
    public void paypalStatus(String goodsId, float price) {
        // Same flow as stripeStatus, except that no pay_type is sent and the page gets only the
        // URL and price, without order_id or goodsId.
        Activity activity = topUpUI.getActivity();
        ReaderParams rp = new ReaderParams(activity);
        rp.putExtraParams("goods_id", goodsId);
        String param = rp.generateParamsJson();
        MineApiLibUtils.getInstance().startPaypalPay(param).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).as(RxLife.as(this)).subscribe(new BaseObserver<BaseResponse<PayUrlBean>>() {
            @Override
            protected void onSuccess(BaseResponse<PayUrlBean> dataBaseResponse) {
                // Called on success as well as on failure, matching the showRechargeDialog call
                // made before the request.
                topUpUI.hideRechargeDialog();
                if (dataBaseResponse != null) {
                    PayUrlBean purchaseDialogBean = dataBaseResponse.getData();
                    if (purchaseDialogBean != null && !TextUtils.isEmpty(purchaseDialogBean.getUrl())) {
                        try {
                            String url = purchaseDialogBean.getUrl();
                            activity.startActivity(new Intent(activity,
                                    WebViewActivity.class).
                                    putExtra("result", url).
                                    putExtra("price", price));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            protected void onFailure(Throwable e, String errorMsg, String messageCode) {
                topUpUI.hideRechargeDialog();
            }
        });
    }

    /**
     * 上报支付方式选择
     *
     * @param payIndex:支付方式下标
     */
    public void uploadPayTypeEvent(int payIndex) {
        // payIndex must be a valid position in pay_info. The size check rules out only an empty
        // list, not an index past its end.
        if (purchaseDialogBean != null && purchaseDialogBean.getPay_info() != null && purchaseDialogBean.getPay_info().size() > 0) {
            //上报购买的支付方式
            HashMap<String, String> hashMap = new HashMap<>();
            // Reports the display title of the chosen payment method rather than its index.
            hashMap.put("type", purchaseDialogBean.getPay_info().get(payIndex).getPay_title());
            LocalDataUploadUtils.uploadLocalEvent(topUpUI.getActivity(), "recharge_click_show_payment", hashMap);
        }
    }

    /**
     * 跳转到反馈页面
     */
    public void skipToFeedBackPage() {
        // Uses topUpUI's activity both as the Intent context and as the activity that starts
        // FeedBackActivity.
        topUpUI.getActivity().startActivity(new Intent(topUpUI.getActivity(), FeedBackActivity.class));
    }
}
