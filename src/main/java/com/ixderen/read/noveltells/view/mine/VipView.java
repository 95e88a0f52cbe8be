/*
 * Builds the banner in code: a rounded card with a title and description on the left and a Go pill
 * on the right. initViews ends by applying the day colours, and operNightMode recolours the card
 * and both texts later. A tap anywhere on the banner first notifies the optional action, then
 * starts SubscribeActivity.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dorretra.R;
import com.ixderen.read.noveltells.activity.SubscribeActivity;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * VIP banner ("read every chapter free"). A tap opens the subscription page; the host is told
 * first through its VipClickAction (the recharge dialog closes itself there).
 */
public class VipView extends BaseViewGroup {

    private LinearLayout layout;
    private TextView textViewTitle;
    private TextView textViewDesc;
    private TextView textViewGo;
    /**
     * Kept so operNightMode can change its colour in place while the corner radius, set once,
     * stays.
     */
    private GradientDrawable background;
    /**
     * Optional; when null, a tap only opens the subscription page.
     */
    private VipClickAction action;

    public VipView(@NonNull Context context) {
        this(context, null);
    }

    public VipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        int padding = (int) DimensionPixelUtil.dip2px(context, 14);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        background = new GradientDrawable();
        background.setCornerRadius(DimensionPixelUtil.dip2px(context, 10));
        // No colour is set here; operNightMode(false) at the end of initViews supplies it.
        layout.setBackground(background);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        textViewTitle = new TextView(context);
        textViewTitle.setText("Become a VIP");
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(textViewTitle);
        textViewDesc = new TextView(context);
        textViewDesc.setText("Read every chapter for free");
        textViewDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(textViewDesc);
        // The text column takes all remaining width, which pushes Go to the right edge.
        layout.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        textViewGo = new TextView(context);
        textViewGo.setText("Go");
        textViewGo.setTextColor(Color.WHITE);
        textViewGo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textViewGo.setGravity(Gravity.CENTER);
        // Vertical padding is a third of the horizontal one in whole pixels. Example: at density
        // 3, 14dp is 42px, giving 14px above and below.
        textViewGo.setPadding(padding, padding / 3, padding, padding / 3);
        textViewGo.setBackgroundResource(R.drawable.bg_9300ff_15);
        layout.addView(textViewGo);

        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Has to come after the background and both text views exist, because it uses all three;
        // day mode is the default.
        operNightMode(false);
    }

    @Override
    protected void initData() {
        // Go and the texts have no listeners of their own, so taps on them also reach this
        // handler.
        setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        // The action runs before the activity starts, so the host can close itself first.
        if (action != null) {
            action.onClickAction(v);
        }
        context.startActivity(new Intent(context, SubscribeActivity.class));
    }

    public void operNightMode(boolean isNightMode) {
        // Only the card, title and description change; Go keeps its white text and drawable in
        // both modes.
        background.setColor(getResources().getColor(isNightMode ? R.color.color_2a1543 : R.color.color_fff5de));
        textViewTitle.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
        textViewDesc.setTextColor(getResources().getColor(isNightMode ? R.color.color_b9b9b9 : R.color.color_636363));
    }

    public void setAction(VipClickAction action) {
        this.action = action;
    }

    /**
     * Called with the tapped view just before the subscription page is opened.
     */
    public interface VipClickAction {
        void onClickAction(View view);
    }
}
