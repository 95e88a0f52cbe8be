/*
 * Renders one task-center row and routes its button tap to the presenter. bindData maps the task's
 * state to a button label and a background that setTaskBenData picks for the current theme. It
 * then fills in the title, award, description and a progress count, which only three task actions
 * show. getThemedLayoutId chooses the row layout and background from the theme number and keeps it
 * in appTheme, which setTaskBenData and bindViews read later; initViews reloads it from
 * AppThemesUtils. A tap on the button passes the bound task to TaskCenterPresenter.operTask.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.adapter.TaskCenterTaskAdapter;
import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * 任务item
 */
public class TaskCenterItemView extends BaseViewGroup {
    //当前主题
    private int appTheme;
    //任务动作
    private TextView textViewBtn;
    //任务次数
    private TextView textViewAdNum;
    //任务标题
    private TextView textViewtitle;
    //任务奖励
    private TextView textViewGoldNum;
    //任务描述
    private TextView textViewDesc;
    //线条
    private View viewLine;

    /**
     * Receives button taps; while it is null, taps do nothing.
     */
    private TaskCenterPresenter presenter;

    /**
     * Task last bound by bindData, which onSingleClick hands to the presenter; it stays null until
     * a non-null task is bound.
     */
    private TaskCenterBean.TaskMenuBean.TaskListBean listBean;
    //设置按钮背景
    private void setTaskBenData(TextView textView, int type) {
        // Type 0 is the style for the Go button, 1 for Claim, and 2 for both In Review and
        // Claimed; a type outside 0 to 2 leaves the background unchanged. Themes 1 to 5 each have
        // a branch, and any other theme value, including 0, falls to the final else.
        if (appTheme == 1) {
            if (0 == type) {
                textView.setBackgroundResource(R.drawable.bg_fa7199_14);
            } else if (1 == type) {
                textView.setBackgroundResource(R.drawable.bg_ffc65a_14);
            } else if (2 == type) {
                textView.setBackgroundResource(R.drawable.bg_f1f1f1_i);
            }
        }else if (appTheme==2){
            if (0 == type) {
                textView.setBackgroundResource(R.drawable.bg_fa6894_4);
            } else if (1 == type) {
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            } else if (2 == type) {
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else if (appTheme==3){
            if (0 == type) {
                textView.setBackgroundResource(R.drawable.bg_b348fe_4);
            } else if (1 == type) {
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            } else if (2 == type) {
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        }else if (appTheme==5){
            if (0 == type) {
                textView.setBackgroundResource(R.drawable.bg_fc7436_4);
            } else if (1 == type) {
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            } else if (2 == type) {
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        } else if (appTheme==4){
            if (0 == type) {
                textView.setBackgroundResource(R.drawable.bg_9300ff_4);
            } else if (1 == type) {
                textView.setBackgroundResource(R.drawable.bg_fcb622_4);
            } else if (2 == type) {
                textView.setBackgroundResource(R.drawable.bg_c3c3c3_4);
            }
        } else {
            // Fallback styles for any theme not matched above.
            if (0 == type) {
                textView.setBackgroundResource(R.drawable.bg_686bfb_15);
            } else if (1 == type) {
                textView.setBackgroundResource(R.drawable.bg_ff539c_15);
            } else if (2 == type) {
                textView.setBackgroundResource(R.drawable.bg_f1f1f1_15);
            }
        }
    }
    public TaskCenterItemView(@NonNull Context context) {
        this(context, null);
    }

    public TaskCenterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskCenterItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(TaskCenterPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * bind data
     *
     * @param taskCenterTaskData task bean
     */
    public void bindData(TaskCenterTaskAdapter.TaskCenterTaskData taskCenterTaskData) {
        // With no task the method returns without touching the views, so they keep whatever they
        // last showed and listBean keeps the previous task.
        if (taskCenterTaskData.listBean == null) {
            return;
        }
        this.listBean = taskCenterTaskData.listBean;
        // State 0 shows Go, 1 shows Claim and 3 shows In Review; every other value, for example 2,
        // falls through to Claimed with the inactive style.
        if (listBean.task_state == 0) {
            setTaskBenData(textViewBtn, 0);
            textViewBtn.setText("Go");
            textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
        } else if (1 == listBean.task_state) {
            setTaskBenData(textViewBtn, 1);
            textViewBtn.setText("Claim");
            textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
        } else if (3 == listBean.task_state) {
            setTaskBenData(textViewBtn, 2);
            textViewBtn.setText("In Review");
            textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
        } else {
            setTaskBenData(textViewBtn, 2);
            textViewBtn.setText("Claimed");
            textViewBtn.setTextColor(getContext().getResources().getColor(R.color.color_90_ffffff));
        }
        textViewtitle.setText(listBean.task_label);
        // The award is shown as a count followed by Coupons, so an award of 50 reads 50 Coupons.
        textViewGoldNum.setText(listBean.task_award + " Coupons");
        textViewDesc.setText(listBean.task_desc);
        // Progress reads finished over total, so fi_times 1 and to_times 3 give Done (1/3).
        textViewAdNum.setText("Done (" + listBean.fi_times + "/" + listBean.to_times + ")");
        // Only these three action names show the progress count. Any other action, including a
        // null one, hides it with GONE so it takes no space.
        if ("ad_explorer".equals(listBean.task_action) || "reading_2book".equals(listBean.task_action) || "unlock_2chapters".equals(listBean.task_action)) {
            textViewAdNum.setVisibility(VISIBLE);
        } else {
            textViewAdNum.setVisibility(GONE);
        }
    }

    @Override
    protected void initData() {
        // The view itself is the click listener, so taps arrive in onSingleClick.
        textViewBtn.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // Reads the theme from AppThemesUtils, replacing the value getThemedLayoutId stored.
        appTheme = AppThemesUtils.getInstance().getAppTheme();

    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Stored so that bindViews and setTaskBenData style the row for the same theme as the
        // chosen layout.
        this.appTheme = appTheme;
        // Theme 1 and unlisted themes set no background colour here.
        if (appTheme == 4) {
            setBackgroundColor(getResources().getColor(R.color.color_2a1543));
        }else if (appTheme == 2||appTheme == 3) {
            setBackgroundColor(getResources().getColor(R.color.color_373a49));
        }else if (appTheme==5){
            setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        }
        // Themes 2 and 3 share one layout; theme 1 and any unlisted value use the default layout.
        if (appTheme == 2||appTheme == 3) {
            return R.layout.view_taskcenter_item_heynovel;
        } else if (appTheme == 4) {
            return R.layout.view_taskcenter_item_readfun;

        }else if (appTheme ==5){
            return R.layout.view_taskcenter_item_t;
        }
        return R.layout.view_taskcenter_item;
    }

    @Override
    protected void onSingleClick(View v) {
        // These checks ignore taps that arrive before a task is bound or a presenter is set.
        if (listBean==null){
            return;
        }
        if (presenter==null){
            return;
        }
        if (v.getId() == R.id.task_center_btn) {//点击任务按钮
            presenter.operTask(listBean);
        }
    }

    @Override
    protected void bindViews(View rootView) {
        // The row fills its parent's width and wraps its content height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textViewBtn = rootView.findViewById(R.id.task_center_btn);
        textViewAdNum = rootView.findViewById(R.id.ad_num);
        textViewtitle = rootView.findViewById(R.id.task_title);
        textViewGoldNum = rootView.findViewById(R.id.task_add_gold_num);
        textViewDesc = rootView.findViewById(R.id.task_des);
        viewLine = rootView.findViewById(R.id.view_line);
        // Only theme 4 recolours the divider; the null check covers layouts without a view_line.
        if (appTheme == 4&&viewLine!=null){
            viewLine.setBackgroundColor(getResources().getColor(R.color.color_3C2852));
        }
    }
}
