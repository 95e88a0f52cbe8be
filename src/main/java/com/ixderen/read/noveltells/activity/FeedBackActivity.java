/*
 * Feedback screen. FeedBackTopView takes new messages through the shared FeedBackPresenter, and a
 * paged list below shows earlier feedback. The first request is made directly in initData with a
 * second argument of true, while pull-to-refresh and load-more pass false. The presenter answers
 * through setFeedBackData and finshRefresh. currentPage is taken from each response, so it
 * reflects the last page received rather than the last page asked for.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.FeedbackListBean;
import com.ixderen.read.noveltells.presenter.FeedBackPresenter;
import com.ixderen.read.noveltells.presenter.ui.FeedBackUI;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.ixderen.read.noveltells.view.mine.FeedBackItemView;
import com.ixderen.read.noveltells.view.mine.FeedBackTopView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Feedback page: FeedBackTopView to write a message and attach pictures, and below it the user's
 * earlier feedback with the replies, paged.
 */
public class FeedBackActivity extends BaseActivity implements FeedBackUI {

    private TitleViewStyle1 titleView;
    private SmartRefreshLayout refreshLayout;
    private FeedBackTopView topView;
    private RecyclerView recyclerView;
    private FeedBackPresenter presenter;
    /**
     * This is the last page received; refresh sets it back to 1 before asking.
     */
    private int currentPage = 1;
    /**
     * All loaded records in page order; the adapter maps positions to them one to one.
     */
    private final List<FeedbackListBean.DataDTO.ListDTO> records = new ArrayList<>();
    private FeedBackAdapter adapter;

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.activity_feedback;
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
        refreshLayout = findViewById(R.id.refresh_layout_feedback);
        topView = findViewById(R.id.feedback_top);
        recyclerView = findViewById(R.id.recyclerview_feedback);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Nested scrolling is turned off for the list inside its parent layout.
        recyclerView.setNestedScrollingEnabled(false);
        titleView.setTitle("Feedback");
    }

    @Override
    protected void initData() {
        presenter = new FeedBackPresenter(this);
        // Starts with a count of 0 before any response; setFeedBackData passes the presenter again
        // with the real count.
        topView.setPresenter(presenter, 0);
        adapter = new FeedBackAdapter();
        recyclerView.setAdapter(adapter);
        presenter.requestFeedBackData(currentPage, true);
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // currentPage is left alone here; the response moves it, so a failed load repeats
                // the same page number.
                presenter.requestFeedBackData(currentPage + 1, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                presenter.requestFeedBackData(currentPage, false);
            }
        });
    }

    @Override
    protected void onSingleClick(View v) {
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    /**
     * Stops both indicators, whichever one is running.
     */
    @Override
    public void finshRefresh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Page 1 replaces the records, later pages append; the top view shows its "records" label
     * only when there are any.
     */
    @Override
    public void setFeedBackData(FeedbackListBean.DataDTO data) {
        // For example, a response for page 1 clears and then fills the list, and a response for
        // page 2 appends after the page-1 records. A page of 0 also clears.
        currentPage = data.getCurrent_page();
        if (data.getCurrent_page() <= 1) {
            records.clear();
        }
        if (data.getList() != null) {
            records.addAll(data.getList());
        }
        adapter.notifyDataSetChanged();
        // Called after every page, so the count matches the list, including after a refresh that
        // returns fewer records.
        topView.setPresenter(presenter, records.size());
        // For example, page 3 of 3 turns load-more off, and page 1 of 3 leaves it on.
        refreshLayout.setEnableLoadMore(data.getCurrent_page() < data.getTotal_page());
    }

    private class FeedBackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new FeedBackItemView(parent.getContext())) {
            };
        }

        /**
         * Each position reads records directly, so the list and getItemCount must change together
         * before any notify call.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((FeedBackItemView) holder.itemView).bindData(records.get(position));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }
}
