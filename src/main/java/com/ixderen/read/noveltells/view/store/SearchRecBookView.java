/*
 * Renders a recommended book as a compact tile with a cover, a title and an optional badge, and
 * opens the book when the tile is tapped. Every theme uses the same layout. setAppTheme, called at
 * the end of bindViews, adjusts the cover background and title colour for themes 2 to 5. bindData
 * records the position that onSingleClick forwards to the presenter, and it restores the cached
 * badge background on reused tiles.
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

import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

public class SearchRecBookView extends BaseViewGroup {

    private ImageView imageView, imageViewAd;
    private LinearLayout layoutAd;
    private Drawable adBackground;
    private TextView textViewTitle, textViewAd;

    private int position;
    private int appTheme;
    private SearchPresenter presenter;

    public SearchRecBookView(@NonNull Context context) {
        super(context);
    }

    public SearchRecBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchRecBookView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        // The theme stored here is later overwritten by setAppTheme's own read from
        // AppThemesUtils.
        return R.layout.view_recbook;
    }

    private void setAppTheme() {

        appTheme = AppThemesUtils.getInstance().getAppTheme();
        // Themes 2 to 4 give a white title and theme 5 a black one, with the same cover background
        // in both cases. Other themes keep the layout's defaults.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewTitle.setTextColor(Color.WHITE);
        } else if (appTheme == 5) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewTitle.setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void onSingleClick(View view) {
        if (presenter == null) {
            return;
        }
        // false tells the presenter the tap came from a recommended tile and not from a
        // search-result row.
        presenter.skipToInfoOrReaderPage(position, false);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        this.setOnClickListener(this);
    }

    @Override
    protected void bindViews(View parent) {
        // The tile wraps its content in both directions, so its size follows the cover and the
        // title.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lp);

        imageView = (ImageView) parent.findViewById(R.id.book_ima);

        layoutAd = (LinearLayout) parent.findViewById(R.id.linear_ad_free);
        // Cached before any bind so flag type 1 can restore it after a type 2 bind replaced it.
        adBackground = layoutAd.getBackground();

        imageViewAd = (ImageView) parent.findViewById(R.id.ad_icon);
        textViewAd = (TextView) parent.findViewById(R.id.ad_text);

        textViewTitle = (TextView) parent.findViewById(R.id.item_store_label_male_vertical_text);

        setAppTheme();
    }

    public void bindData(SearchItem bean, int position) {
        this.position = position;

        GlideImageLoader.setRadiusCacheImage(getContext(), 4, bean.getCover(), imageView);

        textViewTitle.setText(bean.getName());

        // Only flag types 1 and 2 show a badge here. Type 4, which SearchItemView shows as a free
        // badge, falls to the else branch and is hidden.
        if (1 == bean.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackground(adBackground);
            imageViewAd.setVisibility(VISIBLE);
            textViewAd.setText(bean.getFlag());
        } else if (2 == bean.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(bean.getFlag());
        } else {
            layoutAd.setVisibility(GONE);
        }
    }
}
