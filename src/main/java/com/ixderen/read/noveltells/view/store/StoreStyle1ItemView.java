/*
 * Renders one full-width book row in a store section: cover, title, author, description and an
 * optional flag badge, with a tap sending the row's position and section to the presenter.
 * getThemedLayoutId picks one of three layouts by theme. bindViews sets the margin, looks up the
 * child views and captures the badge's default background, and bindData fills them in for each
 * book. The same view can be bound again, so each flag branch sets the badge properties it depends
 * on.
 */
package com.ixderen.read.noveltells.view.store;

import android.content.Context;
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

public class StoreStyle1ItemView extends BaseViewGroup {
    private int appTheme;
    private ImageView imageView;
    private ImageView imageViewAd;
    private LinearLayout layoutAd;
    /**
     * Default badge background from the layout, put back for flag type 1 after a type 2 or 4
     * binding swapped it.
     */
    private Drawable layoutAdBackground;
    private TextView textViewAd;
    private TextView textViewFlagType;
    private TextView textViewName;
    private ConstraintLayout layoutInfo;
    private TextView textViewAuthor;
    private TextView textViewContent;

    public StoreStyle1ItemView(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle1ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle1ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The section the book belongs to, passed to the presenter on tap together with position.
     */
    private StroreBookcLable list;
    private int position;

    private StorePresenter presenter;

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable list) {
        this.position = position;
        this.list = list;
        // Cover loaded with 4 as the corner radius.
        GlideImageLoader.setRadiusCacheImage(getContext(), 4,book.getCover(), imageView);
        textViewName.setText(book.getName());
        textViewAuthor.setText(book.getAuthor());
        textViewContent.setText(book.getDescription());
        // Badge is shown for flag types 1, 2 and 4
        if (1 == book.getFlag_type()) {
            // Type 1 uses the captured default background and shows the icon; types 2 and 4 swap
            // in a gradient and hide it.
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackground(layoutAdBackground);
            imageViewAd.setVisibility(View.VISIBLE);
            textViewAd.setText(book.getFlag());
        } else if (2 == book.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(book.getFlag());
        } else if (4 == book.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(book.getFlag());
        } else {
            // Any other type hides the badge and the flag_type label; nothing here shows that
            // label again.
            layoutAd.setVisibility(View.GONE);
            textViewFlagType.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // Themes 2, 3 and 4 share the heynovel layout and theme 5 has its own, and both branches
        // clear the inherited themeEnabled flag. Other values, including 1, use the default
        // layout.
        if (appTheme == 2||appTheme == 3 ||appTheme==4) {
            themeEnabled = false;
            return R.layout.view_store_style1_item_heynovel;
        }else if (appTheme == 5) {
            themeEnabled = false;
            return R.layout.view_store_style1_item_t;
        }
        return R.layout.view_store_style1_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View view) {
        int bookMarginTop = (int) DimensionPixelUtil.dip2px(context, 14);
        // The row matches the parent's width and sits 14dp, converted to pixels, below the
        // previous item.
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = bookMarginTop;
        setLayoutParams(layoutParams);
        imageView = (ImageView) view.findViewById(R.id.book_ima);
        imageViewAd = (ImageView) view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        // Read before any bindData runs, so it holds the layout's own background.
        layoutAdBackground = layoutAd.getBackground();
        layoutInfo = view.findViewById(R.id.layout_info);
        textViewAd = (TextView) view.findViewById(R.id.ad_text);
        textViewFlagType = (TextView) view.findViewById(R.id.flag_type);
        textViewName = (TextView) view.findViewById(R.id.head_book_name);
        textViewAuthor = (TextView) view.findViewById(R.id.head_book_ogawa);
        textViewContent = (TextView) view.findViewById(R.id.head_book_content);
        setAppTheme();
    }

    @Override
    protected void initData() {
        setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        // Taps before setPresenter are ignored.
        if (presenter == null) {
            return;
        }
        presenter.skipToInfoOrReaderPage(position, list);
    }

    private void setAppTheme() {
        // Overwrites the value saved by getThemedLayoutId with the one from AppThemesUtils; no
        // styling follows from it here.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
    }

}
