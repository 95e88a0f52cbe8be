/*
 * Shows a fixed copy of the offers, one row per entry, with each row's views built in code. Each
 * holder keeps the offer it last bound. On a tap it reads the adapter's current presenter, so a
 * presenter set after the rows were created still takes effect.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorretra.R;
import com.ixderen.read.noveltells.bean.SubscribeInfoBean;
import com.ixderen.read.noveltells.presenter.SubscribePresenter;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * Subscription offers, one row each: its kind (auto-renewing or one-time) and its price. A tap
 * starts that subscription through the presenter.
 */
public class SubscribAdapter extends RecyclerView.Adapter<SubscribAdapter.SubscribViewHolder> {

    /**
     * Filled once in the constructor and not changed afterwards; showing a different list means
     * creating a new adapter.
     */
    private final List<SubscribeInfoBean.SubscribeDetailInfoBean> list;
    private SubscribePresenter presenter;

    public SubscribAdapter(List<SubscribeInfoBean.SubscribeDetailInfoBean> data) {
        // A null argument leaves the list empty, which gives zero rows.
        list = new ArrayList<>();
        if (data != null) {
            list.addAll(data);
        }
    }

    public void setPresenter(SubscribePresenter presenter) {
        // Holders read this field at tap time, not at bind time, so a later call also reaches rows
        // already on screen.
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public SubscribViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row has the same view type, and the holder builds its own view.
        return new SubscribViewHolder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull SubscribViewHolder holder, int position) {
        holder.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class SubscribViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textViewName;
        private final TextView textViewPrice;
        private SubscribeInfoBean.SubscribeDetailInfoBean bean;

        SubscribViewHolder(Context context) {
            // The row's root is a new LinearLayout, which is cast back from itemView below to lay
            // it out.
            super(new LinearLayout(context));
            int padding = (int) DimensionPixelUtil.dip2px(context, 16);
            int margin = (int) DimensionPixelUtil.dip2px(context, 8);
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setPadding(padding, padding, padding, padding);
            layout.setBackgroundResource(R.drawable.bg_f4f4f4_8);
            // RecyclerView.LayoutParams because the row is a direct child of the list. The 8dp top
            // and bottom margins of neighbouring rows add up to a 16dp gap between cards.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(padding, margin, padding, margin);
            layout.setLayoutParams(params);

            textViewName = new TextView(context);
            textViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textViewName.setTextColor(Color.BLACK);
            // Width 0 with weight 1 gives the name all the space the price leaves over, which
            // keeps the price against the right edge.
            layout.addView(textViewName, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            textViewPrice = new TextView(context);
            textViewPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textViewPrice.setTypeface(Typeface.DEFAULT_BOLD);
            textViewPrice.setTextColor(context.getResources().getColor(R.color.color_686BFB));
            layout.addView(textViewPrice);
            layout.setOnClickListener(this);
        }

        void bindData(SubscribeInfoBean.SubscribeDetailInfoBean bean) {
            this.bean = bean;
            // The label depends only on the auto-renew flag; the price is shown as the string the
            // offer provides.
            textViewName.setText(bean.isAutoRenew() ? "VIP, renews automatically" : "VIP, one-time purchase");
            textViewPrice.setText(bean.getGoods_price());
        }

        @Override
        public void onClick(View v) {
            // Ignores taps that come before a bind or while no presenter is set.
            if (presenter != null && bean != null) {
                presenter.startSubscribe(bean);
            }
        }
    }
}
