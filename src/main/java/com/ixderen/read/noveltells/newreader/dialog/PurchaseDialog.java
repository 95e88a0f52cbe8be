/*
 * Shows a non-cancelable dialog fragment over a locked chapter and offers several ways to unlock
 * it: spend coins and coupons, top up through payment tabs, watch one rewarded ad, or build up a
 * server-counted series of ads. onCreate reads the PurchaseDialogBean, the book and the open flag
 * from the arguments. initView then picks which views are visible, their text and their colors
 * from book_flag_type, the balance, night mode and appTheme, which is assigned only in
 * getLayoutId. onClick sends each button to onPurchase, onTopUp, onWatchAd or the ad-count path.
 * The ad callbacks report to the server, refresh adNum and adCount, and call
 * ChapterManager.notfindChapter with a numeric unlock mode. On success they dismiss the dialog
 * and, when isOpenChapter is set, open the chapter.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.facebook.FacebookActivity;
import com.google.gson.Gson;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lihang.ShadowLayout;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.noveltells.activity.BookInfoActivity;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.activity.ReaderNewActivity;
import com.ixderen.read.noveltells.activity.TopUpActivity;
import com.ixderen.read.noveltells.activity.adapter.MainPageAdapter;
import com.ixderen.read.noveltells.activity.adapter.RechargPayInfoDialogFragment;
import com.ixderen.read.noveltells.bean.ChapterItem;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.bean.ReaderAdFinshBean;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.newreader.manager.ChapterManager;
import com.ixderen.read.noveltells.newreader.manager.ReadSettingManager;
import com.ixderen.read.noveltells.pay.PayManager;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.UMPSdkUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.ixderen.read.noveltells.view.MyViewPager;
import com.ixderen.read.noveltells.view.SlidingTabLayout;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class PurchaseDialog extends com.ixderen.read.noveltells.dialog.BaseDialogFragment implements View.OnClickListener, SubscribeUI {

    /**
     * Time of the last accepted click in milliseconds. onClick updates it only when it accepts a
     * click, and ignores any click that comes within 500 ms of it.
     */
    private long lastClickTime = 0;
    private CheckBox autoCheckBox;
    /**
     * Worked out in initView. Inside ReaderNewActivity it follows the reader's night setting; in
     * other activities it is forced by the activity type and appTheme, so it can differ from the
     * reader setting.
     */
    private boolean isNightMode;
    private BaseBook book;
    /**
     * Read from the arguments. When true, a successful unlock also opens the chapter through
     * ChapterManager.openBook.
     */
    private boolean isOpenChapter;
    /**
     * Chapter, price, balance, ad and payment data from the arguments. Nearly every method reads
     * it without a null check; only the two server-report methods test it.
     */
    private PurchaseDialogBean purchaseDialogBean;
    /**
     * Theme code assigned in getLayoutId. Values 0 to 5 choose layouts, backgrounds and accent
     * colors, and value 4 gets the readfun-specific behavior.
     */
    private int appTheme;
    private View layoutAd;
    private TextView textViewAd;
    private TextView textViewAdNum;
    private TextView textViewTomorrow;
    /**
     * adNum is the count of ads already watched and adCount is the count required.
     * unLockChapterByAd proceeds only when both are non-zero and equal, and the layout_ad click
     * calls it directly when they are equal.
     */
    private int adNum;
    private int adCount;
    /**
     * Image view that showEarnCoupons fills with an animated drawable through Glide.
     */
    private ImageView earnCoupons;

    //region 广告
    //广告
    private void onWatchAd() {
        // Single rewarded-ad unlock, used when book_flag_type is 1. It needs a live current
        // activity and returns quietly without one. If the UMPSdkUtils check has already passed,
        // the ad opens at once. Otherwise the check runs first behind a loading dialog.
        Activity activity = AppManager.getCurrentActivity();
        if (activity == null) {
            return;
        }
        if (UMPSdkUtils.getInstance().isCheckUMP()) {
            openWatchAdByMax(activity);
        } else {
            Utils.showLoadingDialog(activity);
            // The dismiss callback and the error callback both hide the loading dialog and open
            // the ad, so the ad is attempted whatever the check returns.
            UMPSdkUtils.getInstance().umpSdkCheck(activity, new UMPSdkUtils.UMPDismissListener() {
                @Override
                public void onUmpDismiss() {
                    Utils.hideLoadingDialog();
                    openWatchAdByMax(activity);
                }

                @Override
                public void onUmpError() {
                    Utils.hideLoadingDialog();
                    openWatchAdByMax(activity);
                }
            });
        }
    }

    //广告
    private void openWatchAdByMax(Activity activity) {
        // Looks up the chapter only to get its title for analytics. A chapter missing from
        // ChapterManager logs an empty name but does not stop the ad. The trailing 0 and -10
        // arguments are passed to showAd as they stand.
        ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
        String ch_name = "";
        if (chapter != null) {
            ch_name = chapter.getChapter_title();
        }
        // Logs the click event and the ad-load-time event through uploadReaderEventByMax before
        // the ad is requested.
        uploadReaderEventByMax("read_ads_click", purchaseDialogBean.getBook_id(), purchaseDialogBean.getChapter_id(), ch_name);
        AdMaxCoreManager.getInstance().showAd(activity, new MaxAdsManager.ReadAsFinishListener() {

            @Override
            public void onEarnedReward() {
                // Reward earned. Theme 4 does not unlock here: it reports to the server through
                // adReportByReadFun, which unlocks with mode 5 and dismisses. Every other theme
                // unlocks at once with mode 3.
                LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);
                if (appTheme == 4) {
                    //readfun
                    adReportByReadFun();
                } else {
                    //novelfun
                    ChapterItem chapterToUnlock = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
                    // 通知章节解锁成功
                    if (chapterToUnlock != null) {
                        // Unlock with mode 3 and both leading flags false. The finish callback
                        // dismisses the dialog whether or not the unlock succeeded, and this path
                        // never opens the chapter.
                        ChapterManager.getInstance().notfindChapter(false, false, 3, chapterToUnlock, new ChapterManager.ChapterDownload() {
                            @Override
                            public void finish(boolean b) {
                                disMissSelf();
                            }
                        });
                    }
                }
            }

            @Override
            public void onDismiss() {
                // Only theme 4 opens the chapter when the ad closes, and only when isOpenChapter
                // is set. The chapter is looked up again because the dismissal can arrive later
                // than the reward.
                if(appTheme == 4){
                    ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
                    if (chapter != null&&isOpenChapter) {
                        ChapterManager.getInstance().openBook(book, chapter.getChapter_id());
                    }
                }
            }

            @Override
            public void uploadFbEvent() {
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
                LocalDataUploadUtils.uploadEventToWeb2App("ads_complete");
            }

            @Override
            public void uploadTaskEvent(String type, String from) {
            }

            // Shows the loading dialog on the activity that was captured, not on this fragment, so
            // it does not depend on the dialog still being attached.
            @Override
            public void onLoaddingShow() {
                Utils.showLoadingDialog(activity);
            }

            @Override
            public void uploadReaderEvent(String eventName, String bookId, String chapterId, String chaptername, String pricecode) {
                // Builds the analytics map for an event raised by the ad manager. The price code
                // is added under "code" only when it is not empty.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bookId", bookId);
                map.put("chapterId", chapterId);
                map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                map.put("chaptername", chaptername);
                if (!TextUtils.isEmpty(pricecode)) {
                    map.put("code", pricecode);
                }
                LocalDataUploadUtils.uploadLocalEvent(activity, eventName, map);

            }

            @Override
            public void onLoaddingHide() {
                Utils.hideLoadingDialog();
            }

            @Override
            public void onLoadAd(boolean isSuccess) {
                // Load result. On success it unlocks with mode 3, dismisses, and opens the chapter
                // when isOpenChapter is set; on failure it only shows a toast. It uses the
                // activity that is current now, not the one captured earlier, and does nothing if
                // there is none.
                Activity currentActivity = AppManager.getCurrentActivity();
                if (currentActivity != null) {
                    if (isSuccess) {
                        LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);
                        //去解锁章节啊
                        ChapterItem chapterToUnlock = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
                        if (chapterToUnlock != null) {
                            ChapterManager.getInstance().notfindChapter(false, false, 3, chapterToUnlock, new ChapterManager.ChapterDownload() {
                                @Override
                                public void finish(boolean b) {
                                    disMissSelf();
                                    if (isOpenChapter) {
                                        ChapterManager.getInstance().openBook(book, chapterToUnlock.getChapter_id());
                                    }
                                }
                            });
                        }
                        // The success toast is shown right after the unlock request is made, not
                        // from inside its finish callback.
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.str_adloadsuccess_prompt));
                    } else {
                        //广告加载失败
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.str_adloadfailed_prompt));
                    }
                }
            }

            @Override
            public void operLoaddingEmpty(boolean isSuccess) {
                // Handling for no ad fill, backed by two shared-preference counters. Example: with
                // a limit of 2 and a current count of 0, the first two empty fills are treated as
                // a successful load (onLoadAd(true)) and raise the count to 1 and then 2. The
                // third fill fails, dismisses the dialog and shows a toast.
                int ad_jlsp_failed_count = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
                int ad_jlsp_failed_current_count = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_current_count");
                if (ad_jlsp_failed_current_count < ad_jlsp_failed_count) {
                    // onLoadAd(true) runs before the counter is stored, so the grant is not held
                    // back waiting for the write.
                    onLoadAd(true);
                    AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", ad_jlsp_failed_current_count + 1);
                } else {
                    //广告加载失败
                    disMissSelf();
                    ToastUtil.showToast(activity, "No AD fill, Reward claim failure.");
                }
            }
        }, purchaseDialogBean.getBook_id(), purchaseDialogBean.getChapter_id(), ch_name, 0, -10);
    }

    //广告
    private void uploadReaderEventByMax(String eventName, String bookId, String chapterId, String chaptername) {
        // Sends two local events. The first is eventName with book, chapter, title and ad type.
        // The second is "read_ads_load_finished" with the same fields plus the ad manager's load
        // time as a string.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("bookId", bookId);
        map.put("chapterId", chapterId);
        map.put("chaptername", chaptername);
        map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), eventName, map);
        HashMap<String, String> map_time = new HashMap<String, String>();
        map_time.put("bookId", bookId);
        map_time.put("chapterId", chapterId);
        map_time.put("chaptername", chaptername);
        map_time.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        map_time.put("time", AdMaxCoreManager.getInstance().getAdLoadTime() + "");
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "read_ads_load_finished", map_time);
    }

    private void onPurchase() {
        // A checked box is saved as 1 only while the setting is still -1, so an earlier choice of
        // 1 or 2 is never overwritten here. The toggle in onClick is where later changes are
        // stored.
        if (autoCheckBox.isChecked() && ReadSettingManager.getInstance().getAutoChecked() == -1) {
            ReadSettingManager.getInstance().setAutoChecked(1);
        }
        // If the chapter is not in ChapterManager, the method does nothing. onClick has already
        // dismissed the dialog by this point.
        ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
        if (chapter != null) {
            LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);
            // Coin unlock with mode 0 and both flags true. Unlike the ad paths, the dialog is
            // dismissed and the chapter opened only when the finish result is true.
            ChapterManager.getInstance().notfindChapter(true, true, 0, chapter, new ChapterManager.ChapterDownload() {
                @Override
                public void finish(boolean b) {
                    if (b) {
                        disMissSelf();
                        if (isOpenChapter) {
                            ChapterManager.getInstance().openBook(book, chapter.getChapter_id());
                        }
                    }
                }
            });
        }

    }

    private void onTopUp() {
        // Opens RechargeDialog through the parent fragment manager. It passes the reader's own
        // night setting, not the isNightMode value this dialog computed.
        if (purchaseDialogBean != null) {
            boolean b = ReadSettingManager.getInstance().isNightMode();
            RechargeDialog.showDialog(getParentFragmentManager(), b, purchaseDialogBean);
        }
    }

    //endregion

    @Override
    public void showLoaddingDialog(String title) {
        // The title is ignored; the shared loading dialog is shown only while an activity is
        // attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Utils.showLoadingDialog(activity);
        }
    }

    @Override
    public void delayHideLoaddingDialog(long duration) {

    }

    @Override
    public void showToastMsg(String msg) {
        // Both overloads pass through to ToastUtils.showShort, one with a string and one with a
        // resource id.
        ToastUtils.showShort(msg);
    }

    @Override
    public void showToastMsg(int stringID) {
        ToastUtils.showShort(stringID);
    }

    @Override
    public void hideLoaddingDialog() {
        Utils.hideLoadingDialog();
    }

    @Override
    public boolean isReaderDialog() {
        // Always reports true to whoever drives this SubscribeUI.
        return true;
    }

    /**
     * Callback contract with one method per dialog action, each receiving the dialog. The auto
     * method also gets the checkbox's new state, and the ad and purchase methods get a log type
     * string.
     */
    public interface PurchaseDialogListener {

        // 关闭
        void onCloseClick(PurchaseDialog view);

        // 任务中心
        void onTaskClick(PurchaseDialog view);

        // view All
        void onViewAllClick(PurchaseDialog view);

        // auto
        void onAutoClick(PurchaseDialog view, boolean latestState);

        // 充值
        void onTopUp(PurchaseDialog view);

        // 看广告
        void onWatchAd(PurchaseDialog view, String logType);

        // 购买
        void onPurchase(PurchaseDialog view, String logType);

        // 商品
        void onRechargeItemClick(PurchaseDialog view, PurchaseDialogBean.PayInfo.Items items, RechargeType rechargeType);

        /**
         * Payment channel with a fixed numeric id: PAYPAL 1, GOOGLE 2, STRIPE 9.
         */
        enum RechargeType {
            PAYPAL(1),

            GOOGLE(2),

            STRIPE(9);

            private int mValue;

            RechargeType(int value) {
                this.mValue = value;
            }

            public int id() {
                return mValue;
            }

            /**
             * Scans the values in declaration order and returns the first whose id matches. Any
             * unknown id falls back to GOOGLE, so fromId(9) gives STRIPE and fromId(5) gives
             * GOOGLE.
             */
            public static RechargeType fromId(int id) {
                for (RechargeType rechargeType : RechargeType.values()) {
                    if (rechargeType.id() == id) {
                        return rechargeType;
                    }
                }

                return GOOGLE;
            }
        }
    }


    @Override
    protected boolean isCancelableDialog() {
        // Reports the dialog to the base class as not cancelable. The close button is the explicit
        // exit, and it also posts a closed event.
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Reads the current theme and stores it in the appTheme field as a side effect; every
        // later theme check on the field depends on this. Themes 2, 3, 4 and 5 have their own
        // layouts, and any other value uses the default layout.
        int app_theme = AppThemesUtils.getInstance().getAppTheme();
        appTheme = app_theme;
        if(app_theme == 2){
            return R.layout.purchase_dialog_heynovel;
        }else if(app_theme == 3){
            return R.layout.purchase_dialog_bounovel;
        }else if(app_theme == 4){
            return R.layout.purchase_dialog_readfun;
        }else if(app_theme == 5){
            return R.layout.purchase_dialog_t;
        }else{
            return R.layout.purchase_dialog;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments bundle or a bad entry throws here. The catch dismisses the dialog
        // rather than letting onCreate fail.
        try {
            purchaseDialogBean = getArguments().getParcelable("purchaseDialogBean");
            book = (BaseBook) getArguments().getSerializable("book");
            isOpenChapter = getArguments().getBoolean("isOpenChapter");
        } catch (Exception e) {
            disMissSelf();
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        // Outside ReaderNewActivity, themes 2 to 5 use the dark palette only on BookInfoActivity
        // or the other listed activity; themes 0 and 1 there are always light.
        isNightMode = ReadSettingManager.getInstance().isNightMode();
        Activity currentActivity = AppManager.getCurrentActivity();
        if(!(currentActivity instanceof ReaderNewActivity)) {
            if(appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5){
                if(currentActivity instanceof BookInfoActivity || currentActivity instanceof FacebookActivity){
                    isNightMode = true;
                }else{
                    isNightMode = false;
                }
            }else{
                isNightMode = false;
            }
        }
        earnCoupons = rootView.findViewById(R.id.earn_coupon);
        // The animated image is started before the click listeners and view states are set.
        showEarnCoupons();
        setAppTheme();
        ImageView imageViewClose = rootView.findViewById(R.id.purchase_dialog_close);
        imageViewClose.setOnClickListener(this);
        LinearLayout purchase_dialog_task = rootView.findViewById(R.id.purchase_dialog_task);
        purchase_dialog_task.setOnClickListener(this);
        LinearLayout purchase_dialog_view_all = rootView.findViewById(R.id.purchase_dialog_view_all);
        purchase_dialog_view_all.setOnClickListener(this);
        LinearLayout purchase_dialog_auto = rootView.findViewById(R.id.purchase_dialog_auto);
        purchase_dialog_auto.setOnClickListener(this);
        TextView purchase_dialog_price_tip = rootView.findViewById(R.id.purchase_dialog_price_tip);
        TextView purchase_dialog_price_text = rootView.findViewById(R.id.purchase_dialog_price_text);
        TextView purchase_dialog_balance_tip = rootView.findViewById(R.id.purchase_dialog_balance_tip);
        TextView purchase_dialog_balance_tip_text = rootView.findViewById(R.id.purchase_dialog_balance_tip_text);
        LinearLayout subscribe_dialog_page = rootView.findViewById(R.id.subscribe_dialog_page);
        LinearLayout purchase_dialog_bottom_container = rootView.findViewById(R.id.purchase_dialog_bottom_container);
        ShadowLayout subscribe_dialog_page_bg = rootView.findViewById(R.id.subscribe_dialog_page_bg);
        LinearLayout purchase_dialog_buy_container = rootView.findViewById(R.id.purchase_dialog_buy_container);
        ImageView purchase_dialog_buy_img = rootView.findViewById(R.id.purchase_dialog_buy_img);
        TextView unlock_with_coins_text = rootView.findViewById(R.id.unlock_with_coins_text);
        TextView purchase_dialog_buy_text = rootView.findViewById(R.id.purchase_dialog_buy_text);
        View purchase_dialog_task_line = rootView.findViewById(R.id.purchase_dialog_task_line);
        TextView auto_text = rootView.findViewById(R.id.auto_text);
        autoCheckBox = rootView.findViewById(R.id.purchase_dialog_auto_check);
        // Both buttons share this class's onClick. Because setOnClickListener makes a view
        // clickable, any later setClickable(false) has to come after this line to stick.
        purchase_dialog_buy_text.setOnClickListener(this);
        unlock_with_coins_text.setOnClickListener(this);

        layoutAd = rootView.findViewById(R.id.layout_ad);
        textViewAd = rootView.findViewById(R.id.textview_ad);
        // Theme 0 sets its outlined background here. setAdViewStatus sets it again when btn is 1.
        if(appTheme==0){
            layoutAd.setBackgroundResource(R.drawable.bg_686bfb_21_strock);
        }
        layoutAd.setOnClickListener(this);
        textViewAdNum = rootView.findViewById(R.id.textview_ad_num);
        textViewTomorrow = rootView.findViewById(R.id.textview_ad_tomorrow);

        // With no ad_free_read block, the ad row is hidden. Otherwise the status must be applied
        // before the data, since setAdViewData fills in the counts that the layout_ad click
        // compares.
        PurchaseDialogBean.AdFreeRead ad_free_read = this.purchaseDialogBean.getAd_free_read();
        if(ad_free_read!=null){
            setAdViewStatus(ad_free_read.getBtn());
            setAdViewData(ad_free_read.getAd_watch_num(),ad_free_read.getAd_watch_count());
        }else{
            layoutAd.setVisibility(View.GONE);
        }

        // Flag type 1 is the free-with-ad case: there is no payment tab page and no view-all link.
        // The auto-buy row is shown only for theme 4.
        if (this.purchaseDialogBean.getBook_flag_type() == 1) {
            purchase_dialog_view_all.setVisibility(View.GONE);
            subscribe_dialog_page.setVisibility(View.GONE);
            purchase_dialog_buy_container.setVisibility(View.VISIBLE);
            purchase_dialog_buy_img.setVisibility(View.GONE);
            unlock_with_coins_text.setVisibility(View.VISIBLE);
            if(appTheme == 4){
                autoCheckBox.setVisibility(View.VISIBLE);
                auto_text.setVisibility(View.VISIBLE);
                purchase_dialog_bottom_container.setVisibility(View.VISIBLE);
            }else{
                autoCheckBox.setVisibility(View.GONE);
                auto_text.setVisibility(View.GONE);
                purchase_dialog_bottom_container.setVisibility(View.GONE);
            }
            // HTML price label: the coin price struck through, followed by FREE in red. The night
            // variant changes only the color of the struck price.
            String priceText = "<font font color=\"#343434\"><s>" + this.purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</s> </font> <font color=\"#FF0000\">" + "FREE" + "</font>";
            if (isNightMode) {
                priceText = "<font font color=\"#D4CFCF\"><s>" + this.purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</s> </font> <font color=\"#FF0000\">" + "FREE" + "</font>";
            }
            purchase_dialog_price_text.setText(Html.fromHtml(priceText));
            // The coins button always shows the chapter price, even when the balance is too low.
            // Its click then falls through to onTopUp.
            unlock_with_coins_text.setText("Unlock with " + this.purchaseDialogBean.getChapter_price() + " Coins");
            if(appTheme == 4){
                // For theme 4 the watch-ad button stays active only when subscribe_data is present
                // and readfun_show_ad is 0. Otherwise it becomes a grey, non-clickable "tomorrow"
                // label.
                if(this.purchaseDialogBean.getSubscribe_data()!=null&&this.purchaseDialogBean.getSubscribe_data().getReadfun_show_ad()==0){
                    purchase_dialog_buy_text.setText(getResources().getString(R.string.purchase_dialog_watch_ad));
                    purchase_dialog_buy_text.setClickable(true);
                }else{
                    if(isNightMode){
                        purchase_dialog_buy_text.setBackgroundResource(R.drawable.bg_2b2435_4);
                        purchase_dialog_buy_text.setTextColor(getResources().getColor(R.color.color_7b7c80));
                        purchase_dialog_buy_text.setText(getResources().getString(R.string.str_ad_tomorrow2));
                        purchase_dialog_buy_text.setClickable(false);
                    }else{
                        purchase_dialog_buy_text.setBackgroundResource(R.drawable.bg_f1f2f3_4);
                        purchase_dialog_buy_text.setTextColor(getResources().getColor(R.color.color_7b7c80));
                        purchase_dialog_buy_text.setText(getResources().getString(R.string.str_ad_tomorrow2));
                        purchase_dialog_buy_text.setClickable(false);
                    }
                }
            }else{
                // Themes other than 4 always get the watch-ad label in this case.
                purchase_dialog_buy_text.setText(getResources().getString(R.string.purchase_dialog_watch_ad));
            }
        } else {
            // Flag 2 shows the old price struck through and the new price in red, and flag 0 shows
            // the plain price. Any other flag leaves the price text as the layout has it.
            if (this.purchaseDialogBean.getBook_flag_type() == 2) {
                String priceText = "<font font color=\"#343434\"><s>" + this.purchaseDialogBean.getOld_chapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</s> </font> <font color=\"#FF0000\">" + this.purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</font>";
                if (isNightMode) {
                    priceText = "<font font color=\"#D4CFCF\"><s>" + this.purchaseDialogBean.getOld_chapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</s> </font> <font color=\"#FF0000\">" + this.purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right) + "</font>";
                }
                purchase_dialog_price_text.setText(Html.fromHtml(priceText));
            } else {
                if (this.purchaseDialogBean.getBook_flag_type() == 0) {
                    purchase_dialog_price_text.setText(this.purchaseDialogBean.getChapter_price() + getResources().getString(R.string.purchase_dialog_coins_right));
                }
            }
            // Coupons (silver) count toward the price together with coins (gold). Example: 30 gold
            // plus 20 silver against a price of 45 gives 50, which is at least 45, so the
            // continue-reading button shows. A price of 60 would show the payment tabs and the
            // top-up label instead.
            if ((this.purchaseDialogBean.getGold_remain() + this.purchaseDialogBean.getSilver_remain()) >= this.purchaseDialogBean.getChapter_price()) {
                purchase_dialog_view_all.setVisibility(View.GONE);
                subscribe_dialog_page.setVisibility(View.GONE);
                purchase_dialog_buy_container.setVisibility(View.VISIBLE);
                purchase_dialog_buy_img.setVisibility(View.VISIBLE);
                unlock_with_coins_text.setVisibility(View.GONE);
                purchase_dialog_buy_text.setText(getResources().getString(R.string.purchase_dialog_continue_reading));
            } else {
                purchase_dialog_view_all.setVisibility(View.VISIBLE);
                subscribe_dialog_page.setVisibility(View.VISIBLE);
                purchase_dialog_buy_container.setVisibility(View.GONE);
                purchase_dialog_buy_text.setText(getResources().getString(R.string.purchase_dialog_top_up));
            }
        }
        RelativeLayout relativeLayout = rootView.findViewById(R.id.purchase_dialog_container);
        // Four palettes: night for themes 2, 3 and 5; night for theme 4; night for the rest; and
        // day, split into theme 4 and the rest. Each branch sets the same views, so a new themed
        // view must be added to every branch.
        if (isNightMode) {
            if(appTheme == 2||appTheme == 3||appTheme == 5){
                relativeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_2a2c33));
                subscribe_dialog_page_bg.setShadowColor(getContext().getResources().getColor(R.color.color_21272e));
                subscribe_dialog_page_bg.setStrokeColor(getContext().getResources().getColor(R.color.color_45485b));
                purchase_dialog_price_tip.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                purchase_dialog_price_text.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                purchase_dialog_balance_tip.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                purchase_dialog_balance_tip_text.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                subscribe_dialog_page.setBackgroundColor(getContext().getResources().getColor(R.color.color_21272e));
                purchase_dialog_buy_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_21272e));
                purchase_dialog_bottom_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_21272e));
                imageViewClose.setImageResource(R.mipmap.purchase_dialog_close_night);
                purchase_dialog_buy_img.setImageResource(R.mipmap.thank_you_white);
                purchase_dialog_task_line.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
            }else{
                if(appTheme == 4){
                    relativeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                    subscribe_dialog_page_bg.setShadowColor(getContext().getResources().getColor(R.color.color_1e1033));
                    subscribe_dialog_page_bg.setStrokeColor(getContext().getResources().getColor(R.color.color_1e1033));
                    purchase_dialog_price_tip.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
                    purchase_dialog_price_text.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                    purchase_dialog_balance_tip.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
                    purchase_dialog_balance_tip_text.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                    subscribe_dialog_page.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                    purchase_dialog_buy_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                    purchase_dialog_bottom_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_1e1033));
                    imageViewClose.setImageResource(R.mipmap.purchase_dialog_close_night);
                    purchase_dialog_buy_img.setImageResource(R.mipmap.thank_you_white);
                    purchase_dialog_task_line.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                }else{
                    relativeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_000000));
                    subscribe_dialog_page_bg.setShadowColor(getContext().getResources().getColor(R.color.color_EDEDED));
                    subscribe_dialog_page_bg.setStrokeColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                    purchase_dialog_price_tip.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                    purchase_dialog_price_text.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                    purchase_dialog_balance_tip.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                    purchase_dialog_balance_tip_text.setTextColor(getContext().getResources().getColor(R.color.color_D4CFCF));
                    subscribe_dialog_page.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                    purchase_dialog_buy_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                    purchase_dialog_bottom_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                    imageViewClose.setImageResource(R.mipmap.purchase_dialog_close_night);
                    purchase_dialog_buy_img.setImageResource(R.mipmap.thank_you_white);
                    purchase_dialog_task_line.setBackgroundColor(getContext().getResources().getColor(R.color.color_1A1A1A));
                }
            }
        } else {
            if(appTheme == 4){
                relativeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_FCFAFF));
                subscribe_dialog_page_bg.setShadowColor(getContext().getResources().getColor(R.color.color_FCFAFF));
                subscribe_dialog_page_bg.setStrokeColor(getContext().getResources().getColor(R.color.color_FCFAFF));
                purchase_dialog_price_tip.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
                purchase_dialog_price_text.setTextColor(getContext().getResources().getColor(R.color.color_000000));
                purchase_dialog_balance_tip.setTextColor(getContext().getResources().getColor(R.color.color_7b7c80));
                purchase_dialog_balance_tip_text.setTextColor(getContext().getResources().getColor(R.color.color_000000));
                subscribe_dialog_page.setBackgroundColor(getContext().getResources().getColor(R.color.color_FCFAFF));
                purchase_dialog_buy_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_FCFAFF));
                purchase_dialog_bottom_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_FCFAFF));
                imageViewClose.setImageResource(R.mipmap.purchase_dialog_close);
                purchase_dialog_buy_img.setImageResource(R.mipmap.thank_you_black);
                purchase_dialog_task_line.setBackgroundColor(getContext().getResources().getColor(R.color.color_EDEDED));
            }else{
                relativeLayout.setBackgroundColor(getContext().getResources().getColor(R.color.color_FAFAFA));
                subscribe_dialog_page_bg.setShadowColor(getContext().getResources().getColor(R.color.color_EDEDED));
                subscribe_dialog_page_bg.setStrokeColor(getContext().getResources().getColor(R.color.color_ffffff));
                purchase_dialog_price_tip.setTextColor(getContext().getResources().getColor(R.color.color_343434));
                purchase_dialog_price_text.setTextColor(getContext().getResources().getColor(R.color.color_343434));
                purchase_dialog_balance_tip.setTextColor(getContext().getResources().getColor(R.color.color_343434));
                purchase_dialog_balance_tip_text.setTextColor(getContext().getResources().getColor(R.color.color_343434));
                subscribe_dialog_page.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
                purchase_dialog_buy_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
                purchase_dialog_bottom_container.setBackgroundColor(getContext().getResources().getColor(R.color.color_ffffff));
                imageViewClose.setImageResource(R.mipmap.purchase_dialog_close);
                purchase_dialog_buy_img.setImageResource(R.mipmap.thank_you_black);
                purchase_dialog_task_line.setBackgroundColor(getContext().getResources().getColor(R.color.color_EDEDED));
            }
        }
        // 2 means the user turned auto-buy off. Any other stored value, including the unset -1,
        // shows the box checked, and onPurchase then saves 1 if the setting is still -1.
        if (ReadSettingManager.getInstance().getAutoChecked() == 2) {
            autoCheckBox.setChecked(false);
        } else {
            autoCheckBox.setChecked(true);
        }
        // Balance label in the form gold, coins suffix, plus sign, silver, coupons suffix.
        purchase_dialog_balance_tip_text.setText(this.purchaseDialogBean.getGold_remain() + getResources().getString(R.string.purchase_dialog_coins_right) + "+" + this.purchaseDialogBean.getSilver_remain() + getResources().getString(R.string.purchase_dialog_coupons_right));

        // A local variable shadows the field here; it re-reads the same theme source, so both hold
        // the same value from this point on.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        TextView textview_all = rootView.findViewById(R.id.textview_all);
        ImageView imageview_right = rootView.findViewById(R.id.imageview_right);
        if (appTheme == 1) {
            imageview_right.setImageResource(R.mipmap.read_right_fornovel);
            textview_all.setTextColor(getResources().getColor(R.color.color_FA7199));
            purchase_dialog_buy_text.setBackgroundResource(R.drawable.bg_fa7199_24);
            unlock_with_coins_text.setBackgroundResource(R.drawable.bg_fa7199_24_stroke);
            unlock_with_coins_text.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else {
            if(appTheme == 4){
                // For theme 4 a stored 1 shows the auto-buy row and 2 hides it; any other value
                // leaves the layout's default visibility.
                int show_auto_pay_chapter = AppPrefs.getSharedInt(currentActivity, "show_auto_pay_chapter");
                if(show_auto_pay_chapter==1){
                    purchase_dialog_auto.setVisibility(View.VISIBLE);
                }else if(show_auto_pay_chapter==2){
                    purchase_dialog_auto.setVisibility(View.GONE);
                }
            }
        }
        // One tab per pay_info entry. The three arrays are sized to the full list and filled at
        // the entry's index.
        if (this.purchaseDialogBean.getPay_info().size() > 0) {
            String[] title = new String[this.purchaseDialogBean.getPay_info().size()];
            int[] recommend = new int[this.purchaseDialogBean.getPay_info().size()];
            String[] recommend_text = new String[this.purchaseDialogBean.getPay_info().size()];
            SlidingTabLayout mSlidingTabLayout = rootView.findViewById(R.id.purchase_dialog_tablayout);
            if (isNightMode) {
                mSlidingTabLayout.setTextUnselectColor(getContext().getResources().getColor(R.color.color_D4CFCF));
            } else {
                mSlidingTabLayout.setTextUnselectColor(getContext().getResources().getColor(R.color.color_000000));
            }
            if (appTheme == 1) {
                //novelfun
                mSlidingTabLayout.setIndicatorColor(getResources().getColor(R.color.color_FA7199));
                mSlidingTabLayout.setTextSelectColor(getResources().getColor(R.color.color_FA7199));
            }
            MyViewPager mViewPager = rootView.findViewById(R.id.purchase_dialog_viewpager);
            ArrayList<Fragment> fragments = new ArrayList<>();
            ArrayList<PurchaseDialogBean.PayInfo> pay_info = this.purchaseDialogBean.getPay_info();
            if (pay_info != null) {
                if (pay_info.size() > 0) {
                    for (int i = 0; i < pay_info.size(); i++) {
                        PurchaseDialogBean.PayInfo payInfo = pay_info.get(i);
                        // A null entry is skipped, which leaves a null title slot and one fewer
                        // fragment. The length check below then stops the tabs from being attached
                        // at all.
                        if (payInfo != null) {
                            RechargPayInfoDialogFragment rechargPayInfoDialogFragment = new RechargPayInfoDialogFragment();
                            // item 点击
                            rechargPayInfoDialogFragment = rechargPayInfoDialogFragment.getiniturl(payInfo, new OnItemClickListener() {

                                @Override
                                public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                                    // Item position maps straight into that entry's items list.
                                    // The dialog is dismissed before the payment flow starts, with
                                    // the entry's pay_id.
                                    PurchaseDialogBean.PayInfo.Items items = (PurchaseDialogBean.PayInfo.Items) payInfo.getItems().get(position);
                                    disMissSelf();
                                    PayManager.jumtToPayment(items, payInfo.getPay_id());
                                }
                            });
                            fragments.add(rechargPayInfoDialogFragment);
                            title[i] = this.purchaseDialogBean.getPay_info().get(i).getPay_title();
                            recommend[i] = this.purchaseDialogBean.getPay_info().get(i).getRecommend();
                            recommend_text[i] = this.purchaseDialogBean.getPay_info().get(i).getRecommend_text();
                        }
                    }
                    if (title.length == fragments.size()) {
                        // The child fragment manager is used because the tab fragments live inside
                        // this dialog fragment, not in the activity.
                        mViewPager.setAdapter(new MainPageAdapter(getChildFragmentManager(), fragments));
                        mViewPager.setScanScroll(true);
                        mSlidingTabLayout.setViewPager(mViewPager, title, recommend, recommend_text);
                        mSlidingTabLayout.setCurrentTab(0);
                    }
                }

            }
        }
    }

    private void showEarnCoupons() {
        // Fit-center, high priority and automatic disk caching for the local animated drawable.
        // The platform's error icon appears if the load fails.
        RequestOptions options = new RequestOptions().fitCenter().error(android.R.drawable.stat_notify_error)
                .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(this).load(R.drawable.gif_earn_coupon).apply(options).into(earnCoupons);
    }

    private void setAppTheme() {
    }

    /**
     * Does not call the superclass, so no fragment state is written; the dialog relies only on its
     * arguments.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // On dismissal over the reader activity, hides the system bars again and sets dark status
        // and navigation icons, because the dialog may have changed them.
        super.onDismiss(dialog);
        Activity currentActivity = AppManager.getCurrentActivity();
        if (currentActivity instanceof ReaderNewActivity) {
            ImmersionBar.with(currentActivity)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .init();
        }
    }

    @Override
    public void onClick(View v) {
        // Debounce example: a click at 1000 is accepted, one at 1300 is dropped (a gap of 300),
        // and one at 1600 is accepted (a gap of 600 from the last accepted click).
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime > 500) {
            lastClickTime = currentTimeMillis;
            // Only the layout_ad branch checks this for null; the other branches use it directly.
            Activity currentActivity = AppManager.getCurrentActivity();
            switch (v.getId()) {
                case R.id.purchase_dialog_view_all:
                    disMissSelf();
                    // Opens the top-up screen with isRead set to 1, then logs the view-all event.
                    currentActivity.startActivity(new Intent(AppManager.getCurrentActivity(), TopUpActivity.class).putExtra("isRead", 1));
                    LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "order_pop_click_all", "");
                    break;
                case R.id.purchase_dialog_auto:
                    // Flips the box and saves 1 for checked or 2 for unchecked. These are the same
                    // codes initView reads back.
                    autoCheckBox.setChecked(!autoCheckBox.isChecked());
                    if (autoCheckBox.isChecked()) {
                        ReadSettingManager.getInstance().setAutoChecked(1);
                    } else {
                        ReadSettingManager.getInstance().setAutoChecked(2);
                    }
                    break;
                case R.id.purchase_dialog_buy_text:
                    // For flag type 1 the ad path runs without dismissing first, because its
                    // callbacks dismiss the dialog later. The other flags dismiss first and then
                    // choose purchase or top-up with the same balance test initView used.
                    if (purchaseDialogBean.getBook_flag_type() == 1) {
                        onWatchAd();
                    } else {
                        disMissSelf();
                        if ((purchaseDialogBean.getGold_remain() + purchaseDialogBean.getSilver_remain()) >= purchaseDialogBean.getChapter_price()) {
                            onPurchase();
                        } else {
                            onTopUp();
                        }
                    }
                    break;

                case R.id.unlock_with_coins_text:
                    disMissSelf();
                    // Same balance rule as the buy button, but applied whatever the flag type.
                    if ((purchaseDialogBean.getGold_remain() + purchaseDialogBean.getSilver_remain()) >= purchaseDialogBean.getChapter_price()) {
                        onPurchase();
                    } else {
                        onTopUp();
                    }
                    break;
                case R.id.purchase_dialog_task:
                    disMissSelf();
                    LocalDataUploadUtils.uploadLocalEvent(currentActivity, "order_pop_task_click", "");
                    currentActivity.startActivity(new Intent(currentActivity, NewTaskCenterActivity.class));
                    break;
                case R.id.purchase_dialog_close:
                    disMissSelf();
                    // Posts a reader message so other screens can react to the dialog being closed
                    // without a purchase.
                    EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_closed_purchase_dialog"));
                    break;
                //广告
                case R.id.layout_ad:
                    // When the watched count already equals the required count, it goes straight
                    // to unlocking without another ad. unLockChapterByAd still refuses when both
                    // counts are 0.
                    if((adCount==adNum)){
                        unLockChapterByAd();
                    }else{
                        if(currentActivity==null){
                            return;
                        }
                        // Same check-then-ad sequence as onWatchAd, but it opens the counting ad
                        // flow.
                        if (UMPSdkUtils.getInstance().isCheckUMP()) {
                            openUnLockAdByMax(currentActivity);
                        } else {
                            Utils.showLoadingDialog(currentActivity);
                            UMPSdkUtils.getInstance().umpSdkCheck(currentActivity, new UMPSdkUtils.UMPDismissListener() {
                                @Override
                                public void onUmpDismiss() {
                                    Utils.hideLoadingDialog();
                                    openUnLockAdByMax(currentActivity);
                                }
                                @Override
                                public void onUmpError() {
                                    Utils.hideLoadingDialog();
                                    openUnLockAdByMax(currentActivity);
                                }
                            });
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    private void disMissSelf() {
        // Does nothing when the fragment is detached or its activity is finishing.
        // dismissAllowingStateLoss lets the dismissal run even after the host has saved its state,
        // for example from ad or network callbacks.
        FragmentActivity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void showSubscribeViewT(SubscriptionBean subscriptionBean) {
        // 不处理
    }

    @Override
    public void closedSubscribeView() {
        // The subscribe presenter closing its view closes this whole dialog.
        disMissSelf();
    }

    @Override
    public void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> subscribeDetailInfoBeans) {

    }

    @Override
    public Context getActivityContext() {
        // Returns null once the fragment is detached from its activity.
        return getActivity();
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        // Hands out the view lifecycle, which AndroidX makes unavailable before the view exists or
        // after it is destroyed.
        return getViewLifecycleOwner();
    }

    @Override
    public void showDialog(@NonNull FragmentManager manager, @Nullable String tag) {

        super.showDialog(manager, tag);
    }

    /**
     * 广告设置状态
     */
    private void setAdViewStatus(int btn) {
        // btn 0 hides the row. btn 1 shows the active prompt and counter with a themed background;
        // themes 3 and 4 keep their current background. btn 2 shows a disabled grey "tomorrow"
        // state. Any other value leaves the row unchanged.
        if(btn==0){
            layoutAd.setVisibility(View.GONE);
        }else if(btn==1){
            textViewTomorrow.setVisibility(View.GONE);
            textViewAd.setVisibility(View.VISIBLE);
            textViewAdNum.setVisibility(View.VISIBLE);
            layoutAd.setEnabled(true);
            if(appTheme==0){
                layoutAd.setBackgroundResource(R.drawable.bg_686bfb_21_strock);
            }else if(appTheme==2||appTheme==1){
                layoutAd.setBackgroundResource(R.drawable.bg_fa6894_21);
            }else if(appTheme==5){//T
                layoutAd.setBackgroundResource(R.drawable.bg_fc7436_21);
            }
            layoutAd.setVisibility(View.VISIBLE);
        }else if(btn==2){
            textViewAd.setVisibility(View.GONE);
            textViewAdNum.setVisibility(View.GONE);
            textViewTomorrow.setVisibility(View.VISIBLE);
            layoutAd.setEnabled(false);
            layoutAd.setBackgroundResource(R.drawable.bg_7b7c80_21);
            layoutAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 广告设置数据
     */
    private void setAdViewData(int ad_watch_num, int ad_watch_count) {
        // Stores the counts that onClick and unLockChapterByAd compare. The strings are built only
        // for display.
        adNum = ad_watch_num;
        adCount = ad_watch_count;
        // The formatted resource string is used only in the fallback branch for themes outside 0
        // to 5.
        String string = String.format(getString(R.string.str_purchase_dialog_ad), ad_watch_count);
        int unSelectColor = getResources().getColor(R.color.color_7b7c80);

        // The default accent is used for themes 1 and 2; themes 0, 3, 4 and 5 override it.
        int selectColor = getResources().getColor(R.color.color_fa6894);
        if(appTheme==0){
            selectColor = getResources().getColor(R.color.color_686BFB);
        }else if(appTheme==3){//bou
            selectColor = getResources().getColor(R.color.color_b348fe);
        }else if(appTheme==4){//readfun
            selectColor = getResources().getColor(R.color.color_9300FF);
        }else if(appTheme==5){//T
            selectColor = getResources().getColor(R.color.color_fc7436);
        }
        if(appTheme==2||appTheme==1||appTheme==0||appTheme==3||appTheme==4||appTheme==5){
            // Builds "Watch N ads unlock" with only N in the accent color and the rest white at
            // night or black by day.
            if(isNightMode){
                SpanUtils.with(textViewAd)
                        .append("Watch ").setForegroundColor(Color.WHITE)
                        .append(ad_watch_count + " ").setForegroundColor(selectColor)
                        .append("ads unlock").setForegroundColor(Color.WHITE)
                        .create();
            }else{
                SpanUtils.with(textViewAd)
                        .append("Watch ").setForegroundColor(Color.BLACK)
                        .append(ad_watch_count + " ").setForegroundColor(selectColor)
                        .append("ads unlock").setForegroundColor(Color.BLACK)
                        .create();
            }
        }else{
            string = "<u>" + string + "</u>";
            textViewAd.setText(Html.fromHtml(string));
        }
        if(appTheme==2||appTheme==1||appTheme==0||appTheme==3||appTheme==4||appTheme==5){
            // Counter example: 1 watched out of 3 shows "(1/3)", with only the 1 in the accent
            // color. The fallback uses full-width parentheses and no coloring.
            SpanUtils.with(textViewAdNum)
                    .append("(").setForegroundColor(unSelectColor)
                    .append(ad_watch_num + "").setForegroundColor(selectColor)
                    .append("/").setForegroundColor(unSelectColor)
                    .append(ad_watch_count  + "").setForegroundColor(unSelectColor)
                    .append(")").setForegroundColor(unSelectColor)
                    .create();
        }else{
            textViewAdNum.setText("（" + ad_watch_num + "/" + ad_watch_count + "）");
        }
    }

    private void openCurrentBook(){
        // Opens the book at this dialog's chapter id, not at a chapter looked up again, and does
        // nothing when isOpenChapter is false.
        if(isOpenChapter){
            ChapterManager.getInstance().openBook(book, purchaseDialogBean.getChapter_id());
        }
    }
    /**
     * readfun 通过广告解锁章节
     */
    private void adReportByReadFun(){
        // Theme 4 reward report with ad_type 3. The loading dialog stays up until the server
        // answers or errors.
        Utils.showLoadingDialog(getContext());
        ReaderParams sendParams = new ReaderParams(getContext());
        sendParams.putExtraParams("ad_type", "3");
        if (purchaseDialogBean != null) {
            sendParams.putExtraParams("book_id", purchaseDialogBean.getBook_id());
            sendParams.putExtraParams("chapter_id", purchaseDialogBean.getChapter_id());
        }
        String ad_finish_url = sendParams.generateParamsJson();
        // The response body is not parsed: any non-null response counts as success. An error only
        // hides the loading dialog and shows a toast if there is a message.
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novel-service.example/task/ad-finish", ad_finish_url, true,
                new HttpUtils.ResponseListener() {
                    @Override
                    public void onErrorResponse(String errorMsg) {
                        Utils.hideLoadingDialog();
                        if (StringUtil.isNotEmpty(errorMsg)) {
                            ToastUtil.showToast(getContext(), errorMsg);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Utils.hideLoadingDialog();
                        if (response != null) {
                            // Stops once the fragment is detached, so no unlock or dismissal runs
                            // for a dialog that is no longer shown.
                            if (!isAdded()) {
                                return;
                            }
                            //去解锁章节啊
                            ChapterItem chapterItem = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
                            if (chapterItem != null) {
                                // Unlock with mode 5. The finish callback dismisses the dialog
                                // whatever the result, and this path does not open the chapter.
                                ChapterManager.getInstance().notfindChapter(false, false, 5, chapterItem, new ChapterManager.ChapterDownload() {
                                    @Override
                                    public void finish(boolean isFinish) {
                                        disMissSelf();
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * 上传广告观看给后台并刷新广告数据
     * type 为 true 时刷新后尝试解锁章节
     */
    private void reportAdToServer(boolean type) {
        // Counting-ad report with ad_type 2. The server's reply holds the new button state and
        // counts, and this method applies them to the ad row.
        Utils.showLoadingDialog(getContext());
        ReaderParams sendParams = new ReaderParams(getContext());
        sendParams.putExtraParams("ad_type", "2");
        if (purchaseDialogBean != null) {
            sendParams.putExtraParams("book_id", purchaseDialogBean.getBook_id());
            sendParams.putExtraParams("chapter_id", purchaseDialogBean.getChapter_id());
        }
        String ad_finish_url = sendParams.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novel-service.example/task/ad-finish", ad_finish_url, true,
                new HttpUtils.ResponseListener() {
                    @Override
                    public void onErrorResponse(String errorMsg) {
                        Utils.hideLoadingDialog();
                        if (StringUtil.isNotEmpty(errorMsg)) {
                            ToastUtil.showToast(getContext(), errorMsg);
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        Utils.hideLoadingDialog();

                        if (response != null) {
                            if (!isAdded()) {
                                return;
                            }
                            // 刷新界面
                            ReaderAdFinshBean readerAdFinshBean = new Gson().fromJson(response, ReaderAdFinshBean.class);
                            if (readerAdFinshBean != null) {
                                //广告容器状态
                                setAdViewStatus(readerAdFinshBean.getBtn());
                                //广告回填数据
                                setAdViewData(readerAdFinshBean.getAd_watch_num(), readerAdFinshBean.getAd_watch_count());
                                //尝试解锁章节
                                if(type){
                                    unLockChapterByAd();
                                }
                            }
                        }

                    }
                });
    }

    //广告解锁
    private void openUnLockAdByMax(Activity activity) {
        // Counting-ad flow. Each watched ad is reported so the server can increase the count.
        // Unlocking happens only once the refreshed counts match, either through the report itself
        // (on load success) or when the ad closes.
        ChapterItem chapter = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
        String ch_name = "";
        if (chapter != null) {
            ch_name = chapter.getChapter_title();
        }
        uploadReaderEventByMax("read_ads_click", purchaseDialogBean.getBook_id(), purchaseDialogBean.getChapter_id(), ch_name);

        AdMaxCoreManager.getInstance().showAd(activity, new MaxAdsManager.ReadAsFinishListener() {

            @Override
            public void onEarnedReward() {
                //去解锁广告次数
                HashMap<String, String> map = new HashMap<>();
                // Logs the ad-watch click with the book and chapter before reporting the reward.
                map.put("id", purchaseDialogBean.getBook_id());
                map.put("chapter_id", purchaseDialogBean.getChapter_id());
                LocalDataUploadUtils.uploadLocalEvent(getActivity(), "order_pop_click_ad_watch", map);
                reportAdToServer(false);
            }

            @Override
            public void uploadFbEvent() {
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
                LocalDataUploadUtils.uploadEventToWeb2App("ads_complete");
            }

            // Uses whatever adNum and adCount hold when the ad closes. If the counts do not yet
            // match, unLockChapterByAd returns without effect.
            @Override
            public void onDismiss() {
                //广告关闭后
                unLockChapterByAd();
            }

            @Override
            public void uploadTaskEvent(String type, String from) {
            }

            @Override
            public void onLoaddingShow() {
                Utils.showLoadingDialog(activity);
            }

            @Override
            public void uploadReaderEvent(String eventName, String bookId, String chapterId, String chaptername, String pricecode) {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("bookId", bookId);
                map.put("chapterId", chapterId);
                map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                map.put("chaptername", chaptername);
                if (!TextUtils.isEmpty(pricecode)) {
                    map.put("code", pricecode);
                }
                LocalDataUploadUtils.uploadLocalEvent(activity, eventName, map);

            }

            @Override
            public void onLoaddingHide() {
                Utils.hideLoadingDialog();
            }

            @Override
            public void onLoadAd(boolean isSuccess) {
                //去解锁广告次数
                HashMap<String, String> map = new HashMap<>();
                map.put("id", purchaseDialogBean.getBook_id());
                map.put("chapter_id", purchaseDialogBean.getChapter_id());
                LocalDataUploadUtils.uploadLocalEvent(getActivity(), "order_pop_click_ad_watch", map);
                // The captured activity is final and cannot be null here, since both callers check
                // it first.
                if (activity != null) {
                    if (isSuccess) {
                        // Passes true so the unlock is attempted as soon as the refreshed counts
                        // arrive. The success toast shows without waiting for that reply.
                        reportAdToServer(true);
                        //广告加载成功
                        ToastUtil.showToast(activity, activity.getString(R.string.str_adloadsuccess_prompt));
                    } else {
                        //广告加载失败
                        ToastUtil.showToast(activity, activity.getString(R.string.str_adloadfailed_prompt));
                    }
                }
            }

            @Override
            public void operLoaddingEmpty(boolean isSuccess) {
                // The same empty-fill allowance as openWatchAdByMax, sharing the same preference
                // counters. When the allowance is used up, this flow only shows a toast and leaves
                // the dialog open.
                int ad_jlsp_failed_count = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
                int ad_jlsp_failed_current_count = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_current_count");
                if (ad_jlsp_failed_current_count < ad_jlsp_failed_count) {
                    onLoadAd(true);
                    AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", ad_jlsp_failed_current_count + 1);
                } else {
                    //广告加载失败
                    ToastUtil.showToast(activity, "No AD fill, Reward claim failure.");
                }
            }
        }, purchaseDialogBean.getBook_id(), purchaseDialogBean.getChapter_id(), ch_name, 0, -10);
    }

    /**
     * 广告准备解锁章节
     */
    private void unLockChapterByAd() {
        //看了几次广告不等于0,且看的广告次数等于最终看广告次数可以解锁书
        if(adNum==0||adCount==0){
            return;
        }
        // Example: counts of 3 and 3 pass, 2 and 3 return, and 0 and 0 return at the check above,
        // so an ad row that was never filled cannot unlock.
        if(adCount!=adNum){
            return;
        }
        Activity currentActivity = AppManager.getCurrentActivity();
        if(currentActivity==null){
            return;
        }
        // Dismisses first, then shows the loading dialog on the activity so it stays up after this
        // fragment is gone.
        disMissSelf();
        Utils.showLoadingDialog(currentActivity);
        // A chapter missing from ChapterManager ends the unlock here, but the loading dialog has
        // to be hidden first.
        ChapterItem chapterItem = ChapterManager.getInstance().getChapter(purchaseDialogBean.getChapter_id());
        if(chapterItem==null){
            Utils.hideLoadingDialog();
            return;
        }
        // Unlock with mode 4. The finish callback logs the result with auto_buy 4, opens the
        // chapter only on success, and hides the loading dialog in every case.
        ChapterManager.getInstance().notfindChapter(false, false, 4, chapterItem, new ChapterManager.ChapterDownload() {
            @Override
            public void finish(boolean b) {
                //解锁埋点
                HashMap<String, String> map = new HashMap<>();
                map.put("id", purchaseDialogBean.getBook_id());
                map.put("chapter_id", purchaseDialogBean.getChapter_id());
                map.put("auto_buy", "4");//4是广告解锁
                map.put("unlock_chapter", String.valueOf(b));//解锁是否成功
                LocalDataUploadUtils.uploadLocalEvent(getActivity(), "order_pop_click_ad_unlock", map);

                LocalDataUploadUtils.uploadFbEvent("unfree_chapter_unlock", null);
                if(b){
                    //打开当前章节
                    openCurrentBook();
                }
                Utils.hideLoadingDialog();
            }
        });
    }
}
