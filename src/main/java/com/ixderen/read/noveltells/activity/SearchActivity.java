/*
 * Runs the search screen: SearchPresenter is created here and handed to the title bar, the
 * recommendation view, the empty view and every result row, and it calls back into this activity's
 * public methods with recommendation data, result pages and history changes. Results are kept in
 * searchBooks, which the inner adapter reads directly, so each change to that list is followed by
 * notifyDataSetChanged. Three areas share the screen and the methods switch between them by
 * visibility: the recommendation block, the refreshable result list and the empty view. Paging is
 * driven by load-more only; pull-to-refresh stays off.
 */
package com.ixderen.read.noveltells.activity;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.bean.SerachItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.store.SearchEmptyView;
import com.ixderen.read.noveltells.view.store.SearchItemView;
import com.ixderen.read.noveltells.view.store.SearchRecView;
import com.ixderen.read.noveltells.view.store.SearchTitleView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseActivity;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 * Search page. Without a keyword it shows hot words, recommended books and the history
 * (SearchRecView); while searching it shows the paged results, or SearchEmptyView when nothing
 * was found.
 */
public class SearchActivity extends BaseActivity {

    private SearchTitleView titleView;
    private NestedScrollView layoutRec;
    private SearchRecView recView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SearchEmptyView emptyView;
    private SearchPresenter presenter;
    /**
     * Backing list of the result adapter, returned as-is by getSearchBooks, so callers see later
     * pages as they are appended.
     */
    private final ArrayList<SearchItem> searchBooks = new ArrayList<>();
    private SearchResultAdapter adapter;
    /**
     * Page of the last result set shown; load-more requests the page after it.
     */
    private int currentPage = 1;

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.activity_search;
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
        titleView = findViewById(R.id.search_title);
        layoutRec = findViewById(R.id.layout_search_rec);
        recView = findViewById(R.id.search_rec_view);
        refreshLayout = findViewById(R.id.search_refresh);
        recyclerView = findViewById(R.id.search_result_re);
        emptyView = findViewById(R.id.search_empty_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Out of check mode the empty view shows the hot words as well.
        emptyView.setCheckMode(loadingOnStart);
        recView.setCheckMode(loadingOnStart);
    }

    @Override
    protected void initData() {
        presenter = new SearchPresenter(this);
        titleView.setPresenter(presenter);
        recView.setPresenter(presenter);
        emptyView.setPresenter(presenter);
        adapter = new SearchResultAdapter();
        recyclerView.setAdapter(adapter);
        // Only recommendation data is requested at start; results come once a search is made.
        presenter.requestSearchRecommend();
    }

    @Override
    protected void afterInitData() {
        super.afterInitData();
        refreshLayout.setEnableRefresh(false);
        // Load-more stays off until setSearchData sees a later page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.loadMoreSearchData(currentPage + 1);
            }
        });
    }

    @Override
    protected void onSingleClick(View v) {
    }

    public void setRecommendData(SerachItem data) {
        // Missing lists become empty ones so both views are always bound, even when there is
        // nothing to show.
        ArrayList<SerachItem.HotWord> hotWords = data.getHot_word() != null ? data.getHot_word() : new ArrayList<>();
        ArrayList<SearchItem> books = data.getList() != null ? data.getList() : new ArrayList<>();
        recView.bindHotData(hotWords);
        recView.bindNovelData(books);
        // The empty view is fed the same hot words as the recommendation block.
        emptyView.bindData(hotWords);
    }

    /**
     * Page 1 replaces the results (or shows the empty view), later pages append. Load-more stays
     * on while current_page is below total_page.
     */
    public void setSearchData(SerachItem data, int page) {
        // Every result page, first or later, closes the soft keyboard.
        KeyboardUtils.hideSoftInput(this);
        List<SearchItem> list = data.getList();
        if (page == 1) {
            searchBooks.clear();
        }
        // A page without a list adds nothing; on page 1 that leaves the results empty, and the
        // empty view is shown below.
        if (list != null) {
            searchBooks.addAll(list);
        }
        // Taken from the argument rather than data.getCurrent_page, so load-more continues from
        // the page that was asked for.
        currentPage = page;
        adapter.notifyDataSetChanged();
        // The recommendation block is hidden for every result, whether or not anything was found.
        layoutRec.setVisibility(View.GONE);
        if (searchBooks.size() > 0) {
            emptyView.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
            // Only a fresh search jumps back to the top; appended pages keep the scroll position.
            if (page == 1) {
                recyclerView.scrollToPosition(0);
            }
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // For example current_page 1 of total_page 4 leaves load-more on; 4 of 4 turns it off.
        refreshLayout.setEnableLoadMore(data.getCurrent_page() < data.getTotal_page());
    }

    public void finshLoadMore() {
        refreshLayout.finishLoadMore();
    }

    /**
     * false brings back the hot words / history block; true hides it and leaves the result area
     * as the last search left it.
     */
    public void showSearchUI(boolean isShow) {
        if (isShow) {
            layoutRec.setVisibility(View.GONE);
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
            layoutRec.setVisibility(View.VISIBLE);
        }
    }

    public void addKeyWordToHistory(String keyWord, boolean isSetText) {
        recView.addKeyWordToHistory(keyWord);
        if (isSetText) {
            titleView.setEditText(keyWord);
        }
    }

    public void deleteHistoryItem(String keyWord) {
        recView.deleteHistoryItem(keyWord);
    }

    public void deleteAllHistory() {
        recView.deleteAllHistory();
    }

    public List<SearchItem> getSearchBooks() {
        return searchBooks;
    }

    public List<SearchItem> getRecBooks() {
        return recView.getRecBooks();
    }

    /**
     * Reads searchBooks at bind time and holds no copy, so it shows the list exactly as the
     * activity last changed and notified it.
     */
    private class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are built in code without inflating a layout, and each receives the shared
            // presenter before it is bound.
            SearchItemView itemView = new SearchItemView(parent.getContext());
            itemView.setPresenter(presenter);
            return new RecyclerView.ViewHolder(itemView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((SearchItemView) holder.itemView).bindData(searchBooks.get(position), position);
        }

        @Override
        public int getItemCount() {
            return searchBooks.size();
        }
    }
}
