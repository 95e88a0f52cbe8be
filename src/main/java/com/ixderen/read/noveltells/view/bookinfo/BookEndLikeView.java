/*
 * Adds one bold heading TextView straight to the view group, colored from the app theme read once
 * in initViews. It binds no data and ignores clicks.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Heading of the recommended books on the end-of-book page, shown when there are any.
 */
public class BookEndLikeView extends BaseViewGroup {

    public BookEndLikeView(@NonNull Context context) {
        this(context, null);
    }

    public BookEndLikeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookEndLikeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Built in code.
        return 0;
    }

    @Override
    protected void bindViews(@NonNull View view) {
    }

    @Override
    protected void initViews() {
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        int padding = (int) DimensionPixelUtil.dip2px(context, 16);
        TextView title = new TextView(context);
        title.setText("You May Also Like");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        // Themes 2, 3 and 4 give white text and all others black. The theme is not read again
        // afterwards.
        title.setTextColor(appTheme == 2 || appTheme == 3 || appTheme == 4 ? Color.WHITE : Color.BLACK);
        // Full padding goes on top and half below, which keeps the heading close to the content
        // that follows it.
        title.setPadding(padding, padding, padding, padding / 2);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onSingleClick(View v) {
    }
}
