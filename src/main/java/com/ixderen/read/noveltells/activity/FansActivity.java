/*
 * Shows a book's fan ranking with pull-to-refresh and load-more. The data is fetched through
 * FansPresenter, which answers through the FansUI callbacks. Refresh resets currentPage to 1 and
 * load-more asks for currentPage + 1. setFansListData then takes currentPage from the response, so
 * the field only advances when a page arrives. The fans list holds every loaded entry in rank
 * order, and FansAdapter folds the first three into one header row. The gift dialog's confirmation
 * starts a fresh refresh.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.bean.FansListBean;
import com.ixderen.read.noveltells.newreader.dialog.GiftsDialog;
import com.ixderen.read.noveltells.presenter.FansPresenter;
import com.ixderen.read.noveltells.presenter.ui.FansUI;
import com.ixderen.read.noveltells.view.common.TitleViewStyle1;
import com.ixderen.read.noveltells.view.store.FansBottomView;
import com.ixderen.read.noveltells.view.store.FansItemView;
import com.ixderen.read.noveltells.view.store.FansTopView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * A book's fan ranking (extra "bookId"): the top three in a header, the rest as rows, and the
 * current user with the gift button at the bottom.
 */
public class FansActivity extends BaseActivity implements FansUI {

    private TitleViewStyle1 titleView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FansBottomView bottomView;
    private FansPresenter presenter;
    private String bookID;
    /**
     * This is the last page the server reported; it starts at 1 for the first refresh.
     */
    private int currentPage = 1;
    /**
     * All loaded entries in rank order: indexes 0 to 2 feed the header, and index 3 onwards feed
     * the rows.
     */
    private final List<FansListBean.Ranking.List> fans = new ArrayList<>();
    private FansAdapter adapter;
    private GiftsDialog giftsDialog;

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.activity_fans;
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
        refreshLayout = findViewById(R.id.refresh_layout_fans);
        recyclerView = findViewById(R.id.recyclerview_fans);
        bottomView = findViewById(R.id.fans_bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        titleView.setTitle("Fans");
    }

    @Override
    protected void initData() {
        presenter = new FansPresenter(this);
        bottomView.setPresenter(presenter);
        bookID = getIntent().getStringExtra("bookId");
        adapter = new FansAdapter();
        recyclerView.setAdapter(adapter);
        // The first load goes through the refresh listener, which requests page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // currentPage is not bumped here; it changes only when a response sets it, so a
                // failed load asks for the same next page again.
                presenter.requestFansData(bookID, currentPage + 1);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                currentPage = 1;
                presenter.requestFansData(bookID, currentPage);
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
    public void finshRefersh() {
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }

    /**
     * Page 1 replaces the ranking and the user row; later pages append. Load-more ends on the last
     * page or an empty page.
     */
    @Override
    public void setFansListData(FansListBean fansListBean) {
        FansListBean.Ranking ranking = fansListBean.getRanking();
        if (ranking != null) {
            // A response without ranking keeps the earlier currentPage. After a refresh that stays
            // 1, so the list is still cleared and the user row rebound. After a load-more it stays
            // at the old page, so nothing is cleared.
            currentPage = ranking.getCurrent_page();
        }
        if (currentPage == 1) {
            fans.clear();
            if (fansListBean.getUser() != null) {
                bottomView.bindData(fansListBean.getUser(), bookID);
            }
        }
        if (ranking != null && ranking.getList() != null && ranking.getList().size() > 0) {
            fans.addAll(ranking.getList());
            // For example, page 2 of 5 keeps load-more on, and page 5 of 5 turns it off.
            refreshLayout.setEnableLoadMore(ranking.getCurrent_page() < ranking.getTotal_page());
        } else {
            refreshLayout.setEnableLoadMore(false);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * After a gift is sent the ranking is loaded again from page 1.
     */
    @Override
    public void showGiftDialog(String json) {
        giftsDialog = new GiftsDialog(this, false, json, false, bookID, false, new GiftsDialog.OnListener() {
            @Override
            public void onConfirm() {
                // Reloads from page 1, so the ranking and the user row are fetched again after the
                // gift.
                refreshLayout.autoRefresh();
            }
        });
        if (isFinishing()) {
            return;
        }
        if (!giftsDialog.isShowing()) {
            giftsDialog.show();
        }
    }

    /**
     * Row 0 is the top-three header (present once any fan is loaded); rows after it are ranks
     * four and below.
     */
    private class FansAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_TOP = 1;
        private static final int TYPE_ITEM = 2;

        /**
         * Only position 0 is the header type, so the header never repeats however many rows
         * follow.
         */
        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_TOP : TYPE_ITEM;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = viewType == TYPE_TOP ? new FansTopView(parent.getContext()) : new FansItemView(parent.getContext());
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder.itemView instanceof FansTopView) {
                ((FansTopView) holder.itemView).bindData(fans.subList(0, Math.min(3, fans.size())));
            } else {
                // Row 1 shows the fourth fan: position 1 + 2 = index 3. That list index is passed
                // along with the entry.
                int index = position + 2;
                ((FansItemView) holder.itemView).bindData(fans.get(index), index);
            }
        }

        @Override
        public int getItemCount() {
            // For example, 2 fans give 1 row (the header only), 5 fans give 1 + 2 = 3 rows, and an
            // empty list gives 0 rows, so no header is drawn.
            return fans.isEmpty() ? 0 : 1 + Math.max(0, fans.size() - 3);
        }
    }
}
