/*
 * Shows a task-center panel that inflates a layout chosen by app theme and fills it from a
 * TaskCenterBean: a sign-in button, a day counter, a strip of sign-in days, an ads task card and a
 * task list. bindViews looks up the child views and picks layout managers, and bindData then sets
 * the button's text, enabled state and background from the bean's sign-in fields and feeds the
 * adapters. The presenter given to setPresenter is passed to the child views and the task adapter,
 * and clicks do nothing until both a presenter and a bean are present. A click on the button sends
 * a check-in, a reward claim, or a rewarded-ad flow that first checks UMP consent, logs events,
 * and then shows an ad whose callbacks report the check-in video status to the presenter.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.ixderen.read.lib_admax.AdMaxCoreManager;
import com.ixderen.read.lib_admax.ad.MaxAdsManager;
import com.ixderen.read.noveltells.activity.adapter.TaskCenterSignInAdapter;
import com.ixderen.read.noveltells.adapter.TaskCenterTaskAdapter;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.config.AppManager;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.utils.ToastUtil;
import com.ixderen.read.noveltells.utils.UMPSdkUtils;
import com.ixderen.read.noveltells.utils.Utils;
import com.dorretra.R;

import java.util.HashMap;
import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.presenter.BaseUI;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class TaskCenterView extends BaseViewGroup {
    private ConstraintLayout layoutDesc, layoutDescBk;
    private ImageView imageViewLeft, imageViewDay, imageViewRight;
    private TextView textViewDay, textViewCheckDesc;
    private RecyclerView recyclerViewSignIn, recyclerViewTask;
    private TextView textViewCheckIn;
    private TaskReferenceView referenceView;
    private TaskAdView adView;

    /**
     * Cached theme number: values 1 to 5 select specific styles and any other value falls through
     * to the default branches below.
     */
    private int appTheme;
    private TaskCenterTaskAdapter taskAdapter;
    private TaskCenterSignInAdapter signInAdapter;

    /**
     * Last bean accepted by bindData and read by onSingleClick; it stays null until a complete
     * bean arrives, so earlier clicks are ignored.
     */
    private TaskCenterBean centerBean;
    private TaskCenterPresenter presenter;

    public TaskCenterView(@NonNull Context context) {
        this(context, null);
    }

    public TaskCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Theme 2 maps to the heynovel layout, themes 3 and 4 share the bounovel layout, theme 5
        // uses its own layout, and every other value, theme 1 included, gets the default layout.
        if (appTheme == 2) {
            return R.layout.view_taskcenter_heynovel;
        } else if (appTheme == 3 || appTheme == 4) {
            return R.layout.view_taskcenter_bounovel;
        } else if (appTheme == 5) {
            return R.layout.view_taskcenter_t;
        }
        return R.layout.view_taskcenter;
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void bindViews(View view) {
        referenceView = (TaskReferenceView) findViewById(R.id.refresh_view);
        adView = (TaskAdView) view.findViewById(R.id.task_ad_view);
        layoutDesc = view.findViewById(R.id.layout_desc);
        layoutDescBk = view.findViewById(R.id.layout_desc_bk);
        imageViewLeft = view.findViewById(R.id.imageview_left);
        imageViewDay = view.findViewById(R.id.imageview_day);
        imageViewRight = view.findViewById(R.id.imageview_right);
        textViewDay = view.findViewById(R.id.check_days);
        textViewCheckDesc = view.findViewById(R.id.textview_checkin);
        recyclerViewSignIn = view.findViewById(R.id.days_re);
        textViewCheckIn = view.findViewById(R.id.check_in_btn);
        recyclerViewTask = view.findViewById(R.id.task_recycler);
        // Themes 2 to 5 show the sign-in days as one horizontal row; all others use a seven-column
        // grid, so seven day items fill one grid row.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            recyclerViewSignIn.setLayoutManager(layoutManager);
        } else {
            GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 7);
            recyclerViewSignIn.setLayoutManager(gridLayoutManager);
        }

        recyclerViewTask.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTask.setLayoutManager(new LinearLayoutManager(context));

        // setAppTheme writes to the views found above, so it has to run after these lookups.
        setAppTheme();
    }

    @Override
    protected void initData() {
        // The view registers itself as the button's listener; the click is handled in
        // onSingleClick.
        textViewCheckIn.setOnClickListener(this);
    }

    private void setAppTheme() {
        // Only themes 1 and 4 are restyled in code; theme 1 also gives the button its normal
        // background, while other themes keep what their layout defines.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            layoutDesc.setBackgroundResource(R.mipmap.task_bg_fornovel);
            imageViewLeft.setImageResource(R.mipmap.icon_star_left_fornovel);
            imageViewDay.setImageResource(R.mipmap.icon_day_fornovel);
            textViewDay.setTextColor(getResources().getColor(R.color.color_FA7199));
            imageViewRight.setImageResource(R.mipmap.icon_star_right_fornovel);
            textViewCheckDesc.setTextColor(getResources().getColor(R.color.color_8F4B3E));
            layoutDescBk.setBackgroundResource(R.drawable.bg_task_a_fornovel);
            setCheckInBtnData(false);
        } else if (appTheme == 4) {
            layoutDesc.setBackgroundResource(R.drawable.bg_2a1543_10);
        }
    }

    /**
     * isAd selects the style for the state where the ad has been played but the reward is not yet
     * claimed; themes 2 to 5 share one ad background there, while the normal state has its own
     * colour per theme, e.g. theme 3 with isAd false gets bg_b348fe_10.
     */
    private void setCheckInBtnData(boolean isAd) {
        if (isAd) {
            if (appTheme == 1) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_ffc65a_21);

            } else if (appTheme == 2 || appTheme == 5) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_ffc65a_10);

            } else if (appTheme == 3 || appTheme == 4) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_ffc65a_10);

            } else {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_ff539c_21);
            }


        } else {
            if (appTheme == 1) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_fa7199_21);

            } else if (appTheme == 2) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_fa6894_10);

            } else if (appTheme == 3) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_b348fe_10);

            } else if (appTheme == 5) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_fc7436_10);

            } else if (appTheme == 4) {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_9300ff_10);
            } else {
                textViewCheckIn.setBackgroundResource(R.drawable.bg_686bfb_21);
            }

        }
    }


    public void bindData(TaskCenterBean centerBean) {
        // A bean missing its sign-in info or task menu is dropped whole, leaving the earlier
        // display and centerBean unchanged.
        if (centerBean == null || centerBean.sign_info == null || centerBean.task_menu == null) {
            return;
        }

        this.centerBean = centerBean;
        if (this.referenceView != null) this.referenceView.bindData(centerBean.getTask_refresh_time());

        // Signed with ad_play_status 0 offers the ad; ad_play_status 1 with ad_reward_status "0"
        // offers the reward claim in the ad style; any other signed state disables the button with
        // a grey background that depends on theme; not signed shows a plain check-in.
        if (centerBean.sign_info.getSign_status() == 1) {
            if (centerBean.sign_info.getAd_play_status() == 0) {
                textViewCheckIn.setEnabled(true);
                textViewCheckIn.setText("Watch Ad Get " + centerBean.sign_info.getCoupons() + " Coupons");
                setCheckInBtnData(false);
            } else if (centerBean.sign_info.getAd_play_status() == 1 && centerBean.sign_info.getAd_reward_status().equals("0")) {
                textViewCheckIn.setEnabled(true);
                textViewCheckIn.setText(String.format(getResources().getString(R.string.str_check_in_video), centerBean.sign_info.getCoupons()));
                setCheckInBtnData(true);
            } else {
                textViewCheckIn.setEnabled(false);
                textViewCheckIn.setText("Get more Coupons tomorrow");
                if (appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5)
                    textViewCheckIn.setBackgroundResource(R.drawable.bg_c3c3c3_10);
                else textViewCheckIn.setBackgroundResource(R.drawable.bg_ededed_21);

            }
        } else {
            textViewCheckIn.setEnabled(true);
            textViewCheckIn.setText("Check in");
            setCheckInBtnData(false);
        }
        // The count is turned into a String because setText with an int would be read as a
        // resource id.
        textViewDay.setText(centerBean.sign_info.getSign_days() + "");

        // The adapter is built once; later binds pass the new sign-in info to the existing adapter
        // instead of replacing it.
        if (this.signInAdapter == null) {
            signInAdapter = new TaskCenterSignInAdapter(centerBean.sign_info);
            recyclerViewSignIn.setAdapter(signInAdapter);
        } else {
            signInAdapter.addItems(centerBean.sign_info, true);
        }

        List<TaskCenterBean.TaskMenuBean> task_menu = centerBean.task_menu;
        if (task_menu != null && task_menu.size() > 0) {
            TaskCenterBean.TaskMenuBean taskMenuBean = null;
            // The loop does not stop at a match, so the last menu titled "Ads Tasks" is used, and
            // only the first entry of its task list is bound to the ad card.
            for (int i = 0; i < task_menu.size(); i++) {
                TaskCenterBean.TaskMenuBean menuBean = task_menu.get(i);
                if (menuBean != null) {
                    if ("Ads Tasks".equals(menuBean.task_title)) {
                        taskMenuBean = menuBean;
                    }
                }
            }

            if (taskMenuBean != null) {
                if (adView != null) {
                    List<TaskCenterBean.TaskMenuBean.TaskListBean> task_list = taskMenuBean.task_list;
                    if (task_list != null && task_list.size() > 0) {
                        adView.bindData(taskMenuBean.task_list.get(0));
                    }
                }
            }
        }

        if (taskAdapter == null) {
            // The adapter is built with the presenter held at that moment, so setPresenter must
            // come before the first bindData for the task list to get it.
            taskAdapter = new TaskCenterTaskAdapter(centerBean.task_menu, presenter);
            recyclerViewTask.setAdapter(taskAdapter);
        } else {
            taskAdapter.addItems(centerBean.task_menu);
        }

    }

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter = presenter;
        // Child views exist only after bindViews; if it has not run yet they are skipped and do
        // not get the presenter.
        if (this.adView != null) adView.setPresenter(presenter);
        if (this.referenceView != null) referenceView.setPresenter(presenter);
    }


    public void signInOpenAdByMax() {
        // The cast relies on the context being an Activity; onSingleClick checks this before
        // calling here.
        Activity activity = (Activity) this.context;
        if (activity == null) return;

        // Once the UMP check has been done the ad opens at once; otherwise a loading dialog covers
        // the check and the ad opens whether the consent flow is dismissed or fails.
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
    }

    private void openRealAdByMax(Activity activity) {
        // Two events go out before the ad is shown: the click with the ad type, then a
        // load-finished event that also carries the ad load time.
        HashMap<String, String> map = new HashMap<>();
        map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_sign_click", map);

        HashMap<String, String> map2 = new HashMap<>();
        map2.put("adstype", AdMaxCoreManager.getInstance().getAdType());
        map2.put("time", AdMaxCoreManager.getInstance().getAdLoadTime()+"");
        LocalDataUploadUtils.uploadLocalEvent(AppManager.getCurrentActivity(), "task_ads_load_finished", map2);

        // The callbacks read presenter without a null check; the click path guarantees it is set,
        // but a direct call to signInOpenAdByMax does not.
        AdMaxCoreManager.getInstance().showAd(activity, new MaxAdsManager.ReadAsFinishListener() {
            @Override
            public void onLoaddingShow() {
                BaseUI centerUI = presenter.getCenterUI();
                if (centerUI != null) centerUI.showLoaddingDialog("");
            }

            @Override
            public void onLoaddingHide() {
                BaseUI centerUI = presenter.getCenterUI();
                if (centerUI != null) centerUI.hideLoaddingDialog();
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onLoadAd(boolean isSuccess) {
                // A successful load reports the check-in video status straight away, separately
                // from the report made in onEarnedReward.
                if (isSuccess) {
                    presenter.reportCheckInVideoStatus();
                    ToastUtils.showShort(getResources().getString(R.string.str_adloadsuccess_prompt));
                } else {
                    ToastUtils.showShort(getResources().getString(R.string.str_adloadfailed_prompt));
                }
            }

            @Override
            public void onEarnedReward() {
                presenter.reportCheckInVideoStatus();
            }

            @Override
            public void uploadFbEvent() {
                LocalDataUploadUtils.uploadFbEvent("ads_complete", null);
                LocalDataUploadUtils.uploadEventToWeb2App("ads_complete");
            }

            @Override
            public void uploadReaderEvent(String adID, String adType, String source, String showRate, String eventPoint) {

            }

            @Override
            public void uploadTaskEvent(String eventName, String adUnitId) {
                // The ad unit id goes into the event as "code" only when it is non-empty; the ad
                // type is always sent.
                HashMap<String, String> map = new HashMap<>();
                map.put("adstype", AdMaxCoreManager.getInstance().getAdType());
                if (!TextUtils.isEmpty(adUnitId)) {
                    map.put("code", adUnitId);
                }

                LocalDataUploadUtils.uploadLocalEvent(activity, eventName, map);
            }

            @Override
            public void operLoaddingEmpty(boolean isClick) {
                // On no ad fill, still grant the reward up to the configured number of failures
                int failedCount = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_count");
                int failedCurrentCount = AppPrefs.getSharedInt(activity, "ad_jlsp_failed_current_count");
                // E.g. a limit of 3 with 1 failure used so far grants the reward through
                // onLoadAd(true) and stores 2; once the count reaches 3 only the failure toast
                // appears. Nothing here resets the counter.
                if (failedCurrentCount < failedCount) {
                    onLoadAd(true);
                    AppPrefs.putSharedInt(activity, "ad_jlsp_failed_current_count", failedCurrentCount + 1);
                } else {
                    ToastUtil.showToast(activity, "No AD fill, Reward claim failure.");
                }
            }
        }, "", "", "", 1, 0);

    }

    @Override
    protected void onSingleClick(View view) {
        // Clicks before setPresenter or before a valid bindData are ignored.
        if (presenter == null || centerBean == null) return;
        if (view.getId() == R.id.check_in_btn) {
            if (centerBean.sign_info == null) return;
            // Follows the same states as bindData: not signed sends the check-in report; signed
            // with no ad played starts the ad flow, only when the context is an Activity; a played
            // ad with reward status "0" claims the coupons; the disabled state does nothing.
            if (centerBean.sign_info.getSign_status() == 1) {
                if (centerBean.sign_info.getAd_play_status() == 0) {
                    if (context != null && context instanceof Activity) {
                        signInOpenAdByMax();
                    }
                } else if (centerBean.sign_info.getAd_play_status() == 1 && centerBean.sign_info.getAd_reward_status().equals("0")) {
                    presenter.checkInAdsRewordRequest(centerBean.sign_info.getCoupons());
                }
            } else {
                this.presenter.report();
            }
        }
    }

}
