package com.ixderen.read.noveltells.book.bookinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.view.BaseRyAdapter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import java.util.List;

public class BookImagAdapter extends BaseRyAdapter<StroreBookcLable.Book> {
    Context context;

    public BookImagAdapter(Context context, List<StroreBookcLable.Book> items) {
        super(R.layout.gallery_item, items);
        this.context =context;
    }

    /**
     * Under theme 4, getFlag_type returns 100, so every item falls to the last branch. Type 1
     * keeps the layout's own badge background and icon. Types 2 and 4 swap the background and hide
     * the icon. All three take their badge text from getFlag().
     */
    @Override
    protected void convert(BaseViewHolder holder, StroreBookcLable.Book item, int position) {

        GlideImageLoader.setRadiusCacheImage(context,4,item.cover,(ImageView)holder.getView(R.id.iv_icon));

        if (1 == item.getFlag_type()) {
            holder.getView(R.id.linear_ad_free).setVisibility(View.VISIBLE);
            Object layoutBg = holder.getView(R.id.linear_ad_free).getTag(R.id.linear_ad_free);
            if (layoutBg != null) {
                holder.getView(R.id.linear_ad_free).setBackground((Drawable) layoutBg);
            }
            holder.getView(R.id.ad_icon).setVisibility(View.VISIBLE);
            holder.setText(R.id.ad_text, item.getFlag());
        } else if (2 == item.getFlag_type()) {
            holder.getView(R.id.linear_ad_free).setVisibility(View.VISIBLE);
            keepLayoutBackground(holder.getView(R.id.linear_ad_free));
            holder.getView(R.id.linear_ad_free).setBackgroundResource(R.drawable.bg_gradient_purple_2);
            holder.getView(R.id.ad_icon).setVisibility(View.GONE);
            holder.setText(R.id.ad_text, item.getFlag());
        } else if (4 == item.getFlag_type()) {
            holder.getView(R.id.linear_ad_free).setVisibility(View.VISIBLE);
            keepLayoutBackground(holder.getView(R.id.linear_ad_free));
            holder.getView(R.id.linear_ad_free).setBackgroundResource(R.drawable.bg_gradient_free_2);
            holder.getView(R.id.ad_icon).setVisibility(View.GONE);
            holder.setText(R.id.ad_text, item.getFlag());
        } else {
            holder.getView(R.id.linear_ad_free).setVisibility(View.GONE);
            holder.getView(R.id.flag_type).setVisibility(View.GONE);
        }

    }

    private void keepLayoutBackground(View badge) {
        if (badge.getTag(R.id.linear_ad_free) == null) {
            badge.setTag(R.id.linear_ad_free, badge.getBackground());
        }
    }
}
