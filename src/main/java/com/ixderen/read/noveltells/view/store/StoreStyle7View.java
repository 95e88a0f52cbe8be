/*
 * Builds the style 7 store section: a title row over a horizontally scrolling list, with an
 * indicator line below it that slides as the list scrolls. getThemedLayoutId records the theme and
 * picks the layout. bindViews finds the views, sets a horizontal manager with 10 dp item spacing
 * and themes the indicator. initData attaches the scroll listener that moves the indicator. Both
 * that listener and bindData use recyclerView, so bindViews must have run before either of them.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderen.read.noveltells.adapter.StoreStyle7Adapter;
import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.utils.ImageUtil;
import com.ixderen.read.noveltells.view.HorizontalItemDecoration;
import com.ixderen.read.noveltells.view.MyContentLinearLayoutManager;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle7View extends BaseViewGroup {
  private StoreItemTitleView titleView;
  private StoreStyle7Adapter adapter;
  private RecyclerView recyclerView;
  private RelativeLayout rlIndicator;
  private View mainLine;
  private int appTheme;
  private StorePresenter presenter;

  public StoreStyle7View(@NonNull Context context) {
    this(context, null);
  }

  public StoreStyle7View(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StoreStyle7View(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPresenter(StorePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected int getThemedLayoutId(int appType) {
    this.appTheme = appType;

    // Themes 2 and 3 share one layout, and 4 and 5 each have their own. Any other theme uses the
    // plain style7 layout.
    if(appTheme == 2 || appTheme == 3) {
      return R.layout.view_store_style7_heynovel;
    } else if(appTheme == 4) {
      return R.layout.view_store_style7_readfun;
    } else if(appTheme == 5) {
      return R.layout.view_store_style7_t;
    }
    return R.layout.view_store_style7;
  }

  @Override
  protected void initViews() {}

  @Override
  protected void initData() {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // A negative range is clamped to zero before working out how far the list can still
        // scroll.
        int recyclerRangeX = recyclerView.computeHorizontalScrollRange();
        if(recyclerRangeX <= 0) recyclerRangeX = 0;
        // The scrollable distance is the content range minus the visible extent. A result of zero
        // or less means everything fits, and offsetX is then set to 0 so there is no division by
        // zero.
        int scrollableX = recyclerRangeX - recyclerView.computeHorizontalScrollExtent();
        // offsetX runs from 0 at the start to 1 at the end; for example, an offset of 150 over 600
        // scrollable pixels gives 0.25.
        float offsetX = scrollableX <= 0 ? 0f : (float)(recyclerView.computeHorizontalScrollOffset() * 1.0 / scrollableX);

        // The line can travel the track width minus its own width. With a 200 px track and a 50 px
        // line, an offsetX of 0.25 moves it 37.5 px.
        float itemWidth = rlIndicator.getWidth() - mainLine.getWidth();
        mainLine.setTranslationX(itemWidth * offsetX);
      }

      @Override
      public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }
    });
  }

  public void bindData(StroreBookcLable list, int pos) {
    // A null or empty book list skips binding, so the title and list keep their previous content.
    if (list.list != null && list.list.size() > 0) {
      // Null when the chosen layout has no titleview; the list is still bound.
      if (titleView != null) {
        titleView.setPresenter(presenter);
        titleView.bindData(list);
      }

      // The adapter is created once with the presenter current at that time; later calls only pass
      // it the new books.
      if (adapter == null) {
        adapter = new StoreStyle7Adapter(list, presenter);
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
    rlIndicator = view.findViewById(R.id.rl_indicator);
    mainLine = view.findViewById(R.id.main_line);

    recyclerView = view.findViewById(R.id.fragment_store_HorizontalListView);
    LinearLayoutManager linear = new MyContentLinearLayoutManager(context);
    linear.setOrientation(LinearLayoutManager.HORIZONTAL);
    // Item spacing is 10 dp converted to pixels by ImageUtil.
    recyclerView.addItemDecoration(new HorizontalItemDecoration(ImageUtil.dp2px(context, 10)));
    recyclerView.setLayoutManager(linear);

    // Only themes 1, 3 and 4 replace the indicator image. This depends on appTheme having been set
    // by getThemedLayoutId before bindViews runs; other themes keep the layout's own indicator
    // background.
    if(appTheme == 1) {
      mainLine.setBackgroundResource(R.mipmap.indicator_img_fornovel);
    } else if(appTheme == 3 || appTheme == 4) {
      mainLine.setBackgroundResource(R.mipmap.indicator_img_bounovel);
    }
  }

  @Override
  protected void onSingleClick(View v) {}
}
