/*
 * Renders one ranked book cell for the fourth store layout: a cover, a rank badge, the name, the
 * author, a hot count and an optional flag badge. The theme chooses the layout in
 * getThemedLayoutId and restyles the views in setAppTheme, which bindViews calls once the child
 * views are found. bindData then fills the cell and stores the section and position. A click
 * passes that section and position to the presenter. onMeasure forces the cell to a fixed height.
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

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

/**
 * @Description:商城样式四的条目
 *
 */
public class StoreStyle4ItemView extends BaseViewGroup {
    private ImageView imageView;
    private TextView textViewOrder;
    private TextView textViewName;
    private TextView textViewOga;
    private TextView textViewHot;
    private LinearLayout layoutAd;
    private ImageView imageViewAd;
    private TextView textViewAd;
    /**
     * Background the flag badge has in the inflated layout. Flag type 1 puts it back, because
     * types 2 and 4 replace it and a reused cell may still carry their gradient.
     */
    private Drawable adBackground;

    /**
     * Stays null until setPresenter is called; until then a click does nothing.
     */
    private StorePresenter presenter;
    /**
     * Section and index saved by the last bindData and handed back to the presenter on click.
     */
    private StroreBookcLable list;
    private int position;
    /**
     * Set first to the status passed to getThemedLayoutId, then overwritten by setAppTheme with
     * the theme AppThemesUtils reports; onMeasure reads it.
     */
    private int appTheme;

    public StoreStyle4ItemView(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle4ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle4ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int themeStatus) {
        this.appTheme = themeStatus;
        // Theme values 2 to 5 get the alternate item layout and clear the inherited themeEnabled
        // flag; any other value, 1 included, uses the default layout.
        if (themeStatus == 2 || themeStatus == 3
                || themeStatus == 4 || themeStatus == 5) {
            themeEnabled = false;
            return R.layout.view_store_style4_item_heynovel;
        }
        return R.layout.view_store_style4_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View view) {
        // Margins are set on this view itself, 14dp above and 11dp to the right of each cell, with
        // wrap_content size.
        int topMagin = (int) DimensionPixelUtil.dip2px(context, 14);
        int rightMagin = (int) DimensionPixelUtil.dip2px(context, 11);
        MarginLayoutParams params = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = topMagin;
        params.rightMargin = rightMagin;
        setLayoutParams(params);

        imageView = (ImageView) view.findViewById(R.id.book_ima);
        imageViewAd = (ImageView) view.findViewById(R.id.ad_icon);
        layoutAd = (LinearLayout) view.findViewById(R.id.linear_ad_free);
        textViewAd = (TextView) view.findViewById(R.id.ad_text);
        // Read right after inflation, before any bindData has changed the badge, so it holds the
        // layout's own background.
        adBackground = layoutAd.getBackground();
        textViewOrder = (TextView) view.findViewById(R.id.item_store_label_5_order);
        textViewName = (TextView) view.findViewById(R.id.book_name);
        textViewOga = (TextView) view.findViewById(R.id.book_ogawa);
        textViewHot = (TextView) view.findViewById(R.id.book_hot);
        // Has to run after the lookups above, because it sets properties on imageView,
        // textViewName, textViewOga and textViewHot directly.
        setAppTheme();
    }

    @Override
    protected void initData() {
        // The whole cell is the click target, and clicks reach onSingleClick.
        setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View v) {
        if (presenter != null) {
            presenter.skipToInfoOrReaderPage(this.position, this.list);
        }
    }

    /**
     * Each theme branch loads its own hot icon and colour. setBounds gives the icon its minimum
     * size, because setCompoundDrawables draws a drawable only within the bounds it already has.
     * Theme 1 changes only the hot line. Values outside 1 to 5 keep the layout's styling.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            Drawable drawable_hot = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            drawable_hot.setBounds(0, 0, drawable_hot.getMinimumWidth(), drawable_hot.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable_hot, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable_hot = getResources().getDrawable(R.mipmap.mall_hot_heynovel);
            drawable_hot.setBounds(0, 0, drawable_hot.getMinimumWidth(), drawable_hot.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable_hot, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fa6894));
        } else if(appTheme == 5){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.BLACK);
            // TextView.setTextSize(float) reads the value as sp, so this is 14sp.
            textViewName.setTextSize(14);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable_hot = getResources().getDrawable(R.mipmap.mall_hot_t);
            drawable_hot.setBounds(0, 0, drawable_hot.getMinimumWidth(), drawable_hot.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable_hot, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fc7436));
        }else if(appTheme == 3){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable_hot = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable_hot.setBounds(0, 0, drawable_hot.getMinimumWidth(), drawable_hot.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable_hot, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));
        }else if(appTheme == 4){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable_hot = getResources().getDrawable(R.mipmap.mall_hot_readfun);
            drawable_hot.setBounds(0, 0, drawable_hot.getMinimumWidth(), drawable_hot.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable_hot, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_9300FF));
        }
    }

    /**
     * Stores position and list for the click handler, then loads the cover with a 4-unit corner
     * radius through GlideImageLoader.
     */
    public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable list) {
        this.position = position;
        this.list = list;
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);

        // Positions 0, 1 and 2 get the top1, top2 and top3 badges, and every later position shares
        // top4. The text is always position + 1, so position 0 shows "1" and position 7 shows "8".
        if (position == 0) {
            textViewOrder.setBackgroundResource(R.mipmap.top1);
            textViewOrder.setText("" + (position + 1));
        } else if (position == 1) {
            textViewOrder.setBackgroundResource(R.mipmap.top2);
            textViewOrder.setText("" + (position + 1));
        } else if (position == 2) {
            textViewOrder.setBackgroundResource(R.mipmap.top3);
            textViewOrder.setText("" + (position + 1));
        } else {
            textViewOrder.setBackgroundResource(R.mipmap.top4);
            textViewOrder.setText("" + (position + 1));
        }

        textViewName.setText(book.getName());
        textViewHot.setText(book.getHot_num());
        textViewOga.setText(book.getAuthor());

        //广告 链接 免费
        if (1 == book.getFlag_type()) {
            // Type 1 restores the saved background and shows the icon. Types 2 and 4 swap in a
            // gradient and hide the icon. Any other type hides the whole badge. Type 1 sets the
            // icon visible again, so a reused cell does not keep the icon that a type 2 or 4 book
            // hid.
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackground(adBackground);
            imageViewAd.setVisibility(VISIBLE);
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
            // Only the container is hidden here; the icon and text keep their last state until a
            // later bind with type 1, 2 or 4 sets them.
            layoutAd.setVisibility(GONE);
        }
    }

    /**
     * The height is always forced to exactly 80dp in pixels, whatever height the parent asks for,
     * and the width spec passes through unchanged.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度固定为80dp
        if (appTheme == 2||appTheme == 3||appTheme == 4||appTheme == 5) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 80), MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int) DimensionPixelUtil.dip2px(context, 80), MeasureSpec.EXACTLY));
        }
    }
}
