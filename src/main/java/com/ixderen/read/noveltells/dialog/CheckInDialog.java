/*
 * Shows a full-width daily check-in dialog pinned to the top of the screen. It draws a seven-day
 * sign-in streak and lets the user check in, watch a rewarded ad for extra coupons, or claim that
 * ad reward. The shared state is signInfoBean, set by setSignInfo; it redraws the button and day
 * cells and also decides what a tap on the check-in button does. Each server action (sign,
 * ad-finish, ad-reward) ends in requestCheckinData, which reloads the task-center data and passes
 * its sign_info back into setSignInfo. onCreate must bind the views before setSignInfo can draw
 * anything.
 */
package com.ixderen.read.noveltells.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.noveltells.activity.NewTaskCenterActivity;
import com.ixderen.read.noveltells.bean.CheckInSuccess;
import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.ReaderMessgae;
import com.ixderen.read.noveltells.http.ReaderParams;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.HttpUtils;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.StringUtil;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.UMPSdkUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.dorretra.R;

import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class CheckInDialog extends Dialog {

    /**
     * Each per-day array holds exactly seven views, with index 0 for day one. setSignInfo indexes
     * them by position in the server's sign_day list, so a list longer than seven throws inside
     * its try block and the remaining days are left undrawn.
     */
    private ImageView[] shans;
    private ImageView[] maskStars;
    private ImageView[] maskCheckedS;
    private ImageView[] iconBottomChecked;
    private TextView[] dayTexts;
    private ImageView iconBottom4p;
    private ImageView iconBottom5p;
    /**
     * Holds the last state passed to setSignInfo and is null until then. While it is null, a tap
     * on the check-in button takes the plain sign-in path.
     */
    private SignInfoBean signInfoBean;
    /**
     * Theme code read in onCreate. A value of 1 picks the dialog_checkin_fornovel layout and the
     * FA7199/FFC65A drawables and colors; any other value picks the 686BFB/FF539C set.
     */
    private int appTheme;
    private TextView checkInBtn;
    private TextView textViewCoupons;
    /**
     * Root of the coupon popup that showGetCouponsView shows briefly after a reward.
     */
    private ConstraintLayout layoutRoot;
    private TextView check_days;

    /**
     * Opens with the FullDialog style; onCreate then pins the window to the top and stretches it
     * to the display width.
     */
    public CheckInDialog(@NonNull Context context) {
        super(context, R.style.FullDialog);
    }

    private void initData() {

    }

    /**
     * Finds views in the layout that onCreate chose, so it must run after setContentView. Each
     * array lists its seven views in day order.
     */
    private void initView() {
        layoutRoot = findViewById(R.id.layout_get_coupons_dialog);
        textViewCoupons = findViewById(R.id.textview_get_coupons_dialog);

        shans = new ImageView[]{
                findViewById(R.id.day_shan1),
                findViewById(R.id.day_shan2),
                findViewById(R.id.day_shan3),
                findViewById(R.id.day_shan4),
                findViewById(R.id.day_shan5),
                findViewById(R.id.day_shan6),
                findViewById(R.id.day_shan7)
        };
        maskStars = new ImageView[]{
                findViewById(R.id.mask_star1),
                findViewById(R.id.mask_star2),
                findViewById(R.id.mask_star3),
                findViewById(R.id.mask_star4),
                findViewById(R.id.mask_star5),
                findViewById(R.id.mask_star6),
                findViewById(R.id.mask_star7)
        };
        maskCheckedS = new ImageView[]{
                findViewById(R.id.mask_checked1),
                findViewById(R.id.mask_checked2),
                findViewById(R.id.mask_checked3),
                findViewById(R.id.mask_checked4),
                findViewById(R.id.mask_checked5),
                findViewById(R.id.mask_checked6),
                findViewById(R.id.mask_checked7)
        };
        iconBottomChecked = new ImageView[]{
                findViewById(R.id.icon_bottom_checked1),
                findViewById(R.id.icon_bottom_checked2),
                findViewById(R.id.icon_bottom_checked3),
                findViewById(R.id.icon_bottom_checked4),
                findViewById(R.id.icon_bottom_checked5),
                findViewById(R.id.icon_bottom_checked6),
                findViewById(R.id.icon_bottom_checked7)
        };


        dayTexts = new TextView[]{
                findViewById(R.id.day_tex1),
                findViewById(R.id.day_tex2),
                findViewById(R.id.day_tex3),
                findViewById(R.id.day_tex4),
                findViewById(R.id.day_tex5),
                findViewById(R.id.day_tex6),
                findViewById(R.id.day_tex7)
        };

        iconBottom4p = findViewById(R.id.icon_bottom4p);
        iconBottom5p = findViewById(R.id.icon_bottom5p);


        // The close icon only dismisses the dialog; it cancels no request that is still in flight.
        findViewById(R.id.dialog_img_close).setOnClickListener((v) -> {
            dismiss();
        });
        checkInBtn = findViewById(R.id.check_in_btn);
        check_days = findViewById(R.id.check_days);
        // The branches match setSignInfo's button states. Not yet signed, or no state, sends the
        // sign-in request. Signed with ad_play_status 0 plays a rewarded ad. Signed with
        // ad_play_status 1 and ad_reward_status "0" claims the ad reward. Any other state does
        // nothing, which matches the disabled "tomorrow" button.
        checkInBtn.setOnClickListener((view) -> {
            try {
                if (signInfoBean == null || signInfoBean.getSign_status() != 1) {
                    report();
                    LocalDataUploadUtils.uploadLocalEvent(getContext(), "sign_pop_sign_click", "");
                    return;
                }
                // The consent check must have run before an ad is shown. If it has not, a loading
                // dialog covers umpSdkCheck, and the ad opens whether consent is dismissed or
                // fails.
                if (signInfoBean.getAd_play_status() == 0) {
                    Activity activity = AppManager.getCurrentActivity();
                    // With no current activity the tap is ignored, because the ad and the loading
                    // dialog both need one.
                    if (activity == null) return;
                    if (UMPSdkUtils.getInstance().isCheckUMP()) {
                        openRealAdByMax(activity);
                    } else {
                        Utils.showLoadingDialog(activity);
                        UMPSdkUtils.getInstance().umpSdkCheck(activity, new UMPSdkUtils.UMPDismissListener() {
                            @Override
                            public void onUmpDismiss() {
                                Utils.hideLoadingDialog();
                                openRealAdByMax(activity);
                            }

                            @Override
                            public void onUmpError() {
                                Utils.hideLoadingDialog();
                                openRealAdByMax(activity);
                            }
                        });
                    }
                } else if (signInfoBean.getAd_play_status() == 1 && signInfoBean.getAd_reward_status().equals("0")) {
                    checkInAdsRewordRequest();
                }
            } catch (Exception err) {
                dismiss();
            }
        });
        // Dismisses first, so the dialog is gone when the task center activity opens.
        findViewById(R.id.earn_coupon).setOnClickListener(v -> {
            dismiss();
            getContext().startActivity(new Intent(getContext(), NewTaskCenterActivity.class));
            LocalDataUploadUtils.uploadLocalEvent(getContext(), "sign_pop_task_click", "");
        });
    }

    /**
     * Logs a click event and a load-finished event carrying the ad type and load time, then asks
     * AdMaxCoreManager to show the ad. The listener callbacks route a success into
     * reportCheckInVideoStatus.
     */
    private void openRealAdByMax(Activity activity) {
        HashMap<String, String> map = new HashMap<>();
        map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_sign_click", map);

        HashMap map1 = new HashMap();
        map1.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        map1.put("time", AdMaxCoreManager.getInstance().getAdLoadTime() + "");
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_sign_load_finished", map1);

        AdMaxCoreManager.getInstance().showAd(activity, new MaxAdsManager.ReadAsFinishListener() {

            @Override
            public void onLoaddingShow() {
                Utils.showLoadingDialog(activity);
            }

            @Override
            public void onLoaddingHide() {
                Utils.hideLoadingDialog();
            }

            // Called when no ad could be filled. Up to a stored limit, it counts the miss as a
            // successful load.
            @Override
            public void operLoaddingEmpty(boolean operBtn) {
                //有次数配置，走假广告流程
                int failedCountConfig = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
                int failedCountCurrent = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_current_count");
                // Example: with ad_jlsp_failed_count at 2 and the current count at 0, the first
                // two no-fill events each go through onLoadAd(true) and raise the stored count to
                // 1 and then 2. The third shows the failure toast. Nothing in this class resets
                // the current count.
                if (failedCountCurrent < failedCountConfig) {
                    onLoadAd(true);
                    AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", failedCountCurrent + 1);
                } else {
                    ToastUtil.showToast(activity, "No AD fill, Reward claim failure.");
                }
            }

            @Override
            public void onLoadAd(boolean isSuccess) {
                Activity currentActivity = AppManager.getCurrentActivity();
                if (currentActivity != null) {
                    if (isSuccess) {
                        reportCheckInVideoStatus();
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.str_adloadsuccess_prompt));
                    } else {
                        ToastUtil.showToast(currentActivity, currentActivity.getString(R.string.str_adloadfailed_prompt));
                    }
                }
            }

            @Override
            public void uploadTaskEvent(String event, String code) {
                // The code entry is added only when it is non-empty, so the event always carries
                // adstype and sometimes code.
                HashMap<String, String> params = new HashMap<>();
                params.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                if (!TextUtils.isEmpty(code)) {
                    params.put("code", code);
                }
                LocalDataUploadUtils.uploadLocalEvent(activity, event, params);
            }

            @Override
            public void uploadReaderEvent(String video, String currentAdInfo, String bookid, String audio_id, String chapter) {

            }

            @Override
            public void uploadFbEvent() {
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
                LocalDataUploadUtils.uploadEventToWeb2App("ads_complete");

            }

            @Override
            public void onEarnedReward() {
                //签到激励
                reportCheckInVideoStatus();
            }

            @Override
            public void onDismiss() {
            }
        }, "", "", "", 1, 0);
    }

    /**
     * Posts the sign-in request. On success it posts the balance-refresh event, reads the coupon
     * count from the response, reloads the dialog state and shows the coupon popup. Errors are
     * dropped with no toast, and no loading dialog is open that would need hiding.
     */
    private void report() {
        String params = new ReaderParams(getContext()).generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader-service.example/user/sign", params, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                CheckInSuccess signSuccessBean = HttpUtils.getGson().fromJson(response, CheckInSuccess.class);
                //签到成功重新获取任务列表
                requestCheckinData();
                showGetCouponsView(signSuccessBean.coupons);
            }

            @Override
            public void onErrorResponse(String error) {

            }
        });
    }

    /**
     * 签到激励通知
     */
    private void reportCheckInVideoStatus() {
        // The loading dialog shown here is hidden on error below. On success it is hidden once
        // requestCheckinData gets its response or error.
        Utils.showLoadingDialog(getContext());
        String params = new ReaderParams(getContext()).generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader-service.example/task/sign-ad-finish", params, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                requestCheckinData();
            }

            @Override
            public void onErrorResponse(String error) {
                Utils.hideLoadingDialog();
                // An empty error string produces no toast, so the user then sees only the loading
                // dialog closing.
                if (StringUtil.isNotEmpty(error)) {
                    ToastUtil.showToast(getContext(), error);
                }
            }
        });
    }


    /**
     * true selects the ad-reward palette (ffc65a for theme 1, ff539c otherwise) and false the
     * regular one (fa7199 or 686bfb). Only the background changes; setSignInfo sets the text and
     * the enabled state.
     */
    private void setCheckInBtnStatus(boolean isVideoStyle){
        if (isVideoStyle){
            if (appTheme==1 ){
                checkInBtn.setBackgroundResource(R.drawable.bg_ffc65a_21);
            }else {
                checkInBtn.setBackgroundResource(R.drawable.bg_ff539c_21);
            }
        }else {
            if (appTheme==1 ){
                checkInBtn.setBackgroundResource(R.drawable.bg_fa7199_21);
            }else {
                checkInBtn.setBackgroundResource(R.drawable.bg_686bfb_21);
            }
        }
    }
    /**
     * Colors a day's label in the theme color; setSignInfo applies it to days whose is_sign is 2.
     */
    private void setDayTeData(TextView item) {
        if (appTheme == 1) {
            item.setTextColor(getContext().getResources().getColor(R.color.color_FA7199));
        } else {
            item.setTextColor(getContext().getResources().getColor(R.color.color_686BFB));
        }
    }

    /**
     * Types 0, 1, 2 and 3 select the _left, _right, plain and _no variants of the theme's 13
     * drawable. Any other type leaves the current image unchanged.
     */
    private void setIconBottomCheckedData(ImageView item, int type) {
        if (appTheme == 1) {
            if (type == 0) {
                item.setImageDrawable(getContext().getDrawable(R.drawable.bg_fa7199_13_left));
            } else if (type == 1) {
                item.setImageDrawable(getContext().getDrawable(R.drawable.bg_fa7199_13_right));
            } else if (type == 2) {
                item.setImageDrawable(getContext().getDrawable(R.drawable.bg_fa7199_13));
            } else if (type == 3) {
                item.setImageDrawable(getContext().getDrawable(com.dorretra.R.drawable.bg_fa7199_13_no));
            }

        } else {
            if (type == 0) {
                item.setImageDrawable(getContext().getDrawable(R.drawable.bg_686bfb_13_left));
            } else if (type == 1) {
                item.setImageDrawable(getContext().getDrawable(R.drawable.bg_686bfb_13_right));
            } else if (type == 2) {
                item.setImageDrawable(getContext().getDrawable(R.drawable.bg_686bfb_13));
            } else if (type == 3) {
                item.setImageDrawable(getContext().getDrawable(R.drawable.bg_686bfb_13_no));
            }
        }

    }

    /**
     * Types 0, 1 and 2 select the _top_bottom, _top and _bottom variants; setSignInfo uses them
     * for the extra icons iconBottom4p and iconBottom5p.
     */
    private void setIconBottomData(ImageView item, int type) {
        if (appTheme == 1) {
            if (type == 0) {
                item.setImageDrawable(getContext().getDrawable(com.dorretra.R.drawable.bg_fa7199_13_top_bottom));
            } else if (type == 1) {
                item.setImageDrawable(getContext().getDrawable(com.dorretra.R.drawable.bg_fa7199_13_top));
            } else if (type == 2) {
                item.setImageDrawable(getContext().getDrawable(com.dorretra.R.drawable.bg_fa7199_13_bottom));
            }
        } else {
            if (type == 0) {
                item.setImageDrawable(getContext().getDrawable(com.dorretra.R.drawable.bg_686bfb_13_top_bottom));
            } else if (type == 1) {
                item.setImageDrawable(getContext().getDrawable(com.dorretra.R.drawable.bg_686bfb_13_top));
            } else if (type == 2) {
                item.setImageDrawable(getContext().getDrawable(com.dorretra.R.drawable.bg_686bfb_13_bottom));
            }
        }
    }

    private void showGetCouponsView(String currentAddCouponsNum) {
        // The parsed number is used only in the log line, and the popup text uses the raw string.
        // "5" logs 5 and shows "5 coupons". "x" or null makes parseInt throw, which is swallowed,
        // so it logs 0 and shows "x coupons" or "null coupons".
        int couponsNum=0;
        try {
            couponsNum=Integer.parseInt(currentAddCouponsNum);
        }catch (Exception e){

        }
        Log.e("CheckInDialog","************************showGetCouponsView:currentAddCouponsNum:"+couponsNum);
        textViewCoupons.setText(currentAddCouponsNum + " coupons");
        // Shows the popup only when it is hidden and schedules a hide 1500 ms later. A second call
        // while it is visible only replaces the text and keeps the first timer.
        if (layoutRoot.getVisibility() != View.VISIBLE) {
            layoutRoot.setVisibility(View.VISIBLE);
            layoutRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutRoot.getVisibility() != View.GONE) {
                        layoutRoot.setVisibility(View.GONE);
                    }
                }
            }, 1500);
        }
    }


    /**
     * 广告奖励通知接口
     */
    public void checkInAdsRewordRequest() {
        // Shows a loading dialog and posts the ad-reward request. On success it reloads state,
        // shows the popup with the coupon count from the currently held signInfoBean, asks other
        // screens to refresh the balance and user info, then hides the loading dialog. An error
        // only hides the loading dialog.
        Utils.showLoadingDialog(getContext());
        String params = new ReaderParams(getContext()).generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader-service.example/user/ad-reward", params, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                requestCheckinData();
                showGetCouponsView(signInfoBean.getCoupons());
                EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                Utils.hideLoadingDialog();
            }

            @Override
            public void onErrorResponse(String error) {
                Utils.hideLoadingDialog();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be read before setContentView because it decides the layout, and
        // initView must follow setContentView so findViewById can see that layout's views.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            setContentView(R.layout.dialog_checkin_fornovel);
        } else {
            setContentView(R.layout.dialog_checkin);
        }
        initView();
        initData();
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.checkin_dialog_anim);
        }
        window.setGravity(Gravity.TOP);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = window.getAttributes();
        // Sets the window width to the full display width, so the top-gravity dialog spans the
        // screen edge to edge.
        p.width = d.getWidth();
        window.setAttributes(p);
    }

    public void requestCheckinData() {
        // Builds its request parameters from the current activity rather than the dialog's
        // context.
        String params = new ReaderParams(AppManager.getCurrentActivity()).generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.reader-service.example/task/center", params, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                // Hides the loading dialog on both outcomes; this is where the loading dialog
                // opened by reportCheckInVideoStatus or checkInAdsRewordRequest closes. A null or
                // empty response, or one without sign_info, leaves the dialog as it was.
                Utils.hideLoadingDialog();
                if(response!=null&&!"".equals(response)){
                    TaskCenterBean taskCenterBean = HttpUtils.getGson().fromJson(response, TaskCenterBean.class);
                    SignInfoBean sign_info = taskCenterBean.sign_info;
                    if (sign_info != null) {
                        setSignInfo(sign_info);
                    }
                }

            }

            @Override
            public void onErrorResponse(String error) {
                Utils.hideLoadingDialog();
            }
        });
    }

    /**
     * Stores the state before drawing, so the click handler sees it even if drawing fails. All
     * drawing is inside one try block: a null view (before onCreate), a null ad_reward_status or a
     * null sign_day list prints a stack trace and stops partway.
     */
    public void setSignInfo(SignInfoBean signInfoBean) {
        this.signInfoBean = signInfoBean;
        Utils.hideLoadingDialog();
        try {
            // Button states: signed with no ad watched offers the ad; signed with the ad played
            // but the reward unclaimed offers the claim; signed with both done is disabled until
            // tomorrow; not signed offers "Check in".
            if (signInfoBean.getSign_status() == 1) {
                if (signInfoBean.getAd_play_status() == 0) {
                    checkInBtn.setEnabled(true);
                    checkInBtn.setText("Watch Ad Get " + signInfoBean.getCoupons() + " Coupons");
                    checkInBtn.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                    setCheckInBtnStatus(false);
                } else if (signInfoBean.getAd_play_status() == 1 && signInfoBean.getAd_reward_status().equals("0")) {
                    checkInBtn.setEnabled(true);
                    // The text color is not set in this branch, so it keeps whatever color the
                    // button had before.
                    checkInBtn.setText(String.format(getContext().getString(R.string.str_check_in_video), signInfoBean.getCoupons()));
                    setCheckInBtnStatus(true);
                } else {
                    checkInBtn.setEnabled(false);
                    checkInBtn.setText("Get more Coupons tomorrow");
                    checkInBtn.setTextColor(getContext().getResources().getColor(R.color.color_AA9AAF));
                    checkInBtn.setBackgroundResource(R.drawable.bg_f0f0f0_21);
                }
            } else {
                checkInBtn.setEnabled(true);
                checkInBtn.setText("Check in");
                checkInBtn.setTextColor(getContext().getResources().getColor(R.color.color_ffffff));
                setCheckInBtnStatus(false);
            }
            check_days.setText(signInfoBean.getSign_days() + "");
            List<SignInfoBean.SignDay> signDays = signInfoBean.getSign_day();
            // For each day: is_sign 0 shows only the checked mask. 1 also shows the bottom icon
            // with the _no variant and greys the label, then shapes the connector. 2 shows the
            // shine and the star and hides the checked mask. Any other value leaves the day as the
            // layout drew it.
            for (int i = 0; i < signDays.size(); i++) {
                if (0 == signDays.get(i).getIs_sign()) {
                    shans[i].setVisibility(View.INVISIBLE);
                    maskStars[i].setVisibility(View.GONE);
                    maskCheckedS[i].setVisibility(View.VISIBLE);
                } else if (1 == signDays.get(i).getIs_sign()) {
                    shans[i].setVisibility(View.INVISIBLE);
                    maskStars[i].setVisibility(View.GONE);
                    maskCheckedS[i].setVisibility(View.VISIBLE);

                    iconBottomChecked[i].setVisibility(View.VISIBLE);
                    setIconBottomCheckedData(iconBottomChecked[i], 3);

                    dayTexts[i].setTextColor(getContext().getResources().getColor(R.color.color_d6d6d6));

                    // The end caps are redrawn in every signed day's iteration, right after that
                    // day's reset to type 3, so the last signed day leaves them in place. Example
                    // with sign_days 3 and days 1 to 3 signed: index 0 ends as _left, index 1 as
                    // _no and index 2 as _right.
                    if (signInfoBean.getSign_days() == 1) {
                        setIconBottomCheckedData(iconBottomChecked[0], 2);
                    } else {
                        setIconBottomCheckedData(iconBottomChecked[0], 0);
                        if (signInfoBean.getSign_days() == 2) {
                            setIconBottomCheckedData(iconBottomChecked[1], 1);
                        }

                        if (signInfoBean.getSign_days() == 3) {
                            setIconBottomCheckedData(iconBottomChecked[2], 1);
                        }
                        if (signInfoBean.getSign_days() == 4) {
                            setIconBottomCheckedData(iconBottomChecked[3], 1);
                        }
                        if (signInfoBean.getSign_days() == 5) {
                            setIconBottomCheckedData(iconBottomChecked[3], 1);
                            setIconBottomCheckedData(iconBottomChecked[4], 2);
                        }
                        if (signInfoBean.getSign_days() == 6) {
                            setIconBottomCheckedData(iconBottomChecked[3], 1);
                            setIconBottomCheckedData(iconBottomChecked[4], 1);
                            setIconBottomCheckedData(iconBottomChecked[5], 0);
                        }
                        // At seven or more days, indices 3 and 4 take _right and index 6 takes
                        // _left, while index 5 keeps the _no variant from its own iteration.
                        if (signInfoBean.getSign_days() >= 7) {
                            setIconBottomCheckedData(iconBottomChecked[3], 1);
                            setIconBottomCheckedData(iconBottomChecked[4], 1);
                            setIconBottomCheckedData(iconBottomChecked[6], 0);
                        }
                    }
                    // At exactly four days, iconBottom4p gets the _top_bottom variant. From five
                    // days on it gets _top and iconBottom5p gets _bottom.
                    if (signInfoBean.getSign_days() == 4) {
                        setIconBottomData(iconBottom4p, 0);
                    }
                    if (signInfoBean.getSign_days() >= 5) {
                        setIconBottomData(iconBottom4p, 1);
                        setIconBottomData(iconBottom5p, 2);
                    }
                } else if (2 == signDays.get(i).getIs_sign()) {
                    shans[i].setVisibility(View.VISIBLE);
                    maskStars[i].setVisibility(View.VISIBLE);
                    maskCheckedS[i].setVisibility(View.GONE);
                    setDayTeData(dayTexts[i]);
                }
            }

        } catch (Exception err) {
            err.printStackTrace();
        }

    }
}
