/*
 * Renders a full-screen no-network page whose retry text and background are coloured by app theme.
 * getThemedLayoutId sets the background colour as a side effect while choosing one of two layouts.
 * bindViews then finds the retry text and styles it through setAppTheme. The view handles no
 * clicks itself: onSingleClick is empty and initData registers no listener.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class LoadNoNetView extends BaseViewGroup {

    private TextView textView;

    public LoadNoNetView(@NonNull Context context) {
        this(context, null);
    }

    public LoadNoNetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadNoNetView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View rootView) {
        // ConstraintLayout parameters at full size make the view fill its parent in both
        // directions.
        setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.MATCH_PARENT));
        textView = rootView.findViewById(R.id.to_retry);
        setAppTheme();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSingleClick(View view) {

    }

    /**
     * Themes 0 and 2 keep the layout's own styling; theme 5 is the only one that also switches the
     * text colour to white.
     */
    private void setAppTheme() {
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            textView.setBackgroundResource(R.drawable.bg_fa7199_22);
            textView.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 3) {
            textView.setBackgroundResource(R.drawable.bg_b348fe_10);
        } else if (appTheme == 4) {
            textView.setBackgroundResource(R.drawable.bg_9300ff_10);
        } else if (appTheme == 5) {
            textView.setBackgroundResource(R.drawable.bg_fc7436_4);
            textView.setTextColor(Color.WHITE);
        }
    }

    @Override
    protected int getThemedLayoutId(int themeId) {
        // Themes 2, 3 and 4 use the heynovel layout and differ only in background colour; every
        // other theme gets a white background and the default layout.
        if (themeId == 2 || themeId == 3) {
            setBackgroundColor(getResources().getColor(R.color.color_21272e));
            return R.layout.view_no_net_heynovel;
        } else if (themeId == 4) {
            setBackgroundColor(getResources().getColor(R.color.color_1e1033));
            return R.layout.view_no_net_heynovel;
        }

        setBackgroundColor(getResources().getColor(R.color.color_ffffff));
        return R.layout.view_no_net;
    }
}
