/*
 * BaseRyAdapter calls onCreateDefViewHolder for each new row, which builds a rounded TextView card
 * in code, and convert on each bind, which writes the item's price into that card. isNightMode is
 * final and picks the card's fill and text colours when a card is created, so a change of mode
 * needs a new adapter.
 */
package com.ixderen.read.noveltells.newreader.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorretra.R;
import com.ixderen.read.noveltells.bean.PurchaseDialogBean;
import com.ixderen.read.noveltells.view.BaseRyAdapter;

import java.util.List;

import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Recharge packages of one pay method as tappable price cards, styled for the reader's day or
 * night mode. Taps reach the OnItemClickListener set with setOnItemClickListener.
 */
public class RechargeDialogAdapter extends BaseRyAdapter<PurchaseDialogBean.PayInfo.Items> {

    private final boolean isNightMode;

    public RechargeDialogAdapter(List<PurchaseDialogBean.PayInfo.Items> data, boolean isNightMode) {
        // The card is built in code, so there is no row layout.
        super(0, data);
        this.isNightMode = isNightMode;
    }

    @NonNull
    @Override
    protected BaseViewHolder onCreateDefViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int padding = dp(context, 12);
        TextView card = new TextView(context);
        card.setGravity(Gravity.CENTER);
        card.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        card.setTypeface(Typeface.DEFAULT_BOLD);
        // Vertical padding is 18 dp against 12 dp at the sides, so the card stands 36 dp taller
        // than its text.
        card.setPadding(padding, dp(context, 18), padding, dp(context, 18));
        card.setMinWidth(dp(context, 96));
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(context, 8));
        background.setColor(context.getResources().getColor(isNightMode ? R.color.color_45485b : R.color.color_f0f0f0));
        card.setBackground(background);
        card.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Half the 12 dp padding (6 dp) on every side leaves 12 dp between neighbouring cards.
        params.setMargins(padding / 2, padding / 2, padding / 2, padding / 2);
        card.setLayoutParams(params);
        return createBaseViewHolder(card);
    }

    /**
     * The holder's itemView is the TextView card built above, so the cast holds. The price is
     * shown after a $ sign with no further formatting.
     */
    @Override
    protected void convert(BaseViewHolder holder, PurchaseDialogBean.PayInfo.Items item, int position) {
        ((TextView) holder.itemView).setText("$" + item.getPrice());
    }

    /**
     * The cast to int drops any fraction dip2px returns; for example, 12 dp at density 2.625 gives
     * 31 px, not 31.5.
     */
    private static int dp(Context context, float value) {
        return (int) DimensionPixelUtil.dip2px(context, value);
    }
}
