/*
 * Turns the task groups handed in by the caller into a flat row list and draws each row with one
 * of three view classes. addItems rebuilds the rows; getItemViewType reports the type stored in
 * each row, onCreateViewHolder picks the view class from that type, and onBindViewHolder picks the
 * bind path from the view's class, giving each view the shared presenter and its row. The rows
 * list is the only data state, and each addItems call rebuilds it from scratch.
 */
package com.ixderen.read.noveltells.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.TaskCenterBean;
import com.ixderen.read.noveltells.presenter.TaskCenterPresenter;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterItemBottomView;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterItemTopView;
import com.ixderen.read.noveltells.view.taskcenter.TaskCenterItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The task groups of the task centre as one list. Each group becomes a head row (group title and
 * first task), middle rows and a closing row for its last task. "Ads Tasks" is left out: the task
 * centre shows that group in its own ad view.
 */
public class TaskCenterTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_TOP = 1;
    private static final int VIEW_TYPE_ITEM = 2;
    private static final int VIEW_TYPE_BOTTOM = 3;
    /**
     * Compared with equals, so only an exact, case-sensitive title is skipped; a null title does
     * not match and its group is kept.
     */
    private static final String ADS_TASKS = "Ads Tasks";

    /**
     * Rows keep the input order: groups as given, and within a group the tasks in list order.
     */
    private final List<TaskCenterTaskData> rows = new ArrayList<>();
    private final TaskCenterPresenter presenter;

    public TaskCenterTaskAdapter(List<TaskCenterBean.TaskMenuBean> menus, TaskCenterPresenter presenter) {
        this.presenter = presenter;
        addItems(menus);
    }

    /** Replaces every row with the given groups. */
    public void addItems(List<TaskCenterBean.TaskMenuBean> menus) {
        rows.clear();
        if (menus != null) {
            for (TaskCenterBean.TaskMenuBean menu : menus) {
                // A skipped group adds no rows at all, not even its head row, so an empty group
                // leaves no title behind.
                if (menu == null || ADS_TASKS.equals(menu.task_title)
                        || menu.task_list == null || menu.task_list.isEmpty()) {
                    continue;
                }
                int last = menu.task_list.size() - 1;
                for (int i = 0; i <= last; i++) {
                    // Example: three tasks give last = 2, so the types are TOP, ITEM, BOTTOM; two
                    // tasks give TOP, BOTTOM; one task gives last = 0, the i == 0 test wins, and
                    // that group has a head row but no closing row.
                    int type = i == 0 ? VIEW_TYPE_TOP : (i == last ? VIEW_TYPE_BOTTOM : VIEW_TYPE_ITEM);
                    rows.add(new TaskCenterTaskData(type, menu.task_title, menu.task_list.get(i)));
                }
            }
        }
        // A full refresh fits here because the rows were rebuilt rather than edited one by one.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return rows.get(position).viewType;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_TOP) {
            view = new TaskCenterItemTopView(parent.getContext());
        } else if (viewType == VIEW_TYPE_BOTTOM) {
            view = new TaskCenterItemBottomView(parent.getContext());
        } else {
            view = new TaskCenterItemView(parent.getContext());
        }
        // The subclass adds nothing; it exists because RecyclerView.ViewHolder is abstract, and
        // binding reads the view back through holder.itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TaskCenterTaskData data = rows.get(position);
        View view = holder.itemView;
        // Chooses by the view's class, not by the stored type; any view that is neither top nor
        // bottom is cast to TaskCenterItemView, matching the else branch of onCreateViewHolder.
        // The presenter is set on every bind because views are reused across rows.
        if (view instanceof TaskCenterItemTopView) {
            ((TaskCenterItemTopView) view).setPresenter(presenter);
            ((TaskCenterItemTopView) view).bindData(data);
        } else if (view instanceof TaskCenterItemBottomView) {
            ((TaskCenterItemBottomView) view).setPresenter(presenter);
            ((TaskCenterItemBottomView) view).bindData(data);
        } else {
            ((TaskCenterItemView) view).setPresenter(presenter);
            ((TaskCenterItemView) view).bindData(data);
        }
    }

    /**
     * One row: the task (listBean) and the title of its group.
     */
    public static class TaskCenterTaskData {
        public TaskCenterBean.TaskMenuBean.TaskListBean listBean;
        public String task_title;
        /**
         * Private and final: only the adapter reads it, and a row's type is fixed when addItems
         * builds it.
         */
        private final int viewType;

        TaskCenterTaskData(int viewType, String task_title, TaskCenterBean.TaskMenuBean.TaskListBean listBean) {
            this.viewType = viewType;
            this.task_title = task_title;
            this.listBean = listBean;
        }
    }
}
