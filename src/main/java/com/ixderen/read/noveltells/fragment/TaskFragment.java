/*
 * Runs the task-center screen: it binds task data from TaskCenterPresenter into a top view and a
 * center view, and re-requests that data when the fragment becomes visible or when a check-in
 * dialog dismissal arrives over the event bus. A coupon badge pops in, waits, then flies and
 * shrinks toward the coupon text in the top view, where a text animation starts. The first-sign-in
 * dialog is created with the views and wired to logging and navigation actions in afterInitData. A
 * one-time jump to the login page is scheduled from a pair of stored preference flags. The
 * presenters are created in setUserVisibleHint, so the views only receive a non-null presenter in
 * initData if that method has already run.
 */
package com.ixderen.read.noveltells.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.BarUtils;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.eventbus.MineMessage;
import com.ixderen.read.noveltells.eventbus.SelectedTab;
import com.ixderen.read.noveltells.eventbus.TaskCenterMessage;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.ixderen.read.noveltells.presenter.ui.SubscribeUI;
import com.ixderen.read.noveltells.presenter.ui.TaskCenterUI;
import com.ixderen.read.noveltells.utils.AppPrefs;
import com.ixderen.read.noveltells.utils.LocalDataUploadUtils;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.ixderen.read.noveltells.view.taskcenter.FirstSignInDialog;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterTopView;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterView;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;
import ixderen.read.lib_common.eventbus.EventBusUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The SubscribeUI callbacks are left empty; only the task-center callbacks and the navigation ones
 * do work.
 */
public class TaskFragment extends BaseFragment implements TaskCenterUI, SubscribeUI {

    private TaskCenterTopView topView;
    private TaskCenterView centerView;
    private RelativeLayout layoutGetCoupons;
    private TextView textViewCouponsNum;
    private TaskCenterPresenter presenter;
    private SubscribePresenter subscribePresenter;
    /**
     * Created lazily and used only to delay the login-page jump.
     */
    private TaskHandler taskHandler;
    private FirstSignInDialog signInDialog;
    private TitleViewStyle1 viewStyle1;
    private int appTheme;

    /**
     * 徽章view
     * */
    private ImageView imageViewCoupons;
    /**
     * 背景图
     * */
    private ConstraintLayout layoutRoot;

    @Override
    protected void initData() {
        // Passes whatever presenter exists at this point; setUserVisibleHint later replaces the
        // field but does not pass the new instance to these views again.
        topView.setPresenter(presenter);
        centerView.setPresenter(presenter);
    }


    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusMessage(TaskCenterMessage message) {
        // Only this message text causes a reload; any other TaskCenterMessage is ignored.
        if(message.msg.equals("message_on_dismiss_check_in_dialog")) {
            if(null != presenter) {
                presenter.requestTaskCenter(true, "");
            }
        }
    }

    @Override
    public void setTaskCenterData(TaskCenterBean taskCenterBean, boolean isLogin) {
        topView.bindData(taskCenterBean, isLogin);
        centerView.bindData(taskCenterBean);
        // After each bind, asks the mine page to refresh its red point.
        EventBusUtils.getInstanse().postEvent(new MineMessage("mine_message_reference_redpoint"));
    }

    /**
     * Moves the badge so that, shrunk to ratio by 0.15, it lands on the coupon text's top-left
     * corner. Translation keeps the layout's own origin, so the offset of the shrunk box inside
     * the original box is subtracted.
     */
    private void hideAnimSet(long duration){
        int[] start_location = new int[2];
        int[] end_location = new int[2];
        layoutGetCoupons.getLocationOnScreen(start_location);// 获取起点坐标
        topView.getCouponsTextView().getLocationOnScreen(end_location);// 获取终点坐标
        int tempWidth=layoutGetCoupons.getMeasuredWidth();
        int tempHeight=layoutGetCoupons.getMeasuredHeight();
        float tempCoupons =topView.getCouponsTextView().getMeasuredWidth();

        float tempratiowidth=tempCoupons/tempWidth;
        // Horizontal scale is the text-to-badge width ratio, capped at 0.20.
        float ratio=Math.min(0.20f,tempratiowidth);

        // Equals the height after the 0.15 vertical scale, matching scaleYAnim below.
        int height=15*tempHeight/100;

        int topPadding=tempHeight/2-height/2;

        // For example, a 400x200 badge with 60-pixel-wide text gives ratio 0.15, height 30,
        // topPadding 100-15=85 and leftPadding 200-60/2=170. These are the left and top edges of
        // the scaled box when scaling about the centre.
        int leftPadding=(int)(tempWidth/2-((ratio*100)*tempWidth)/100/2);
        float endX = end_location[0] - start_location[0]-leftPadding;// 计算动画移动的X偏移距离
        float endY = end_location[1] - start_location[1]-topPadding;

        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "translationX", 0, endX);
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "translationY", 0, endY);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleX", 1.0f,ratio);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleY", 1.0f, 0.15f);
        // A single value sets the pivot once, at the start, so scaling is about the badge centre.
        ObjectAnimator pivotXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotX", layoutGetCoupons.getMeasuredWidth() / 2);// 设置缩放中心点为图片中心
        ObjectAnimator pivotYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotY", layoutGetCoupons.getMeasuredHeight() / 2);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "alpha", 1.0f, 0.05f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(translationXAnim, translationYAnim, scaleXAnim, scaleYAnim, pivotXAnim, pivotYAnim, alphaAnim);
        animSet.setDuration(duration);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutGetCoupons.clearAnimation();
                // Resets translation, alpha and scale while hiding the badge, so the next
                // showAnimSet starts from an unmoved badge.
                if(layoutGetCoupons.getVisibility()!=View.GONE) {
                    layoutGetCoupons.setVisibility(View.GONE);
                    layoutGetCoupons.setTranslationX(0);
                    layoutGetCoupons.setTranslationY(0);
                    layoutGetCoupons.setAlpha(1);
                    layoutGetCoupons.setScaleX(1);
                    layoutGetCoupons.setScaleY(1);
                }
                // Runs on every end, including when the badge was already gone.
                topView.startTextCouponsAnim();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    private void showAnimSet(long duration){
        // Grows the badge from 0.2 to full size and opacity. It is made visible when the animation
        // starts.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleX", 0.2f, 1.0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "scaleY", 0.2f, 1.0f);
        ObjectAnimator pivotXAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotX", layoutGetCoupons.getMeasuredWidth() / 2);// 设置缩放中心点为图片中心
        ObjectAnimator pivotYAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "pivotY", layoutGetCoupons.getMeasuredHeight() / 2);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(layoutGetCoupons, "alpha", 0.2f, 1.0f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.playTogether(scaleXAnim, scaleYAnim, pivotXAnim, pivotYAnim, alphaAnim);
        animSet.setDuration(duration);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if(layoutGetCoupons.getVisibility()!=View.VISIBLE) {
                    layoutGetCoupons.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                layoutGetCoupons.clearAnimation();
                // Chains into the hide animation: 250 ms to appear in showGetCouponsView, a 600 ms
                // pause, then 500 ms to fly away.
                layoutGetCoupons.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideAnimSet(500);
                    }
                },600);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animSet.start();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Fresh presenters are built on every visibility change, visible or not, replacing the
        // previous instances.
        presenter = new TaskCenterPresenter(this);
        subscribePresenter = new SubscribePresenter(this);

        if(isVisibleToUser && presenter != null) {
            presenter.requestTaskCenter(true, "");
            // The login jump happens at most once. It needs the line flag set and the native flag
            // unset, and the native flag is written before scheduling so later visits skip it.
            boolean isLineUserLogin = AppPrefs.getSharedBoolean(getActivity(), "pop_login_info_page_task_line",false);
            if(isLineUserLogin && !AppPrefs.getSharedBoolean(getActivity(), "pop_login_info_page_task_native",false)) {
                AppPrefs.putSharedBoolean(getActivity(), "pop_login_info_page_task_native", true);
                if (null == taskHandler) {
                    taskHandler = new TaskHandler();
                }
                // The runnable reads the presenter field when it fires 800 ms later, not the
                // instance current at scheduling.
                taskHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.skipToUserLoginPage();
                    }
                }, 800);
            }
        }
    }


    @Override
    public void closedSubscribeView() {

    }

    @Override
    public void showSubscribeViewT(SubscriptionBean subscriptionBean) {

    }

    @Override
    public void showSubscribeView(List<SubscribeInfoBean.SubscribeDetailInfoBean> subscriptions) {

    }

    @Override
    public boolean isFromReader() {
        return false;
    }

    @Override
    public boolean isReaderDialog() {
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void skipToShelf(int position) {
        // Posts to the default EventBus rather than through EventBusUtils.
        EventBus.getDefault().post(new SelectedTab(position));
    }

    @Override
    public void showFirstSignDislog(String rewardData) {
        // Does nothing until initLoaddingDialog has created the dialog. The show event is logged
        // only when the dialog is shown.
        if(null != signInDialog) {
            signInDialog.setTextViewRewardData(rewardData);
            signInDialog.showDialog(false);
            LocalDataUploadUtils.uploadLocalEvent(getActivity(), "sign_pop_dialog_show", "");
        }
    }

    @Override
    public void showGetCouponsView(String coupons) {
        // The label reads as the given amount followed by " coupons" before the pop-in animation
        // starts.
        textViewCouponsNum.setText(coupons + " coupons");
        showAnimSet(250);
    }


    @Override
    protected void afterInitData() {
        if(null != signInDialog) {
            // Each button logs its own event. Open-ad delegates to the center view and continue
            // delegates to the presenter, each only if present.
            signInDialog.setClickAction(new FirstSignInDialog.ClickAction() {
                @Override
                public void onOpenAdAction() {
                    if(null != centerView) {
                        centerView.signInOpenAdByMax();
                    }
                    LocalDataUploadUtils.uploadLocalEvent(getActivity(), "sign_pop_dialog_get","");
                }

                @Override
                public void onSkipToReaderAction() {
                    LocalDataUploadUtils.uploadLocalEvent(getActivity(), "sign_pop_dialog_continue","");
                    if(null != presenter) {
                        presenter.skipToReaderOrstore();
                    }
                }

                @Override
                public void onClosedAction() {
                    LocalDataUploadUtils.uploadLocalEvent(getActivity(), "sign_pop_dialog_cancel","");
                }
            });
        }
    }

    @Override
    protected void onAppThemeChanged(int theme) {
        super.onAppThemeChanged(theme);
        this.appTheme=theme;
        // Theme 1 tints the title bar and theme 4 recolours the root and swaps the badge image;
        // theme 2 and all other themes change nothing here. The views used must already be found
        // by initLoaddingDialog.
        if(theme==1){
            viewStyle1.setBackgroundColor(getResources().getColor(R.color.color_FA7199));
        }else if(theme==2){

        }else if(theme==4){
            layoutRoot.setBackgroundColor(getResources().getColor(R.color.color_1e1033));
            imageViewCoupons.setImageResource(R.mipmap.icon_get_coupons_mark_bounovel);
        }
    }

    @Override
    protected void initLoaddingDialog(View mWrapView) {
        super.initLoaddingDialog(mWrapView);
        imageViewCoupons=mWrapView.findViewById(R.id.imageview_get_coupons);
        layoutRoot=mWrapView.findViewById(R.id.layout_root);
        viewStyle1=mWrapView.findViewById(R.id.title_view);
        // Pushes the title below the status bar and hides its back button.
        BarUtils.addMarginTopEqualStatusBarHeight(viewStyle1);
        viewStyle1.hideBackBtn();
        topView = mWrapView.findViewById(R.id.topview);
        centerView = mWrapView.findViewById(R.id.task_center);

        layoutGetCoupons = mWrapView.findViewById(R.id.layout_get_coupons);
        textViewCouponsNum = mWrapView.findViewById(R.id.textview_get_coupons);
        // Creating the dialog here is what lets afterInitData wire its actions and
        // showFirstSignDislog display it.
        signInDialog = new FirstSignInDialog(getContext());
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme=appTheme;
        // Themes 2 and 3 share one layout, and theme 2 also turns off the inherited applyAppThemes
        // flag. Theme 4 and theme 5 have their own layouts, and any other value gets the default
        // layout.
        if(appTheme==2){
            applyAppThemes=false;
            return R.layout.activity_task_center_heynovel;
        }else  if(appTheme==3){
            return R.layout.activity_task_center_heynovel;
        }else if(appTheme==4){
            return R.layout.activity_task_center_readfun;
        }else if(appTheme==5){
            return R.layout.activity_task_center_t;
        }else{
            return R.layout.activity_task_center;
        }
    }

    @Override
    protected void onSingleClick(View view) {

    }

    /**
     * Adds no message handling of its own; it serves only as a target for postDelayed.
     */
    class TaskHandler extends Handler {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }
}
