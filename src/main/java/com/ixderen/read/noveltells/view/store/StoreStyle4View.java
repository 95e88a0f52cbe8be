/*
 * Shows one store section as a title bar above a sideways-scrolling grid of books three rows high,
 * filled from a StroreBookcLable. The presenter is handed to the title view on every bind. The
 * adapter receives it only when it is created, so setPresenter must come before the first
 * bindData. bindViews sets up the RecyclerView once. Later binds pass the new list to the existing
 * adapter's addItem.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle4Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.MySnapHelper;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * @Description:商城第四个布局
 */
public class StoreStyle4View extends BaseViewGroup{
    private RecyclerView recyclerView;
    private StoreItemTitleView titleView;
    private StoreStyle4Adapter adapter;
    private StorePresenter presenter;
    private int appTheme;

    public StoreStyle4View(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle4View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle4View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    protected int getThemedLayoutId(int themeStatus) {
        // Themes 2 and 3 share one layout, 4 and 5 each have their own, and any other value uses
        // the default layout.
        appTheme = themeStatus;
        if (themeStatus == 2 || themeStatus==3) {
            return R.layout.view_store_style4_heynovel;
        } else if (themeStatus==4) {
            return R.layout.view_store_style4_readfun;
        } else if (themeStatus==5) {
            return R.layout.view_store_style4_t;
        } else {
            return R.layout.view_store_style4;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View view) {
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // The section spans the parent's width with a 14dp top margin.
        params.topMargin = (int) DimensionPixelUtil.dip2px(context,14);
        setLayoutParams(params);

        titleView = (StoreItemTitleView) view.findViewById(R.id.titleview);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_store_HorizontalListView);
        // With horizontal orientation the span count of 3 is the number of rows, so books fill
        // columns of three and the list scrolls sideways.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3,RecyclerView.HORIZONTAL,false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHorizontalScrollBarEnabled(true);
        // MySnapHelper is attached to the list to control where scrolling stops.
        MySnapHelper snapHelper = new MySnapHelper(2);
        snapHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSingleClick(View v) {

    }

    public void bindData(StroreBookcLable storeBookcLable, int position) {
        // A null or empty list returns before anything is touched, so the view keeps whatever it
        // showed before.
        if (storeBookcLable.list == null|| storeBookcLable.list.size() <= 0) {
            return;
        }
        // titleView is null when the inflated layout has no view with that id, and then the
        // section shows only the grid.
        if (titleView != null) {
            titleView.setPresenter(presenter);
            titleView.bindData(storeBookcLable);
        }

        // The first bind creates the adapter with the current presenter. Later binds reuse that
        // adapter and pass the whole section along with its list.
        if (adapter == null) {
            adapter = new StoreStyle4Adapter(storeBookcLable,presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItem(storeBookcLable.list, storeBookcLable, true);
        }
    }

}
