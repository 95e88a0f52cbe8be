/*
 * Builds the style 8 store section: a title row over a horizontal list of wide book cards, filled
 * from one label object. Themes 2 to 5 use the style8_t layout, and every other theme reuses the
 * style5 layout. Whichever layout is used needs the list id that bindViews looks up, while the
 * title view may be absent. bindData creates the adapter once and later passes new books to it.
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

import com.ixderen.read.noveltells.adapter.StoreStyle8Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration2;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;

public class StoreStyle8View extends BaseViewGroup {
  private StoreItemTitleView titleView;
  private StoreStyle8Adapter adapter;
  private RecyclerView recyclerView;
  private StorePresenter presenter;
  private int appTheme;

  public StoreStyle8View(@NonNull Context context) {
    this(context, null);
  }

  public StoreStyle8View(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StoreStyle8View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPresenter(StorePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected int getThemedLayoutId(int appType) {
    this.appTheme = appType;

    if(appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5) {
      return R.layout.view_store_style8_t;
    }
    return R.layout.view_store_style5;
  }

  @Override
  protected void initViews() {}

  @Override
  protected void initData() {}

  @Override
  protected void onSingleClick(View v) {}

  public void bindData(StroreBookcLable list, int pos) {
    // A null or empty book list leaves the section unchanged.
    if (list.list != null && list.list.size() > 0) {
      // Null when the layout has no titleview; only the list is bound then.
      if (titleView != null) {
        titleView.setPresenter(presenter);
        titleView.bindData(list);
      }

      // The first bind creates the adapter with the current presenter. Later binds reuse it and
      // pass the new books with the flag true.
      if (adapter == null) {
        adapter = new StoreStyle8Adapter(list, presenter);
        recyclerView.setAdapter(adapter);
      } else {
        adapter.addItem(list.list, list, true);
      }
    }
  }

  @Override
  protected void bindViews(View view) {
    // Full width with wrapped height, and no top margin, unlike the style 6 and 7 sections.
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    setLayoutParams(params);

    titleView = view.findViewById(R.id.titleview);
    recyclerView = view.findViewById(R.id.fragment_store_HorizontalListView);
    LinearLayoutManager linear = new MyContentLinearLayoutManager(context);
    // Spacing between cards is 10 dp converted to pixels and applied through
    // HorizontalItemDecoration2.
    recyclerView.addItemDecoration(new HorizontalItemDecoration2( ImageUtil.dp2px(context, 10)));
    linear.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(linear);
  }
}
