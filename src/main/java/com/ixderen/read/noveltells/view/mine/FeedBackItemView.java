/*
 * Shows one feedback entry (time, content and reply) from a ListDTO and chooses one of four
 * layouts by app theme. getThemedLayoutId records the theme, and bindViews uses it for the top
 * margin and finds the text views. It looks them up by the same ids in every layout, so each
 * layout needs time_te, content_te and reply_te. bindData copies the three strings into those
 * views and must come after bindViews.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class FeedBackItemView extends BaseViewGroup {
    private TextView textViewTime;
    private TextView textViewContent;
    private TextView textViewReply;
    private int appTheme;
    public FeedBackItemView(@NonNull Context context) {
        this(context,null);
    }

    public FeedBackItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FeedBackItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindData(FeedbackListBean.DataDTO.ListDTO listDTO){
        // The three strings are passed through as they are, with no empty-value handling.
        textViewTime.setText(listDTO.getCreated_at());
        textViewContent.setText(listDTO.getContent());
        textViewReply.setText(listDTO.getReply());

    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        if (appTheme==2){
            // Theme 2 also clears the inherited themeEnabled flag; theme 3 uses the same layout
            // but leaves the flag alone.
            themeEnabled = false;
            return R.layout.view_feedback_item_heynovel;
        }else if (appTheme==3){
            return R.layout.view_feedback_item_heynovel;
        }else if (appTheme==4){
            return R.layout.view_feedback_item_readfun;
        }else if (appTheme==5){
            return R.layout.view_feedback_item_t;
        }
        // Themes 0 and 1, and any value not matched above, fall back to the default layout.
        return R.layout.view_feedback_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {
        // Width fills the parent and height wraps the content; only the top margin varies.
        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Themes 0 and 1 get an 8 dp top margin; every other value, for example 4, gets 18 dp.
        if (appTheme==1||appTheme==0) {
            int topmargin = (int) DimensionPixelUtil.dip2px(context, 8);
            lp.topMargin=topmargin;
        }else {
            int topmargin =(int) DimensionPixelUtil.dip2px(context, 18);
            lp.topMargin=topmargin;
        }
        setLayoutParams(lp);
        textViewTime = rootView.findViewById(R.id.time_te);
        textViewContent = rootView.findViewById(R.id.content_te);
        textViewReply = rootView.findViewById(R.id.reply_te);
    }

    @Override
    protected void onSingleClick(View view) {

    }

    @Override
    protected void initData() {

    }
}
