/*
 * Shows one book cover with its name and an optional badge, used as an item in style 2 and style 3
 * store sections. bindData fills the views and remembers the section and the index. A click then
 * asks the presenter to open that book, shifting the index by one for style 3. bindViews reads
 * appTheme, which only getThemedLayoutId sets, so the themed colours depend on that call coming
 * first.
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

/**
 * 标签类型
 * 样式2,样式3
 */
public class StoreStyle2Or3ItemView extends BaseViewGroup {
	private ImageView imageView;
	private ImageView imageViewAd;
	private TextView textViewName;
	private TextView textViewAd;
	private TextView textViewFlagType;
	private LinearLayout layoutAd;
	private Drawable layoutAdBackground;
	private StorePresenter presenter;
	private StroreBookcLable list;
	private int position;
	/**
	 * This defaults to true, so every constructor except the boolean one gives the view a 14dp top
	 * margin.
	 */
	private boolean isTopMargin = true;
    private int appTheme;


    /**
     * The chained constructor has already applied a top margin. After the flag is stored, the
     * params are built again, so passing false ends with no top margin.
     */
    public StoreStyle2Or3ItemView(@NonNull Context context, boolean isTopMargin) {
        this(context, null);
        this.isTopMargin = isTopMargin;
        adjustLayoutParams();
    }

	/**
	 * The view wraps its content in both directions. A new params object replaces the previous
	 * one, so calling this again fully resets the margin.
	 */
	private void adjustLayoutParams() {
		ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isTopMargin) {
                params.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
            }

		setLayoutParams(params);
	}

	/**
	 * onSingleClick reads the position and section stored here, so a click only opens the right
	 * book after this has run.
	 */
	public void bindData(StroreBookcLable.Book book, int position, StroreBookcLable list) {
		this.position = position;
		this.list = list;
		GlideImageLoader.setRadiusCacheImage(getContext(), 4, book.getCover(), imageView);
		textViewName.setText(book.getName());
		// Type 1 restores the layout's badge background and icon; types 2 and 4 swap the
		// background and hide the icon. Any other type, including 3, hides the badge and the flag
		// type text.
		if (1 == book.getFlag_type()) {//其他标签
			layoutAd.setVisibility(View.VISIBLE);
			layoutAd.setBackground(layoutAdBackground);
			imageViewAd.setVisibility(View.VISIBLE);
			textViewAd.setText(book.getFlag());
		} else if (2 == book.getFlag_type()) { //免费
			layoutAd.setVisibility(View.VISIBLE);
			layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
			imageViewAd.setVisibility(View.GONE);
			textViewAd.setText(book.getFlag());
		} else if (4 == book.getFlag_type()) { //限免
			layoutAd.setVisibility(View.VISIBLE);
			layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
			imageViewAd.setVisibility(View.GONE);
			textViewAd.setText(book.getFlag());
		} else {// 什么都不显示
			layoutAd.setVisibility(View.GONE);
			textViewFlagType.setVisibility(View.GONE);
		}
	}

    public StoreStyle2Or3ItemView(@NonNull Context context) {
        this(context, null);
    }

    public StoreStyle2Or3ItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StoreStyle2Or3ItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
		adjustLayoutParams();
    }


    public void setPresenter(StorePresenter presenter) {
        this.presenter = presenter;
    }
	
	@Override
	protected int getThemedLayoutId(int appTheme) {
        this.appTheme = appTheme;
            return R.layout.view_store_style2_item;
	}
	
	@Override
	protected void bindViews(View view) {
        imageView = view.findViewById(R.id.book_ima);
        imageViewAd = view.findViewById(R.id.ad_icon);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        // This keeps the layout's own badge background, so a type 1 book can restore it after a
        // type 2 or 4 book replaced it on the same view.
        layoutAdBackground = layoutAd.getBackground();
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.item_store_label_male_vertical_text);
        // Themes 2, 3 and 4 get a grey cover background and a white name. Theme 5 gets the same
        // background with a black 14sp name. Other themes keep the layout's look.
        if (appTheme == 2 || appTheme == 3 || appTheme == 4) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
        } else if (appTheme == 5) {
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.BLACK);
            textViewName.setTextSize(14);
        }
	}

	@Override
	protected void onSingleClick(View v) {
		// Without a presenter a click does nothing, and sections whose style is neither 2 nor 3
		// are ignored as well.
		if (presenter == null) {
			return;
		}
		if (list.style == 2) {
			presenter.skipToInfoOrReaderPage(position, list);
		} else if (list.style == 3) {
			// StoreStyle3View gives its adapter the list without its first book, so a position
			// counted in that sublist is one less than the book's index in the full list. For
			// example, position 0 maps to index 1.
			presenter.skipToInfoOrReaderPage(position + 1, list);
		}
	}

	@Override
	protected void initData() {
		// Registers this view as its own click listener, and onSingleClick holds the click
		// handling.
		setOnClickListener(this);
	}
	
	@Override
	protected void initViews() {
		
	}

}
