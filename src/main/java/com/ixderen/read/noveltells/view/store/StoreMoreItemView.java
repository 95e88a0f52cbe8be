/*
 * Shows one book row in a list, with cover, name, author, description, hot count, an optional rank
 * badge and a flag badge; text colours and the hot icon are chosen per app theme. bindViews sets
 * this view's top margin from the theme stored by getThemedLayoutId, looks up the child views and
 * applies theme styling. bindData then fills the row and records its list position. A tap hands
 * that position to the more-list presenter and to the category-list presenter, each only if it has
 * been set.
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
import com.ixderen.read.noveltells.presenter.StoreCategoryListPresenter;
import com.ixderen.read.noveltells.presenter.StoreMorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreMoreItemView extends BaseViewGroup {

    private StoreMorePresenter presenter;
    private StoreCategoryListPresenter listPresenter;
    private ImageView imageView;
    private TextView textViewNum;
    private TextView textViewName;
    private TextView textViewOga;
    private TextView textViewContent;
    private TextView textViewHot;
    private TextView textViewFlagType;
    private LinearLayout layoutAd;
    private TextView textViewAd;
    private ImageView imageViewAd;
    /**
     * Background the badge row has in the inflated layout. It is saved so that flag type 1 can put
     * it back after an earlier bind swapped in a gradient.
     */
    private Drawable layoutAdBackground;
    /**
     * List index from the last bindData, passed to the presenters on a tap; it is 0 until the
     * first bind.
     */
    private int position;
    private int appTheme;

    public StoreMoreItemView(@NonNull Context context) {
        super(context);
    }

    public StoreMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StoreMoreItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListPresenter(StoreCategoryListPresenter listPresenter) {
        this.listPresenter = listPresenter;
    }

    public void setPresenter(StoreMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
        return R.layout.view_store_more;
    }

    @Override
    protected void bindViews(View view) {
        // Relies on getThemedLayoutId having stored appTheme before this runs, since setAppTheme
        // below has not yet refreshed it. Themes 2 to 5 get a 14 dp top margin and all others get
        // 20 dp, converted to pixels by DimensionPixelUtil and truncated to int.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (appTheme == 2 || appTheme == 3 || appTheme == 4 || appTheme == 5) {
            params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14.0F);
        } else {
            params.topMargin = (int) DimensionPixelUtil.dip2px(context, 20.0F);
        }
        setLayoutParams(params);

        textViewNum = view.findViewById(R.id.top_num);
        imageView = view.findViewById(R.id.book_ima);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        layoutAdBackground = layoutAd.getBackground();
        imageViewAd = view.findViewById(R.id.ad_icon);
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.book_name);
        textViewOga = view.findViewById(R.id.book_ogawa);
        textViewContent = view.findViewById(R.id.book_content);
        textViewHot = view.findViewById(R.id.book_hot);
        setAppTheme();
    }

    /**
     * Re-reads the theme from AppThemesUtils. Theme 1 changes only the hot icon and its colour.
     * Themes 2, 3 and 4 give a grey cover backdrop, white name and grey author and description,
     * each with its own hot icon and colour. Theme 5 uses a black 14 sp name and a separate
     * lighter description colour. Other themes keep the layout's defaults. Each drawable is given
     * bounds because setCompoundDrawables draws nothing without them.
     */
    private void setAppTheme() {
        appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appTheme == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            int co = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(co);
            textViewContent.setTextColor(co);
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_heynovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fa6894));
        } else if (appTheme == 3) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            int co = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(co);
            textViewContent.setTextColor(co);
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));
        } else if (appTheme == 5) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.BLACK);
            textViewName.setTextSize(14);
            int co = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(co);
            textViewContent.setTextColor(getResources().getColor(R.color.color_b9b9b9));
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_t);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fc7436));
        } else if (appTheme == 4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            int co = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(co);
            textViewContent.setTextColor(co);
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_readfun);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_9300FF));
        }

    }

    /**
     * With rank_mode 1 a position badge is shown. pos is zero-based, so the text is pos + 1, and
     * the first three positions get their own backgrounds. Example: pos 0 shows 1 on category_1,
     * and pos 5 shows 6 on category_4. Any other rank_mode hides the badge.
     */
    public void bindData(StroreBookcLable.Book book, int pos, int rank_mode) {
        position = pos;
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);

        textViewName.setText(book.getName());
        textViewOga.setText(book.getAuthor());
        textViewContent.setText(book.getDescription());
        textViewHot.setText(book.getHot_num());

        if (1 == rank_mode) {
            textViewNum.setVisibility(VISIBLE);
            textViewNum.setText((pos + 1) + "");
            switch (pos) {
                case 0:
                    textViewNum.setBackgroundResource(R.mipmap.category_1);
                    break;
                case 1:
                    textViewNum.setBackgroundResource(R.mipmap.category_2);
                    break;
                case 2:
                    textViewNum.setBackgroundResource(R.mipmap.category_3);
                    break;
                default:
                    textViewNum.setBackgroundResource(R.mipmap.category_4);
                    break;
            }
        } else {
            textViewNum.setVisibility(GONE);
        }

        if (1 == book.getFlag_type()) {
            // Putting back the saved background and the icon undoes a previous type 2 or 4 bind on
            // this view.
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
            // Flag types other than 1, 2 and 4 hide the badge row and the flag-type text.
            layoutAd.setVisibility(GONE);
            textViewFlagType.setVisibility(GONE);
        }
    }

    @Override
    protected void initData() {
        setOnClickListener(this);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void onSingleClick(View v) {
        // The two presenters are checked separately, so if both are set a tap calls both with the
        // same position.
        if (presenter != null) {
            presenter.skipToReaderOrInfoPage(position);
        }
        if (listPresenter != null) {
            listPresenter.skipToReaderOrInfoPage(position);
        }
    }
}
