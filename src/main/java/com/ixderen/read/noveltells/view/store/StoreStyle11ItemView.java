/*
 * Renders one book tile in a grid section: cover, name and an optional flag badge, with taps sent
 * to the presenter along with the tile's position and its section. The same layout is used for
 * every theme. bindViews sets a top margin, looks up the child views, captures the badge's default
 * background and applies per-theme cover and name styling from the theme number stored by
 * getThemedLayoutId. bindData runs after bindViews and may be called again on the same view, so
 * each flag branch resets the badge pieces it uses.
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

public class StoreStyle11ItemView extends BaseViewGroup {
    private int appTheme;
    private ImageView imageView;
    private TextView textViewName;
    private ImageView imageViewAd;
    private LinearLayout layoutAd;
    /**
     * Captured from the inflated layout so flag type 1 can restore it after a type 2 or 4 binding
     * replaced it.
     */
    private Drawable layoutAdBackground;
    private TextView textViewAd;
    private TextView textViewFlagType;

    public StoreStyle11ItemView(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle11ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle11ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private StroreBookcLable list;

    private int position;

    private StorePresenter presenter;

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable list) {
        this.position = position;
        this.list = list;
        GlideImageLoader.setRadiusCacheImage(getContext(), 4,book.getCover(), imageView);
        textViewName.setText(book.getName());
        // Flag types 1, 2 and 4 show the badge. Type 1 uses the default background with the icon;
        // types 2 and 4 use gradient backgrounds without it.
        if (1 == book.getFlag_type()) {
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
            // Other flag types hide both the badge and the flag_type text; no branch here sets
            // that text visible again.
            layoutAd.setVisibility(View.GONE);
            textViewFlagType.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Kept for bindViews, which picks the cover and name styling from it.
        this.appTheme = appTheme;
        return R.layout.view_store_style11_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View view) {
        // A 14dp top margin converted to pixels; width and height wrap the content.
        int bookMarginTop = (int) DimensionPixelUtil.dip2px(context, 14);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = bookMarginTop;
        setLayoutParams(layoutParams);
        imageView = (ImageView) view.findViewById(R.id.book_ima);
        imageViewAd = (ImageView) view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        layoutAdBackground = layoutAd.getBackground();
        textViewAd = (TextView) view.findViewById(R.id.ad_text);
        textViewFlagType = (TextView) view.findViewById(R.id.flag_type);
        textViewName = (TextView) view.findViewById(R.id.item_store_label_male_vertical_text);
        // Themes 2, 3 and 4 give the cover a grey backing and a white name. Theme 5 uses a black
        // 14sp name. Other themes keep the layout defaults.
        if(appTheme==2||appTheme==3||appTheme==4){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
        }else if(appTheme==5){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.BLACK);
            textViewName.setTextSize(14);
        }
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

}
