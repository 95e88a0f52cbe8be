/*
 * Shows a tile fixed at 100 by 40 dp with a category image and title. A tap passes the bound item
 * and its label list to the presenter's category-list navigation. bindViews caches the image and
 * text views, and bindData fills them and keeps item and list for the click.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle7ItemView extends BaseViewGroup {
  private ImageView imageView;
  private TextView textView;
  /**
   * The entry from the last bindData call; it stays null until then, and the click passes whatever
   * is stored here.
   */
  private StroreBookcLable.Book item;
  private StroreBookcLable list;
  private StorePresenter presenter;

  public StoreStyle7ItemView(@NonNull Context context) {
    this(context, null);
  }

  public StoreStyle7ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StoreStyle7ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPresenter(StorePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected int getThemedLayoutId(int appType) {
    return R.layout.view_store_style7_item;
  }

  @Override
  protected void initData() {
    setOnClickListener(this);
  }

  public void bindData(StroreBookcLable.Book item, int position, StroreBookcLable list) {
    this.item = item;
    this.list = list;

    GlideImageLoader.setRadiusImage(getContext(), 4, item.getCover(), imageView);
    textView.setText(item.getTitle());
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Both sizes become EXACTLY specs, so whatever size the parent offers is ignored; at density
    // 2.0 the tile measures 200 by 80 px.
    int width =  (int) DimensionPixelUtil.dip2px(context, 100);
    int height = (int) DimensionPixelUtil.dip2px(context, 40);
    width = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    height = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
    super.onMeasure(width, height);
  }

  @Override
  protected void bindViews(View view) {
    // 14 dp top margin in pixels, the same spacing the other store items use.
    int d = (int) DimensionPixelUtil.dip2px(context, 14);
    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.topMargin = d;
    setLayoutParams(params);

    imageView = view.findViewById(R.id.item_stores_img);
    textView = view.findViewById(R.id.item_stores_text);
  }

  @Override
  protected void onSingleClick(View v) {
    // Does nothing until setPresenter has been called.
    if(presenter == null) return;
    presenter.skipToStoriesCategoryList(item, list);
    return;
  }

  @Override
  protected void initViews() {
    // Reaches the presenter only if one is already set at the moment the base class calls
    // initViews.
    if(presenter == null) return;
    presenter.skipToStoriesCategoryList(item, list);
    return;
  }
}
