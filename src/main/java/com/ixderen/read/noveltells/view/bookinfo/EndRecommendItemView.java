/*
 * Renders one recommended book in the end-of-book recommendation strip: its cover, its title and
 * an optional flag badge styled by the book's flag type. getThemedLayoutId records the app theme,
 * bindViews finds the child views and tints them for that theme, and bindData fills them for one
 * book while keeping its position and the whole list. A tap hands that position and list to the
 * presenter, which picks the next page.
 */
package com.ixderen.read.noveltells.view.bookinfo;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.BookEndPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import java.util.ArrayList;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class EndRecommendItemView extends BaseViewGroup {

  private ImageView   imageView;
  private TextView    textViewName;
  private TextView    textViewFlagType;
  private LinearLayout layoutAd;
  private ImageView   imageViewAd;
  private TextView    textViewAd;

  private BookEndPresenter          presenter;
  /**
   * Set by bindData and read only in onSingleClick, which forwards both to the presenter.
   */
  private ArrayList<StroreBookcLable.Book> list;
  private int                       position;
  private int                       appTheme;


  public EndRecommendItemView(@NonNull Context context) {
    this(context, null);
  }

  public EndRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public EndRecommendItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPresenter(BookEndPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected int getThemedLayoutId(int appTheme) {
    // Theme 4 is stored as 3, so the tinting in bindViews treats both alike; the layout is the
    // same for every theme.
    this.appTheme = appTheme==4 ? 3 : appTheme;
    return R.layout.view_store_style6_item;
  }

  public void bindData(StroreBookcLable.Book book, int position,
      ArrayList<StroreBookcLable.Book> list) {

    this.position = position;
    this.list = list;

    GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);
    textViewName.setText(book.getName());
    // Flag type 1 shows the badge with the layout's own background and icon; types 2 and 4 swap in
    // a purple or a free-style gradient and hide the icon. Each shown badge takes its text from
    // getFlag.
    if (1==book.getFlag_type()) {
      layoutAd.setVisibility(VISIBLE);
      textViewAd.setText(book.getFlag());
    } else if (2==book.getFlag_type()) {
      layoutAd.setVisibility(VISIBLE);
      layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
      imageViewAd.setVisibility(GONE);
      textViewAd.setText(book.getFlag());
    } else if (4==book.getFlag_type()) {
      layoutAd.setVisibility(VISIBLE);
      layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
      imageViewAd.setVisibility(GONE);
      textViewAd.setText(book.getFlag());
    } else {
      textViewFlagType.setVisibility(GONE);
    }
  }

  @Override
  protected void initViews() {

  }

  @Override
  protected void bindViews(View root) {
    // Margins are converted from dp to pixels (14 dp at density 2.0 gives 28 px) and set as this
    // item's own wrap-content layout params.
    int topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
    int rightMargin = (int) DimensionPixelUtil.dip2px(context, 12);

    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
    params.topMargin = topMargin;
    params.rightMargin = rightMargin;
    setLayoutParams(params);

    imageView = root.findViewById(R.id.book_ima);
    imageViewAd = root.findViewById(R.id.ad_icon);
    layoutAd = root.findViewById(R.id.linear_ad_free);
    textViewAd = root.findViewById(R.id.ad_text);
    textViewFlagType = root.findViewById(R.id.flag_type);
    textViewName = root.findViewById(R.id.item_store_label_male_vertical_text);

    // Reads the theme stored by getThemedLayoutId, so that method must have run first. Themes 2
    // and 3 get a backdrop behind the cover and white titles, theme 5 the same backdrop with black
    // titles, and any other theme keeps the layout's defaults.
    switch (appTheme) {
      case 4:
      case 3:
      case 2:
        imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
        textViewName.setTextColor(Color.WHITE);
        break;
      case 5:
        imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
        textViewName.setTextColor(Color.BLACK);
    }

  }

  @Override
  protected void initData() {
    // The whole item is the click target, and clicks arrive in onSingleClick.
    setOnClickListener(this);
  }

  @Override
  protected void onSingleClick(View v) {
    // Until setPresenter has been called, taps do nothing.
    if (null==presenter) {
      return;
    }
    presenter.skipToInfoOrReaderPage(position, list);
  }

}
