/*
 * Lists followed authors in pages and lets the user unfollow them one at a time or several at
 * once. FollowPresenter loads pages into setFollowData and carries out unfollows.
 * unFollowSingleList and setItemSelectStatus are the callbacks for row actions. Selection state
 * lives on the FollowBean.List items themselves, so getSelectedItems just scans follows, and
 * isEditMode is handed to every bound row. Entries leave the list only in deleteSuccess, after the
 * presenter reports the result.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.FollowBean;
import com.ixderen.read.noveltells.presenter.FollowPresenter;
import com.ixderen.read.noveltells.presenter.ui.FollowUI;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.ixderen.read.noveltells.view.mine.FollowItemView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Followed authors. A row opens the author; "Unfollow" on a row drops that author. In edit mode
 * rows are selected instead and the bottom bar unfollows the selected ones.
 */
public class FollowActivity extends BaseActivity implements FollowUI {

    private TitleViewStyle1 titleView;
    private TextView textViewEdit;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View layoutBottom;
    private TextView textViewSelectAll, textViewUnfollow;
    private FollowPresenter presenter;
    private final List<FollowBean.List> follows = new ArrayList<>();
    private FollowAdapter adapter;
    /**
     * Passed to every row at bind time; setEditMode's full notify is what switches the rows
     * between modes.
     */
    private boolean isEditMode = false;
    private int currentPage = 1;

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.activity_follow;
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3) {
            setTheme(R.style.AppTheme_common_heynovel);
        } else if (appTheme == 4) {
            setTheme(R.style.AppTheme_common_readfun);
        } else if (appTheme == 5) {
            setTheme(R.style.AppTheme_common_t);
        }
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);
        textViewEdit = findViewById(R.id.textview_edit);
        refreshLayout = findViewById(R.id.refresh_layout_follow);
        recyclerView = findViewById(R.id.recyclerview_follow);
        layoutBottom = findViewById(R.id.layout_edit_bottom);
        textViewSelectAll = findViewById(R.id.textview_select_all);
        textViewUnfollow = findViewById(R.id.textview_unfollow);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        titleView.setTitle("Following");
    }

    @Override
    protected void initData() {
        // The presenter is created before the adapter because every row built in
        // onCreateViewHolder gets this instance.
        presenter = new FollowPresenter(this);
        adapter = new FollowAdapter();
        recyclerView.setAdapter(adapter);
        presenter.requestFollowData(currentPage, true);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        textViewEdit.setOnClickListener(this);
        textViewSelectAll.setOnClickListener(this);
        textViewUnfollow.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.requestFollowData(currentPage + 1, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                presenter.requestFollowData(currentPage, false);
            }
        });
    }

    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.textview_edit) {
            setEditMode(!isEditMode);
        } else if (id == R.id.textview_select_all) {
            // If everything is already selected, the button clears all; otherwise it selects all.
            // For example, 3 of 5 selected becomes all 5 selected, and 5 of 5 becomes none.
            boolean selectAll = getSelectedItems().size() < follows.size();
            for (FollowBean.List item : follows) {
                item.setSelected(selectAll);
            }
            adapter.notifyDataSetChanged();
        } else if (id == R.id.textview_unfollow) {
            List<FollowBean.List> selected = getSelectedItems();
            // With nothing selected, no loading dialog is shown and no request is made.
            if (selected.size() > 0) {
                showLoaddingDialog("");
                presenter.deleteAllAuthors(selected);
            }
        }
    }

    /**
     * Entering or leaving edit mode clears every selection.
     */
    private void setEditMode(boolean editMode) {
        isEditMode = editMode;
        for (FollowBean.List item : follows) {
            item.setSelected(false);
        }
        textViewEdit.setText(editMode ? "Done" : "Edit");
        layoutBottom.setVisibility(editMode ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    private List<FollowBean.List> getSelectedItems() {
        List<FollowBean.List> selected = new ArrayList<>();
        for (FollowBean.List item : follows) {
            if (item.isSelected()) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void finshRefersh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    @Override
    public void setFollowData(FollowBean followBean) {
        currentPage = followBean.getCurrent_page();
        if (followBean.getCurrent_page() <= 1) {
            follows.clear();
        }
        if (followBean.getList() != null) {
            follows.addAll(followBean.getList());
        }
        adapter.notifyDataSetChanged();
        // The Edit button is hidden when there is nothing to edit.
        textViewEdit.setVisibility(follows.size() > 0 ? View.VISIBLE : View.GONE);
        refreshLayout.setEnableLoadMore(followBean.getCurrent_page() < followBean.getTotal_page());
    }

    /**
     * Unfollowing a single row uses the same batch call as the bottom bar.
     */
    @Override
    public void unFollowSingleList(FollowBean.List item) {
        showLoaddingDialog("");
        presenter.deleteAllAuthors(Collections.singletonList(item));
    }

    @Override
    public void setItemSelectStatus(FollowBean.List item) {
        // Flips the flag in place and redraws only that row. An item not found in follows is
        // flipped but not redrawn.
        item.setSelected(!item.isSelected());
        int index = follows.indexOf(item);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * Runs only after the server accepted the unfollow; edit mode ends once the list is empty.
     */
    @Override
    public void deleteSuccess(List<FollowBean.List> items) {
        // removeAll matches by equals, so the reported items must equal the ones held in follows.
        follows.removeAll(items);
        if (follows.isEmpty() && isEditMode) {
            // Leaving edit mode also hides the bottom bar, which would otherwise stay visible over
            // an empty list.
            setEditMode(false);
        }
        adapter.notifyDataSetChanged();
        textViewEdit.setVisibility(follows.size() > 0 ? View.VISIBLE : View.GONE);
    }

    private class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            FollowItemView itemView = new FollowItemView(parent.getContext());
            // Each row gets the presenter when it is created, so its own buttons can reach it.
            itemView.setPresenter(presenter);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((FollowItemView) holder.itemView).bindData(follows.get(position), isEditMode);
        }

        @Override
        public int getItemCount() {
            return follows.size();
        }
    }
}
