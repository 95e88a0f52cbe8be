/*
 * Acts as a fixed-height blank spacer that inflates no themed layout, spans the parent's width,
 * and has its height forced by onMeasure from viewHeight whatever the parent offers. The height
 * comes from the constructor argument, from a styled attribute, or from a constructor default of
 * 48.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * 共通エンプティビュー
 */
public class CommonEmptyView extends BaseViewGroup {

    /**
     * Stored unconverted and passed through DimensionPixelUtil.dip2px only at measure time.
     */
    private int viewHeight;

    public CommonEmptyView(@NonNull Context context, int desiredHeight) {
        super(context);
        viewHeight = desiredHeight;
    }

    public CommonEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        viewHeight = 48;
    }

    public CommonEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewHeight = 48;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced by an EXACTLY spec, so wrap_content or match_parent
        // in XML does not change the height; the width is measured normally.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, viewHeight), MeasureSpec.EXACTLY));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonEmptyView);
        // Reads the first attribute of the CommonEmptyView styleable as an int, using 30 when it
        // is absent.
        viewHeight = typedArray.getInt(0, 30);
        typedArray.recycle();
    }

    @Override
    protected int getThemedLayoutId(int themeId) {
        // Returns 0 for every theme.
        return 0;
    }

    @Override
    protected void bindViews(View rootView) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSingleClick(View view) {

    }
}
