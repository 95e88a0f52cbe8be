package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.store.StoreStyle9ItemView;

import java.util.ArrayList;

/**
 * Cover carousel of a style-9 label, one StoreStyle9ItemView (a third of the list wide) per book.
 * The carousel features the book at its left edge, so two invisible placeholder cells follow the
 * last book to let every book reach that spot. Positions of the real books match the label's list.
 */
public class StoreStyle9Adapter extends RecyclerView.Adapter<StoreStyle9Adapter.StoreStyle9ViewHolder> {

    private static final int PLACEHOLDER_COUNT = 2;

    private StorePresenter presenter;
    private StroreBookcLable item;
    private final LinearLayoutManager layoutManager;
    private final ArrayList<StroreBookcLable.Book> list;

    /**
     * Copies the label's books, so item.list must be non-null.
     */
    public StoreStyle9Adapter(StroreBookcLable item, StorePresenter presenter, LinearLayoutManager layoutManager) {
        this.presenter = presenter;
        this.item = item;
        this.layoutManager = layoutManager;
        list = new ArrayList<>();
        list.addAll(item.list);
        addPlaceholders();
    }

    /**
     * When isEliminate is true the current books are replaced; otherwise the new books are
     * appended. The label is replaced either way.
     */
    public void addItem(ArrayList<StroreBookcLable.Book> list, StroreBookcLable item, boolean isEliminate) {
        if (isEliminate) {
            this.list.clear();
        } else {
            removePlaceholders();
        }
        this.item = item;
        this.list.addAll(list);
        addPlaceholders();
        notifyDataSetChanged();
    }

    public StroreBookcLable getItem() {
        return item;
    }

    public StroreBookcLable.Book getBook(int position) {
        return list.get(position);
    }

    private void addPlaceholders() {
        for (int i = 0; i < PLACEHOLDER_COUNT; i++) {
            StroreBookcLable.Book placeholder = new StroreBookcLable.Book();
            placeholder.setServerData(false);
            list.add(placeholder);
        }
    }

    private void removePlaceholders() {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).isServerData()) {
                list.remove(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StoreStyle9ViewHolder holder, int position) {
        if (position < list.size()) {
            StroreBookcLable.Book book = list.get(position);
            if (book != null) {
                holder.bindData(book, position, item);
            }
        }
    }

    @NonNull
    @Override
    public StoreStyle9ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoreStyle9ViewHolder(new StoreStyle9ItemView(parent.getContext(), layoutManager));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class StoreStyle9ViewHolder extends RecyclerView.ViewHolder {

        private StoreStyle9ItemView itemView;

        public StoreStyle9ViewHolder(@NonNull View view) {
            super(view);
            if (view instanceof StoreStyle9ItemView) {
                itemView = (StoreStyle9ItemView) view;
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
