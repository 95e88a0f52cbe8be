/*
 * Shows a fixed list of hot search words, each in a SearchRecWordItemView that also receives the
 * search presenter. The words are copied once when the adapter is built and never change
 * afterwards, so the row count is always the size of that copy.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.store.SearchRecWordItemView;

import java.util.ArrayList;

/**
 * Hot search words as chips, one SearchRecWordItemView each; a tap searches that word.
 */
public class SearchHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is a private copy, so later edits to the caller's list never reach the adapter; a null
     * argument leaves it empty with zero rows.
     */
    private final ArrayList<SerachItem.HotWord> list = new ArrayList<>();
    private final SearchPresenter presenter;

    public SearchHotAdapter(ArrayList<SerachItem.HotWord> data, SearchPresenter presenter) {
        if (data != null) {
            list.addAll(data);
        }
        this.presenter = presenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract;
        // there is one view type, so every row is the same kind of view.
        return new RecyclerView.ViewHolder(new SearchRecWordItemView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchRecWordItemView itemView = (SearchRecWordItemView) holder.itemView;
        // The presenter is set on each bind rather than at creation, so a recycled view always
        // carries it before its data is bound.
        itemView.setPresenter(presenter);
        itemView.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
