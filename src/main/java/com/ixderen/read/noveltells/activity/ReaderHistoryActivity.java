/*
 * Shows the user's reading history as a paged list that can be pulled to refresh, extended by
 * load-more, and switched into a selection mode for deleting rows. The activity only drives views:
 * ReaderHistoryPresenter fetches pages and performs deletions, then calls back through the
 * ReaderHistoryUI methods setReaderHistoryData, finshRefersh and deleteSuccess. The adapter
 * receives the same presenter, and the two selection callbacks simply forward to the adapter.
 * currentPage is shared between the request listeners and the data callback, which overwrites it
 * with the page the server reports.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.ReaderHistoryAdapter;
import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.presenter.ReaderHistoryPresenter;
import com.ixderen.read.noveltells.presenter.ui.ReaderHistoryUI;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Reading history. A row continues the book at the recorded chapter; in edit mode rows are
 * selected (with a select-all header) and the bottom bar deletes the selected records.
 */
public class ReaderHistoryActivity extends BaseActivity implements ReaderHistoryUI {

    private TitleViewStyle1 titleView;
    private TextView textViewEdit;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private View layoutBottom;
    private TextView textViewDelete;
    private ReaderHistoryPresenter presenter;
    private ReaderHistoryAdapter adapter;
    /**
     * Last page the server returned. Load-more asks for the one after it, and the value only
     * advances when a response reaches setReaderHistoryData, so a failed load-more request leaves
     * it unchanged.
     */
    private int currentPage = 1;

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.activity_reader_history;
    }

    @Override
    protected void beforeCreate() {
        super.beforeCreate();
        // Themes 2 and 3 share one style; any other value keeps whatever theme the activity
        // already has.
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
        refreshLayout = findViewById(R.id.refresh_layout_history);
        recyclerView = findViewById(R.id.recyclerview_history);
        layoutBottom = findViewById(R.id.layout_edit_bottom);
        textViewDelete = findViewById(R.id.textview_delete);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        titleView.setTitle("Reading history");
    }

    @Override
    protected void initData() {
        presenter = new ReaderHistoryPresenter(this);
        // Starts empty; the first response fills it through setReaderHistoryData.
        adapter = new ReaderHistoryAdapter(new ArrayList<ReadHistory.ReadHistoryBook>(), presenter);
        recyclerView.setAdapter(adapter);
        // The initial request passes true, while the pull-to-refresh and load-more requests below
        // pass false.
        presenter.requestReaderHistoryData(currentPage, true);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        textViewEdit.setOnClickListener(this);
        textViewDelete.setOnClickListener(this);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.requestReaderHistoryData(currentPage + 1, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting here means a load-more after a failed refresh asks for page 2; whether
                // the list is replaced is decided by the page number in the response, not by this
                // field.
                currentPage = 1;
                presenter.requestReaderHistoryData(currentPage, false);
            }
        });
    }

    @Override
    protected void onSingleClick(View v) {
        int id = v.getId();
        if (id == R.id.textview_edit) {
            // Toggles from the adapter's own flag, so the label and the bottom bar always follow
            // the mode the adapter is actually in.
            setEditMode(!adapter.isEditMode());
        } else if (id == R.id.textview_delete) {
            if (adapter.getSelectedCount() > 0) {
                // The selection stays in the adapter; rows disappear only when deleteSuccess is
                // called back.
                showLoaddingDialog("");
                adapter.deleteAllAuthors();
            }
        }
    }

    private void setEditMode(boolean editMode) {
        adapter.setEditMode(editMode);
        textViewEdit.setText(editMode ? "Done" : "Edit");
        layoutBottom.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void finshRefersh() {
        // One listener serves both gestures, so both indicators are stopped whichever one started
        // the request.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Page 1 replaces the list, later pages append; the end-of-list footer shows on the last page.
     */
    @Override
    public void setReaderHistoryData(ReadHistory readHistory) {
        currentPage = readHistory.getCurrent_page();
        List<ReadHistory.ReadHistoryBook> list = readHistory.getList();
        if (list == null) {
            list = new ArrayList<>();
        }
        // For example current_page 2 of total_page 3 keeps load-more on and appends; 3 of 3 turns
        // load-more off.
        boolean hasMore = readHistory.getCurrent_page() < readHistory.getTotal_page();
        adapter.setHasMoreData(hasMore);
        // Decided by the response's page rather than by which gesture asked for it, so any page-1
        // response replaces the rows.
        adapter.addItems(list, readHistory.getCurrent_page() <= 1);
        refreshLayout.setEnableLoadMore(hasMore);
        // getSelectedItems is null only while the list is empty.
        textViewEdit.setVisibility(adapter.getSelectedItems() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setAllItemSelectStatus(boolean selected) {
        adapter.setAllItemSelectStatus(selected);
    }

    @Override
    public void setItemSelectStatus(ReadHistory.ReadHistoryBook item) {
        adapter.setItemSelectStatus(item);
    }

    /**
     * Runs only after the server accepted the deletion; edit mode ends once nothing is left.
     */
    @Override
    public void deleteSuccess(List<ReadHistory.ReadHistoryBook> items) {
        adapter.deleteSuccess(items);
        // The edit button is hidden as well, since an empty list has nothing to select until a new
        // page arrives.
        if (adapter.getSelectedItems() == null) {
            setEditMode(false);
            textViewEdit.setVisibility(View.GONE);
        }
    }
}
