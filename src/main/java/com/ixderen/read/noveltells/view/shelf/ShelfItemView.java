/*
 * Renders one bookshelf cell: a cover, a name, a colored mark badge and, in edit mode, a checkbox
 * with a shadow overlay. inflateContentView builds the content itself and applies theme styling
 * once. bindData then restyles the cell for each BaseBook the adapter hands it, so everything
 * shown comes from the bound book's edit, selection and flag fields. Taps and long presses are
 * only routed to the ShelfPresenter given through setPresenter, and both handlers skip when it or
 * the book is missing.
 */
package com.ixderen.read.noveltells.view.shelf;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixderen.read.noveltells.book.been.BaseBook;
import com.ixderen.read.noveltells.presenter.ShelfPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;
import ixderen.read.lib_common.utils.DimensionPixelUtil;

public class ShelfItemView extends BaseViewGroup {
    private ImageView imageViewPic;
    private TextView textViewName;
    private ImageView imageViewShadow;
    private ImageView imageViewAd;
    private CheckBox checkBox;
    /**
     * Last bound book; it is null before the first bindData, and the click handlers do nothing
     * until then.
     */
    private BaseBook baseBook;
    private ShelfPresenter presenter;
    private TextView textViewAd;
    private LinearLayout layoutMark;

    public ShelfItemView(@NonNull Context context) {
        this(context, null);
    }

    public void bindData(BaseBook book) {
        this.baseBook = book;
        GlideImageLoader.setRadiusCacheImage(context, 4, book.getCover(), imageViewPic);
        textViewName.setText(book.getName());
        // The checkbox only displays state; taps fall through to the cell, whose onSingleClick
        // toggles the selection through the presenter.
        checkBox.setClickable(false);
        // Edit mode hides the mark badge and shows the checkbox with the book's selection; normal
        // mode hides the checkbox and shadow and may show a badge.
        if (book.isEdit()) {
            layoutMark.setVisibility(View.GONE);
            checkBox.setChecked(book.isSelected());
            checkBox.setVisibility(View.VISIBLE);
            imageViewShadow.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            imageViewShadow.setVisibility(View.GONE);
            int flagType =  book.getFlag_type();
            // Theme 4 forces flagType to 100, which matches no branch below, so that theme never
            // shows a mark badge.
            if(AppThemesUtils.getInstance().getAppTheme()==4){
                flagType = 100;
            }
            // Types 1 to 4 each pick a gradient, and only type 1 shows the ad icon; any other
            // value, such as 0 or the forced 100, hides the badge. Each branch sets the badge
            // visibility because recycled cells still carry the previous book's state.
            if(flagType==1){
                layoutMark.setBackgroundResource(R.drawable.bg_gradient_2);
                imageViewAd.setVisibility( View.VISIBLE );
                textViewAd.setText(book.getFlag());
                layoutMark.setVisibility(View.VISIBLE);
            }else  if(flagType==2){
                imageViewAd.setVisibility( View.GONE );
                layoutMark.setBackgroundResource(R.drawable.bg_gradient_purple_2);
                textViewAd.setText(book.getFlag());
                layoutMark.setVisibility(View.VISIBLE);
            }else  if(flagType==3){
                imageViewAd.setVisibility( View.GONE );
                textViewAd.setText(book.getFlag());
                layoutMark.setBackgroundResource(R.drawable.bg_gradient_orange_2);
                layoutMark.setVisibility(View.VISIBLE);
            } else  if(flagType==4){
                layoutMark.setVisibility(View.VISIBLE);
                layoutMark.setBackgroundResource(R.drawable.bg_gradient_free_2);
                imageViewAd.setVisibility( View.GONE );
                textViewAd.setText(book.getFlag());
            }else{
                layoutMark.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        setOnClickListener(this);
        // Outside edit mode, a long press asks the presenter to enter edit mode, passing 2.
        // Returning true consumes the press, so no click follows; in edit mode the press is
        // consumed with no effect.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (baseBook != null && !baseBook.isEdit()) {
                    if (presenter != null) {
                        presenter.setShelfEditMode(true,2);
                    }
                }
                return true;
            }
        });
    }

    @Override
    protected void bindViews(View rootView) {

    }

    @Override
    protected void onSingleClick(View view) {
        // The same tap means different things by state: in edit mode it toggles the book's
        // selection, otherwise it opens the book in the reader.
        if (baseBook != null) {
            if (baseBook.isEdit()) {
                if (presenter != null && baseBook != null) {
                    presenter.setSelectItem(baseBook);
                }
            } else {
                if (presenter != null && baseBook != null) {
                    presenter.jumpToReader(baseBook);
                }
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void inflateContentView() {
        // Margins are converted from dp: 14 on top and 10 on each side.
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) DimensionPixelUtil.dip2px(context, 14);
        layoutParams.leftMargin = (int) DimensionPixelUtil.dip2px(context, 10);
        layoutParams.rightMargin = (int) DimensionPixelUtil.dip2px(context, 10);
        setLayoutParams(layoutParams);
        // Inflated with this cell as root and attached, so the layout's views become its children
        // and the lookups below run against them.
        View contentView = LayoutInflater.from(context).inflate(R.layout.view_shelf_item, this);
        imageViewPic = (ImageView) contentView.findViewById(R.id.imageview_pic);
        textViewName = (TextView) contentView.findViewById(R.id.textview_name);
        imageViewShadow = (ImageView) contentView.findViewById(R.id.imageview_shadow);
        imageViewAd = (ImageView) contentView.findViewById(R.id.ad_icon);
        checkBox = (CheckBox) contentView.findViewById(R.id.shelfitem_check);
        textViewAd = (TextView) contentView.findViewById( R.id.ad_text );
        layoutMark = (LinearLayout) contentView.findViewById( R.id.layout_mark );
        // Theme styling is applied once, at inflation: theme 1 changes only the checkbox, and
        // values outside 1 to 5 keep the layout defaults.
        int appTheme = AppThemesUtils.getInstance().getAppTheme();
        if (appTheme == 1) {
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_fornovel);
        } else if (appTheme == 2) {
            imageViewPic.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_heynovel);
        } else if (appTheme == 3) {
            imageViewPic.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(Color.WHITE);
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_bounovel);
        } else if (appTheme == 4) {
            imageViewPic.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(getResources().getColor(R.color.color_90_ffffff));
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_readfun);
        } else if (appTheme == 5) {
            imageViewPic.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            textViewName.setTextColor(getResources().getColor(R.color.color_000000));
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_t);
        }

    }


    /**
     * Returns 0; the layout is inflated in inflateContentView, which does not use this value.
     */
    @Override
    protected int getThemedLayoutId(int appTheme) {
        // no op
        return 0;
    }

    public ShelfItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShelfItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPresenter(ShelfPresenter presenter) {
        this.presenter = presenter;
    }
}
