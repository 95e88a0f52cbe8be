/*
 * Binds a list of SearchItem entries to SearchRecBookView cards, passing each card the search
 * presenter, its item and its adapter position. The list is copied when the adapter is built, and
 * no method here adds to it or notifies the view.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.store.SearchRecBookView;

import java.util.ArrayList;

/**
 * Recommended books on the search page, one SearchRecBookView card each.
 */
public class SearchNovelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<SearchItem> list = new ArrayList<>();
    private final SearchPresenter presenter;

    public SearchNovelAdapter(ArrayList<SearchItem> data, SearchPresenter presenter) {
        if (data != null) {
            list.addAll(data);
        }
        this.presenter = presenter;
    }

    /**
     * Returns the live internal list, not a copy; any change made through it shows only after the
     * caller triggers a notify on this adapter.
     */
    public ArrayList<SearchItem> getDatas() {
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new SearchRecBookView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchRecBookView itemView = (SearchRecBookView) holder.itemView;
        itemView.setPresenter(presenter);
        // The index passed on is the adapter position at bind time, which matches the list only
        // while the list and the displayed rows agree.
        itemView.bindData(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
