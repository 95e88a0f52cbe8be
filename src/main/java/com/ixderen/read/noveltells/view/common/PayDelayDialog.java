/*
 * Builds the pending-payment notice entirely in code: inflateContentView assembles a rounded white
 * card with a bold title, a centred grey message and a full-width OK button. The button is kept in
 * a field because initListeners and onSingleClick both need that same instance. It is the only
 * view given a listener, and its tap only hides the dialog.
 */
package com.ixderen.read.noveltells.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseDialog;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Tells the user that Google Play still holds the payment as pending. GooglePayUtil hides it once
 * the purchase completes; the OK button closes it earlier.
 */
public class PayDelayDialog extends BaseDialog {

    /**
     * Assigned in inflateContentView. initListeners dereferences it, so the content has to be
     * built before listeners are attached.
     */
    private TextView textViewOk;

    public PayDelayDialog(@NonNull Context context) {
        super(context, R.style.BaseDialogStyle);
    }

    @Override
    protected void inflateContentView() {
        // 20dp in pixels. It is used for all four sides of the card and halved above the message,
        // so every gap scales with screen density.
        int padding = (int) DimensionPixelUtil.dip2px(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(DimensionPixelUtil.dip2px(context, 10));
        root.setBackground(background);
        // Keeps the card at least 280dp wide even when the text is short.
        root.setMinimumWidth((int) DimensionPixelUtil.dip2px(context, 280));

        TextView title = new TextView(context);
        title.setText("Payment pending");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        root.addView(title);

        TextView message = new TextView(context);
        message.setText("Your payment is being processed by Google Play. Your purchase will arrive as soon as it is completed.");
        message.setTextColor(getContext().getResources().getColor(R.color.color_4F4F4F));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setGravity(Gravity.CENTER);
        // Half the padding above (10dp) and the full padding below (20dp) separate the message
        // from the title and from the button.
        message.setPadding(0, padding / 2, 0, padding);
        root.addView(message);

        textViewOk = new TextView(context);
        textViewOk.setText("OK");
        textViewOk.setTextColor(Color.WHITE);
        textViewOk.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textViewOk.setGravity(Gravity.CENTER);
        textViewOk.setBackgroundResource(R.drawable.bg_686bfb_21);
        // The button spans the card's inner width at a fixed 42dp height.
        root.addView(textViewOk, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) DimensionPixelUtil.dip2px(context, 42)));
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
        textViewOk.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getContentLayoutId() {
        // 0 instead of a layout resource id, because the view tree is built in inflateContentView.
        return 0;
    }

    @Override
    protected void onSingleClick(View v) {
        // The identity check means only a tap on the OK button hides the dialog.
        if (v == textViewOk) {
            hideDialog();
        }
    }
}
