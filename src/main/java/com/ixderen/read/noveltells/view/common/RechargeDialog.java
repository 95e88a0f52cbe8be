/*
 * Builds a wait indicator in code: a dark, rounded, see-through card holding a spinner above a
 * white caption. No view in it gets a listener, so it offers nothing to tap. Hiding it is left to
 * the code that shows it.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Small "recharging" wait dialog shown on the top-up screen while a payment is being started.
 */
public class RechargeDialog extends BaseDialog {

    public RechargeDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    @Override
    protected void inflateContentView() {
        int padding = (int) DimensionPixelUtil.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xCC is 204 of 255, about 80% opacity, so the screen behind stays faintly
        // visible through the black card.
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DimensionPixelUtil.dip2px(context, 10));
        root.setBackground(background);

        // A default ProgressBar, which spins without a progress value.
        root.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setText("Recharging...");
        message.setTextColor(Color.WHITE);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Only a 10dp gap between spinner and caption; the root padding supplies the outer
        // spacing.
        message.setPadding(0, padding / 2, 0, 0);
        root.addView(message);
        setContentView(root);
    }

    @Override
    protected void bindViews(View view) {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getContentLayoutId() {
        // 0 instead of a layout resource id, since the views are built in inflateContentView.
        return 0;
    }

    /**
     * Empty because no view here is clickable.
     */
    @Override
    protected void onSingleClick(View v) {
    }
}
