/*
 * Draws one row of the reading-history list. The row has a cover, title, author, last chapter
 * time, a flag badge, and a check box used in selection mode. Theme colours are applied once in
 * bindViews. bindData fills the row and decides whether the check box shows. A tap on the row asks
 * the presenter either to toggle selection or to open the book, depending on that check box's
 * visibility. Since rows can be bound again with other items, bindData sets every piece of badge
 * and check box state in each branch.
 */
package com.ixderen.read.noveltells.view.mine;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixderen.read.noveltells.book.been.ReadHistory;
import com.ixderen.read.noveltells.presenter.ReaderHistoryPresenter;
import com.ixderen.read.noveltells.view.GlideImageLoader;
import com.dorretra.R;

import ixderen.read.lib_common.activity.BaseViewGroup;
import ixderen.read.lib_common.utils.AppThemesUtils;

/**
 *
 * @Des 构建浏览历史VIEW
 */
public class ReaderHistoryItemView extends BaseViewGroup {

    private CheckBox checkBox;
    private ImageView imageView;
    private LinearLayout layoutAd;
    private ImageView imageViewAd;
    private TextView textViewAd;
    /**
     * The item from the last bindData call. Clicks do nothing until it is set.
     */
    private ReadHistory.ReadHistoryBook baseBook;
    private TextView textViewName;
    private TextView textViewOga;
    private TextView textViewContent;
    private TextView textViewFlagType;
    /**
     * The badge's original background from the layout, saved so flag type 1 can restore it after a
     * type 2 or 4 bind has replaced it.
     */
    private Drawable layoutAdBackground;
    private ReaderHistoryPresenter presenter;

    public ReaderHistoryItemView(@NonNull Context context) {
        this(context,null);
    }

    public ReaderHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ReaderHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPresenter(ReaderHistoryPresenter presenter){
        this.presenter = presenter;
    }

    @Override
    protected int getThemedLayoutId(int theme) {
        // Every theme shares one layout. Theme differences are applied in code by setAppTheme.
        return R.layout.view_readerhistory_item;
    }

    @Override
    protected void bindViews(View view) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        checkBox = view.findViewById(R.id.shelfitem_check);
        imageView = view.findViewById(R.id.book_ima);
        layoutAd = view.findViewById(R.id.linear_ad_free);
        layoutAdBackground = layoutAd.getBackground();
        imageViewAd = view.findViewById(R.id.ad_icon);
        textViewAd = view.findViewById(R.id.ad_text);
        textViewFlagType = view.findViewById(R.id.flag_type);
        textViewName = view.findViewById(R.id.book_name);
        textViewOga = view.findViewById(R.id.book_ogawa);
        textViewContent = view.findViewById(R.id.book_content);
        // Called only after every view has been found, because it styles them.
        setAppTheme();
    }

    private void setAppTheme(){
        // Themes 1 to 5 restyle the row. Theme 1 changes only the check box. Themes 2 to 4 use
        // white titles and theme 5 a black one. Theme 0 and unknown values keep the layout
        // defaults.
        int i = AppThemesUtils.getInstance().getAppTheme();
        if (i == 1) {//ForNover
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_fornovel);
        } else if (i == 2) {//heynovel
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_heynovel);

            textViewName.setTextColor(Color.WHITE);
            int color = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(color);
            textViewContent.setTextColor(color);
        }else if (i == 3) {//bounover
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_bounovel);

            textViewName.setTextColor(Color.WHITE);
            int color = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(color);
            textViewContent.setTextColor(color);

        }else if (i == 4) {//Readfuh
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_readfun);
            textViewName.setTextColor(Color.WHITE);
            int color = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(color);
            textViewContent.setTextColor(color);
        }else if (i == 5) {//t
            imageView.setBackgroundResource(R.drawable.bg_c7c7cc_4);
            checkBox.setBackgroundResource(R.drawable.selector_shelf_checkbox_t);
            textViewName.setTextColor(Color.BLACK);
            int color = getResources().getColor(R.color.color_7b7c80);
            textViewOga.setTextColor(color);
            textViewContent.setTextColor(color);
        }
    }

    @Override
    protected void onSingleClick(View v) {
        // The check box's visibility, set by bindData, decides the mode. Visible means a tap
        // toggles the item's selection. Hidden means a tap opens the book.
        if(presenter!=null&&baseBook!=null){
            if(checkBox.getVisibility()==VISIBLE){
                presenter.setItemSelectStatus(baseBook);
            }else {
                presenter.skipToInfoOrReaderPage(baseBook);
            }
        }
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initData() {
        setOnClickListener(this);
    }

    public void bindData(ReadHistory.ReadHistoryBook item, boolean isShowCheck) {
        baseBook = item;
        // Loads the cover with 4 as the corner radius argument.
        GlideImageLoader.setRadiusCacheImage(context, 4, item.getCover(), imageView);
        String name = item.getName();
        textViewName.setText(name);
        textViewOga.setText(item.getAuthor());
        textViewContent.setText(item.getLast_chapter_time());
        textViewFlagType.setText(item.getFlag());
        // The flag text is shown first. Any type the branches below don't handle hides it again.
        textViewFlagType.setVisibility(VISIBLE);
        // Type 1 restores the saved background and shows the icon. Type 2 uses the purple gradient
        // and type 4 the free gradient, both without the icon. Any other type, such as 3, hides
        // the badge and the flag text.
        if (1 == item.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackground(layoutAdBackground);
            imageViewAd.setVisibility(VISIBLE);
            textViewAd.setText(item.getFlag());
        } else if (2 == item.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_purple_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(item.getFlag());
        } else if (4 == item.getFlag_type()) {
            layoutAd.setVisibility(VISIBLE);
            layoutAd.setBackgroundResource(R.drawable.bg_gradient_free_2);
            imageViewAd.setVisibility(GONE);
            textViewAd.setText(item.getFlag());
        }else {
            layoutAd.setVisibility(GONE);
            textViewFlagType.setVisibility(GONE);
        }

        // The check box is never clickable, so taps reach the row's listener. Its checked state
        // comes only from item.isSelected(), so it changes only when bindData runs again.
        if(isShowCheck){
            checkBox.setClickable(false);
            checkBox.setChecked(item.isSelected());
            checkBox.setVisibility(VISIBLE);
        }else {
            checkBox.setClickable(false);
            checkBox.setVisibility(GONE);
        }

    }
}
