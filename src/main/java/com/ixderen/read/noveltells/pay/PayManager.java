/*
 * Starts a purchase for the item picked in the purchase dialog. For recharge type 2 it hands off
 * to GooglePayUtil; for any other type it asks the server for a payment page and opens it in
 * WebViewActivity. In both cases it then uploads analytics events for the selection. Each server
 * request shows a loading dialog, and both the success and error callbacks hide it, so a failed
 * request never leaves the dialog stuck on screen.
 */
package com.ixderen.read.noveltells.pay;

import android.app.Activity;
import android.content.Intent;

import com.ixderen.read.noveltells.activity.WebViewActivity;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.newreader.dialog.PurchaseDialog;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * 请求paypal接口
     * */
    private static void jumpToPayapl(String price_id,float price){
        // This activity is used only for the request params and the loading dialog. The callback
        // reads the current activity again, so the WebView is launched from whichever activity is
        // in front when the reply arrives.
        Activity activity = AppManager.getCurrentActivity();
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("goods_id",price_id);

        String params = readerParams.generateParamsJson();
        Utils.showLoadingDialog(activity);

        // Posts the goods id as JSON. The reply must be a JSON object with a "url" field, which
        // becomes the WebView's "result" extra together with the price.
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelshop.example/pay/paypal", params, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String url) {
                Utils.hideLoadingDialog();
                try{
                    Activity activity = AppManager.getCurrentActivity();
                    JSONObject jsonObject = new JSONObject(url);
                    String  u = jsonObject.getString("url");
                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("result", u).putExtra("price", price));
                }catch (JSONException e){
                    // A malformed reply or a missing "url" is only logged. The loading dialog is
                    // already hidden, so nothing opens and no message is shown.
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(String ex) {
                Utils.hideLoadingDialog();
            }
        });
    }

    /**
     * 请求接口返回浏览器支付地址
     * @param price_id 服务器价格id
     * @param price 商品价格
     * */
    private static void jumpToStirpe(String price_id,float price,int mType){
        // Unlike the PayPal path, the callback starts WebViewActivity from this captured activity,
        // not from the one in front when the reply arrives.
        Activity activity = AppManager.getCurrentActivity();
        ReaderParams readerParams = new ReaderParams(activity);
        readerParams.putExtraParams("goods_id",price_id);
        // The recharge type is sent as a string, e.g. 3 becomes "3".
        readerParams.putExtraParams("pay_type",mType+"");

        String params = readerParams.generateParamsJson();
        Utils.showLoadingDialog(activity);

        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelshop.example/pay/pay-merge", params, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String url) {
                Utils.hideLoadingDialog();
                try{
                    JSONObject jsonObject = new JSONObject(url);
                    String  u = jsonObject.getString("url");
                    // Both "url" and "order_id" must be present; if either is missing, getString
                    // throws and no page opens. The order id and goods id go to the WebView along
                    // with the price.
                    String order_id = jsonObject.getString("order_id");
                    activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("result", u).putExtra("price", price)
                    .putExtra("order_id",order_id).putExtra("goodsId", price_id));
                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorResponse(String ex) {
                Utils.hideLoadingDialog();
            }
        });
    }

    /**
     * Any mTpe other than 2, including unknown values, takes the server payment page path. The
     * price string is parsed before any request is made, e.g. "4.99" gives 4.99f. A non-numeric
     * price throws NumberFormatException, so nothing is started and no event is logged.
     */
    public static void jumtToPayment(PurchaseDialogBean.PayInfo.Items items,int mTpe) {
        Activity activity = AppManager.getCurrentActivity();
        if (mTpe != 2) {
            jumpToStirpe(items.getGoods_id(), Float.parseFloat(items.getPrice()), mTpe);
        } else {
            GooglePayUtil.getInstance().start(activity,items.getGoogle_id(), items.getGoods_id(), items.getGoods_price());
        }

        List<String> list = new ArrayList<>();
        if (ChapterManager.getInstance().mBaseBook != null) {
            list.add(ChapterManager.getInstance().mBaseBook.book_id);
        }
        // These uploads run right after the payment is started, not after it finishes, because
        // both payment paths return before any result arrives.
        LocalDataUploadUtils.uploadLocalYYEventToServer(activity, "add_to_cart",items.getGoods_id());

        HashMap<String,String> mLog = new HashMap<>();
        // The click log records the recharge type's name, taken from mTpe, and the goods id.
        mLog.put("type",PurchaseDialog.PurchaseDialogListener.RechargeType.fromId(mTpe).toString());
        mLog.put("id",items.getGoods_id());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(),"order_pop_click_item",mLog);

        LocalDataUploadUtils.uploadFbEvent("order_pop_click_item",null);
    }
}
