/*
 * Loads subscription offers, shows them through the SubscribeUI interface and starts the purchase
 * of a chosen one. Two load paths exist: one hands the server's plan list straight to the view,
 * the other first asks the billing helper for live prices of the plan's store ids and writes them
 * into each matching item's label template. Requests run on the IO scheduler, deliver on the main
 * thread, and are bound through RxLife to the UI's lifecycle owner. Starting a purchase closes the
 * offer view, then either opens the full subscribe page or starts billing, depending on where the
 * view was shown and a stored preference.
 */
package com.ixderen.read.noveltells.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.ixderen.read.noveltells.bean.GooglePayBean;
import com.ixderen.read.noveltells.bean.SubscribeDialogBean;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.pay.GooglePaySubscripUtils;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import ixderen.read.lib_common.net.BaseResponse;

public class SubscribePresenter extends BaseScope{
    private SubscribeUI subscribeUI;
    public SubscribePresenter(SubscribeUI subscribeUI) {
        super(subscribeUI.getLifecycleOwner());
        this.subscribeUI = subscribeUI;
    }

    /**
     * Shows the loading dialog, fetches the subscription info and passes its subscribe list to the
     * view; the dialog is hidden on every response and on error.
     */
    public void showSubscribeView() {
        subscribeUI.showLoaddingDialog("");
        ReaderParams params = new ReaderParams(subscribeUI.getActivity());
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance().requestSubscribeInfo(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse< SubscribeInfoBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<SubscribeInfoBean> subscribeInfoBeanBaseResponse) {
                        subscribeUI.hideLoaddingDialog();
                        if(subscribeInfoBeanBaseResponse != null){
                            SubscribeInfoBean data = subscribeInfoBeanBaseResponse.getData();
                            if(data != null){
                                // When the server marks the data as unsuccessful, nothing is shown
                                // and only the dialog is closed.
                                if(data.isSuccess()){
                                    subscribeUI.showSubscribeView(data.getSubscribeList());
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMessage) {
                        subscribeUI.hideLoaddingDialog();
                    }
                });
    }
    /**
     * Variant that fetches the dialog offers, takes the first plan in the list and fills live
     * prices into its item labels before showing it; the loading dialog is hidden right after
     * showSubscribeViewT on every branch that reaches it.
     */
    public void showSubscribeViewT() {
        subscribeUI.showLoaddingDialog("");
        ReaderParams params = new ReaderParams(subscribeUI.getActivity());
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance().requestSubscribeInfoT(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<SubscribeDialogBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<SubscribeDialogBean> data) {
                        if(data!=null){
                            SubscribeDialogBean subscriptionBean = data.getData();
                            if(subscriptionBean!=null){
                                List<SubscriptionBean> list = subscriptionBean.getList();
                                SubscriptionBean subscriptionBean1 = list.get(0);
                                List<String> googleIds = subscriptionBean1.getGoogleIds();
                                // With no store ids there are no prices to fetch, so the plan is
                                // shown with its labels unchanged.
                                if(googleIds!=null&&googleIds.size()>0){
                                    GooglePaySubscripUtils.getInstance().queryDetailsList(googleIds, new GooglePaySubscripUtils.QueryListener() {
                                        @Override
                                        public void queryResult(Map<String, GooglePayBean> map) {
                                            if (map != null && map.size()>0){
                                                // For each SKU the billing helper returned, every
                                                // one-time and auto-renew item with the same store
                                                // id gets its label formatted with that SKU's
                                                // prices; items with no matching SKU keep the raw
                                                // template.
                                                for (String sku:map.keySet()){
                                                    GooglePayBean googlePayBean = map.get(sku);
                                                    List<SubscriptionBean.SubscriptionItem> once_goods = subscriptionBean1.getOnce_goods();
                                                    if (once_goods!=null&&once_goods.size()>0){
                                                        for (int i = 0; i < once_goods.size(); i++) {
                                                            SubscriptionBean.SubscriptionItem subscriptionItem = once_goods.get(i);
                                                            if(sku.equals(subscriptionItem.getGoogle_id())){
                                                                String label = subscriptionItem.getContent_label_tpl();
                                                                // A template holding the second positional argument
                                                                // gets the introductory price as %1$s and the
                                                                // regular price as %2$s, e.g. "first month %1$s,
                                                                // then %2$s" with "0.99" and "4.99" gives "first
                                                                // month 0.99, then 4.99"; other templates get only
                                                                // the regular price.
                                                                if(label.contains("%2$s")){
                                                                    subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getIntroductoryPrice(), googlePayBean.getPrice()));
                                                                }else {
                                                                    subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getPrice()));
                                                                }
                                                                // Marks the item so the view knows its label now
                                                                // holds real prices rather than the raw template.
                                                                subscriptionItem.setReplaceStr(true);
                                                            }
                                                        }
                                                    }
                                                    List<SubscriptionBean.SubscriptionItem> auto_renew_goods = subscriptionBean1.getAuto_renew_goods();
                                                    if(auto_renew_goods!=null&&auto_renew_goods.size()>0){
                                                        for (int i = 0; i < auto_renew_goods.size(); i++) {
                                                            SubscriptionBean.SubscriptionItem subscriptionItem = auto_renew_goods.get(i);
                                                            if(sku.equals(subscriptionItem.getGoogle_id())){
                                                                String label = subscriptionItem.getContent_label_tpl();
                                                                if(label.contains("%2$s")){
                                                                    subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getIntroductoryPrice(), googlePayBean.getPrice()));
                                                                }else {
                                                                    subscriptionItem.setContent_label_tpl(String.format(subscriptionItem.getContent_label_tpl(), googlePayBean.getPrice()));
                                                                }
                                                                subscriptionItem.setReplaceStr(true);
                                                            }
                                                        }
                                                    }
                                                }
                                                subscribeUI.showSubscribeViewT(subscriptionBean1);
                                                subscribeUI.hideLoaddingDialog();
                                            }else {
                                                subscribeUI.showSubscribeViewT(subscriptionBean1);
                                                subscribeUI.hideLoaddingDialog();
                                            }
                                        }
                                    });
                                }else {
                                    subscribeUI.showSubscribeViewT(subscriptionBean1);
                                    subscribeUI.hideLoaddingDialog();
                                }
                            }
                        }
                    }

                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMessage) {
                        subscribeUI.hideLoaddingDialog();
                    }
                });
    }
    /**
     * Ignores a null offer; otherwise the offer view is always closed before any navigation or
     * billing starts.
     */
    public void startSubscribe(SubscribeInfoBean.SubscribeDetailInfoBean subscribeDetailInfoBean) {
        if(subscribeDetailInfoBean == null){
            return;
        }
        subscribeUI.closedSubscribeView();
        // Inside the reader dialog, a stored "skip_subscribe_page" value of exactly "2" opens the
        // full subscribe page instead of billing; any other or missing value falls through to
        // billing.
        if(subscribeUI.isReaderDialog()){
            String skip_subscribe_page = AppPrefs.getSharedString(subscribeUI.getActivity(), "skip_subscribe_page");
            if(!TextUtils.isEmpty(skip_subscribe_page)&&skip_subscribe_page.equals("2")){
                Intent intent = new Intent();
                intent.setClass(subscribeUI.getActivity(), SubscribeActivity.class);
                subscribeUI.getActivity().startActivity(intent);
            }else {
                // The billing mode follows the offer's auto-renew flag, and the store id, goods id
                // and price are passed through unchanged.
                GooglePaySubscripUtils.SubscribeWay subscribeWay = subscribeDetailInfoBean.isAutoRenew()? GooglePaySubscripUtils.SubscribeWay.AUTORENEW:GooglePaySubscripUtils.SubscribeWay.NONAUTORENEW;
                GooglePaySubscripUtils.getInstance().start(subscribeUI.getActivity(),subscribeDetailInfoBean.getGoogle_id(),subscribeDetailInfoBean.getGoods_id(),subscribeDetailInfoBean.getGoods_price(),subscribeWay);
            }
        }else{
            // Outside the reader dialog the preference is not read and billing always starts
            // directly.
            GooglePaySubscripUtils.SubscribeWay subscribeWay = subscribeDetailInfoBean.isAutoRenew()? GooglePaySubscripUtils.SubscribeWay.AUTORENEW:GooglePaySubscripUtils.SubscribeWay.NONAUTORENEW;
            GooglePaySubscripUtils.getInstance().start(subscribeUI.getActivity(),subscribeDetailInfoBean.getGoogle_id(),subscribeDetailInfoBean.getGoods_id(),subscribeDetailInfoBean.getGoods_price(),subscribeWay);
        }
    }
}
