/*
 * Renders one search result as a row showing the cover, name, author, description, a hot count and
 * an optional badge, and opens the book when the row is tapped. getThemedLayoutId picks the layout
 * and records appTheme. bindViews then uses that value for margins and for the hot-count styling
 * in setAppTheme. bindData stores the row position that onSingleClick passes to the presenter. The
 * badge background found in the layout is cached so later binds can restore it after replacing it.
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

import com.ixderen.read.noveltells.bean.SearchItem;
import com.ixderen.read.noveltells.presenter.SearchPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class SearchItemView extends BaseViewGroup {

    private ImageView imageView, imageViewAd;
    private LinearLayout layoutAd;
    private TextView textViewAd, textViewName, textViewOga, textViewContent, textViewHot;

    private int position;
    private int appTheme;
    /**
     * Holds the badge background as inflated, so flag type 1 can put it back after a type 2 or 4
     * bind has replaced it on a reused row.
     */
    private Drawable adBackground;
    private SearchPresenter presenter;

    public SearchItemView(@NonNull Context context) {
        super(context);
    }

    public SearchItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(SearchPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;

        // Themes 2, 3 and 4 share one layout, but only theme 2 turns themeEnabled off. So
        // setAppTheme skips theme 2 while still styling themes 3 and 4.
        if (appTheme == 2) {
            themeEnabled = false;
            return R.layout.view_search_item_heynovel;
        } else if (appTheme == 3 || appTheme == 4) {
            return R.layout.view_search_item_heynovel;
        } else if (appTheme == 5) {
            return R.layout.view_search_item_t;
        } else {
            return R.layout.view_search_item;
        }
    }

    @Override
    protected void onSingleClick(View view) {
        // A tap before setPresenter is ignored.
        if (presenter == null) {
            return;
        }
        // The position is the one from the latest bindData, and true marks the tap as coming from
        // a search-result row, whereas SearchRecBookView passes false.
        presenter.skipToInfoOrReaderPage(position, true);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The whole row is the click target, and the click is routed to onSingleClick.
        this.setOnClickListener(this);
    }

    @Override
    protected void bindViews(View parent) {
        int margins = (int) DimensionPixelUtil.dip2px(context, 16);
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = margins;
        lp.rightMargin = margins;

        // Relies on appTheme having been stored by getThemedLayoutId before bindViews runs. Themes
        // 2 to 5 get 14 dp below each row and the rest get 20 dp.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5) {
            lp.bottomMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        } else {
            lp.bottomMargin = (int) DimensionPixelUtil.dip2px(context, 20);
        }

        this.setLayoutParams(lp);

        imageView = (ImageView) parent.findViewById(R.id.book_ima);

        layoutAd = (LinearLayout) parent.findViewById(R.id.linear_ad_free);
        // Must be read here, before bindData can swap the background.
        adBackground = layoutAd.getBackground();

        imageViewAd = (ImageView) parent.findViewById(R.id.ad_icon);
        textViewAd = (TextView) parent.findViewById(R.id.ad_text);

        textViewName = (TextView) parent.findViewById(R.id.book_name);
        textViewOga = (TextView) parent.findViewById(R.id.book_ogawa);
        textViewContent = (TextView) parent.findViewById(R.id.book_content);
        textViewHot = (TextView) parent.findViewById(R.id.book_hot);

        setAppTheme();
    }

    private void setAppTheme() {
        // Leaves the hot-count icon and colour from the layout untouched when theming is off,
        // which is the case for theme 2 through getThemedLayoutId.
        if (!themeEnabled) {
            return;
        }
        if (appTheme == 1) {
            // Themes 1, 3, 4 and 5 each set their own flame icon and text colour. Any other theme
            // keeps the layout's styling. setCompoundDrawables draws with the drawable's own
            // bounds, which is why the bounds are set to its minimum size first.
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 3) {
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));
        } else if (appTheme == 5) {
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_t);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fc7436));
        } else if (appTheme == 4) {
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_readfun);
            /// 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_9300FF));
        }
    }

    public void bindData(SearchItem bean, int position) {
        this.position = position;

        // The cover is loaded with rounded corners through GlideImageLoader, using a radius
        // argument of 4.
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, bean.getCover(), imageView);

        textViewName.setText(bean.getName());
        textViewOga.setText(bean.getAuthor());
        textViewContent.setText(bean.getDescription());
        textViewHot.setText(bean.getHot_num());

        // Each branch sets visibility, background and icon visibility explicitly, because a reused
        // row may still carry the previous book's badge. For example, a type 2 bind hides the
        // icon, so a later type 1 bind must show it again and restore the cached background. Any
        // flag_type other than 1, 2 or 4 hides the badge.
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
        } else if (4 == bean.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(bean.getFlag());
        } else {
            layoutAd.setVisibility(GONE);
        }

    }
}
