/*
 * Shows one store section as a title bar above a single horizontal row of wide book cards, filled
 * from a StroreBookcLable. bindViews sets the list's layout manager and spacing once. bindData
 * skips empty sections, binds the title with the presenter, and creates the adapter on first use.
 * Later binds hand the new list to that adapter's addItem. The adapter keeps the presenter it was
 * built with, so setPresenter must come before the first bindData.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle5Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

/**
 * @Description:商城第五个布局
 */
public class StoreStyle5View extends BaseViewGroup{
    private RecyclerView recyclerView;
    private StoreItemTitleView titleView;
    private StoreStyle5Adapter adapter;
    private StorePresenter presenter;
    private int appTheme;

    public StoreStyle5View(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle5View(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle5View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int themeStatus) {
        appTheme = themeStatus;
        // Theme values 2 to 5 share the alternate section layout; any other value uses the default
        // one.
        if (themeStatus == 2 || themeStatus==3||themeStatus == 4 || themeStatus==5) {
            return R.layout.view_store_style5_heynovel;
        } else {
            return R.layout.view_store_style5;
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View view) {
        // Plain ViewGroup.LayoutParams carry no margins, so this section sits with no top gap.
        setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
        titleView = (StoreItemTitleView) view.findViewById(R.id.titleview);
        recyclerView = (RecyclerView) view.findViewById(R.id.fragment_store_HorizontalListView);
        // A MyContentLinearLayoutManager is switched to horizontal so cards run in one sideways
        // row. HorizontalItemDecoration is given 10dp converted to pixels by ImageUtil.dp2px.
        LinearLayoutManager layoutManager = new MyContentLinearLayoutManager(context);
        recyclerView.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context,10)));
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onSingleClick(View v) {

    }

    public void bindData(StroreBookcLable storeBookcLable, int position) {
        // A null or empty list returns at once and leaves the title and adapter as they were.
        if (storeBookcLable.list == null || storeBookcLable.list.size() <= 0) {
            return;
        }
        // titleView is null when the layout has no view with that id.
        if (titleView != null) {
            titleView.setPresenter(presenter);
            titleView.bindData(storeBookcLable);
        }

        // The adapter is built once with the section and current presenter; afterwards the same
        // adapter receives each new section through addItem.
        if (adapter == null) {
            adapter = new StoreStyle5Adapter(storeBookcLable,presenter);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.addItem(storeBookcLable.list, storeBookcLable, true);
        }
    }
}
