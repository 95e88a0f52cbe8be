/*
 * Shows a panel of subscription details that slides up from the bottom and slides away when its
 * close area is tapped. Data and the presenter are passed on to the child SubScribeView, but only
 * after that child has been found in bindViews. showSelef makes the whole view visible and plays
 * the show animation on the bottom panel. A tap on the close area plays the hide animation, and
 * that animation's end listener hides the panel and the whole view. Both animations are loaded in
 * initViews and get their listeners in initData, so both steps must run before the panel is shown
 * or closed.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 *
 * @Des 订阅相关
 */
public class MineSubscribeView extends BaseViewGroup {

    /**
     * Null until bindViews finds it. Until then, bindData and setPresenter do not reach it.
     */
    private SubScribeView subScribeView;
    private ConstraintLayout layoutBottom;
    private SubscribePresenter presenter;
    /**
     * Show and hide animations for layoutBottom. Only their end listeners change visibility.
     */
    private Animation bottomAnimShow;
    private Animation bottomAnimHide;
    private int appTheme;

    public MineSubscribeView(@NonNull Context context) {
        this(context,null);
    }

    public MineSubscribeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MineSubscribeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Passes the list on to the child view. Anything bound before bindViews has run is dropped and
     * not kept for later.
     */
    public void bindData(List<SubscribeInfoBean.SubscribeDetailInfoBean> item) {
        if(subScribeView!=null){
            subScribeView.bindData(item);
        }
    }
    //隐藏自己
    public void closedSubscribeView(){
        // Hides the view at once, with no hide animation. Any animation still running on the
        // bottom panel is cleared first.
        layoutBottom.clearAnimation();
        setVisibility(View.GONE);
    }

    /**
     * The presenter is always kept in the field. It is passed on to the child only if the child
     * already exists.
     */
    public void setPresenter(SubscribePresenter p){
        presenter = p;
        if(subScribeView!=null){
            subScribeView.setPresenter(p);
        }
    }
    //显示自己
    public void showSelef(){
        // The view is made visible first so the show animation plays on a visible panel. Clearing
        // any earlier animation stops a hide that is still running from fighting the new show.
        setVisibility(View.VISIBLE);
        layoutBottom.clearAnimation();
        layoutBottom.startAnimation(bottomAnimShow);
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        // The theme is recorded, but every theme gets the same layout.
        appTheme = theme;
        return R.layout.view_subscribe_mine;
    }

    @Override
    protected void bindViews(View view) {
        view.findViewById(R.id.layout_closed).setOnClickListener(this);
        subScribeView = view.findViewById(R.id.subscribe_view);
        layoutBottom = view.findViewById(R.id.layout_bottom);

    }

    @Override
    protected void onSingleClick(View v) {
        // The view is not hidden here. The hide animation's end listener makes the bottom panel
        // INVISIBLE and the whole view GONE.
        if(v.getId()==R.id.layout_closed){
            layoutBottom.clearAnimation();
            layoutBottom.startAnimation(bottomAnimHide);
        }
    }

    @Override
    protected void initViews() {
        bottomAnimShow = AnimationUtils.loadAnimation(context, R.anim.menu_ins_new);
        bottomAnimHide = AnimationUtils.loadAnimation(context, R.anim.menu_outs_new);
    }

    @Override
    protected void initData() {
        // With the root view as a click listener, it becomes clickable and takes taps on its
        // backdrop. onSingleClick ignores those taps, so they neither close the panel nor reach
        // the views beneath it.
        setOnClickListener(this);

        bottomAnimShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the show animation ends, the bottom panel is left visible.
                layoutBottom.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomAnimHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The closing sequence finishes here. The panel goes INVISIBLE, then the whole
                // view goes GONE.
                layoutBottom.setVisibility(INVISIBLE);
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


}
