/*
 * Shows a wide book card for the style 8 section: cover, name, author, description, popularity
 * text, category tag and an optional badge. A tap asks the presenter to open the book at its
 * position in the label list. bindViews caches every child view and saves the badge's original
 * background. It then applies theme colours through setAppTheme, which reads the theme from
 * AppThemesUtils rather than using the value passed to getThemedLayoutId. bindData refills every
 * field for each book, and onMeasure fixes the width at 308 dp while the height follows the
 * parent's spec.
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
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle8ItemView extends BaseViewGroup {
  private ImageView imageView, imageViewAd;
  private TextView textViewAuthor, textViewAd, textViewTag, textViewName;
  private TextView textViewContent, textViewHot, textViewFlagType;
  private ConstraintLayout layoutInfo;
  private LinearLayout layoutAd;
  /**
   * Badge background as inflated, restored for flag type 1 after a type 2 or 4 book swapped in a
   * gradient.
   */
  private Drawable adBackground;
  private StroreBookcLable list;
  private StorePresenter presenter;
  /**
   * Index of the bound book in list; both are sent to the presenter on click.
   */
  private int position;
  private int appTheme;

  public StoreStyle8ItemView(@NonNull Context context) {
    this(context, null);
  }

  public StoreStyle8ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public StoreStyle8ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setPresenter(StorePresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  protected int getThemedLayoutId(int appType) {
    this.appTheme = appType;
    return R.layout.view_store_style8_item;
  }

  @Override
  protected void initViews() {  }

  @Override
  protected void initData() {
    setOnClickListener(this);
  }

  private void setAppTheme() {
    // Replaces the value recorded in getThemedLayoutId with the global theme setting, which is the
    // one used from here on.
    this.appTheme = AppThemesUtils.getInstance().getAppTheme();

    // Themes 2 to 4 get a dark info panel, white name and description, and a grey author. Theme 5
    // only changes the cover placeholder. Other values keep the layout's defaults.
    if(appTheme == 2 || appTheme == 3 || appTheme == 4) {
      imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
      layoutInfo.setBackgroundResource(R.drawable.bg_2a2c33_10);
      textViewName.setTextColor(Color.WHITE);
      textViewAuthor.setTextColor(getResources().getColor(R.color.color_7b7c80));
      textViewContent.setTextColor(Color.WHITE);
    } else if(appTheme == 5) {
      imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
    }
  }

  public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable list) {
    this.position = position;
    this.list = list;

    GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);
    textViewName.setText(book.getName());
    textViewAuthor.setText(book.getAuthor());
    textViewContent.setText(book.getDescription());

    // hot_txt and cid_name are read directly as fields rather than through getters.
    textViewHot.setText(book.hot_txt);
    textViewTag.setText(book.cid_name);

    // Flag type 1 restores the original badge with its icon. Types 2 and 4 use the purple or the
    // free gradient without the icon. Any other value hides the badge. Each branch sets every
    // badge property because cards are rebound.
    if (1 == book.getFlag_type()) {
      layoutAd.setVisibility(VISIBLE);
      layoutAd.setBackground(adBackground);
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
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Only the width is forced, to exactly 308 dp (924 px at density 3.0). The height keeps the
    // parent's spec, so the card can grow with its text.
    int width = (int) DimensionPixelUtil.dip2px(context, 308);
    widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onSingleClick(View view) {
    // A no-op until setPresenter has been called.
    if(presenter == null) return;
    presenter.skipToInfoOrReaderPage(position, list);
  }

  @Override
  protected void bindViews(View view) {
    int d = (int) DimensionPixelUtil.dip2px(context, 14);
    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT);
    params.topMargin = d;
    setLayoutParams(params);

    imageView = (ImageView) view.findViewById(R.id.book_ima);
    imageViewAd = (ImageView) view.findViewById(R.id.ad_icon);
    layoutAd = (LinearLayout) view.findViewById(R.id.linear_ad_free);
    // Read immediately after the lookup, before bindData can overwrite the background.
    adBackground = layoutAd.getBackground();
    layoutInfo = (ConstraintLayout) view.findViewById(R.id.layout_info);
    textViewAd = (TextView) view.findViewById(R.id.ad_text);
    textViewHot = (TextView) view.findViewById(R.id.book_hot);
    textViewTag = (TextView) view.findViewById(R.id.book_tag);
    textViewFlagType = (TextView) view.findViewById(R.id.flag_type);

    textViewName = (TextView) view.findViewById(R.id.head_book_name);
    textViewAuthor = (TextView) view.findViewById(R.id.head_book_ogawa);
    textViewContent = (TextView) view.findViewById(R.id.head_book_content);
    // Runs last because it styles imageView, layoutInfo and the text views found above.
    setAppTheme();
  }
}
