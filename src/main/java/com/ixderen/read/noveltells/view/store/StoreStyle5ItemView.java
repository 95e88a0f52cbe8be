/*
 * Renders one wide book card for the fifth store layout: a cover, name, author, description and an
 * optional flag badge over an info panel. One layout serves every theme. setAppTheme recolours it
 * once the child views are found in bindViews. The badge's starting background and visibilities
 * are saved there, and bindData restores them before applying the book's flag type. A click sends
 * the stored section and position to the presenter. onMeasure fixes the card's width.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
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

public class StoreStyle5ItemView extends BaseViewGroup {
    private ImageView imageView;
    private TextView textViewName;
    private TextView textViewAuthor;
    private TextView textViewContent;
    private TextView textViewFlagType;
    private LinearLayout layoutAd;
    private ImageView imageViewAd;
    private TextView textViewAd;
    private ConstraintLayout layoutInfo;
    private Drawable adBackground;
    /**
     * Starting visibility of the badge icon, restored on every bind because types 2 and 4 hide it.
     */
    private int adIconVisibility;
    /**
     * Starting visibility of flag_type, restored on every bind because the no-flag case hides it.
     */
    private int flagTypeVisibility;

    private StorePresenter presenter;
    private StroreBookcLable list;
    private int position;
    private int appTheme;


    public StoreStyle5ItemView(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle5ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle5ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int themeStatus) {
        // The status is only recorded here and is overwritten later by setAppTheme; the layout is
        // the same for every theme.
        this.appTheme = themeStatus;
        return R.layout.view_store_style5_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View view) {
        // Only a 14dp top margin is set; spacing beside the card is left to the parent.
        int topMagin = (int) DimensionPixelUtil.dip2px(context, 14);
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topMagin;
        setLayoutParams(params);

        imageView = (ImageView) view.findViewById(R.id.book_ima);
        imageViewAd = (ImageView) view.findViewById(R.id.ad_icon);
        layoutAd = (LinearLayout) view.findViewById(R.id.linear_ad_free);
        layoutInfo = (ConstraintLayout) view.findViewById(R.id.layout_info);
        textViewAd = (TextView) view.findViewById(R.id.ad_text);
        textViewFlagType = (TextView) view.findViewById(R.id.flag_type);
        textViewName = (TextView) view.findViewById(R.id.head_book_name);
        textViewAuthor = (TextView) view.findViewById(R.id.head_book_ogawa);
        textViewContent = (TextView) view.findViewById(R.id.head_book_content);//简介
        // These three values are read before any bind changes them, so they are the layout's
        // defaults that bindData resets to.
        adBackground = layoutAd.getBackground();
        adIconVisibility = imageViewAd.getVisibility();
        flagTypeVisibility = textViewFlagType.getVisibility();
        // Runs after the lookups because it styles imageView, layoutInfo and the three text views
        // directly.
        setAppTheme();
    }

    @Override
    protected void initData() {
        setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (presenter != null) {
            presenter.skipToInfoOrReaderPage(this.position, this.list);
        }
    }

    public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable list) {
        this.position = position;
        this.list = list;
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);

        textViewName.setText(book.getName());
        textViewAuthor.setText(book.getAuthor());
        textViewContent.setText(book.getDescription());
        // Resetting before the flag switch undoes whatever the previous book on a reused card
        // changed. Type 1 then needs no extra styling.
        layoutAd.setBackground(adBackground);
        imageViewAd.setVisibility(adIconVisibility);
        textViewFlagType.setVisibility(flagTypeVisibility);

        //广告 链接 免费
        if (1 == book.getFlag_type()) {
            // Type 1 keeps the restored background and icon and only fills the text.
            layoutAd.setVisibility(VISIBLE);
            textViewAd.setText(book.getFlag());
        } else if (2 == book.getFlag_type()) {//广告
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(book.getFlag());
        } else if (4 == book.getFlag_type()) {//免费
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(book.getFlag());
        } else {
            // With no known flag type both the badge and flag_type are hidden; the next bind
            // restores flag_type from the saved visibility.
            layoutAd.setVisibility(GONE);
            textViewFlagType.setVisibility(GONE);
        }
    }

    /**
     * The width is always forced to exactly 280dp in pixels, whatever the parent allows, while the
     * height follows the parent's spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度固定为280dp
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 280), MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    /**
     * Themes 2, 3 and 4 get white text on a dark info panel, and theme 5 gets black 14sp text on a
     * white panel. Theme 1 and any other value keep the layout's colours.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 2 || appTheme == 3||appTheme == 4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            layoutInfo.setBackgroundResource(R.drawable.bg_2a2c33_10);
            textViewName.setTextColor(Color.WHITE);
            textViewAuthor.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewContent.setTextColor(Color.WHITE);
        } else if(appTheme==5){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            layoutInfo.setBackgroundResource(R.drawable.bg_ffffff_10);
            textViewName.setTextColor(Color.BLACK);
            textViewName.setTextSize(14);
            textViewAuthor.setTextColor(getResources().getColor(R.color.color_7b7c80));
            textViewContent.setTextColor(getResources().getColor(R.color.color_b9b9b9));
        }
    }
}
