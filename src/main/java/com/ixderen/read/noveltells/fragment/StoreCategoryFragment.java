/*
 * Lists the books of one store category in a vertical list with pull-to-refresh and page-by-page
 * loading. getiniturl stores the category id in the arguments; initData reads it and starts an
 * automatic refresh. The refresh and load-more callbacks ask StoreCategoryListPresenter for a
 * page. The presenter answers through setStoreCategoryListData, which rebuilds or extends the
 * adapter and decides whether more pages may load, and through finshReference, which stops the
 * spinners.
 */
package com.ixderen.read.noveltells.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.StoreMoreAdapter;
import com.ixderen.read.noveltells.book.been.StoriescateBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StoreCategoryListPresenter;
import com.ixderen.read.noveltells.presenter.ui.StoreCategoryListUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorretra.R;

import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;

public class StoreCategoryFragment extends BaseFragment implements StoreCategoryListUI {

    /**
     * The category id sent with every page request, set once from the arguments.
     */
    private String cid;
    private int appTheme;
    private StoreCategoryListPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * The page last received from the server; load-more asks for the one after it.
     */
    private int currentPage = 1;
    private StoreMoreAdapter adapter;
    /**
     * Passed to every StoreMoreAdapter built here; nothing in this class changes it from -1.
     */
    private int hasSort = -1;

    /**
     * Factory that puts the category id into the arguments bundle. initData reads that bundle
     * without a null check, so instances need to come from here.
     */
    public static StoreCategoryFragment getiniturl(String cid) {
        StoreCategoryFragment fragment = new StoreCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cid", cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData() {
        presenter = new StoreCategoryListPresenter(this);
        Bundle bundle = getArguments();
        cid = bundle.getString("cid");
        // The first request is made by the onRefresh callback registered in afterInitData, which
        // resets to page 1.
        refreshLayout.autoRefresh();
    }

    @Override
    protected void onSingleClick(View v) {

    }

    @Override
    protected void initLoaddingDialog(View v) {
        super.initLoaddingDialog(v);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.stories_sma);
        recyclerView = (RecyclerView) v.findViewById(R.id.stories_re);
        LinearLayoutManager manager = new MyContentLinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }


    @Override
    protected int getThemedLayoutId(int theme) {
        appTheme = theme;
        return R.layout.fragment_storiescate;

    }

    @Override
    protected void afterInitData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the next page; currentPage moves on when that page arrives.
                presenter.requestStoreCategoryData(cid, currentPage + 1, false);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting first means a refresh always asks for page 1, even after several pages
                // were loaded.
                currentPage = 1;
                presenter.requestStoreCategoryData(cid, currentPage, false);
            }
        });
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    public void setStoreCategoryListData(StoriescateBean bean) {
        StroreBookcLable bookcLable = bean.getBook_list();
        // currentPage follows the page number in the response rather than the one requested.
        currentPage = bookcLable.current_page;

        ArrayList<StroreBookcLable.Book> beans = bookcLable.list;
        if (beans != null && beans.size() > 0) {
            // Page 1 replaces the adapter with a new one; any later page is appended to the
            // existing adapter.
            if (bookcLable.current_page == 1) {
                adapter = new StoreMoreAdapter(bookcLable.list, hasSort, presenter);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItems(bookcLable.list, false);
            }
            // More pages may load while the current page is below the total. For example, page 2
            // of 5 keeps load-more on, and page 5 of 5 turns it off.
            if (bookcLable.current_page < bookcLable.total_page) {
                refreshLayout.setEnableLoadMore(true);
            } else {
                refreshLayout.setEnableLoadMore(false);
            }
        } else {
            // An empty first page with no adapter yet shows the adapter's empty state and stops
            // load-more. An empty later page, or an empty page 1 after data was shown, leaves the
            // list and load-more as they were.
            if (bookcLable.current_page == 1) {
                if (adapter==null){
                    adapter = new StoreMoreAdapter(null,hasSort, presenter);
                    adapter.setEmpty(true);
                    recyclerView.setAdapter(adapter);
                    refreshLayout.setEnableLoadMore(false);

                }
            }
        }
    }

    @Override
    public void finshReference() {
        // Both animations are stopped because this one callback ends either a refresh or a
        // load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();

    }

    @Override
    public List<StroreBookcLable.Book> getBooks() {
        // Returns null until the first page response has built an adapter.
        if (adapter!=null){
            return adapter.getDatas();
        }
        return null;
    }
}
