/*
 * Builds one card in a horizontal store list: a book cover, an optional corner badge, and a tap
 * that goes to the presenter. getThemedLayoutId records the theme and picks the layout. bindViews
 * looks up the child views and saves the badge's default background and icon visibility. bindData
 * then fills in one book and keeps its position and parent list, which onSingleClick passes on.
 * adjustLayoutParams sizes the card from a layout manager only when one was handed in before it
 * runs, which in practice means the constructor that takes one.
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
import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixderen.read.noveltells.book.been.StroreBookcLable;
import com.ixderen.read.noveltells.presenter.StorePresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class StoreStyle9ItemView extends BaseViewGroup {

    private ImageView imageView;
    private ImageView imageViewAd;
    private LinearLayout layoutAd;
    private TextView textViewAd;
    private int position;

    /**
     * Only the boolean constructor changes this, so cards built with a layout manager or from XML
     * keep the 14dp top margin.
     */
    private boolean isTopMargin = true;
    private int appTheme;
    private LinearLayoutManager layoutManager;
    private StroreBookcLable list;
    private TextView textViewFlagType;
    private StorePresenter presenter;
    /**
     * adBackground and adIconVisibility hold the inflated layout's own badge look. Flag type 1
     * restores them after an earlier bind with type 2 or 4 replaced them on this same view.
     */
    private Drawable adBackground;
    private int adIconVisibility;

    public StoreStyle9ItemView(@NonNull Context context, boolean isTopMargin) {
        super(context, null, 0);
        this.isTopMargin = isTopMargin;
        adjustLayoutParams();
    }

    private void adjustLayoutParams() {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isTopMargin) {
            params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14F);
        }
        // item takes a third of the list width, with a 3:4 aspect ratio
        if (layoutManager != null && layoutManager.getWidth() != 0) {
            params.width = layoutManager.getWidth() / 3;
            // Dividing before multiplying truncates first. For a list 1000px wide the card is
            // 1000/3 = 333 wide and 333/3*4 = 444 tall.
            params.height = params.width / 3 * 4;
        }
        setLayoutParams(params);
    }

    /**
     * A null bean is ignored and the view keeps whatever it showed before.
     */
    public void bindData(StroreBookcLable.Book bean, int position, StroreBookcLable list) {
        if (bean == null) {
            return;
        }
        if (!bean.isServerData()) {
            // INVISIBLE rather than GONE keeps the slot's space, so placeholder books don't shift
            // their neighbours.
            this.setVisibility(INVISIBLE);
        } else {
            this.setVisibility(VISIBLE);
            this.position = position;
            this.list = list;
            // The tag holds the position as an Integer, so code reading the tag can cast it
            // straight back to int.
            this.setTag(position);
            // The cover is loaded with a 4-unit corner radius into the cover image.
            GlideImageLoader.setRadiusCacheImage(getContext(), 4, bean.getCover(), this.imageView);
            if (1 == bean.getFlag_type()) {
                layoutAd.setVisibility(VISIBLE);
                layoutAd.setBackground(adBackground);
                imageViewAd.setVisibility(adIconVisibility);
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
                textViewFlagType.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void bindViews(View view) {
        imageView = view.findViewById(R.id.book_ima);
        imageViewAd = view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        adBackground = layoutAd.getBackground();
        adIconVisibility = imageViewAd.getVisibility();
        // Both branches set the same grey rounded background, so themes 2 to 5 get it and other
        // themes keep the layout's own. appTheme is assigned only in getThemedLayoutId.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
        } else if (appTheme == 5) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
        }
    }

    @Override
    protected void onSingleClick(View view) {
        // Without a presenter a tap does nothing. Otherwise it uses the position and list saved by
        // the last bindData.
        if (null == presenter) {
            return;
        }
        presenter.skipToInfoOrReaderPage(position, list);
    }

    public StoreStyle9ItemView(@NonNull Context context, LinearLayoutManager layoutManager) {
        super(context, null, 0);
        this.layoutManager = layoutManager;
        adjustLayoutParams();
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        this.appTheme = theme;
        return R.layout.view_store_style9_item;
    }

    public StoreStyle9ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle9ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adjustLayoutParams();
    }

    @Override
    protected void initData() {
        this.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
    }

    /**
     * This only stores the manager. adjustLayoutParams is not run again, so a card built with the
     * boolean constructor keeps its wrap-content size.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }
}
