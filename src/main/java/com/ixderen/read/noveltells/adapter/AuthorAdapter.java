/*
 * Binds an author's books to AuthorItemView rows, giving each row the author presenter and its
 * position. The list starts as a copy of the constructor data and is then replaced or extended
 * through addItems, which redraws all rows. getData returns the live list, so changes made through
 * it show only after the next notify.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.presenter.AuthorPresenter;
import com.ixderen.read.noveltells.view.store.AuthorItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * An author's books, one AuthorItemView per book.
 */
public class AuthorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null data, in the constructor or in addItems, adds nothing; an empty first page with clear
     * true leaves zero rows.
     */
    private final List<AuthorInfoBean.BookList.List> list = new ArrayList<>();
    private final AuthorPresenter presenter;

    public AuthorAdapter(List<AuthorInfoBean.BookList.List> data, AuthorPresenter presenter) {
        if (data != null) {
            list.addAll(data);
        }
        this.presenter = presenter;
    }

    /** clear true replaces the books (page 1); false appends a page. */
    public void addItems(List<AuthorInfoBean.BookList.List> data, boolean clear) {
        if (clear) {
            list.clear();
        }
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public List<AuthorInfoBean.BookList.List> getData() {
        return list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new AuthorItemView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AuthorItemView itemView = (AuthorItemView) holder.itemView;
        itemView.setPresenter(presenter);
        // The position counts across all loaded pages. Example: after a first page of 10 books,
        // the first book of page 2 gets 10.
        itemView.bindData(list.get(position), position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
