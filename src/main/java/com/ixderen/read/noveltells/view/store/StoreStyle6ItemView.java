/*
 * Shows one grid cell of the style 6 store section: a book cover, the book's name and an optional
 * badge. A tap asks the presenter to open that book, identified by its position in the label list.
 * getThemedLayoutId records the theme, and bindViews later reads it to recolour the cover
 * placeholder and the name. bindViews also caches the child views and the badge's original
 * background, and bindData refills them for each book. Taps do nothing until setPresenter has been
 * called.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle6ItemView extends BaseViewGroup {
  private ImageView imageView, imageViewAd;
  private LinearLayout layoutAd;
  /**
   * Badge background as inflated from the layout. It is kept so that flag type 1 can restore it on
   * a reused cell after a type 2 or 4 book has put a gradient there.
   */
  private Drawable layoutAdBackground;
  private TextView textViewAd;
  private TextView textViewFlagType, textViewName;
  private StroreBookcLable list;
  private StorePresenter presenter;
  private int appTheme;
  /**
   * Index of the bound book within list; both are handed back to the presenter on click.
   */
  private int position;

  public StoreStyle6ItemView(@NonNull Context context) {
    this(context, null);
  }

  public StoreStyle6ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StoreStyle6ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPresenter(StorePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected int getThemedLayoutId(int appType) {
    // Kept for bindViews, which picks theme colours from it. The layout id itself is the same for
    // every theme.
    this.appTheme = appType;
    return R.layout.view_store_style6_item;
  }

  @Override
  protected void initViews() {
  }

  @Override
  protected void initData() {
    // Registers this view as its own click listener, so a tap anywhere on the cell reaches the
    // base class click handling.
    setOnClickListener(this);
  }

  public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable list) {
    this.position = position;
    this.list = list;

    GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);
    textViewName.setText(book.getName());

    // Flag type 1 restores the original badge background and shows the icon. Types 2 and 4 use the
    // purple or the free gradient and hide the icon. Any other value hides the badge. Each visible
    // branch sets visibility, background and icon state itself because the same cell can be
    // rebound to a different book.
    if (1 == book.getFlag_type()) {
      layoutAd.setVisibility(VISIBLE);
      layoutAd.setBackground(layoutAdBackground);
      imageViewAd.setVisibility(VISIBLE);
      textViewAd.setText(book.getFlag());
    } else if (2 == book.getFlag_type()) {
      layoutAd.setVisibility(VISIBLE);
      layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
      imageViewAd.setVisibility(GONE);
      textViewAd.setText(book.getFlag());
    } else if (4 == book.getFlag_type()) {
      layoutAd.setVisibility(VISIBLE);
      layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
      imageViewAd.setVisibility(GONE);
      textViewAd.setText(book.getFlag());
    } else {
      layoutAd.setVisibility(GONE);
      textViewFlagType.setVisibility(GONE);
    }
  }

  @Override
  protected void bindViews(View view) {
    // 14 dp in pixels, used as the top margin between grid rows; at density 2.0 it is 28 px.
    int d = (int)DimensionPixelUtil.dip2px(context, 14);
    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.topMargin = d;
    setLayoutParams(params);

    imageView = view.findViewById(R.id.book_ima);
    imageViewAd = view.findViewById(R.id.ad_icon);
    layoutAd = view.findViewById(R.id.linear_ad_free);
    // Read right after the lookup, before any bindData call replaces it with a gradient.
    layoutAdBackground = layoutAd.getBackground();
    textViewAd = view.findViewById(R.id.ad_text);
    textViewFlagType = view.findViewById(R.id.flag_type);
    textViewName = view.findViewById(R.id.item_store_label_male_vertical_text);

    // Themes 2 to 4 get a grey cover placeholder and a white name. Theme 5 gets the same
    // placeholder with a black 14 sp name. Other themes keep the layout's defaults.
    if(appTheme == 2 || appTheme == 3 || appTheme == 4) {
      imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
      textViewName.setTextColor(Color.WHITE);
    } else if(appTheme == 5) {
      imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
      textViewName.setTextColor(Color.BLACK);
      textViewName.setTextSize(14);
    }
  }

  @Override
  protected void onSingleClick(View v) {
    // Stays a no-op until setPresenter has supplied a presenter.
    if(presenter == null) return;
    presenter.skipToInfoOrReaderPage(position, list);
  }
}
