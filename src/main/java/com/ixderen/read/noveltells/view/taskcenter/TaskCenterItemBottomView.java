/*
 * Renders one task row with a themed background and an action button that sends the bound task to
 * the presenter. getThemedLayoutId records the theme, sets the row background and picks the
 * layout. initViews then overwrites the theme with the value from AppThemesUtils, and
 * setTaskBenData uses whichever value was written last. bindData takes the adapter's wrapper,
 * styles the button from task_state and fills the texts. A tap calls presenter.operTask only after
 * both a presenter and a bean have been set.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.adapter.TaskCenterTaskAdapter;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class TaskCenterItemBottomView extends BaseViewGroup {
    private TextView textViewBtn;
    private TextView textViewAdNum;
    private TextView textViewtitle;
    private TextView textViewGoldNum;
    private TextView textViewDesc;
    /**
     * Written both by getThemedLayoutId and by initViews. It drives the layout choice, the divider
     * tint and the button drawables.
     */
    private int appTheme;
    /**
     * Last non-null bean taken from bindData; it stays null until then, which keeps taps inert.
     */
    private TaskCenterBean.TaskMenuBean.TaskListBean listBean;
    private TaskCenterPresenter presenter;
    public TaskCenterItemBottomView(@NonNull Context context) {
        this(context, null);
    }

    public TaskCenterItemBottomView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaskCenterItemBottomView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(TaskCenterPresenter presenter)
    {
        this.presenter=presenter;
    }
    /**
     * Theme 4 gets the dark bottom drawable, 2 and 3 share another, and 5 gets a white one. Any
     * other theme leaves the background untouched. Themes 2 and 3 also share one layout, and other
     * themes fall back to view_taskcenter_itembottom.
     */
    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        if (appTheme==4){
            setBackgroundResource(R.drawable.bg_2a1543_10_bottom);
        }
        else if (appTheme==2 || appTheme==3)
        {
            setBackgroundResource(R.drawable.bg_373a49_10_bottom);
        } else  if (appTheme==5){
            setBackgroundResource(R.drawable.bg_ffffff_10_bottom);
        }
        if (appTheme==2 || appTheme==3)
        {
            return  R.layout.view_taskcenter_itembottom_heynovel;
        }else  if (appTheme==4){
            return R.layout.view_taskcenter_itembottom_readfun;
        }else  if (appTheme==5){
            return R.layout.view_taskcenter_itembottom_t;
        }
        return R.layout.view_taskcenter_itembottom;
    }

    @Override
    protected void bindViews(View view) {
        // Width follows the parent and height wraps the inflated content.
        setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        textViewBtn =  view.findViewById(R.id.task_center_btn);
        textViewAdNum =view.findViewById(R.id.ad_num);
        textViewtitle=view.findViewById(R.id.task_title);
        textViewGoldNum=view.findViewById(R.id.task_add_gold_num);
        textViewDesc=view.findViewById(R.id.task_des);
        viewLine=view.findViewById(R.id.view_line);
        // Only theme 4 recolours the divider. It uses the appTheme value current at this moment,
        // and the null check lets layouts without view_line skip the recolour.
        if(appTheme==4 && viewLine!=null){
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_3C2852));
        }
    }


    @Override
    protected void initViews() {
        // Replaces the value stored by getThemedLayoutId with the one held by AppThemesUtils.
        appTheme= AppThemesUtils.getInstance().getAppTheme();
    }

    /**
     * Optional divider; it may be null when the chosen layout has no view_line.
     */
    private View viewLine;

    /**
     * Unlike TaskAdView, each of themes 2 to 5 has its own flag-0 colour, while flags 1 and 2
     * share drawables. Flags outside 0 to 2 change nothing.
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
                view.setBackgroundResource(R.drawable.bg_fa6894_4);
            else if (flag==1)
                view.setBackgroundResource(R.drawable.bg_fcb622_4);
            else if (flag==2)
                view.setBackgroundResource(R.drawable.bg_c3c3c3_4);
        }else if (appTheme==3)
        {
            if (flag==0)
                view.setBackgroundResource(R.drawable.bg_b348fe_4);
            else if (flag==1)
                view.setBackgroundResource(R.drawable.bg_fcb622_4);
            else if (flag==2)
                view.setBackgroundResource(R.drawable.bg_c3c3c3_4);
        }else if (appTheme==5)
        {
            if (flag==0)
                view.setBackgroundResource(R.drawable.bg_fc7436_4);
            else if (flag==1)
                view.setBackgroundResource(R.drawable.bg_fcb622_4);
            else if (flag==2)
                view.setBackgroundResource(R.drawable.bg_c3c3c3_4);
        }else if (appTheme==4)
        {
            if (flag==0)
                view.setBackgroundResource(R.drawable.bg_9300ff_4);
            else if (flag==1)
                view.setBackgroundResource(R.drawable.bg_fcb622_4);
            else if (flag==2)
                view.setBackgroundResource(R.drawable.bg_c3c3c3_4);
        }
        else{
            if (flag==0)
                view.setBackgroundResource(R.drawable.bg_686bfb_15);
            else if (flag==1)
                view.setBackgroundResource(R.drawable.bg_ff539c_15);
            else if (flag==2)
                view.setBackgroundResource(R.drawable.bg_f1f1f1_15);
        }
    }
    public void bindData(TaskCenterTaskAdapter.TaskCenterTaskData data)
    {
        // data must not be null because listBean is read from it directly; only data.listBean
        // being null is tolerated, and then nothing is rebound.
        TaskCenterBean.TaskMenuBean.TaskListBean listBean=data.listBean;
        if (listBean!=null)
        {
            this.listBean=listBean;
            //任務 state  0 沒做   1 領取積分   3審核中   其他 已領取
            int flag=listBean.task_state;
            // Every state uses the same text colour here. Example: task_state 3 gives the flag 2
            // drawable and "In Review".
            if (flag==0)
            {
                setTaskBenData(textViewBtn,0);
                textViewBtn.setText("Go");
                textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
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
            textViewtitle.setText(listBean.task_label);
            // Example: fi_times 1 and to_times 2 give "Done (1/2)"; task_award 20 gives "20
            // Coupons".
            textViewGoldNum.setText(listBean.task_award+" Coupons");
            textViewDesc.setText(listBean.task_desc);
            textViewAdNum.setText("Done (" + listBean.fi_times + "/" + listBean.to_times+")");
            // Progress is shown for three actions only. Any other action, or a null task_action,
            // hides the count because equals is called on the literals.
            if ("ad_explorer".equals(listBean.task_action) || "reading_2book".equals(listBean.task_action) ||
                    "unlock_2chapters".equals(listBean.task_action)) {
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
        // All three conditions must hold; otherwise the tap is dropped without feedback.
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
