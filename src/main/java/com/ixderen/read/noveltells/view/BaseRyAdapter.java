package com.ixderen.read.noveltells.view;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * BaseQuickAdapter whose subclasses bind each row with its position in the data list.
 */
public abstract class BaseRyAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    public BaseRyAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, T item) {
        // The adapter position counts header rows, so they are taken off to index the data.
        convert(holder, item, holder.getAdapterPosition() - getHeaderLayoutCount());
    }

    protected abstract void convert(BaseViewHolder holder, T item, int position);
}
