/*
 * Provides a full-width spacer with no layout resource whose height is always forced to
 * DimensionPixelUtil.dip2px(context, 10), whatever height the parent offers.
 */
package com.ixderen.read.noveltells.view.taskcenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class TaskCenterEmptyView extends BaseViewGroup {
    public TaskCenterEmptyView(@NonNull Context context) {
        super(context);
    }

    public TaskCenterEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskCenterEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Returns 0 instead of a layout resource id, so this view selects no themed layout.
        return 0;
    }

    @Override
    protected void bindViews(View view) {
        // Width follows the parent; the height given here is replaced in onMeasure.
        setLayoutParams(new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The float from dip2px is truncated by the cast. The EXACTLY spec makes the parent's
        // height constraint irrelevant, while the width spec passes through unchanged.
        float adBottomHeight = DimensionPixelUtil.dip2px(context,10);
        int sizeHeight= MeasureSpec.makeMeasureSpec((int) adBottomHeight, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, sizeHeight);
    }

    @Override
    protected void initData(  ) {

    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onSingleClick(View v) {

    }
}
