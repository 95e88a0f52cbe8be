/*
 * Backs a paged book list that shows StoreMoreItemView rows or, after setEmpty(true), one
 * placeholder row instead. Which presenter is set depends on the public constructor used; both
 * fields are handed to every row, and the unused one stays null. addItems always clears the empty
 * flag, so a page of books that arrives later replaces the placeholder.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StoreCategoryListPresenter;
import com.ixderen.read.noveltells.presenter.StoreMorePresenter;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.ixderen.read.noveltells.view.store.StoreMoreItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Book list of a store section's "more" page or of a category, one StoreMoreItemView per book.
 * hasSort 1 shows rank numbers. In the empty state the list shows a single empty view instead.
 * A tap goes to whichever presenter the adapter was built with.
 */
public class StoreMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * getItemViewType returns the same type for every position, because the empty state covers the
     * whole list or none of it.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_EMPTY = 2;

    private final ArrayList<StroreBookcLable.Book> list = new ArrayList<>();
    private final int hasSort;
    private StoreMorePresenter presenter;
    private StoreCategoryListPresenter listPresenter;
    /**
     * While true, getItemCount is 1 whatever the list holds; the stored books are kept but hidden
     * until addItems or setEmpty(false).
     */
    private boolean isEmpty;

    public StoreMoreAdapter(ArrayList<StroreBookcLable.Book> data, int hasSort, StoreCategoryListPresenter listPresenter) {
        this(data, hasSort);
        this.listPresenter = listPresenter;
    }

    public StoreMoreAdapter(ArrayList<StroreBookcLable.Book> data, int hasSort, StoreMorePresenter presenter) {
        this(data, hasSort);
        this.presenter = presenter;
    }

    /**
     * Both public constructors share this one; hasSort is stored unchanged and only passed on to
     * each row at bind time.
     */
    private StoreMoreAdapter(ArrayList<StroreBookcLable.Book> data, int hasSort) {
        if (data != null) {
            list.addAll(data);
        }
        this.hasSort = hasSort;
    }

    /** clear true replaces the books (page 1); false appends a page. Either way the list is no longer empty. */
    public void addItems(ArrayList<StroreBookcLable.Book> data, boolean clear) {
        if (clear) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        isEmpty = false;
        notifyDataSetChanged();
    }

    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        notifyDataSetChanged();
    }

    public List<StroreBookcLable.Book> getDatas() {
        return list;
    }

    @Override
    public int getItemViewType(int position) {
        return isEmpty ? VIEW_TYPE_EMPTY : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // Example: empty with 20 stored books gives 1 row; not empty with 0 books gives 0 rows, so
        // nothing shows until setEmpty(true) is called.
        return isEmpty ? 1 : list.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == VIEW_TYPE_EMPTY
                ? new LayoutEmptyView(parent.getContext(), "No books here yet", false)
                : new StoreMoreItemView(parent.getContext());
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The instanceof check skips the placeholder, where list.get(position) could throw because
        // the list may be empty.
        if (holder.itemView instanceof StoreMoreItemView) {
            StoreMoreItemView itemView = (StoreMoreItemView) holder.itemView;
            itemView.setPresenter(presenter);
            itemView.setListPresenter(listPresenter);
            itemView.bindData(list.get(position), position, hasSort);
        }
    }
}
