/*
 * Lists coin records page by page and, once told there is no more data, appends one footer row.
 * The adapter owns its entry list: the constructor and addItems copy into it, and getItemCount and
 * getItemViewType derive the footer from hasMoreData and the list size.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.CoinsBean;
import com.ixderen.read.noveltells.view.common.CommonEmptyView;
import com.ixderen.read.noveltells.view.mine.ConsumerItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Coin records, one ConsumerItemView per entry, with a blank footer row once the last page is in.
 */
public class ConsumerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    private final List<CoinsBean.ListBean> list = new ArrayList<>();
    /**
     * Starts true, so no footer appears until setHasMoreData(false) is called.
     */
    private boolean hasMoreData = true;

    public ConsumerAdapter(List<CoinsBean.ListBean> data) {
        if (data != null) {
            list.addAll(data);
        }
    }

    /** clear true replaces the entries (page 1); false appends a page. */
    public void addItems(List<CoinsBean.ListBean> data, boolean clear) {
        if (clear) {
            list.clear();
        }
        // With clear true and null data the list simply ends up empty.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** Does not notify; the footer follows on the next change. */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    @Override
    public int getItemViewType(int position) {
        return position < list.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_EMPTY;
    }

    @Override
    public int getItemCount() {
        // For example 5 entries with hasMoreData false give a count of 6; position 5 is past the
        // list and becomes the footer.
        return hasMoreData ? list.size() : list.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == VIEW_TYPE_ITEM ? new ConsumerItemView(parent.getContext()) : new CommonEmptyView(parent.getContext(), 60);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer needs no data, so only entry rows are bound.
        if (holder.itemView instanceof ConsumerItemView) {
            ((ConsumerItemView) holder.itemView).bindData(list.get(position));
        }
    }
}
