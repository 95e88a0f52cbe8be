/*
 * Shows a list of books from one store label as rows drawn by StoreStyle2Or3ItemView, passing each
 * view the book, its row index, the label and the current presenter. Either the label's whole book
 * list or a separately supplied book list fills the rows, through the two constructors. addItem
 * appends further books, or replaces the rows when isEliminate is true, and also switches the
 * label every row is bound with. A single view type is used for every row.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.store.StoreStyle2Or3ItemView;

import java.util.ArrayList;
import java.util.List;

public class StoreStyle2Adapter extends RecyclerView.Adapter<StoreStyle2Adapter.StoreStyle2ViewHolder> {

    private StorePresenter presenter;
    private StroreBookcLable item;
    private List<StroreBookcLable.Book> list;

    /**
     * Fills the rows from item.list, which must not be null because ArrayList.addAll throws on
     * null.
     */
    public StoreStyle2Adapter(StroreBookcLable item, StorePresenter presenter) {
        this.presenter = presenter;
        this.item = item;
        list = new ArrayList<>();
        list.addAll(item.list);
    }

    /**
     * Accepts any List, unlike the ArrayList taken by the sibling adapters. Example: 4 rows plus 2
     * books give 6 rows with isEliminate false and 2 with it true, followed by a full redraw.
     */
    public void addItem(List<StroreBookcLable.Book> list, StroreBookcLable item, boolean isEliminate) {
        if (isEliminate) {
            this.list.clear();
        }
        this.item = item;
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull StoreStyle2ViewHolder holder, int position) {
        // Rows past the end of the list or holding a null book are left unbound.
        if (position < list.size()) {
            StroreBookcLable.Book book = list.get(position);
            if (book != null) {
                holder.bindData(book, position, item);
            }
        }
    }

    @NonNull
    @Override
    public StoreStyle2ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoreStyle2ViewHolder(new StoreStyle2Or3ItemView(parent.getContext()));
    }

    /**
     * Rows come from the given list rather than from item.list, so they can differ from the
     * label's own books while each row is still bound with that label.
     */
    public StoreStyle2Adapter(List<StroreBookcLable.Book> list, StroreBookcLable item, StorePresenter presenter) {
        this.presenter = presenter;
        this.item = item;
        this.list = new ArrayList<>();
        this.list.addAll(list);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The new presenter reaches item views only when rows are bound again.
     */
    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    class StoreStyle2ViewHolder extends RecyclerView.ViewHolder {

        private StoreStyle2Or3ItemView itemView;

        /**
         * itemView is set only for a StoreStyle2Or3ItemView; otherwise bindData does nothing.
         */
        public StoreStyle2ViewHolder(@NonNull View view) {
            super(view);
            if (view != null && view instanceof StoreStyle2Or3ItemView) {
                itemView = (StoreStyle2Or3ItemView) view;
            }
        }

        public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable item) {
            if (itemView != null) {
                itemView.setPresenter(presenter);
                itemView.bindData(book, position, item);
            }
        }
    }
}
