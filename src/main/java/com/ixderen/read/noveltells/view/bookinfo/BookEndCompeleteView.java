/*
 * Builds in code a centered banner with a bold title above a grey, center-aligned description. The
 * colors are chosen once from the app theme in initViews. It binds no data and ignores clicks.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Banner on the end-of-book page of a finished book: "The End" and a line pointing to the
 * recommendations below.
 */
public class BookEndCompeleteView extends BaseViewGroup {

    public BookEndCompeleteView(@NonNull Context context) {
        this(context, null);
    }

    public BookEndCompeleteView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookEndCompeleteView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // The theme is read only here, so the colors stay as built if the theme changes later.
        boolean dark = appTheme == 2 || appTheme == 3 || appTheme == 4;
        int padding = (int) DimensionPixelUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Centers the title horizontally. The description also centers its own wrapped lines
        // through its gravity.
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("The End");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(dark ? Color.WHITE : Color.BLACK);
        layout.addView(title);

        TextView desc = new TextView(context);
        desc.setText("This story is complete. Here are more stories you may like.");
        desc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        desc.setGravity(Gravity.CENTER);
        // The grey of the description differs between dark and light themes, while the title
        // switches between white and black.
        desc.setTextColor(getResources().getColor(dark ? R.color.color_7b7c80 : R.color.color_959595));
        // Half the padding separates the description from the title, for example 8dp when the
        // padding is 16dp.
        desc.setPadding(0, padding / 2, 0, 0);
        layout.addView(desc);

        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initData() {
    }

    /**
     * Taps on the banner have no effect.
     */
    @Override
    protected void onSingleClick(View v) {
    }
}
