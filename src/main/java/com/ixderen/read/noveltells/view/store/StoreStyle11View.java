/*
 * Shows one store section as a titled grid of books in four columns. getThemedLayoutId picks the
 * container layout from the theme, bindViews applies a full-width top margin and sets up the grid,
 * and bindData passes the section to the title view and to StoreStyle11Adapter. Set the presenter
 * before the first bindData, since that call hands it to the title view and to the newly created
 * adapter.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle11Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.dorretra.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle11View extends BaseViewGroup {
    private StoreItemTitleView titleView;
    private RecyclerView recyclerView;
    private StoreStyle11Adapter adapter;
    private StorePresenter presenter;
    private int appTheme;

    public StoreStyle11View(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle11View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle11View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2 and 3 share the style6 heynovel layout, 4 and 5 have their own, and other
        // values use the plain style6 layout.
        if (appTheme == 2 || appTheme == 3) {
            return R.layout.view_store_style6_heynovel;
        }else if (appTheme == 4) {
            return R.layout.view_store_style6_readfun;
        }else if(appTheme == 5){
            return R.layout.view_store_style11_t;
        }
        return R.layout.view_store_style6;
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
        // Default vertical orientation, so 4 is the number of columns and rows grow downward.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSingleClick(View v) {

    }

    public void bindData(StroreBookcLable b,int position) {
        ArrayList<StroreBookcLable.Book> list = b.list;
        // A null or empty list leaves the view unchanged, including any earlier content.
        if (list != null && list.size() > 0) {
            if (titleView != null) {
                titleView.setPresenter(presenter);
                titleView.bindData(b);
            }
            // Created once with the first section; later sections go through addItem rather than a
            // new adapter.
            if (adapter == null) {
                adapter = new StoreStyle11Adapter(b, presenter);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.addItem(b.list,b, true);
            }
        }
    }

}
