/*
 * Shows a three-step reading-time task as three reward tiles, a progress bar and one action
 * button. bindData fills the tiles in order from the first three tasks of a menu. It computes the
 * bar from the first task's read time against the third task's minutes, and picks the task the
 * button acts on. The theme number saved in getThemedLayoutId picks the layout and every tile and
 * button background used later, so it should be stored before bindData runs. A button click hands
 * the chosen task to the presenter given to setPresenter, and does nothing until both are set.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.dorretra.R;

import java.util.List;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 阅读时长任务视图
 */
public class TaskReaddingView extends BaseViewGroup {

    /**
     * Tile groups in task order: "Five" is index 0, "Three" is index 1 and "Six" is index 2 of the
     * task list, whatever the names suggest.
     */
    private ConstraintLayout layoutFive, layoutThree, layoutSix;
    private ImageView imageViewFive, imageViewThree, imageViewSix;
    private TextView textViewFive, textViewThree,textViewSix;
    private TextView  textViewDFive, textViewDThree,textViewDSix;

    private ProgressBar progressBar;
    private List<TaskCenterBean.TaskMenuBean.TaskListBean> task_list;
    private TextView textViewBtn;
    private TaskCenterPresenter presenter;
    /**
     * Task the button acts on; null when bindData found nothing to go to or claim, which makes
     * clicks do nothing.
     */
    private TaskCenterBean.TaskMenuBean.TaskListBean taskListBean;


    public TaskReaddingView(@NonNull Context context) {
        this(context, null);
    }
    public TaskReaddingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskReaddingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter=presenter;
    }

    /**
     * Theme number remembered from getThemedLayoutId; setCouponsView and setTaskBenData branch on
     * it, and unknown values fall through to their defaults.
     */
    private int appTheme;

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Fills the parent's width and wraps its content height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (appTheme == 2) {
            return R.layout.view_task_readding;
        }else if(appTheme == 3){
            return R.layout.view_task_readding_bounovel;
        }else if (appTheme == 4) {
            return R.layout.view_task_readding_readfun;
        }
        else if (appTheme == 5) {
            return R.layout.view_task_readding_t;
        }
        // Any theme other than 3, 4 or 5 (including 2) uses the default layout.
        return R.layout.view_task_readding;
    }

    @Override
    protected void bindViews(View view) {
        layoutFive = view.findViewById(R.id.layout_five);
        layoutThree = view.findViewById(R.id.layout_three);
        layoutSix = view.findViewById(R.id.layout_six);
        imageViewFive = view.findViewById(R.id.imageview_coupons_five);
        imageViewSix = view.findViewById(R.id.imageview_coupons_six);
        imageViewThree = view.findViewById(R.id.imageview_coupons_three);
        textViewFive = view.findViewById(R.id.textview_coupons_five);
        textViewThree = view.findViewById(R.id.textview_coupons_three);
        textViewSix = view.findViewById(R.id.textview_coupons_six);
        progressBar = view.findViewById(R.id.progress);
        textViewDFive = view.findViewById(R.id.textview_five);
        textViewDThree = view.findViewById(R.id.textview_three);
        textViewDSix = view.findViewById(R.id.textview_six);
        textViewBtn = view.findViewById(R.id.check_in_btn);
    }

    @Override
    protected void initData() {
        // Only the action button gets a listener; the tiles are not clickable.
        textViewBtn.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View view) {
        // Guards against a click before bindData picked a task or before a presenter was set.
        if(taskListBean==null)return;
        if(presenter==null)return;
        if(view.getId()==R.id.check_in_btn){
            presenter.operTask(taskListBean);
        }
    }

    @Override
    protected void initViews() {

    }

    public void bindData(TaskCenterBean.TaskMenuBean taskMenuBean) {
        // Needs at least three tasks; otherwise nothing is updated and the previous button task
        // stays in place.
        if (taskMenuBean != null && taskMenuBean.task_list != null && taskMenuBean.task_list.size() >= 3) {
            task_list = taskMenuBean.task_list;
            TaskCenterBean.TaskMenuBean.TaskListBean fiveBean = task_list.get(0);
            TaskCenterBean.TaskMenuBean.TaskListBean threeBean = task_list.get(1);
            TaskCenterBean.TaskMenuBean.TaskListBean sixBean = task_list.get(2);
            if (fiveBean != null && threeBean != null && sixBean != null) {
                int five_stata = fiveBean.task_state;
                int three_stata = threeBean.task_state;
                int six_stata = sixBean.task_state;

                setCouponsView(layoutFive,imageViewFive,textViewFive,five_stata,fiveBean.getTask_award());
                setCouponsView(layoutThree,imageViewThree,textViewThree,three_stata,threeBean.getTask_award());
                setCouponsView(layoutSix,imageViewSix,textViewSix,six_stata,sixBean.getTask_award());

                // Elapsed time comes from the first task and the target from the third, so the bar
                // covers the whole three-step run.
                int read_time = fiveBean.getRead_time(); //已读
                int mins = sixBean.getTask_mins(); //总时间

                // Nudges the read time up by 5 in two windows. Example: mins 30, read 10 gives 10
                // <= 30/2-5, so 15 and a bar of 15*100/30 = 50. With read 15 the first test fails,
                // but 15 >= 15 and 15 < 20 gives 20, so 66.
                if(read_time>=5&&read_time<=mins/2-5){
                    read_time+=5;
                }else if(read_time>=mins/2&&read_time<mins/2+5){
                    read_time+=5;
                }
                // Integer percent; a zero target yields 0, which avoids dividing by zero.
                int progress = read_time==0||mins==0?0:read_time*100 / mins;
                progressBar.setProgress(progress);
                textViewDFive.setText(fiveBean.getTask_short_desc());
                textViewDThree.setText(threeBean.getTask_short_desc());
                textViewDSix.setText(sixBean.getTask_short_desc());
                // Cleared so that a fully claimed list leaves no task for the button.
                taskListBean=null;
                // Walks the tasks in list order and stops at the first one that is open (0, shows
                // Go) or claimable (1, shows Claim); any other state on all three gives Claimed.
                if(five_stata==0){
                    taskListBean = fiveBean;
                    setCheckInBtnGo(fiveBean);
                }else if(five_stata==1){
                    taskListBean = fiveBean;
                    setCheckInBtnClaim(fiveBean);
                }else if(three_stata==0){
                    taskListBean = threeBean;
                    setCheckInBtnGo(threeBean);
                }else if(three_stata==1){
                    taskListBean = threeBean;
                    setCheckInBtnClaim(threeBean);
                }else if(six_stata==0){
                    taskListBean = sixBean;
                    setCheckInBtnGo(sixBean);
                }else if(six_stata==1){
                    taskListBean = sixBean;
                    setCheckInBtnClaim(sixBean);
                }else{
                    setCheckInBtnClaimed();
                }
            }
        }
    }

    /**
     * Button for a finished task, labelled with its progress, for example "Claim (30/30)".
     */
    private void setCheckInBtnClaim(TaskCenterBean.TaskMenuBean.TaskListBean task_data){
        setTaskBenData(textViewBtn,1);
        textViewBtn.setText("Claim" + " (" + task_data.getRead_time() +"/"+ task_data.getTask_mins()+ ")");
        textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
    }
    /**
     * Final button state; bindData leaves no task set here, so clicks are ignored.
     */
    private void setCheckInBtnClaimed(){
        setTaskBenData(textViewBtn,2);
        textViewBtn.setText("Claimed");
        textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
    }

    /**
     * Button for a task still in progress, for example "Go (10/30)".
     */
    private void setCheckInBtnGo(TaskCenterBean.TaskMenuBean.TaskListBean task_data){
        setTaskBenData(textViewBtn,0);
        textViewBtn.setText("Go" + " (" + task_data.getRead_time() +"/"+ task_data.getTask_mins()+ ")");
        textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));

    }

    /**
     * Styles one reward tile by task state for the current theme and labels it with the award, for
     * example "+ 50".
     */
    private void setCouponsView(ConstraintLayout view,ImageView imageView,TextView textView,int state,String coupons){
        textView.setText("+ " + coupons);
        // States 0 and 1 share the same icon and differ only in tile background; themes outside 2
        // to 5 change neither here.
        if(state==0){ //未选中
            if(appTheme==2){
                view.setBackgroundResource(R.mipmap.icon_taskreadding_select_heynovel);
                imageView.setImageResource(R.mipmap.image_checkin1_unselect);
            }else if(appTheme==3||appTheme==4){
                view.setBackgroundResource(R.mipmap.icon_taskreadding_select);
                imageView.setImageResource(R.mipmap.image_checkin1_unselect_bounovel);
            }else if(appTheme==5){
                view.setBackgroundResource(R.mipmap.icon_taskreadding_selecting_t);
                imageView.setImageResource(R.mipmap.image_checkin1_unselect_t);
            }
            textView.setSelected(false);
        }else if(state==1){ //选中
            if(appTheme==2){
                view.setBackgroundResource(R.mipmap.icon_taskreadding_selecting);
                imageView.setImageResource(R.mipmap.image_checkin1_unselect);
            }else if(appTheme==3||appTheme==4){
                view.setBackgroundResource(R.mipmap.icon_taskreadding_selecting_bounovel);
                imageView.setImageResource(R.mipmap.image_checkin1_unselect_bounovel);
            }else if(appTheme==5){
                view.setBackgroundResource(R.mipmap.icon_taskreadding_select_t);
                imageView.setImageResource(R.mipmap.image_checkin1_unselect_t);
            }
            textView.setSelected(false);
        }else{//已领取
            if(appTheme==2){
                view.setBackgroundResource(R.mipmap.icon_taskreadding_selected_heynovel);
            }else if(appTheme==3||appTheme==4){
                view.setBackgroundResource(R.mipmap.icon_taskreadding_selected);
            }else if(appTheme==5){
                view.setBackgroundResource(R.mipmap.icon_taskreadding_selected_t);
            }
            imageView.setImageResource(R.mipmap.image_checkin1_selected);
            textView.setSelected(true);
        }
    }

    /**
     * Button background by state (0 go, 1 claim, 2 claimed) for the current theme. Theme 1 has its
     * own set although its layout is the default one, and any state outside 0 to 2 leaves the
     * background unchanged.
     */
    private void setTaskBenData(TextView textView,int state){
        if(appTheme==1){
            if(state==0){
                textView.setBackgroundResource(R.drawable.bg_fa7199_14);
            }else if(state==1){
                textView.setBackgroundResource(R.drawable.bg_ffc65a_14);
            }else if(state==2){
                textView.setBackgroundResource(R.drawable.bg_f1f1f1_i); //灰色
            }
        }else if(appTheme==2){
            if(state==0){
                textView.setBackgroundResource(R.drawable.bg_fa6894_4);
            }else if(state==1){
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if(state==2){
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4); //灰色
            }
        }else if(appTheme==3){
            if(state==0){
                textView.setBackgroundResource(R.drawable.bg_b348fe_4);
            }else if(state==1){
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if(state==2){
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4); //灰色
            }
        }else if(appTheme==5){
            if(state==0){
                textView.setBackgroundResource(R.drawable.bg_fc7436_4);
            }else if(state==1){
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if(state==2){
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4); //灰色
            }
        }  else if(appTheme==4){
            if(state==0){
                textView.setBackgroundResource(R.drawable.bg_9300ff_4);
            }else if(state==1){
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            }else if(state==2){
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4); //灰色
            }
        }else{
            if(state==0){
                textView.setBackgroundResource(R.drawable.bg_686bfb_15); //蓝色
            }else if(state==1){
                textView.setBackgroundResource(R.drawable.bg_ff539c_15); //红色
            }else if(state==2){
                textView.setBackgroundResource(R.drawable.bg_f1f1f1_15); //灰色
            }
        }
    }



}
