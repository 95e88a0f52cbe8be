/*
 * Holds feedback picture paths as strings and shows them in FeedBackImageView cells, plus one
 * trailing cell bound with null while there is room for more. The presenter is attached to each
 * cell on bind, so setPresenter redraws all cells to pass it on. maxPicNum caps both the stored
 * list and the number of picture cells.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.presenter.FeedBackPresenter;
import com.ixderen.read.noveltells.view.mine.FeedBackImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures attached to a feedback, one FeedBackImageView each, followed by an empty "add"
 * slot while fewer than maxPicNum are attached.
 */
public class FeedBackImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int maxPicNum;
    /**
     * Never holds more than maxPicNum entries. Duplicates are allowed, and removeItem drops only
     * the first equal string.
     */
    private final List<String> images = new ArrayList<>();
    private FeedBackPresenter presenter;

    public FeedBackImageAdapter(int maxPicNum) {
        this.maxPicNum = maxPicNum;
    }

    public void setPresenter(FeedBackPresenter presenter) {
        this.presenter = presenter;
        notifyDataSetChanged();
    }

    /** clear true replaces the pictures; pictures beyond maxPicNum are dropped. */
    public void addItems(List<String> data, boolean clear) {
        if (clear) {
            images.clear();
        }
        if (data != null) {
            for (String image : data) {
                // Example: with maxPicNum 3, 2 stored pictures and 4 offered, only the first
                // offered picture is kept and the rest are ignored.
                if (images.size() >= maxPicNum) {
                    break;
                }
                images.add(image);
            }
        }
        notifyDataSetChanged();
    }

    public void removeItem(String image) {
        images.remove(image);
        notifyDataSetChanged();
    }

    /**
     * Unlike getItemCount, this count leaves out the add slot.
     */
    public int getRealImageCount() {
        return images.size();
    }

    public List<String> getImageStrs() {
        return images;
    }

    public int getMaxPicNum() {
        return maxPicNum;
    }

    @Override
    public int getItemCount() {
        // Example with maxPicNum 3: 0 pictures give 1 cell, 2 give 3 cells, and 3 give 3 cells
        // with no add slot.
        return images.size() < maxPicNum ? images.size() + 1 : images.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new FeedBackImageView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FeedBackImageView itemView = (FeedBackImageView) holder.itemView;
        itemView.setPresenter(presenter);
        // The position after the last picture is the empty "add" slot.
        itemView.bindData(position < images.size() ? images.get(position) : null);
    }
}
