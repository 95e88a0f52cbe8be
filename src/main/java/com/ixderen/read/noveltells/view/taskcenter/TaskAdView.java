/*
 * Renders one ad-type task row and sends taps on its action button to the task-center presenter.
 * getThemedLayoutId records the theme and picks the layout, and bindViews looks up the text views
 * in that layout. bindData then fills those views from a task bean and styles the button through
 * setTaskBenData, which reads the recorded theme. A button tap calls presenter.operTask with the
 * last bound bean, but only once both setPresenter and bindData have supplied non-null values.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class TaskAdView extends BaseViewGroup {
    private TextView textViewName;
    private TextView textViewCoupons;
    private TextView textViewBtn;
    private TextView textViewDesc;
    private TextView textViewAdNum;
    /**
     * Theme code written by getThemedLayoutId. Codes 1 to 5 have their own branches; any other
     * value, including the default 0, falls to the else branches.
     */
    private int appTheme;
    /**
     * Last non-null bean passed to bindData. It stays null until then, so taps before the first
     * bind do nothing.
     */
    private TaskCenterBean.TaskMenuBean.TaskListBean listBean;
    /**
     * Read at click time, so setPresenter can be called before or after bindData; while it is
     * null, taps are dropped.
     */
    private TaskCenterPresenter presenter;
    public TaskAdView(@NonNull Context context) {
        // Each constructor chains to the three-argument one, so every path reaches super with
        // defStyleAttr 0 unless the caller passes another.
        this(context, null);
    }

    public TaskAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaskAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(TaskCenterPresenter presenter)
    {
        this.presenter=presenter;
    }
    /**
     * Records the theme as a side effect, then maps 2, 3, 4 and 5 to their own layouts; every
     * other code, such as 1, gets view_task_ad.
     */
    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        if (appTheme==2)
        {
            return R.layout.view_task_ad;
        }else if (appTheme==3){
            return R.layout.view_task_ad_bounovel;
        }
        else if (appTheme==4){
            return R.layout.view_task_ad_readfun;
        }else  if (appTheme==5){
                return R.layout.view_task_ad_t;
        }
        return R.layout.view_task_ad;
    }

    @Override
    protected void bindViews(View view) {
        // Every themed layout must contain these ids, because bindData calls setText on the
        // results without null checks.
        textViewAdNum =view.findViewById(R.id.ad_num);
        textViewBtn =  view.findViewById(R.id.task_center_btn);
        textViewDesc=view.findViewById(R.id.ad_desc);
        textViewCoupons=view.findViewById(R.id.ad_conpoues);
        textViewName=view.findViewById(R.id.ad_name);
    }


    @Override
    protected void initViews() {
    }

    /**
     * flag 0 means not started, 1 means ready to claim and 2 means in review or claimed, as
     * bindData passes it. Any other flag leaves the background as it is. Themes 2 to 5 share the
     * same three drawables here.
     */
    private void setTaskBenData(TextView view, int flag)
    {
        if (appTheme==1){
            if (flag==0)
                view.setBackgroundResource(R.drawable.bg_fa7199_14);
            else if (flag==1)
                view.setBackgroundResource(R.drawable.bg_ffc65a_14);
            else if (flag==2)
                view.setBackgroundResource(R.drawable.bg_f1f1f1_i);
        }else if (appTheme==2)
        {
            if (flag==0)
                view.setBackgroundResource(R.drawable.bg_ffffff_4);
            else if (flag==1)
                view.setBackgroundResource(R.drawable.bg_fcb622_4);
            else if (flag==2)
                view.setBackgroundResource(R.drawable.bg_c3c3c3_4);
        }else if(appTheme==3||appTheme==4||appTheme==5)
        {
            if (flag==0)
                view.setBackgroundResource(R.drawable.bg_ffffff_4);
            else if (flag==1)
                view.setBackgroundResource(R.drawable.bg_fcb622_4);
            else if (flag==2)
                view.setBackgroundResource(R.drawable.bg_c3c3c3_4);
        } else{
            if (flag==0)
                view.setBackgroundResource(R.drawable.bg_686bfb_15);
            else if (flag==1)
                view.setBackgroundResource(R.drawable.bg_ff539c_15);
            else if (flag==2)
                view.setBackgroundResource(R.drawable.bg_f1f1f1_15);
        }
    }
    public void bindData(TaskCenterBean.TaskMenuBean.TaskListBean listBean)
    {
        // A null bean is ignored: the view keeps its old text and the stored bean is not replaced.
        if (listBean!=null)
        {
            this.listBean=listBean;
            //任務 state  0 沒做   1 領取積分   3審核中   其他 已領取
            int flag=listBean.task_state;

            // Example: task_state 1 gives the flag 1 background and "Claim". States 2, 4 or any
            // other value not handled above reach the last branch and show "Claimed".
            if (flag==0)
            {
                setTaskBenData(textViewBtn,0);
                textViewBtn.setText("Go");
                // Text colour is set only for themes 2 to 5. For other themes the button keeps
                // whatever colour it had before, including one left by an earlier bind of this
                // same view.
                if(appTheme == 2){
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_fa6894));
                }else if(appTheme == 3){
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_b348fe));
                }
                else if(appTheme == 5){
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_fc7436));
                }
                else if(appTheme == 4){
                    textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_9300FF));
                }
            }else  if (1==flag)
            {
                setTaskBenData(textViewBtn,1);
                textViewBtn.setText("Claim");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }
            else  if (3==flag)
            {
                setTaskBenData(textViewBtn,2);
                textViewBtn.setText("In Review");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }else {
                setTaskBenData(textViewBtn,2);
                textViewBtn.setText("Claimed");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
            }

            textViewName.setText(listBean.task_label);

          // Example: task_award 50 shows "50 Coupons".
          textViewCoupons.setText(listBean.task_award+" Coupons");
            textViewDesc.setText(listBean.task_desc);
            // Example: fi_times 2 and to_times 5 give "Done (2/5)".
            textViewAdNum.setText("Done (" + listBean.fi_times + "/" + listBean.to_times+")");
            // The progress count is shown only for ad_explorer. Calling equals on the literal
            // means a null task_action hides it instead of throwing.
            if ("ad_explorer".equals(listBean.task_action)) {
                textViewAdNum.setVisibility(VISIBLE);
            } else {
                textViewAdNum.setVisibility(GONE);
            }
        }

    }
    @Override
    protected void initData(  ) {
        // Needs textViewBtn to be bound already. It registers this view as the button's listener.
        textViewBtn.setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        // All three checks must pass; if any fails, the tap is dropped silently.
        if (listBean!=null) {
            if (presenter!=null)
            {
                if (v.getId()==R.id.task_center_btn)
                {
                    presenter.operTask(listBean);
                }
            }
        }
    }
}
