/*
 * Backs the user's profile screen: it fetches red-dot data and the user profile, keeps profile
 * details in shared fields and preferences, fills subscription price labels with store prices, and
 * routes taps to other screens or the subscription flows. requestUserInfo caches the profile in
 * userInfoItem, which skipToSettingPage and skipToConsumpPage read later, falling back to defaults
 * while it is still null. Network calls run on an IO thread, report on the main thread and are
 * bound to the view's lifecycle through RxLife.
 */
package com.ixderen.read.noveltells.presenter;

import android.content.Intent;
import android.net.Uri;

import com.ixderen.read.noveltells.activity.AccountInfoActivity;
import com.ixderen.read.noveltells.activity.ConsumerRecordActivity;
import com.ixderen.read.noveltells.activity.FeedBackActivity;
import com.ixderen.read.noveltells.activity.FollowActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.ReaderHistoryActivity;
import com.ixderen.read.noveltells.activity.SettingActivity;
import com.ixderen.read.noveltells.activity.SubscribeActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.UserLoginActivity;
import com.ixderen.read.noveltells.bean.GooglePayBean;
import com.ixderen.read.noveltells.bean.ReadPointBean;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.bean.UserInfoItem;
import com.ixderen.read.noveltells.config.ReaderApplication;
import com.ixderen.read.noveltells.http.BaseObserver;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.http.service.MineApiLibUtils;
import com.ixderen.read.noveltells.newreader.dialog.PaymentUtils;
import com.ixderen.read.noveltells.newreader.manager.SubscribeDialogManager;
import com.ixderen.read.noveltells.pay.GooglePaySubscripUtils;
import com.ixderen.read.noveltells.presenter.ui.MineUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.SystemSettingUtis;
import com.rxjava.rxlife.BaseScope;
import com.rxjava.rxlife.RxLife;
import com.dorretra.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ixderen.read.lib_common.net.BaseResponse;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class MinePresenter extends BaseScope {

    MineUI mineUI;
    /**
     * Last profile returned by requestUserInfo; null until a request succeeds with data.
     */
    UserInfoItem userInfoItem;

    public MinePresenter(MineUI ui){
        super(ui.getLifecycleOwner());
        this.mineUI = ui;
    }

    public void skipToUserPage() {
        Intent intent = new Intent();
        intent.setClass(mineUI.getActivityContext(), AccountInfoActivity.class);
        mineUI.getActivity().startActivity(intent);
    }

    /*请求红点消息数据*/
    public void requestRedMessage(){
        // Only the common request parameters are sent, with no extra fields.
        ReaderParams params = new ReaderParams(mineUI.getActivity());
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance().requestRedMessage(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<ReadPointBean>>() {
                    @Override
                    protected void onSuccess(BaseResponse<ReadPointBean> data) {
                        if(data != null){
                            ReadPointBean bean = data.getData();
                            if(bean != null){
                                mineUI.setReadPointBean(bean);
                            }
                        }
                    }

                    // Failures are ignored, so the dots keep whatever state the view already
                    // shows.
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {

                    }
                });
    }

    /**
     * Each branch below hides the dialog when loaddingDialog is true, including those inside the
     * asynchronous price query, so any new branch must do the same or the dialog stays open.
     */
    public void requestUserInfo(boolean loaddingDialog) {
        if(loaddingDialog) {
            mineUI.showLoaddingDialog("");
        }

        ReaderParams params = new ReaderParams(mineUI.getActivity());
        String json = params.generateParamsJson();
        MineApiLibUtils.getInstance().requestUserInfo(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxLife.as(this))
                .subscribe(new BaseObserver<BaseResponse<UserInfoItem>>() {
                    @Override
                    protected void onError(Throwable e, String errorCode, String errorMsg) {
                        if(loaddingDialog) {
                            mineUI.hideLoaddingDialog();
                        }
                    }

                    @Override
                    protected void onSuccess(BaseResponse<UserInfoItem> data) {
                        if(data != null){
                            UserInfoItem userInfoItem = data.getData();

                            if(userInfoItem != null) {
                                // The field is set through MinePresenter.this because the local
                                // variable of the same name shadows it.
                                MinePresenter.this.userInfoItem = userInfoItem;
                                // Nickname and avatar go into static fields on ReaderApplication,
                                // where other code reading them sees the latest profile.
                                ReaderApplication.nikeName = MinePresenter.this.userInfoItem.getNickname();
                                ReaderApplication.avater = MinePresenter.this.userInfoItem.getAvatar();
                                // User level and uid are saved to shared preferences under the
                                // keys ad_user_level and uid, the uid turned into a string.
                                AppPrefs.putSharedString(mineUI.getActivity(), "ad_user_level",userInfoItem.getUser_level());
                                AppPrefs.putSharedString(mineUI.getActivity(), "uid",String.valueOf(userInfoItem.getUid()));

                                if(userInfoItem.getSubscribe() != null) {
                                    // user_vip is stored as a string built by concatenation, so a
                                    // value of 1 is saved as "1".
                                    AppPrefs.putSharedString(mineUI.getActivity(), "user_vip",""+userInfoItem.getSubscribe().getUser_vip());
                                }

                                // Store prices are only queried when subscription info exists, its
                                // is_show is 1 and it lists at least one product id; every other
                                // case shows the profile at once.
                                if(userInfoItem.getSubscribe() == null ||  1 == userInfoItem.getSubscribe().getIs_show()){
                                    if(userInfoItem.getSubscribe() != null) {
                                        List<String> ids = userInfoItem.getSubscribe().getGoogleIds();
                                        if (ids != null && ids.size() > 0) {
                                            // The view update waits for the store query, so
                                            // setUserInfo and hiding the dialog happen inside this
                                            // callback.
                                            GooglePaySubscripUtils.getInstance().queryDetailsList(ids, new GooglePaySubscripUtils.QueryListener() {
                                                @Override
                                                public void queryResult(Map<String, GooglePayBean> listMap) {
                                                    if(listMap != null && listMap.size() > 0) {
                                                        SubscriptionBean.SubscriptionItem mineItem = userInfoItem.getSubscribe().getMineItem();
                                                        Iterator<String> iterator = listMap.keySet().iterator();
                                                        while (iterator.hasNext()) {
                                                            String mKey = iterator.next();

                                                            GooglePayBean bean = listMap.get(mKey);
                                                            // Only the entry whose key equals mineItem's google
                                                            // id fills the label template.
                                                            if (mKey.equals(mineItem.getGoogle_id())) {
                                                                // A template with a second positional placeholder
                                                                // gets the introductory price then the normal price,
                                                                // for example "%1$s first month, then %2$s" with
                                                                // 0.99 and 4.99 gives "0.99 first month, then 4.99";
                                                                // otherwise only the price is formatted in.
                                                                if (mineItem.getContent_label_tpl().contains("%2$s")) {
                                                                    mineItem.setContent_label_tpl(String.format(mineItem.getContent_label_tpl(), bean.getIntroductoryPrice(), bean.getPrice()));
                                                                } else {
                                                                    mineItem.setContent_label_tpl(String.format(mineItem.getContent_label_tpl(), bean.getPrice()));
                                                                }
                                                                // The item is flagged through setReplaceStr(true)
                                                                // once its template holds prices.
                                                                mineItem.setReplaceStr(true);
                                                            }
                                                        }

                                                        mineUI.setUserInfo(userInfoItem);
                                                        if (loaddingDialog) {
                                                            mineUI.hideLoaddingDialog();
                                                        }
                                                    }else{
                                                        // An empty or null price map still shows the
                                                        // profile, with the label template left unformatted.
                                                        mineUI.setUserInfo(userInfoItem);
                                                        if (loaddingDialog) {
                                                            mineUI.hideLoaddingDialog();
                                                        }
                                                    }
                                                }
                                            });
                                        } else {
                                            mineUI.setUserInfo(userInfoItem);
                                            if (loaddingDialog) {
                                                mineUI.hideLoaddingDialog();
                                            }
                                        }
                                    }else {
                                        mineUI.setUserInfo(userInfoItem);
                                        if (loaddingDialog) {
                                            mineUI.hideLoaddingDialog();
                                        }
                                    }
                                }else{
                                    mineUI.setUserInfo(userInfoItem);
                                    if (loaddingDialog) {
                                        mineUI.hideLoaddingDialog();
                                    }
                                }
                            }else{
                                if (loaddingDialog) {
                                    mineUI.hideLoaddingDialog();
                                }
                            }
                        }else{
                            if (loaddingDialog) {
                                mineUI.hideLoaddingDialog();
                            }
                        }
                    }
                });
    }

    /* 开通vip */
    public  void subscribe(){
        // The full SubscribeActivity opens only when system settings are loaded and
        // isSubscribeCheck is true; missing settings or a false flag fall back to the subscribe
        // dialog.
        if(SystemSettingUtis.getInstance().getSystemSettings() != null){
            if(SystemSettingUtis.getInstance().getSystemSettings().isSubscribeCheck()){
                /*补齐订阅界面*/
                mineUI.getActivity().startActivity(new Intent(mineUI.getActivity(), SubscribeActivity.class));
            }else {
                SubscribeDialogManager.getInstance().mineShowSubscribeDialog(mineUI.getFragmentActivity().getSupportFragmentManager());
            }
        }else{
            SubscribeDialogManager.getInstance().mineShowSubscribeDialog(mineUI.getFragmentActivity().getSupportFragmentManager());
        }
    }

    /**
     * Uses the same settings check as subscribe, but outside the SubscribeActivity case a given
     * item goes straight to PaymentUtils with a type resolved from its pay_prient_id and its auto
     * flag, while a null item opens the dialog.
     */
    public void subscribeZj(SubscriptionBean.SubscriptionItem mItem) {
        if(SystemSettingUtis.getInstance().getSystemSettings() != null){
            if(SystemSettingUtis.getInstance().getSystemSettings().isSubscribeCheck()){
                /*补齐订阅界面*/
                mineUI.getActivity().startActivity(new Intent(mineUI.getActivity(), SubscribeActivity.class));
            }else {
                if(mItem != null){
                    PaymentUtils.jumpToSubscribe(mItem, PaymentUtils.SubscribeType.fromId(mItem.getPay_prient_id()),mItem.getIsAuto());
                }else{
                    SubscribeDialogManager.getInstance().mineShowSubscribeDialog(mineUI.getFragmentActivity().getSupportFragmentManager());
                }
            }
        }else{
            if(mItem != null) {
                PaymentUtils.jumpToSubscribe(mItem, PaymentUtils.SubscribeType.fromId(mItem.getPay_prient_id()),mItem.getIsAuto());
            }else{
                SubscribeDialogManager.getInstance().mineShowSubscribeDialog(mineUI.getFragmentActivity().getSupportFragmentManager());
            }
        }
    }

    public  void skipToTopUpPage(){
        Intent intent = new Intent();
        intent.setClass(mineUI.getActivity(), TopUpActivity.class);
        // The top-up screen is always opened with isvip set to true.
        intent.putExtra("isvip",true);
        mineUI.getActivity().startActivity(intent);
    }

    public void skipToUGCPage() {
        // Any failure to start the external view, such as no app handling it, is swallowed, so the
        // tap then does nothing.
        try {
            Uri uri = Uri.parse("https://writing.example/");
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
            mineUI.getActivity().startActivity(intent2);
        }catch (Exception e){
        }
    }

    public void skipToSettingPage(){
        Intent intent  = new Intent(mineUI.getActivity(), SettingActivity.class);

        // Only under app theme 4 does the settings screen receive is_vip, taken from is_show of
        // the cached profile; without a loaded profile or its subscription the extra is left out.
        if(AppThemesUtils.getInstance().getAppTheme() ==  4 ){
            if(userInfoItem != null && userInfoItem.getSubscribe() != null){
                intent.putExtra("is_vip",userInfoItem.getSubscribe().getIs_show());
            }
        }
        mineUI.getActivity().startActivity(intent);
    }

    public void skipToUserLoginPage() {

        mineUI.getActivity().startActivity( new Intent(mineUI.getActivity(), UserLoginActivity.class));

        // The transition override comes right after startActivity so that it applies to this
        // launch.
        mineUI.getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.anim_no);
    }

    /*关注列表*/
    public void skipToFollowPage(){
        mineUI.getActivity().startActivity( new Intent(mineUI.getActivity(), FollowActivity.class));
    }

    /*跳转到反馈界面*/
    public void skipToFeedBackPage(){
        mineUI.getActivity().startActivity( new Intent(mineUI.getActivity(), FeedBackActivity.class));
    }

    public void skipToReaddingHistory() {
        mineUI.getActivity().startActivity( new Intent(mineUI.getActivity(), ReaderHistoryActivity.class));
    }

    public void skipToConsumpPage() {
        // Both balances default to 0 when no profile has been loaded yet.
        int goldRemain = 0;
        int silverRemain = 0;
        if(userInfoItem != null){
            goldRemain = userInfoItem.getGoldRemain();
            silverRemain = userInfoItem.getSilverRemain();
        }

        mineUI.getActivity().startActivity( new Intent(mineUI.getActivity(), ConsumerRecordActivity.class).putExtra("coins",goldRemain).putExtra("coupons",silverRemain));
    }

    public void skipToRewardsPage() {
        Intent intent = new Intent();
        intent.setClass(mineUI.getActivity(), NewTaskCenterActivity.class);
        // A mine_task_click event is logged through LocalDataUploadUtils before the task center
        // opens.
        LocalDataUploadUtils.uploadLocalEvent(mineUI.getActivity(), "mine_task_click", "");
        mineUI.getActivity().startActivity(intent);
    }
}
