/*
 * Row view for one book in an author's works list. It shows the cover, name, description and hot
 * count of an AuthorInfoBean.BookList.List entry, plus a badge chosen by the entry's flag type. A
 * tap on the row asks AuthorPresenter to open the book by its position. bindViews applies the
 * row's own margins, looks up the child views and applies theme colours from AppThemesUtils.
 * bindData fills the views for each entry and can be called again on the same view. Taps do
 * nothing until setPresenter has been called.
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

import com.ixderen.read.noveltells.bean.AuthorInfoBean;
import com.ixderen.read.noveltells.presenter.AuthorPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class AuthorItemView extends BaseViewGroup {

    private ImageView imageView;
    private LinearLayout layoutAd;
    private ImageView imageViewAd;
    private TextView textViewAd;
    /**
     * Original background of the badge layout, kept so flag type 1 can put it back after type 2 or
     * 4 replaced it on an earlier bind.
     */
    private Drawable adBackground;
    private TextView textViewFlagType;
    private TextView textViewName;
    private TextView textViewDesc;
    private TextView textViewHot;
    /**
     * Last entry given to bindData.
     */
    private AuthorInfoBean.BookList.List list;
    /**
     * Index passed to the presenter on click; stays 0 until bindData runs.
     */
    private int position;
    private AuthorPresenter presenter;

    public AuthorItemView(@NonNull Context context) {
        this(context, null);
    }

    public AuthorItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthorItemView(@NonNull Context context,
                          @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(AuthorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int appTheme) {
        return R.layout.view_author_item;
    }

    @Override
    protected void bindViews(View view) {
        // The row sets its own layout params: full parent width, wrapped height and a 20 dp top
        // margin converted to pixels.
        int topMarginHeight = (int) DimensionPixelUtil.dip2px(context, 20.0f);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMarginHeight;
        setLayoutParams(params);

        imageView = view.findViewById(R.id.book_ima);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        // Read before any bindData call can change the background, so it holds the layout's own
        // drawable.
        adBackground = layoutAd.getBackground();
        imageViewAd = view.findViewById(R.id.ad_icon);
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.author_works_book_name);
        textViewDesc = view.findViewById(R.id.author_works_book_content);
        textViewHot = view.findViewById(R.id.author_works_book_hot);
        // Runs after all lookups because it styles imageView, textViewName, textViewDesc and
        // textViewHot.
        setAppTheme();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        // The whole row is the click target; onSingleClick ignores which view was tapped and uses
        // position.
        setOnClickListener(this);
    }

    @Override
    protected void onSingleClick(View view) {
        if (null == presenter) return;
        presenter.skipToInfoOrReaderPage(position);
    }

    //换肤功能
    private void setAppTheme() {
        // Reads the theme from the AppThemesUtils singleton rather than from the getThemedLayoutId
        // argument. Themes 2 to 5 set the cover backing, name and description colours, and themes
        // 1 to 5 each set their own hot icon and colour. Any other value keeps the layout's
        // styling.
        int appThemes = AppThemesUtils.getInstance().getAppTheme();
        if (appThemes == 1) {
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_fornovel);
            // setCompoundDrawables uses the drawable's current bounds, so they are set to its
            // minimum size first; otherwise the icon would have no size.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_FA7199));
        } else if (appThemes == 2) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewDesc.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_heynovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fa6894));
        } else if (appThemes == 3) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewDesc.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_bounovel);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_b348fe));
        } else if (appThemes == 5) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            // Theme 5 is the only theme here that uses black name text; themes 2, 3 and 4 use
            // white.
            textViewName.setTextColor(Color.BLACK);
            textViewDesc.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_t);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_fc7436));
        }else if(appThemes == 4){
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            textViewDesc.setTextColor(getResources().getColor(R.color.color_7b7c80));
            Drawable drawable = getResources().getDrawable(R.mipmap.mall_hot_readfun);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            textViewHot.setCompoundDrawables(drawable, null, null, null);
            textViewHot.setTextColor(getResources().getColor(R.color.color_9300FF));
        }
    }

    public void bindData(AuthorInfoBean.BookList.List list, int position) {
        this.list = list;
        this.position = position;
        // The cover loads through GlideImageLoader with a corner radius argument of 4.
        GlideImageLoader.setRadiusCacheImage(getContext(), 4, list.getCover(), imageView);
        textViewName.setText(list.getName());
        textViewHot.setText(list.getHot_num());
        textViewDesc.setText(list.getDescription());
        // Flag type picks the badge: type 1 restores the saved background and shows the icon,
        // types 2 and 4 use gradient backgrounds without the icon, and any other value hides the
        // badge. Types 1, 2 and 4 each set visibility, background, icon and text, so a reused row
        // does not keep a previous entry's badge.
        if (1 == list.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackground(adBackground);
            imageViewAd.setVisibility(View.VISIBLE);
            textViewAd.setText(list.getFlag());
        } else if (2 == list.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(list.getFlag());
        } else if (4 == list.getFlag_type()) {
            layoutAd.setVisibility(View.VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(View.GONE);
            textViewAd.setText(list.getFlag());
        } else {
            layoutAd.setVisibility(View.GONE);
            textViewFlagType.setVisibility(View.GONE);
        }
    }
}
