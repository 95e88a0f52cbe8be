/*
 * Shows one store section as a titled, horizontally scrolling grid of books in four rows.
 * getThemedLayoutId selects the container layout by theme. bindViews sets full-width margins and
 * wires the RecyclerView with its grid and snap helper. bindData feeds the section's title and
 * book list through StoreStyle10Adapter. setPresenter should come before the first bindData,
 * because that call hands the presenter to the title view and to the adapter it creates.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle10Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.MySnapHelper;
import com.dorretra.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle10View extends BaseViewGroup {
    private StoreItemTitleView titleView;
    private RecyclerView recyclerView;
    private StoreStyle10Adapter adapter;
    private StorePresenter presenter;
    private int appTheme;

    public StoreStyle10View(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle10View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle10View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2 and 3 share a layout, 4 and 5 each have their own, and any other value gets the
        // default style4 container.
        if (appTheme == 2 || appTheme == 3) {
            return R.layout.view_store_style4_heynovel;
        }else if (appTheme == 4) {
            return R.layout.view_store_style4_readfun;
        }else if(appTheme == 5){
            return R.layout.view_store_style10_t;
        }
        return R.layout.view_store_style4;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View view) {
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        setLayoutParams(layoutParams);
        titleView = view.findViewById(R.id.titleview);
        recyclerView = view.findViewById(R.id.fragment_store_HorizontalListView);
        // With HORIZONTAL orientation the span count of 4 is the number of rows, so books fill
        // columns of four from top to bottom and the list scrolls sideways.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4,LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHorizontalScrollBarEnabled(true);
        MySnapHelper helper=new MySnapHelper(2);
        helper.attachToRecyclerView(recyclerView);
        // Relies on appTheme having been stored by getThemedLayoutId before bindViews runs; if
        // not, it is still 0 and this branch is skipped.
        if(appTheme==5){
            titleView.operTextTitle();
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSingleClick(View v) {

    }

    public void bindData(StroreBookcLable b,int position) {
        ArrayList<StroreBookcLable.Book> list = b.list;
        // A null or empty book list leaves the view as it was, including any earlier title and
        // books.
        if (list != null && list.size() > 0) {
            if (titleView != null) {
                titleView.setPresenter(presenter);
                titleView.bindData(b);
            }
            // The adapter is created once with the first section; later binds pass the new list to
            // addItem instead of replacing the adapter.
            if (adapter == null) {
                adapter = new StoreStyle10Adapter(b, presenter);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItem(b.list,b, true);
            }
        }
    }

}
