/*
 * Shows a paged list of coin records, with pull-to-refresh and load-more from a
 * SmartRefreshLayout. Refresh and load-more requests go to ConsumerPresenter. The presenter
 * answers through the ConsumerUI callbacks: setConsumerData fills the adapter and finshReference
 * stops the refresh animations. current_page holds the last page the server reported, and the next
 * load-more request asks for the page after it. The theme value recorded in getThemedLayoutId
 * picks the image for the empty view.
 */
package com.ixderen.read.noveltells.fragment;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.activity.adapter.ConsumerAdapter;
import com.ixderen.read.noveltells.bean.CoinsBean;
import com.ixderen.read.noveltells.presenter.ConsumerPresenter;
import com.ixderen.read.noveltells.presenter.ui.ConsumerUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.ixderen.read.noveltells.view.common.LayoutEmptyView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseFragment;

public class CoinsFragment extends BaseFragment implements ConsumerUI {
    private RecyclerView coinsRe;
    private SmartRefreshLayout coinsRefreshCon;

    private ConsumerPresenter presenter;

    /**
     * Starts at 1 and is overwritten by each response, so load-more always asks for the page after
     * the last one received.
     */
    private int current_page = 1;
    private ConsumerAdapter adapter;
    private LayoutEmptyView emptyView;
    private int appTheme;

    @Override
    public void finshReference() {
        // Both finish calls run, so whichever action was in progress, refresh or load-more, stops
        // its indicator.
        coinsRefreshCon.finishRefresh();
        coinsRefreshCon.finishLoadMore();
    }

    @Override
    public void initData() {
        presenter = new ConsumerPresenter(this);
        // Starts a refresh, which the listener set in afterInitData answers with a request for
        // page 1.
        coinsRefreshCon.autoRefresh();
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Recorded here so that setAppTheme, which runs from initLoaddingDialog, can choose the
        // empty-view image.
        this.appTheme = appTheme;
        return R.layout.item_coins_re;
    }

    /**
     * 更新主题内容
     */
    public void setAppTheme(){
        // Theme values 0 and 1 use one image, and values 2 to 5 use another. Any other value
        // leaves the image from the layout.
        switch(appTheme){
            case 2:
                emptyView.setImageRes(R.mipmap.notdata_heynovel);
                break;
            case 0:
            case 1:
                emptyView.setImageRes(R.mipmap.no_data);
                break;
            case 3:
            case 4:
            case 5:
                emptyView.setImageRes(R.mipmap.notdata_heynovel);
                break;
        }
    }
    @Override
    public void setConsumerData(CoinsBean coinsBean) {
        // For a non-empty page 1, the adapter is created on first use and otherwise receives the
        // list through addItems(..., true). Load-more is switched off only when the current page
        // equals the total. Example: with total_page 3, pages 1 and 2 keep load-more on, and page
        // 3 turns it off. Later pages are appended with addItems(..., false), which needs the
        // adapter that page 1 created.
        current_page = coinsBean.getCurrent_page();
        if (coinsBean.getList() != null && coinsBean.getList().size() > 0) {
            if (coinsBean.getCurrent_page() == 1) {
                if (adapter == null) {
                    adapter = new ConsumerAdapter(coinsBean.getList());
                    coinsRe.setAdapter(adapter);
                } else {
                    adapter.setHasMoreData(true);
                    adapter.addItems(coinsBean.getList(),true);
                }
                if (coinsBean.getCurrent_page() == coinsBean.getTotal_page()) {
                    adapter.setHasMoreData(false);
                    coinsRefreshCon.setEnableLoadMore(false);
                } else {
                    coinsRefreshCon.setEnableLoadMore(true);
                }
            } else {
                if (coinsBean.getCurrent_page() == coinsBean.getTotal_page()) {
                    adapter.setHasMoreData(false);
                    coinsRefreshCon.setEnableLoadMore(false);
                }
                adapter.addItems(coinsBean.getList(),false);
            }
            if(emptyView.getVisibility() != View.GONE){
                emptyView.setVisibility(View.GONE);
            }
            if(coinsRe.getVisibility() != View.VISIBLE){
                coinsRe.setVisibility(View.VISIBLE);
            }
        }else {
            // An empty or null list on page 1 swaps the list for the empty view. On a later page
            // the rows already shown stay. In both cases load-more is disabled.
            if(coinsBean.getCurrent_page() == 1){
                if(coinsRe.getVisibility() != View.GONE){
                    coinsRe.setVisibility(View.GONE);
                }
                if(emptyView.getVisibility() != View.VISIBLE){
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
            coinsRefreshCon.setEnableLoadMore(false);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    @Override
    protected void afterInitData() {
        coinsRefreshCon.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                presenter.requestConsumerData(current_page + 1,"");
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Reset before the request so a later load-more counts from page 1 again.
                current_page = 1;
                presenter.requestConsumerData(current_page,"");
            }
        });
    }

    @Override
    protected void initLoaddingDialog(View view) {
        super.initLoaddingDialog(view);
        coinsRe = view.findViewById(R.id.coins_re);
        // Sets the list's layout manager to a vertical MyContentLinearLayoutManager.
        LinearLayoutManager layoutManager = new MyContentLinearLayoutManager(getActivityContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        coinsRe.setLayoutManager(layoutManager);
        coinsRefreshCon = view.findViewById(R.id.coins_refreshCon);
        emptyView = view.findViewById(R.id.emptyview_consumer);
        setAppTheme();
    }

    @Override
    protected void onSingleClick(View v) {

    }


}
