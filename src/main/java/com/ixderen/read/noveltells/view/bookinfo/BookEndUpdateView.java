/*
 * Shows the follow-up block at the end of a book, and its update-frequency row appears only when
 * the bound bean carries a frequency. getThemedLayoutId picks the layout and stores the theme; for
 * themes 2 to 5 it also sets the background. bindViews then looks up the child views and calls
 * setAppTheme, which reads that stored theme, so the layout choice has to come before binding.
 * bindData uses the looked-up views, so it only works after bindViews.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.bean.BookEndAuthorBean;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * 追更
 */

public class BookEndUpdateView extends BaseViewGroup {

    private View viewLine;
    private ConstraintLayout layoutFrequency;
    private TextView textViewFrequency;
    private TextView textViewUpdate;
    private ImageView imageViewUpdate;
    private ImageView imageViewBottom;
    private TextView textViewLeft;
    private TextView textViewRight;
    /**
     * Theme number saved by getThemedLayoutId. Only setAppTheme reads it, and only the value 1
     * changes anything there.
     */
    private int appTheme;

    public BookEndUpdateView(@NonNull Context context) {
        this(context, null);
    }

    public BookEndUpdateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookEndUpdateView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initViews() {

    }

    /**
     * A null frequency and an empty one are treated the same: both hide the divider and the
     * frequency row. dataBean itself must not be null, because its getter is called without a
     * check.
     */
    public void bindData(BookEndAuthorBean dataBean) {

        if (dataBean.getUpdate_frequency() != null && !"".equals(dataBean.getUpdate_frequency())) {
            // findViewById gives null when the inflated layout has no view_line, so the divider is
            // touched only if it was found. layoutFrequency has no such guard and must exist in
            // every layout.
            if (viewLine != null) {
                viewLine.setVisibility(VISIBLE);
            }
            layoutFrequency.setVisibility(VISIBLE);
            textViewFrequency.setText(dataBean.getUpdate_frequency());
        } else {
            if (viewLine != null) {
                viewLine.setVisibility(GONE);
            }
            layoutFrequency.setVisibility(GONE);
        }
    }

    @Override
    protected void onSingleClick(View v) {

    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        if (appTheme == 2) {
            themeEnabled = false;
            setBackgroundResource(R.drawable.bg_2a2c33_10);
            return R.layout.view_end_update_heynovel;
        }
        if (appTheme == 3) {
            themeEnabled = false;
            setBackgroundResource(R.drawable.bg_2a2c33_10);
            return R.layout.view_end_update_bounovel;
        }
        if (appTheme == 4) {
            themeEnabled = false;
            setBackgroundResource(R.drawable.bg_2a1543_10);
            return R.layout.view_end_update_bounovel;
        }
        if (appTheme == 5) {
            themeEnabled = false;
            setBackgroundResource(R.drawable.bg_ffffff_10);
            return R.layout.view_end_update_t;
        }
        return R.layout.view_end_update;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void bindViews(View rootView) {
        viewLine = rootView.findViewById(R.id.view_line);
        layoutFrequency = rootView.findViewById(R.id.layout_frequency);
        textViewFrequency = rootView.findViewById(R.id.update_frequency);
        imageViewUpdate = rootView.findViewById(R.id.imageview_update);
        imageViewBottom = rootView.findViewById(R.id.imageview_bottom);
        textViewUpdate = rootView.findViewById(R.id.textview_update);
        textViewLeft = rootView.findViewById(R.id.textview_left);
        textViewRight = rootView.findViewById(R.id.textview_right);
        setAppTheme();
    }

    /**
     * Recolours the icons, texts and dotted lines only for theme 1; other themes keep what their
     * layout declares. The view fields must already be filled by bindViews.
     */
    public void setAppTheme() {
        if (appTheme == 1) {
            imageViewUpdate.setImageResource(R.mipmap.icon_goingon_top_fornovel);
            imageViewBottom.setImageResource(R.mipmap.icon_goingon_bottom_fornovel);
            textViewUpdate.setTextColor(getResources().getColor(R.color.color_8F4B3E));
            textViewFrequency.setTextColor(getResources().getColor(R.color.color_FA7199));
            textViewFrequency.setBackgroundColor(getResources().getColor(R.color.color_fff5f8));
            textViewLeft.setBackgroundResource(R.drawable.dotted_line_fornovel);
            textViewRight.setBackgroundResource(R.drawable.dotted_line_fornovel);
        }
    }
}
