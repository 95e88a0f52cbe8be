package com.ixderen.read.noveltells.activity.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.BookFinishTipBean;
import com.ixderen.read.noveltells.view.reader.ReaderCorrectItemView;

import java.util.List;

/**
 * The error-report tags as chips. A tap toggles the tag's selected flag; the page reads the
 * selected tags from the same list when the report is sent, so several may be chosen.
 */
public class ReaderCorrectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<BookFinishTipBean.RecoverTag> tags;

    public ReaderCorrectAdapter(List<BookFinishTipBean.RecoverTag> tags) {
        this.tags = tags;
    }

    public void referenceSelected(BookFinishTipBean.RecoverTag tag) {
        tag.setSelected(!tag.isSelected());
        int position = tags.indexOf(tag);
        if (position >= 0) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new ReaderCorrectItemView(parent.getContext(), this)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ReaderCorrectItemView) holder.itemView).bindData(tags.get(position));
    }

    @Override
    public int getItemCount() {
        return tags == null ? 0 : tags.size();
    }
}
