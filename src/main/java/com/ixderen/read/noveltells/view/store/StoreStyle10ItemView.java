/*
 * Renders one ranked book entry for a store section. bindData fills in the cover, name, author,
 * hot count, a rank badge and an optional flag badge, and a tap hands the stored position and
 * section to the presenter. getThemedLayoutId picks the layout from the theme number. bindViews
 * then sets the item's margins, looks up the child views, snapshots the badge's default background
 * and icon visibility, and applies theme colours through setAppTheme. bindData writes into the
 * looked-up views, so bindViews must have run first, and onSingleClick does nothing until
 * setPresenter supplies a presenter.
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
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle10ItemView extends BaseViewGroup {
    private int appTheme;
    private TextView textViewOrder;
    private ImageView imageView;
    private TextView textViewName;
    private TextView textViewOga;
    private TextView textViewHot;
    private ImageView imageViewAd;
    private LinearLayout layoutAd;
    private TextView textViewAd;
    /**
     * Badge background as inflated, captured in bindViews so flag type 1 can put it back after a
     * type 2 or 4 binding replaced it on the same view.
     */
    private Drawable adDefaultBackground;
    /**
     * Icon visibility as inflated; restored for flag type 1 because types 2 and 4 set the icon to
     * GONE.
     */
    private int adIconDefaultVisibility;

    public StoreStyle10ItemView(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle10ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle10ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The whole section this book belongs to, passed on together with position when the item is
     * tapped.
     */
    private StroreBookcLable list;

    private int position;

    private StorePresenter presenter;

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Can be called repeatedly on the same view, so each badge branch below sets every property it
     * relies on rather than trusting the previous binding's state.
     */
    public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable list) {
        this.position = position;
        this.list = list;


        // Cover loaded with 4 as the corner radius into the cover view.
        GlideImageLoader.setRadiusCacheImage(getContext(), 4,book.getCover(), imageView);
        // The first three ranks get their own badge backgrounds and every later rank shares top4.
        // The text is the 1-based rank: position+1 is added before the string join, so position 3
        // shows "4", not "31".
        if (position == 0) {
            textViewOrder.setBackgroundResource(R.mipmap.top1);
            textViewOrder.setText(position+1+"");
        } else if (position == 1) {
            textViewOrder.setBackgroundResource(R.mipmap.top2);
            textViewOrder.setText(position+1+"");
        } else if (position == 2) {
            textViewOrder.setBackgroundResource(R.mipmap.top3);
            textViewOrder.setText(position+1+"");
        } else {
            textViewOrder.setBackgroundResource(R.mipmap.top4);
            textViewOrder.setText(position+1+"");
        }
        textViewName.setText(book.getName());
        textViewHot.setText(book.getHot_num());
        textViewOga.setText(book.getAuthor());
        // Badge is shown for flag types 1, 2 and 4
        if (1 == book.getFlag_type()) {
            // Type 1 restores the captured default background and icon visibility instead of a
            // fixed resource.
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackground(adDefaultBackground);
            imageViewAd.setVisibility(adIconDefaultVisibility);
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
            // Any other flag type, including 0 or unknown values, hides the whole badge; the badge
            // text keeps its old value but is not visible.
            layoutAd.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getThemedLayoutId(int appTheme) {
        // Stored here, then overwritten in setAppTheme with the value read from AppThemesUtils.
        this.appTheme = appTheme;
        // Themes 2 through 5 share one layout and clear the inherited themeEnabled flag. Every
        // other value, including 1, falls back to the style4 item layout. Both layouts need every
        // id looked up in bindViews.
        if (appTheme == 2 || appTheme == 3||appTheme == 4||appTheme == 5) {
            themeEnabled = false;
            return R.layout.view_store_style10_item_t;
        }
        return R.layout.view_store_style4_item;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void bindViews(View view) {
        // Margins are given in dp and converted to pixels: 14dp above and 11dp to the right of
        // each item, with the item sized to its content.
        int bookMarginTop = (int) DimensionPixelUtil.dip2px(context, 14);
        int bookMarginRight = (int) DimensionPixelUtil.dip2px(context, 11);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = bookMarginTop;
        layoutParams.rightMargin = bookMarginRight;
        setLayoutParams(layoutParams);
        imageView = (ImageView) view.findViewById(R.id.book_ima);
        imageViewAd = (ImageView) view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        textViewAd = (TextView) view.findViewById(R.id.ad_text);
        // Read right after lookup, before any bindData has changed them, so they hold the layout's
        // own defaults.
        adDefaultBackground = layoutAd.getBackground();
        adIconDefaultVisibility = imageViewAd.getVisibility();

        textViewOrder = (TextView) view.findViewById(R.id.item_store_label_5_order);
        textViewName = (TextView) view.findViewById(R.id.book_name);
        textViewOga = (TextView) view.findViewById(R.id.book_ogawa);
        textViewHot = (TextView) view.findViewById(R.id.book_hot);
        // Runs last because it styles views that must already be looked up.
        setAppTheme();
    }

    @Override
    protected void initData() {
        // Makes the whole item clickable, with the view itself as the listener.
        setOnClickListener(this);
    }

    private void setAppTheme() {
        // Theme 1 only restyles the hot counter. Themes 2, 3 and 4 also give the cover a grey
        // backing, turn the name white and the author grey. Theme 5 uses a black 14sp name with
        // its own hot icon and colour. Any other value leaves the layout's styling untouched.
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            Drawable drawable1 = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            // setCompoundDrawables draws with the drawable's existing bounds, so they must be set
            // from its minimum size or the icon would have zero size.
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable1, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable1 = getResources().getDrawable(R.mipmap.mall_hot_heynovel);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable1, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fa6894));
        }else if(appTheme==5){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.BLACK);
            textViewName.setTextSize(14);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable1 = getResources().getDrawable(R.mipmap.mall_hot_t);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable1, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fc7436));
        }else if(appTheme==3){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable1 = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable1, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));
        }else if(appTheme==4){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewOga.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable1 = getResources().getDrawable(R.mipmap.mall_hot_readfun);
            drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable1, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_9300FF));
        }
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
