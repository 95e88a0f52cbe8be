/*
 * Binds each SubscriptionItem to a subscribe_dialog_item row. Each row gets night or day
 * backgrounds and colours, a label chosen between a template and plain text, and a free-label
 * badge shown only when it has text. A tap on the row is forwarded to the OnClickListener given at
 * construction, with the bound item.
 */
package com.ixderen.read.noveltells.newreader.dialog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixderen.read.noveltells.bean.SubscriptionBean;
import com.ixderen.read.noveltells.view.BaseRyAdapter;
import com.dorretra.R;

import java.util.List;

public class SubscribeItemAdapter extends BaseRyAdapter<SubscriptionBean.SubscriptionItem> {
    private final List<SubscriptionBean.SubscriptionItem> subscriptionItems;
    private final OnClickListener onClickListener;
    private boolean fromActivity;
    private boolean isNightMode;

    /**
     * The same list is handed to the base adapter and also kept here; the listener may be null.
     */
    public SubscribeItemAdapter(boolean fromActivity, boolean isNightMode, List<SubscriptionBean.SubscriptionItem> subscriptionItems, OnClickListener onClickListener) {
        super(R.layout.subscribe_dialog_item, subscriptionItems);
        this.isNightMode = isNightMode;
        this.subscriptionItems = subscriptionItems;
        this.onClickListener = onClickListener;
        this.fromActivity = fromActivity;
    }

    @Override
    protected void convert(BaseViewHolder holder, SubscriptionBean.SubscriptionItem item, int position) {
        RelativeLayout subscribe_dialog_item_all = holder.getView(R.id.subscribe_dialog_item_all);
        TextView subscribe_dialog_item_text = holder.getView(R.id.subscribe_dialog_item_text);

        if (isNightMode) {
            holder.getView(R.id.relative_vip).setBackgroundResource(R.mipmap.image_dialog_t_vip_n);
            subscribe_dialog_item_all.setBackgroundResource(R.drawable.bg_45485bt_8);
            subscribe_dialog_item_text.setTextColor(getContext().getColor(R.color.color_ffffff));
        } else {
            holder.getView(R.id.relative_vip).setBackgroundResource(R.mipmap.image_dialog_t_vip);
            subscribe_dialog_item_all.setBackgroundResource(R.drawable.bg_f4f4f4_8);
            subscribe_dialog_item_text.setTextColor(getContext().getColor(R.color.color_000000));
        }

        // When isReplaceStr is true the template label content_label_tpl is shown; otherwise the
        // plain content_label.
        if (item.isReplaceStr()) {
            holder.setText(R.id.subscribe_dialog_item_text, item.getContent_label_tpl());
        } else {
            holder.setText(R.id.subscribe_dialog_item_text, item.getContent_label());
        }
        holder.setText(R.id.subscribe_dialog_item_right_tip, item.getFree_label());
        // The badge is hidden for a null or empty free label; for example "" gives GONE, while any
        // non-empty text shows it.
        if (item.getFree_label() != null && item.getFree_label().length() != 0) {
            holder.getView(R.id.subscribe_dialog_item_right_tip).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.subscribe_dialog_item_right_tip).setVisibility(View.GONE);
        }

        // The listener captures the item bound in this call, and clicks are ignored when no
        // OnClickListener was supplied.
        holder.getView(R.id.subscribe_dialog_item_all).setOnClickListener(view -> {
            if (onClickListener != null) {
                onClickListener.onClick(item);
            }
        });
    }

    /**
     * Receives the tapped row's subscription item.
     */
    public interface OnClickListener {
        void onClick(SubscriptionBean.SubscriptionItem subscriptionItem);
    }
}
