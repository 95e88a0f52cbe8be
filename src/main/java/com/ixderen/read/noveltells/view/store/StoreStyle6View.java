/*
 * Builds the style 6 store section: a title row above a three-column grid of books, both fed from
 * one label object. getThemedLayoutId picks one of four layouts by theme. bindViews sets the top
 * margin and the grid manager. bindData creates the adapter on first use and afterwards passes new
 * books to it. Call setPresenter before the first bindData, because the presenter is handed to the
 * title and the adapter at that point.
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

import com.ixderen.read.noveltells.adapter.StoreStyle6Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle6View extends BaseViewGroup {
  private StoreItemTitleView titleView;
  private StoreStyle6Adapter adapter;
  private RecyclerView recyclerView;
  private int appTheme;
  private StorePresenter presenter;

  public StoreStyle6View(@NonNull Context context) {
    this(context, null);
  }

  public StoreStyle6View(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StoreStyle6View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPresenter(StorePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected int getThemedLayoutId(int appType) {
    this.appTheme = appType;

    // Themes 2 and 3 share one layout, and 4 and 5 each have their own. Every other value falls
    // back to the plain style6 layout.
    if(appTheme == 2 || appTheme == 3) {
      return R.layout.view_store_style6_heynovel;
    } else if(appTheme == 4) {
      return R.layout.view_store_style6_readfun;
    } else if(appTheme == 5) {
      return R.layout.view_store_style6_t;
    }
    return R.layout.view_store_style6;
  }

  @Override
  protected void initViews() {}

  @Override
  protected void initData() {}

  public void bindData(StroreBookcLable list, int pos) {
    // A null or empty book list leaves the section untouched: neither the title nor the grid is
    // updated.
    if (list.list != null && list.list.size() > 0) {
      // Null when the chosen layout has no view with the titleview id; in that case only the grid
      // is bound.
      if (titleView != null) {
        titleView.setPresenter(presenter);
        titleView.bindData(list);
      }

      // The first call builds the adapter with the current presenter. Later calls reuse that
      // adapter and only pass it the new books, the label object and the flag true.
      if (adapter == null) {
        adapter = new StoreStyle6Adapter(list, presenter);
        recyclerView.setAdapter(adapter);
      } else {
        adapter.addItem(list.list, list, true);
      }
    }
  }

  @Override
  protected void bindViews(View view) {
    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.topMargin = (int)DimensionPixelUtil.dip2px(context, 14);
    setLayoutParams(params);

    titleView = view.findViewById(R.id.titleview);
    recyclerView = view.findViewById(R.id.fragment_store_HorizontalListView);

    // Three columns, so nine books fill three rows.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
    recyclerView.setLayoutManager(gridLayoutManager);
  }

  @Override
  protected void onSingleClick(View v) {}
}
