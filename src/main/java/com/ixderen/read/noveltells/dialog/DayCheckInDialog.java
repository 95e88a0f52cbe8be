/*
 * Shows a daily check-in dialog pinned to the top of the screen. Its one action button moves
 * through states held in signInfoBean: check in, watch a rewarded ad, claim the ad reward, or
 * disabled until tomorrow. setSignInfo must supply data first, because button clicks return early
 * while signInfoBean is null. A click sends the matching request through report, openRealAdByMax
 * or checkInAdsRewordRequest. Each successful request chain ends in requestCheckinData, which
 * refetches task-center data and passes its sign_info back to setSignInfo to redraw the button and
 * the seven day cells.
 */
package com.ixderen.read.noveltells.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.ixderen.read.noveltells.view.taskcenter.CheckInDay7View;
import com.ixderen.read.noveltells.view.taskcenter.CheckInDayView;
import com.dorretra.R;

import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.eventbus.EventBusUtils;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class DayCheckInDialog extends BaseDialog {

    /**
     * Theme code read when getContentLayoutId runs. setCheckInBtnStatus and setSignInfo use it to
     * pick backgrounds and text colors, so it stays 0 until the layout has been chosen.
     */
    private int appTheme = 0;

    private ConstraintLayout layoutCoupons, layoutContent, layoutSignIn, layoutBonus;
    private ImageView imageViewLeft, imageViewDay, imageViewRight;
    private TextView textViewDay, textViewDesc, textViewBtn, textViewBonus;
    private CheckInDayView dayView1, dayView2, dayView3, dayView4, dayView5, dayView6;
    private CheckInDay7View day7View;
    /**
     * Last sign state passed to setSignInfo. It is null until then, and while it is null the
     * check-in button ignores clicks.
     */
    private SignInfoBean signInfoBean;

    public DayCheckInDialog(@NonNull Context context) {
        // The default constructor uses the FullDialog style; the second constructor lets callers
        // supply another theme.
        this(context, R.style.FullDialog);

    }

    public DayCheckInDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected int getContentLayoutId() {
        // Theme codes 2 to 5 each get their own layout. Any other code, including 0 and 1, falls
        // back to the theme-2 layout.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2) {
            return R.layout.dialog_daycheck_heynovel;
        } else if (appTheme == 3) {
            return R.layout.dialog_daycheck_bounovel;
        } else if (appTheme == 4) {
            return R.layout.dialog_daycheck_readfun;
        } else if (appTheme == 5) {
            return R.layout.dialog_daycheck_t;
        }
        return R.layout.dialog_daycheck_heynovel;
    }

    @Override
    protected void bindViews(View contentView) {
        // Every view is looked up once here. showGetCouponsView and setSignInfo later write into
        // the coupon banner, button, streak text and day cells found here.
        layoutCoupons = contentView.findViewById(R.id.layout_get_coupons_dialog);
        layoutContent = contentView.findViewById(R.id.layout_content);
        layoutSignIn = contentView.findViewById(R.id.layout_sign);
        layoutBonus = contentView.findViewById(R.id.layout_more_bonus);
        imageViewLeft = contentView.findViewById(R.id.imageview_star_left);
        imageViewDay = contentView.findViewById(R.id.imageview_day);
        imageViewRight = contentView.findViewById(R.id.imageview_star_right);
        textViewDay = contentView.findViewById(R.id.check_days);
        textViewDesc = contentView.findViewById(R.id.textview_desc);
        textViewBtn = contentView.findViewById(R.id.check_in_btn);
        dayView1 = contentView.findViewById(R.id.day1);
        dayView2 = contentView.findViewById(R.id.day2);
        dayView3 = contentView.findViewById(R.id.day3);
        dayView4 = contentView.findViewById(R.id.day4);
        dayView5 = contentView.findViewById(R.id.day5);
        dayView6 = contentView.findViewById(R.id.day6);
        day7View = contentView.findViewById(R.id.day7);
        textViewBonus = contentView.findViewById(R.id.textview_get_coupons_dialog);

        // The dialog itself is the click listener, so the close icon, bonus area and check-in
        // button are all routed to onSingleClick by view id.
        contentView.findViewById(R.id.dialog_img_close).setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Only the bonus area and button are wired here; the close icon was already wired in
        // bindViews.
        layoutBonus.setOnClickListener(this);
        textViewBtn.setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        // The enter and exit animation is set first. The window is then anchored to the top of the
        // screen and stretched to the display's full pixel width.
        Window mWindow = getWindow();
        if (mWindow != null) {
            mWindow.setWindowAnimations(R.style.checkin_dialog_anim);
        }
        Window window = DayCheckInDialog.this.getWindow();
        window.setGravity(Gravity.TOP);
        Display d = window.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = d.getWidth();
        window.setAttributes(lp);
    }

    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_img_close) {
            dismiss();
        } else if (id == R.id.layout_more_bonus) {
            // The dialog is dismissed before the task center opens. If there is no context,
            // nothing is launched and no event is logged.
            dismiss();
            Context context = getContext();
            if (context != null) {
                context.startActivity(new Intent(context, NewTaskCenterActivity.class));
                LocalDataUploadUtils.uploadLocalEvent(context, "sign_pop_task_click", "");
            }
        } else if (id == R.id.check_in_btn) {
            // The button does nothing until setSignInfo has stored sign data.
            if (signInfoBean == null) {
                return;
            }
            try {
                // sign_status 1 means today's sign-in is done. Then ad_play_status 0 offers the
                // rewarded ad, and ad_play_status 1 with ad_reward_status "0" offers the reward
                // claim. Any other pair does nothing, matching the disabled tomorrow state drawn
                // by setSignInfo.
                if (signInfoBean.getSign_status() == 1) {
                    if (signInfoBean.getAd_play_status() == 0) {
                        Activity activity = AppManager.getCurrentActivity();
                        if (activity == null) {
                            return;
                        }
                        // The ad is opened only after the consent check has run. If it has already
                        // run, the ad opens at once. Otherwise a loading dialog covers the check,
                        // and the ad opens whether the check dismisses or errors.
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
                } else {
                    report();
                    LocalDataUploadUtils.uploadLocalEvent(getContext(), "sign_pop_sign_click", "");
                }
            } catch (Exception e) {
                dismiss();
            }
        }
    }

    /**
     * Logs a click event and a load-finished event, both carrying the ad type, and the second also
     * the load time. It then asks AdMaxCoreManager to show the ad. The listener's callbacks drive
     * reward reporting, loading overlays and the empty-fill retry count.
     */
    private void openRealAdByMax(Activity activity) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_sign_click", extra);

        HashMap<String, String> adMaxLoadTime = new HashMap<>();
        adMaxLoadTime.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        adMaxLoadTime.put("time", "" + AdMaxCoreManager.getInstance().getAdLoadTime());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_sign_load_finished", adMaxLoadTime);

        AdMaxCoreManager.getInstance().showAd(activity, new MaxAdsManager.ReadAsFinishListener() {
            @Override
            public void onEarnedReward() {
                // A finished ad is reported to the server. The following refetch then redraws the
                // button from the server's new ad state.
                reportCheckInVideoStatus();
            }

            @Override
            public void operLoaddingEmpty(boolean isLoadFinished) {
                // The retry budget lives in shared prefs: ad_jlsp_failed_count is the allowance
                // and ad_jlsp_failed_current_count is the number used. While used is below the
                // allowance, an empty fill is handled as a rewarded load and the count rises by
                // one. For example, with an allowance of 2 and 0 used, two empty fills still
                // report completion and the third shows the failure toast. Nothing here resets the
                // used count.
                int failCount = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
                int currentFailCount = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_current_count");
                if (currentFailCount < failCount) {
                    onLoadAd(true);
                    AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", (currentFailCount + 1));
                } else {
                    ToastUtil.showToast(activity, "No AD fill, Reward claim failure.");
                }
            }

            @Override
            public void onLoadAd(boolean isReward) {
                // This callback uses the current foreground activity, not the captured one. If
                // there is none, neither the toast nor the completion report happens.
                Activity mActivity = AppManager.getCurrentActivity();
                if (mActivity != null) {
                    if (isReward) {
                        reportCheckInVideoStatus();
                        ToastUtil.showToast(mActivity, mActivity.getString(R.string.str_adloadsuccess_prompt));
                    } else {
                        ToastUtil.showToast(mActivity, mActivity.getString(R.string.str_adloadfailed_prompt));
                    }
                }
            }

            @Override
            public void onDismiss() {
            }

            @Override
            public void onLoaddingShow() {
                // The loading overlay follows the ad loader's own show and hide calls.
                Utils.showLoadingDialog(activity);
            }

            @Override
            public void onLoaddingHide() {
                Utils.hideLoadingDialog();
            }

            @Override
            public void uploadReaderEvent(String status, String bookId, String chapterId, String chapterIndex, String packageId) {
            }


            @Override
            public void uploadTaskEvent(String eventName, String flag) {
                HashMap<String, String> extra = new HashMap<>();
                extra.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                // The code key is added only when a non-empty flag is given; the ad type is always
                // included.
                if (!TextUtils.isEmpty(flag)) {
                    extra.put("code", flag);
                }
                LocalDataUploadUtils.uploadLocalEvent(activity, eventName, extra);
            }

            @Override
            public void uploadFbEvent() {
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
                LocalDataUploadUtils.uploadEventToWeb2App("ads_complete");

            }

        }, "", "", "", 1, 0);
    }


    /**
     * 上传签到
     */
    private void report() {
        // Signs in for today. The loading dialog needs a current activity, so without one the
        // method returns and no request is sent.
        Activity optionAct = AppManager.getCurrentActivity();
        if (optionAct == null) {
            return;
        }
        ReaderParams params = new ReaderParams(getContext());
        String requestParams = params.generateParamsJson();
        Utils.showLoadingDialog(optionAct);
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelreader.example/user/sign", requestParams, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                Utils.hideLoadingDialog();
                // On success, a balance-refresh event is posted first. The response is then parsed
                // for the coupons earned, fresh sign data is requested, and the banner shows the
                // earned amount.
                EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                CheckInSuccess checkInSuccess = HttpUtils.getGson().fromJson(response, CheckInSuccess.class);
                requestCheckinData();
                showGetCouponsView(checkInSuccess.coupons);
            }

            @Override
            public void onErrorResponse(String error) {
                // On failure, only the loading dialog is hidden and a non-empty message is shown.
                // The stored state is unchanged, so the button can be tapped again.
                Utils.hideLoadingDialog();
                if (StringUtil.isNotEmpty(error)) {
                    ToastUtil.showToast(DayCheckInDialog.this.getContext(), error);
                }
            }
        });
    }


    /**
     * Tells the server that the rewarded ad finished, then refetches sign data on success. Unlike
     * checkInAdsRewordRequest, the error path shows a toast when a message is given.
     */
    private void reportCheckInVideoStatus() {
        Utils.showLoadingDialog(getContext());
        ReaderParams params = new ReaderParams(getContext());
        String requestParams = params.generateParamsJson();

        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelreader.example/task/sign-ad-finish", requestParams, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                Utils.hideLoadingDialog();
                requestCheckinData();
            }

            @Override
            public void onErrorResponse(String error) {
                Utils.hideLoadingDialog();
                if (StringUtil.isNotEmpty(error)) {
                    ToastUtil.showToast(DayCheckInDialog.this.getContext(), error);
                }
            }
        });
    }

    /**
     * 修改签到按钮的背景
     */
    private void setCheckInBtnStatus(boolean bool) {
        // true is passed only for the reward-claim state, which uses the ffc65a backgrounds. false
        // is passed for the check-in and watch-ad states, which use a per-theme accent color.
        // Theme 1 uses the 21-suffixed shapes and themes 2 to 5 the 10-suffixed ones. Any other
        // code, including 0, takes the final branch.
        if (bool) {
            if (appTheme == 1) {
                textViewBtn.setBackgroundResource(R.drawable.bg_ffc65a_21);
            } else if (appTheme == 2) {
                textViewBtn.setBackgroundResource(R.drawable.bg_ffc65a_10);
            } else if (appTheme == 3) {
                textViewBtn.setBackgroundResource(R.drawable.bg_ffc65a_10);
            } else if (appTheme == 5) {
                textViewBtn.setBackgroundResource(R.drawable.bg_ffc65a_10);
            } else if (appTheme == 4) {
                textViewBtn.setBackgroundResource(R.drawable.bg_ffc65a_10);
            } else {
                textViewBtn.setBackgroundResource(R.drawable.bg_ff539c_21);
            }
        } else {
            if (appTheme == 1) {
                textViewBtn.setBackgroundResource(R.drawable.bg_fa7199_21);
            } else if (appTheme == 2) {
                textViewBtn.setBackgroundResource(R.drawable.bg_fa6894_10);
            } else if (appTheme == 3) {
                textViewBtn.setBackgroundResource(R.drawable.bg_b348fe_10);
            } else if (appTheme == 5) {
                textViewBtn.setBackgroundResource(R.drawable.bg_fc7436_10);
            } else if (appTheme == 4) {
                textViewBtn.setBackgroundResource(R.drawable.bg_9300ff_10);
            } else {
                textViewBtn.setBackgroundResource(R.drawable.bg_686bfb_21);
            }
        }
    }

    private void showGetCouponsView(String couponsNum) {
        // The parsed number is used only in the log line. If couponsNum is not an integer, the log
        // shows 0, but the label still shows the raw string.
        int currentAddCouponsNum = 0;
        try {
            currentAddCouponsNum = Integer.parseInt(couponsNum);
        } catch (Exception e) {
        }
        Log.e("devlog", "************************showGetCouponsView:currentAddCouponsNum:" + currentAddCouponsNum);
        textViewBonus.setText(couponsNum + " coupons");
        // The banner is shown, and its hide scheduled, only when it is not already visible. A
        // second call within the 1500 ms window updates the text but does not extend the display
        // time.
        if (layoutCoupons.getVisibility() != View.VISIBLE) {
            layoutCoupons.setVisibility(View.VISIBLE);
            layoutCoupons.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (layoutCoupons.getVisibility() != View.GONE) {
                        layoutCoupons.setVisibility(View.GONE);
                    }
                }
            }, 1500);
        }
    }

    /**
     * 激励广播播放完成奖励请求
     */
    public void checkInAdsRewordRequest() {
        // Claims the coupons for a watched ad. The banner amount comes from the signInfoBean held
        // when the refetch is started, which is the amount offered on the button.
        Utils.showLoadingDialog(getContext());
        ReaderParams params = new ReaderParams(getContext());
        String requestParams = params.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelreader.example/user/ad-reward", requestParams, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                requestCheckinData();
                showGetCouponsView(signInfoBean.getCoupons());
                // Both the balance view and the user-info view are told to refresh, because the
                // claim changes the coupon total.
                EventBusUtils.getInstanse().postEvent(new ReaderMessgae("reader_message_user_amount_refresh"));
                EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_userinfo"));
                Utils.hideLoadingDialog();
            }

            @Override
            public void onErrorResponse(String error) {
                // A failed claim only hides the loading dialog; no message is shown and the button
                // stays in the claim state.
                Utils.hideLoadingDialog();
            }
        });
    }

    /**
     * 签到查询接口
     */
    public void requestCheckinData() {
        // Fetches task-center data and passes only its sign_info to setSignInfo. An empty
        // response, a missing sign_info or an error response leaves the dialog unchanged.
        ReaderParams params = new ReaderParams(AppManager.getCurrentActivity());
        String requestParams = params.generateParamsJson();
        HttpUtils.getInstance().sendRequestRequestParams3("https://api.novelreader.example/task/center", requestParams, true, new HttpUtils.ResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response == null || "".equals(response)) {
                    return;
                }
                TaskCenterBean taskCenterBean = HttpUtils.getGson().fromJson(response, TaskCenterBean.class);
                SignInfoBean signInfoBean = taskCenterBean.sign_info;
                if (signInfoBean == null) {
                    return;
                }
                setSignInfo(taskCenterBean.sign_info);
            }

            @Override
            public void onErrorResponse(String error) {
            }
        });
    }

    /**
     * Stores the bean for click handling, then draws the button from the same sign and ad status
     * pair that onSingleClick checks. After that it fills in the streak count and the day cells. A
     * null bean is ignored and the previous state is kept.
     */
    public void setSignInfo(SignInfoBean signInfoBean) {
        if (signInfoBean == null) {
            return;
        }
        this.signInfoBean = signInfoBean;
        //1 已签到 其他 可签到
        int sign_status = signInfoBean.getSign_status();
        if (sign_status == 1) {
            //  ad_play_status 0 激励广播可播放 1 激励广播不可播放了
            if (signInfoBean.getAd_play_status() == 0) {
                textViewBtn.setEnabled(true);
                // The watch-ad label embeds the coupon amount directly. The claim label instead
                // formats the str_check_in_video string with the same amount.
                textViewBtn.setText("Watch Ad Get " + signInfoBean.getCoupons() + " Coupons");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                setCheckInBtnStatus(false);
            } else if (signInfoBean.getAd_play_status() == 1 && signInfoBean.getAd_reward_status().equals("0")) {
                textViewBtn.setEnabled(true);
                textViewBtn.setText(String.format(getContext().getString(R.string.str_check_in_video), signInfoBean.getCoupons()));
                setCheckInBtnStatus(true);
            } else {
                // The done-for-today state disables the button. Themes 2 to 5 get a gray
                // background with light text; other codes get a pale background with muted text.
                textViewBtn.setEnabled(false);
                textViewBtn.setText("Get more Coupons tomorrow");
                if (appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5) {
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
                    textViewBtn.setBackgroundResource(R.drawable.bg_c3c3c3_10);
                } else {
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_AA9AAF));
                    textViewBtn.setBackgroundResource(R.drawable.bg_f0f0f0_21);
                }
            }
        } else {
            textViewBtn.setEnabled(true);
            textViewBtn.setText("Check in");
            textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            setCheckInBtnStatus(false);
        }
        // sign_days is shown as plain text by string concatenation.
        textViewDay.setText(signInfoBean.getSign_days() + "");
        List<SignInfoBean.SignDay> signDayList = signInfoBean.getSign_day();
        // Only the first seven entries are bound: entries 1 to 6 go to the day cells and entry 7
        // to the separate day-7 view. Extra entries are ignored, a null entry skips its cell, and
        // a cell with no entry keeps whatever it showed before.
        if (signDayList != null && signDayList.size() > 0) {
            for (int i = 0; i < signDayList.size(); i++) {
                SignInfoBean.SignDay signDay = signDayList.get(i);
                if (signDay == null) {
                    continue;
                }
                if (i == 0) {
                    dayView1.bindData(signDay, 1);

                } else if (i == 1) {
                    dayView2.bindData(signDay, 2);
                } else if (i == 2) {
                    dayView3.bindData(signDay, 3);
                } else if (i == 3) {
                    dayView4.bindData(signDay, 4);
                } else if (i == 4) {
                    dayView5.bindData(signDay, 5);
                } else if (i == 5) {
                    dayView6.bindData(signDay, 6);
                } else if (i == 6) {
                    day7View.bindData(signDay, 7);
                }
            }
        }
    }

}
