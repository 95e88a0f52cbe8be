/*
 * Renders the first row of a task section, with a section title and icon above one task row and
 * its action button. getThemedLayoutId records the theme and picks the layout, and bindViews finds
 * the views and calls setAppTheme. setAppTheme overwrites the theme with the value from
 * AppThemesUtils and, for theme 1, restyles the title. bindData sets the section title and icon
 * from the wrapper's task_title before binding the task bean, so the header updates even when no
 * bean is present. A tap sends the last bound bean to presenter.operTask.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.adapter.TaskCenterTaskAdapter;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class TaskCenterItemTopView extends BaseViewGroup {
    private TextView textViewBtn;
    private TextView textViewAdNum;
    private TextView textViewtitle;
    private TextView textViewGoldNum;
    private TextView textViewDesc;
    /**
     * Last written by setAppTheme during bindViews, overriding the value getThemedLayoutId stored.
     */
    private int appTheme;
    private TaskCenterBean.TaskMenuBean.TaskListBean listBean;
    private TaskCenterPresenter presenter;
    /**
     * Section title label, looked up by the id content_imageView_id; it may be null, so every use
     * checks it.
     */
    private TextView textViewTaskName;
    /**
     * Section icon; it may be null, and bindData skips the icon when it is.
     */
    private ImageView imageViewTitle;
    public TaskCenterItemTopView(@NonNull Context context) {
        this(context, null);
    }

    public TaskCenterItemTopView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public TaskCenterItemTopView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(TaskCenterPresenter presenter)
    {
        this.presenter=presenter;
    }
    /**
     * Themes 2, 3, 4 and 5 each have a layout; any other code, such as 1, gets
     * view_taskcenter_itemtop.
     */
    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        if (appTheme==2)
        {
            return  R.layout.view_taskcenter_itemtop_heynovel;
        }else if (appTheme==3){
            return  R.layout.view_taskcenter_itemtop_bounovel;
        }else  if (appTheme==4){
            return R.layout.view_taskcenter_itemtop_readfun;
        }else  if (appTheme==5){
            return R.layout.view_taskcenter_itemtop_t;
        }
        return R.layout.view_taskcenter_itemtop;
    }

    @Override
    protected void bindViews(View view) {
        // Width follows the parent and height wraps the inflated content.
        setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        textViewTaskName = view.findViewById(R.id.content_imageView_id);
        textViewBtn =  view.findViewById(R.id.task_center_btn);
        textViewAdNum =view.findViewById(R.id.ad_num);
        textViewtitle=view.findViewById(R.id.task_title);
        textViewGoldNum=view.findViewById(R.id.task_add_gold_num);
        textViewDesc=view.findViewById(R.id.task_des);
        imageViewTitle = (ImageView) view.findViewById(R.id.imageview_day);
        // Must run after the lookups above, because theme 1 restyles textViewTaskName.
        setAppTheme();
    }


    @Override
    protected void initViews() {



    }

    /**
     * Only theme 1 changes anything here: it recolours the section title and swaps its background.
     * Other themes keep the layout's styling.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            if(textViewTaskName != null) {
                textViewTaskName.setTextColor(getResources().getColor(R.color.color_FA7199));
                textViewTaskName.setBackgroundResource(R.drawable.bg_task_a_fornovel);
            }
        }


    }


    /**
     * Same mapping as in TaskCenterItemBottomView: each theme from 2 to 5 has its own flag-0
     * colour, and flags outside 0 to 2 do nothing.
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
    /**
     * data must not be null, since task_title and listBean are read from it without a check.
     */
    public void bindData(TaskCenterTaskAdapter.TaskCenterTaskData data)
    {
        if (textViewTaskName!=null)
        {
            textViewTaskName.setText(data.task_title);
        }
        if(imageViewTitle != null) {
            // An icon is set only for the exact titles "Daily Tasks" and "Novice Tasks" under
            // themes 2 to 5. Themes 3 and 4 share an icon. Other titles or themes leave the
            // previous image in place.
            if ("Daily Tasks".equals(data.task_title)) {
                if (appTheme == 2) {
                    imageViewTitle.setImageResource(R.mipmap.icon_task_daily);
                } else if (appTheme == 3 || appTheme == 4) {
                    imageViewTitle.setImageResource(R.mipmap.icon_task_daily_bounovel);
                }
                else if (appTheme == 5) {
                    imageViewTitle.setImageResource(R.mipmap.icon_task_daily_t);
                }
            } else if ("Novice Tasks".equals(data.task_title)) {
                if (appTheme == 2) {
                    imageViewTitle.setImageResource(R.mipmap.icon_task_novice);
                }else if (appTheme == 3 || appTheme == 4) {
                    imageViewTitle.setImageResource(R.mipmap.icon_task_novice_bounovel);
                }
                else if (appTheme == 5) {
                    imageViewTitle.setImageResource(R.mipmap.icon_task_novice_t);
                }
            }
        }
        TaskCenterBean.TaskMenuBean.TaskListBean listBean=data.listBean;
        // A null bean leaves the task part of the row as it was, although the header above has
        // already changed.
        if (listBean!=null)
        {
            this.listBean=listBean;
            //任務 state  0 沒做   1 領取積分   3審核中   其他 已領取
            int flag=listBean.task_state;
            // Example: task_state 0 gives the theme's flag-0 drawable and "Go"; any state not
            // handled above shows "Claimed".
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
            textViewGoldNum.setText(listBean.task_award+" Coupons");
            textViewDesc.setText(listBean.task_desc);
            // Example: fi_times 0 and to_times 2 give "Done (0/2)".
            textViewAdNum.setText("Done (" + listBean.fi_times + "/" + listBean.to_times+")");

            // The count is visible only for these three actions; a null task_action hides it.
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
        // A presenter and a bound bean are both required; a tap without them is ignored.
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
