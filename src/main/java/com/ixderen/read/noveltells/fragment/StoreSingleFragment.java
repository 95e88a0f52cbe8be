/*
 * Shows one store tab as a vertical list of labelled book sections and pages further books into it
 * on pull-up. On first setup the list comes either from the StoreBean passed in the arguments,
 * used only for position 0, or from a page-1 request to StorePresenter. The presenter answers
 * through setStoreData for a fresh list and setStoreLoadMoreData for later pages, then
 * finshReference to stop the refresh indicators. The fields cid, pageNum and recommendId carry
 * state between these calls. The set of accepted section styles depends on appTheme, so it is only
 * right if getThemedLayoutId has stored the theme before initData runs.
 */
package com.ixderen.read.noveltells.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreSingleAdapter;
import com.ixderen.read.noveltells.bean.StoreBean;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.presenter.ui.StoreSingleUI;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.dorretra.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ixderen.read.lib_common.activity.BaseFragment;

public class StoreSingleFragment extends BaseFragment implements StoreSingleUI {

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private StoreSingleAdapter adapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private StorePresenter presenter;
    private String cid;
    /**
     * Page counter for requests: refresh resets it to 1 and load-more increments it before asking
     * for the next page.
     */
    private int pageNum=1;
    /**
     * Set from a style-1 label in setStoreData and sent with every load-more request; it stays
     * null until such a label has been seen.
     */
    private String recommendId;
    public ArrayList<Integer> suppertStyles =new ArrayList<>();
    private int appTheme;

    /**
     * Packs the tab id, tab position and optional preloaded bean into the arguments that initData
     * reads back.
     */
    public static StoreSingleFragment getiniturl(String cid,int position,StoreBean bean) {
        StoreSingleFragment carFragment = new StoreSingleFragment();
        Bundle args = new Bundle();
        args.putString("cid", cid);
        args.putInt("position", position);
        args.putSerializable("storebean", bean);
        carFragment.setArguments(args);
        return carFragment;
    }

    @Override
    protected void onSingleClick(View v) {

    }

    @Override
    protected void initData() {
        addSuppertSttyles();
        presenter = new StorePresenter(this);
        Bundle bundle = getArguments();
        cid = bundle.getString("cid");

        int position = bundle.getInt("position");

        Serializable  storeBean= bundle.getSerializable("storebean");
        // Only the first tab uses the bean handed in; any other position, or a missing or wrongly
        // typed bean, triggers a page-1 request with an empty recommend id.
        if(storeBean!=null&&storeBean instanceof StoreBean&&position==0){
            setStoreData((StoreBean) storeBean);
        }else {
            presenter.requestStoreDataSingle(cid, pageNum, "", false, false);
        }
    }


    private void addSuppertSttyles(){

        // Theme 5 accepts styles 1 to 11 and every other theme accepts 1 to 7. Labels with any
        // other style are dropped in setStoreData.
        if(appTheme==5){
            suppertStyles.add(1);
            suppertStyles.add(2);
            suppertStyles.add(3);
            suppertStyles.add(4);
            suppertStyles.add(5);
            suppertStyles.add(6);
            suppertStyles.add(7);
            suppertStyles.add(8);
            suppertStyles.add(9);
            suppertStyles.add(10);
            suppertStyles.add(11);
        }else{
            suppertStyles.add(1);
            suppertStyles.add(2);
            suppertStyles.add(3);
            suppertStyles.add(4);
            suppertStyles.add(5);
            suppertStyles.add(6);
            suppertStyles.add(7);
        }
    }

    @Override
    public void setStoreData(StoreBean storeBean) {
        // Keeps only labels whose style is supported. For example, styles [1, 8, 3] under a theme
        // other than 5 become [1, 3]. If several style-1 labels are present, the last one's
        // recommend_id wins.
        List<StroreBookcLable> books=storeBean.getLabel();
        List<StroreBookcLable> tempLables= new ArrayList<>();
        for(int i=0;i<books.size();i++){
            StroreBookcLable b=books.get(i);
            if(suppertStyles.contains(b.style)){
                if(b.style==1){
                    recommendId=b.recommend_id;
                }
                tempLables.add(b);
            }
        }
        storeBean.setLabel(tempLables);
        // A new adapter is built on every call, so a refresh replaces the whole list instead of
        // merging into it.
        adapter=new StoreSingleAdapter(storeBean,presenter);
        recyclerView.setAdapter(adapter);
        // Load-more is re-enabled here because setStoreLoadMoreData turns it off once the last
        // page has arrived.
        refreshLayout.setEnableLoadMore(true);
    }

    @Override
    public void setStoreLoadMoreData(StoreBean storeBean) {
        // For example, current page 3 of 3 disables further loading, while page 2 of 3 keeps it
        // on.
        if(storeBean.getCurrent_page()>=storeBean.getTotal_page()){
            refreshLayout.setEnableLoadMore(false);
        }else{
            refreshLayout.setEnableLoadMore(true);
        }
        List<StroreBookcLable.Book> tempList= storeBean.getList();
        // Extra books are appended only after setStoreData has created an adapter; a null or empty
        // page adds nothing.
        if(tempList!=null&&tempList.size()>0&&adapter!=null){
            adapter.addLastStyle1Data(tempList);
        }
    }

    /**
     * Overwrites the existing arguments and does nothing if none were set. The new values are only
     * read the next time initData runs.
     */
    public void updateArguments(String cid,int position,StoreBean bean){
        Bundle bundle = getArguments();
        if(bundle!=null){
            bundle.putString("cid", cid);
            bundle.putInt("position",position);
            bundle.putSerializable("storebean", bean);
        }
    }

    @Override
    protected void initLoaddingDialog(View mWrapView) {
        super.initLoaddingDialog(mWrapView);
        refreshLayout=mWrapView.findViewById(R.id.refreshLayout);
        recyclerView=mWrapView.findViewById(R.id.book_city_re);
        LinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemViewCacheSize(5);
        recyclerView.setHasFixedSize(true);
        // A shared pool takes effect only if setRecycledViewPool was called before this view
        // setup.
        if (recycledViewPool != null) {
            recyclerView.setRecycledViewPool(recycledViewPool);
        }
    }

    @Override
    public LifecycleOwner getLifecycleOwner() {
        return this;
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool recycledViewPool) {
        this.recycledViewPool = recycledViewPool;
    }

    @Override
    protected void afterInitData() {
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                presenter.requestStoreDataSingle(cid,pageNum, recommendId,false,true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh starts over at page 1 with an empty recommend id, and setStoreData then
                // rebuilds the list.
                pageNum=1;
                presenter.requestStoreDataSingle(cid, pageNum,"",false,false);
            }
        });
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Stored for addSuppertSttyles, which picks the accepted styles from it.
        this.appTheme=appTheme;
        return R.layout.fragment_store_single;
    }

    @Override
    public void finshReference() {
        // Both are finished because the same callback ends either a refresh or a load-more.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
    }
}
