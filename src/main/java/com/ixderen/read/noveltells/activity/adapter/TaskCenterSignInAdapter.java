package com.ixderen.read.noveltells.activity.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.SignInfoBean;
import com.ixderen.read.noveltells.view.taskcenter.CheckInDayItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The days of the check-in week in the task centre, one CheckInDayItemView each.
 */
public class TaskCenterSignInAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<SignInfoBean.SignDay> days = new ArrayList<>();

    public TaskCenterSignInAdapter(SignInfoBean signInfo) {
        addItems(signInfo, true);
    }

    /** clear true replaces the days, false appends them. */
    public void addItems(SignInfoBean signInfo, boolean clear) {
        if (clear) {
            days.clear();
        }
        if (signInfo != null && signInfo.getSign_day() != null) {
            days.addAll(signInfo.getSign_day());
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CheckInDayItemView item = new CheckInDayItemView(parent.getContext());
        // The grid's columns share the width; in the horizontal row each day takes its own.
        if (((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
            item.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return new RecyclerView.ViewHolder(item) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((CheckInDayItemView) holder.itemView).bindData(days.get(position), position + 1);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }
}
