/*
 * Builds the row in code as a theme-styled checkbox next to a label. A tap on the row does not
 * toggle anything itself. It asks the presenter for the opposite of the last bound state. The
 * checkbox and the flag change only through bindSelectAllData, so the row shows whatever state the
 * caller reports back.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorretra.R;
import com.ixderen.read.noveltells.presenter.ReaderHistoryPresenter;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * "Select all" row heading the reading history in edit mode. A tap selects every entry, or clears
 * them all when all are already selected.
 */
public class ReaderHistorySelectAllView extends BaseViewGroup {

    /**
     * May be null, in which case taps do nothing.
     */
    private ReaderHistoryPresenter presenter;
    private CheckBox checkBox;
    /**
     * Last value passed to bindSelectAllData. It is false until then, so a first tap requests
     * select all.
     */
    private boolean isAllSelect;

    public ReaderHistorySelectAllView(@NonNull Context context, ReaderHistoryPresenter presenter) {
        super(context);
        this.presenter = presenter;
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
        // Fills the parent's width, with height following the row.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        int padding = (int) DimensionPixelUtil.dip2px(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16dp on the sides, 8dp above and below.
        layout.setPadding(padding, padding / 2, padding, padding / 2);

        checkBox = new CheckBox(context);
        // Taps go to the whole row, as on the history items.
        checkBox.setClickable(false);
        // The same check marks as the history items of each theme.
        if (appTheme == 1) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_fornovel);
        } else if (appTheme == 2) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_heynovel);
        } else if (appTheme == 3) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_bounovel);
        } else if (appTheme == 4) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_readfun);
        } else if (appTheme == 5) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_t);
        }
        // For themes 1 to 5 the mark comes from the background selector, so the default button
        // drawable is removed to avoid drawing two marks. Other themes keep the platform checkbox.
        if (appTheme >= 1 && appTheme <= 5) {
            checkBox.setButtonDrawable(null);
        }
        layout.addView(checkBox);

        TextView textView = new TextView(context);
        textView.setText("Select all");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // White label for themes 2 to 4, black for all others.
        textView.setTextColor(appTheme == 2 || appTheme == 3 || appTheme == 4 ? Color.WHITE : Color.BLACK);
        textView.setPadding(padding / 2, 0, 0, 0);
        layout.addView(textView);

        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void initData() {
        // The whole row listens, so a tap anywhere on it, checkbox included, lands here.
        setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (presenter != null) {
            // Inverts the last bound state. If everything is selected it asks to clear all,
            // otherwise it asks to select all, including when only some entries are selected.
            presenter.selectedAllItems(!isAllSelect);
        }
    }

    public void bindSelectAllData(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
        // The checkbox is not clickable, so this is the only place its check state changes. Like
        // the rest of the row, this needs initViews to have run.
        checkBox.setChecked(isAllSelect);
    }
}
