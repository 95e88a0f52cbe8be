package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.store.StoreStyle6ItemView;

import java.util.ArrayList;

/**
 * Lists the books of one style-6 label, one StoreStyle6ItemView per book.
 */
public class StoreStyle6Adapter extends RecyclerView.Adapter<StoreStyle6Adapter.StoreStyle6ViewHolder> {

    private StorePresenter presenter;
    private StroreBookcLable item;
    private ArrayList<StroreBookcLable.Book> list;

    /**
     * Copies the label's books, so item.list must be non-null.
     */
    public StoreStyle6Adapter(StroreBookcLable item, StorePresenter presenter) {
        this.presenter = presenter;
        this.item = item;
        list = new ArrayList<>();
        list.addAll(item.list);
    }

    /**
     * When isEliminate is true the current books are replaced; otherwise the new books are
     * appended. The label is replaced either way, and every row uses the new one from its next
     * bind.
     */
    public void addItem(ArrayList<StroreBookcLable.Book> list, StroreBookcLable item, boolean isEliminate) {
        if (isEliminate) {
            this.list.clear();
        }
        this.item = item;
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull StoreStyle6ViewHolder holder, int position) {
        if (position < list.size()) {
            StroreBookcLable.Book book = list.get(position);
            if (book != null) {
                holder.bindData(book, position, item);
            }
        }
    }

    @NonNull
    @Override
    public StoreStyle6ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoreStyle6ViewHolder(new StoreStyle6ItemView(parent.getContext()));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    class StoreStyle6ViewHolder extends RecyclerView.ViewHolder {

        private StoreStyle6ItemView itemView;

        public StoreStyle6ViewHolder(@NonNull View view) {
            super(view);
            if (view != null && view instanceof StoreStyle6ItemView) {
                itemView = (StoreStyle6ItemView) view;
            }
        }

        public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable item) {
            if (itemView != null) {
                // Set on each bind so a presenter changed through setPresenter reaches recycled
                // rows.
                itemView.setPresenter(presenter);
                itemView.bindData(book, position, item);
            }
        }
    }
}
