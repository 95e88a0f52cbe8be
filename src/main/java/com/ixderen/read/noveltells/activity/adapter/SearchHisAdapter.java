/*
 * Holds search keywords in its own copied list, with index 0 as the newest, and renders one row
 * per keyword. Every change redraws the whole list with notifyDataSetChanged, and each bind hands
 * the current presenter to its row, which is why setPresenter notifies as well.
 */
package com.ixderen.read.noveltells.activity.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.store.SearchRecHistoryItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history, newest first, one SearchRecHistoryItemView per keyword.
 */
public class SearchHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> list = new ArrayList<>();
    private SearchPresenter presenter;

    public SearchHisAdapter(List<String> data, SearchPresenter presenter) {
        if (data != null) {
            list.addAll(data);
        }
        this.presenter = presenter;
    }

    /** A new keyword goes first. */
    public void addItem(String keyWord) {
        // Adds without checking for an existing copy; adjustKeyPosition is the method that moves
        // one already present.
        list.add(0, keyWord);
        notifyDataSetChanged();
    }

    /** A keyword searched again moves to the front. */
    public void adjustKeyPosition(String keyWord) {
        // remove drops the first equal string; if none is present the keyword is still added at
        // the front.
        list.remove(keyWord);
        list.add(0, keyWord);
        notifyDataSetChanged();
    }

    public void clearAll() {
        list.clear();
        notifyDataSetChanged();
    }

    public void deleteHistoryItem(String keyWord) {
        // A keyword not in the list leaves it unchanged.
        list.remove(keyWord);
        notifyDataSetChanged();
    }

    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
        // Rebinds every row so rows already on screen pick up the new presenter.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new SearchRecHistoryItemView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        SearchRecHistoryItemView itemView = (SearchRecHistoryItemView) holder.itemView;
        itemView.setPresenter(presenter);
        itemView.bindData(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
